package com.briterio.ticket

/** A ticket's extra details as the API lists them, each a label and a value. */
class TicketMetaDataList(items: List<Map<String, String>>? = null) : ArrayList<Map<String, String>>(items.orEmpty())
