/*
 * Gson-mapped body of a validated ticket. Property names copy the API's snake_case keys, and a
 * missing boolean key reads as false.
 */
package com.briterio.ticketscanner.api.model

class TicketApiResponse(
    val id: String?,
    val code: String?,
    val code_type: String?,
    val ticket_type_identifier: String?,
    val email: String?,
    val hide_code: Boolean,
    val show_custom_description: Boolean,
    val should_refresh: Boolean,
    val meta_list: List<Map<String, String>>?,
    val meta_detail: List<Map<String, String>>?,
    val validation_fields: List<String>?
)
