/*
 * Keeps a local ticket database in step with a remote ticket API. onCreate must run first, because
 * it sets up the API service and the ticket repository that every other method uses. addTicket
 * validates a code on a worker thread and stores the result, replacing any ticket with the same
 * order number. It then broadcasts ACTION_UPDATE_COMPLETE and reports back on the main thread; a
 * failure can instead delete the ticket, open a validation dialog or report an error message. At
 * most once an hour, requestUpdate broadcasts a refresh request and sends every ticket flagged
 * shouldRefresh back through addTicket with deleteOn404 set.
 */
package com.briterio.ticketscanner.repository

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import co.novemberfive.android.orm.query.filter.EqualsFilter
import co.novemberfive.android.serviceprovider.core.ServiceProvider
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService

import com.briterio.base.analytics.Analytics
import com.briterio.base.model.api.Api
import com.briterio.base.model.database.DatabaseStorage
import com.briterio.base.model.provider.DataProvider
import com.briterio.ticket.Ticket
import com.briterio.ticket.TicketMetaDataList
import com.briterio.ticket.TicketRepository
import com.briterio.ticket.TicketType
import com.briterio.ticketscanner.R
import com.briterio.ticketscanner.api.BriterioTicketApiService
import com.briterio.ticketscanner.api.model.TicketApiErrorResponse
import com.briterio.ticketscanner.api.model.TicketApiResponse
import com.briterio.ticketscanner.model.TicketTypeConverter
import com.briterio.ticketscanner.model.asApiType
import com.briterio.ticketscanner.view.ValidationInputDialogFragment

import retrofit2.Response

class TicketDataProvider : DataProvider() {

    /**
     * -1 means no refresh has run in this instance yet, so the first requestUpdate call is never
     * throttled.
     */
    private var lastTicketRefresh: Long = -1
    private lateinit var appContext: Context
    private lateinit var ticketRepository: TicketRepository
    private lateinit var apiService: BriterioTicketApiService

    override fun onCreate(context: Context) {
        super.onCreate(context)

        appContext = context.applicationContext

        val api = Api.createRestAdapterBuilder(context)
            .baseUrl(BASE_URL)
            .build()

        apiService = api.create(BriterioTicketApiService::class.java)

        val databaseStorage = DatabaseStorage.getDatabase(context, "global" , null)

        ticketRepository = databaseStorage.getRepository(Ticket::class.java) as TicketRepository
    }

    /**
     * The callback always runs on the main looper, except in the validation_required branch, where
     * it is never invoked. Passing a null activity there means nothing visible happens.
     */
    fun addTicket(
        activity: FragmentActivity?,
        type: TicketType?,
        code: String,
        validationFields: List<String>? = null,
        deleteOn404: Boolean = false,
        callback: ((success: Boolean, ticket: Ticket?, error: String?) -> Unit)?
    ) {
        // The festival and edition ids are read on the calling thread before the worker starts.
        val briterioTicketsId = Api.festival(context)
        val editionId = Api.edition(context)
        Api.childEdition(context)

        Thread {

            var response: Response<TicketApiResponse>? = null
            try {
                // execute() blocks, which is why this runs on its own thread. A non-2xx reply has
                // a null body, so the !! below throws and the catch handles it with response still
                // set. A network failure leaves response null.
                response = apiService.validateBarcode(briterioTicketsId, editionId, code, type?.asApiType(), validationFields).execute()

                val api = response.body()!!

                val ticket = Ticket().apply {
                    this.code = api.code
                    this.type = TicketTypeConverter.fromApiType(api.code_type)
                    this.identifier = api.ticket_type_identifier
                    this.orderNumber = api.id
                    this.email = api.email
                    this.hideBarcode = api.hide_code
                    this.showCustomDescription = api.show_custom_description
                    this.shouldRefresh = api.should_refresh
                    this.customDataList = TicketMetaDataList(api.meta_list)
                    this.customDataDetail = TicketMetaDataList(api.meta_detail)
                    // Falls back to the fields that were sent when the reply has none, so a
                    // refresh keeps the user's earlier validation input.
                    this.validationFields = api.validation_fields ?: validationFields
                }

                // Replace any entry with the same order number
                ticketRepository.delete().where(EqualsFilter("orderNumber", ticket.orderNumber)).run()
                ticketRepository.addOrUpdate(ticket)

                // Trigger model update.
                context.sendBroadcast(Intent(ACTION_UPDATE_COMPLETE))

                // Posted to the main thread so that callers may update UI directly.
                Handler(Looper.getMainLooper()).post {
                    callback?.invoke(true, ticket, null)
                }

            } catch (exception: Exception) {

                ServiceProvider.get(CrashLoggingService::class.java).logException(exception)

                // A 404 deletes the ticket by code, since no ticket was parsed. In the shown code
                // only requestUpdate passes true, so refreshed tickets that no longer exist are
                // dropped.
                if (deleteOn404 && response?.code() == 404) {
                    // Delete refreshing ticket on 404's
                    ticketRepository.delete().where(EqualsFilter("code", code)).run()

                    // Trigger model update.
                    context.sendBroadcast(Intent(ACTION_UPDATE_COMPLETE))
                }

                val errorBody = response?.errorBody()

                // With no error body, as with a network failure, the caller gets the generic
                // string and the worker stops. A body that isn't valid JSON parses to null, which
                // leads to a null message below.
                val apiErrorResponse: TicketApiErrorResponse? = if (errorBody != null) {
                    runCatching { Api.getGson().fromJson(errorBody.string(), TicketApiErrorResponse::class.java) }.getOrNull()
                } else {
                    ServiceProvider.get(CrashLoggingService::class.java).logException(exception)

                    Handler(Looper.getMainLooper()).post {
                        callback?.invoke(false, null, context.getString(R.string.wallet_scan_alert_error_body))
                    }

                    return@Thread
                }

                // Analytics records the first input's text, or an empty string if there are no
                // inputs. The dialog gets the code and type name so that it can resubmit.
                if (apiErrorResponse?.error_type == "validation_required") {
                    Analytics
                        .getAnalytics()
                        .trackTicketAddValidation(code, apiErrorResponse.input.firstOrNull()?.text ?: "")

                    if (activity != null) {
                        Handler(Looper.getMainLooper()).post {
                            val validationDialogFragment = ValidationInputDialogFragment()
                            validationDialogFragment.setErrorMessage(apiErrorResponse.error_message)
                            validationDialogFragment.setValidationFields(ArrayList(apiErrorResponse.input))
                            validationDialogFragment.setTicketCode(code)
                            type?.let { validationDialogFragment.setTicketTypeValue(it.name)}
                            validationDialogFragment.show(activity.supportFragmentManager, null)
                        }
                    }
                    return@Thread
                }

                // Invoke the callback with a null ticket on error
                val message = apiErrorResponse?.error_message ?: apiErrorResponse?.error_type

                // message is null when the error body is not JSON or has neither field.
                Handler(Looper.getMainLooper()).post {
                    callback?.invoke(false, null, message)
                }
            }

        }.start()
    }

    /**
     * Copies the repository result into a list.
     */
    fun getTickets() : List<Ticket> {
        return ticketRepository.findAll().toList()
    }

    fun getTicket(id : String): Ticket? {
        return ticketRepository.select(id)
    }

    /**
     * addOrReplace overwrites a stored ticket with the same key; it does not merge.
     */
    fun store(ticket: Ticket) {
        ticketRepository.addOrReplace(ticket)
    }

    fun delete(ticket: Ticket) {
        ticketRepository.deleteById(ticket.id)
    }

    /**
     * Example: if the last refresh was at 10:00, a call at 10:30 returns and one at 11:00
     * proceeds. The stamp is set before any request, so a refresh that fails still counts toward
     * the hour.
     */
    fun requestUpdate() {
        // Don't update too often.
        if (lastTicketRefresh != -1L && (System.currentTimeMillis() - lastTicketRefresh) < (60 * 60 * 1000 /* 1 hour */)) return

        // Update the time stamp
        lastTicketRefresh = System.currentTimeMillis()

        // Send a request update broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(ACTION_REQUEST_UPDATE))

        // Matches the flag stored as "1". Each match starts its own thread with no activity and no
        // callback, so results show up only through ACTION_UPDATE_COMPLETE.
        ticketRepository.select().where(EqualsFilter("shouldRefresh", "1")).all()
            .forEach {
                // A ticket with no code cannot be revalidated, so it is skipped.
                if (it.code == null) {
                    return@forEach
                }
                addTicket(null, it.getType(), it.code!!, it.getValidationFields(), true, null)
            }
    }

    companion object {
        /**
         * This action goes out through context.sendBroadcast, while ACTION_REQUEST_UPDATE uses
         * LocalBroadcastManager, so receivers must register with the matching mechanism.
         */
        const val ACTION_UPDATE_COMPLETE = "TicketDataProvider.UPDATE"
        const val ACTION_REQUEST_UPDATE = "TicketDataProvider.REQUEST_UPDATE"

        private const val BASE_URL = "https://app.briterio.com/"
    }


}
