/*
 * The setters must run before the dialog is created. Their values sit in plain fields, not in
 * arguments, so a dialog the system recreates starts with no inputs and an empty code. OK sends
 * the code again through the app's ticket data provider with the answers, the hosting activity and
 * no callback; Cancel only closes.
 */
package com.briterio.ticketscanner.view

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout

import androidx.fragment.app.DialogFragment

import com.briterio.base.CoreApp
import com.briterio.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.api.model.TicketApiErrorResponse

/** Asks for the answers the ticket API needs for a code, then adds the ticket again with them. */
class ValidationInputDialogFragment : DialogFragment() {

    private var errorMessage: String? = null
    private var validationFields = ArrayList<TicketApiErrorResponse.Input>()
    private var ticketCode = ""
    private var ticketTypeValue: String? = null

    fun setErrorMessage(errorMessage: String?) { this.errorMessage = errorMessage }

    fun setValidationFields(validationFields: ArrayList<TicketApiErrorResponse.Input>) { this.validationFields = validationFields }

    fun setTicketCode(ticketCode: String) { this.ticketCode = ticketCode }

    fun setTicketTypeValue(ticketTypeValue: String) { this.ticketTypeValue = ticketTypeValue }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // One EditText per requested input, with the server's question as its hint; entries keeps
        // them in input order so the answers can be read back.
        val entries = validationFields.map { EditText(requireContext()).apply { hint = it.text } }
        val layout = LinearLayout(requireContext())
        layout.orientation = LinearLayout.VERTICAL
        entries.forEach { layout.addView(it) }

        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.validation_title)
            .setMessage(errorMessage)
            .setView(layout)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                CoreApp.from(requireContext()).ticketDataProvider.addTicket(requireActivity(),
                    ticketTypeValue?.let { TicketType.valueOf(it) }, ticketCode, entries.map { it.text.toString() }, callback = null)
            }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
