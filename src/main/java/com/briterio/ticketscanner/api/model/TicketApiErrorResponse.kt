package com.briterio.ticketscanner.api.model

class TicketApiErrorResponse(val error_type: String?, val error_message: String?, val input: List<Input>) {

    /** An answer the server asks for. */
    class Input(val text: String?)
}
