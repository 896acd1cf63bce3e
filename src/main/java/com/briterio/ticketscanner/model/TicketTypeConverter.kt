/*
 * Converts between TicketType and the API's code_type names: "code128" gives BARCODE, and an
 * unknown or null name gives null. asApiType cannot fail, since every enum value has a name.
 */
package com.briterio.ticketscanner.model

import com.briterio.ticket.TicketType

/** The ticket API's names of the code types. */
object TicketTypeConverter {

    internal val apiTypes = mapOf(TicketType.QR to "qr", TicketType.BARCODE to "code128", TicketType.AZTEC to "aztec")

    fun fromApiType(apiType: String?): TicketType? = apiTypes.entries.firstOrNull { it.value == apiType }?.key
}

fun TicketType.asApiType(): String = TicketTypeConverter.apiTypes.getValue(this)
