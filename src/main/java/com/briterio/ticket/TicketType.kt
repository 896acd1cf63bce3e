package com.briterio.ticket

/** The kinds of code a ticket carries. */
enum class TicketType { QR, BARCODE, AZTEC }
