/*
 * Tests the ticket data provider against a local TicketApiServer that knows T-1001, asks for an
 * answer on T-1002 and rejects T-GONE. The receiver records the actions of update-complete
 * broadcasts sent app-wide and of update-request broadcasts sent locally, so tests can assert
 * which fired and in what order. Results arrive asynchronously, so waitFor sleeps and idles the
 * main looper until a condition holds.
 */
package com.briterio

import android.app.AlertDialog
import android.content.*
import android.os.Looper
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.briterio.base.CoreApp
import com.briterio.base.model.api.Api
import com.briterio.ticket.Ticket
import com.briterio.ticket.TicketType
import com.briterio.ticketscanner.repository.TicketDataProvider.Companion.ACTION_REQUEST_UPDATE
import com.briterio.ticketscanner.repository.TicketDataProvider.Companion.ACTION_UPDATE_COMPLETE
import com.briterio.ticketscanner.view.ValidationInputDialogFragment

import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

import com.sun.net.httpserver.HttpServer
import java.net.*
import ticketserver.TicketApiServer

@RunWith(RobolectricTestRunner::class)
class TicketTest {

    private val app = RuntimeEnvironment.getApplication() as CoreApp
    private val provider = app.ticketDataProvider
    /**
     * Set per test before any request; stop() ends the server after each test, and one test points
     * the property elsewhere.
     */
    private val server = TicketApiServer().also { System.setProperty(Api.BASE_URL_SETTING, it.url) }
    private val broadcasts = mutableListOf<String>()

    init {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                broadcasts += intent.action!!
            }
        }
        app.registerReceiver(receiver, IntentFilter(ACTION_UPDATE_COMPLETE))
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, IntentFilter(ACTION_REQUEST_UPDATE))
    }

    @After
    fun stop() = server.stop()

    /**
     * Polls every 20 ms for up to 10 s. Idling lets callbacks posted to the main looper run, and
     * the assertTrue fails the test once time runs out.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue(System.currentTimeMillis() < end)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /**
     * Gives [success, ticket, error] from the callback. Without an activity it waits for the
     * callback or for the Analytics event that marks a code needing answers, which leaves null;
     * with an activity it returns at once and the test drives the dialog itself.
     */
    private fun add(code: String, activity: FragmentActivity? = null, deleteOn404: Boolean = false): List<Any?>? {
        var result: List<Any?>? = null
        provider.addTicket(activity, TicketType.QR, code, null, deleteOn404) { success, ticket, error -> result = listOf(success, ticket, error) }
        if (activity == null) waitFor { result != null || ShadowLog.getLogsForTag("Analytics").isNotEmpty() }
        return result
    }

    private fun store(code: String, shouldRefresh: Boolean = false) = Ticket().also {
        it.code = code
        it.shouldRefresh = shouldRefresh
        it.orderNumber = code
        provider.store(it)
    }

    @Test
    fun aKnownCodeIsStoredReplacingTheTicketWithItsOrderNumber() {
        add("T-1001")
        val stored = provider.getTickets().single()
        assertEquals(listOf("ORDER-1001", "Fri-Sun", listOf(ACTION_UPDATE_COMPLETE)), listOf(stored.orderNumber, stored.customDataList[0]["value"], broadcasts))

        // A second add keeps one row, and the only stored id is the one the second result returns.
        assertEquals(listOf((add("T-1001")!![1] as Ticket).id), provider.getTickets().map { it.id })
    }

    @Test
    fun errorsGiveTheServersMessageOrTheScanErrorAndDeleteOnlyWithDeleteOn404() {
        // A rejected code returns the server's message but leaves the stored ticket in place; only
        // deleteOn404 removes it and broadcasts.
        store("T-GONE")
        assertEquals(listOf(false, null, "This ticket code is not known."), add("T-GONE"))
        assertEquals(1, provider.getTickets().size)

        add("T-GONE", deleteOn404 = true)
        assertEquals(listOf(0, listOf(ACTION_UPDATE_COMPLETE)), listOf(provider.getTickets().size, broadcasts))

        // A JDK HttpServer with no handlers answers 404 with a body unlike the API's, which gives
        // no message. Once it is stopped, the request cannot connect and the generic text comes
        // back.
        val gateway = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply { start() }
        System.setProperty(Api.BASE_URL_SETTING, "http://localhost:${gateway.address.port}")
        assertEquals(listOf(false, null, null), add("T-1001"))
        gateway.stop(0)
        assertEquals("The ticket could not be checked. Try again.", add("T-1001")!![2])
    }

    @Test
    fun aCodeThatNeedsAnswersTracksTheEventAndItsDialogAddsTheTicket() {
        // With no activity there is no dialog: the code needing answers only logs the tracking
        // event, and add returns null.
        assertNull(add("T-1002"))
        assertEquals("ticket_add_validation code=T-1002 input=Date of birth", ShadowLog.getLogsForTag("Analytics")[0].msg)

        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The server asks twice here, so two dialogs are answered in turn; only the last answer is
        // stored.
        add("T-1002", activity)
        for (answer in listOf("2000-01-01", "1990-05-17")) {
            waitFor { activity.supportFragmentManager.fragments.isNotEmpty() }
            val dialog = (activity.supportFragmentManager.fragments.single() as ValidationInputDialogFragment).dialog as AlertDialog
            ((dialog.findViewById<ViewGroup>(android.R.id.custom)!!.getChildAt(0) as ViewGroup).getChildAt(0) as EditText).setText(answer)
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        waitFor { provider.getTickets().isNotEmpty() }
        assertEquals(listOf("1990-05-17"), provider.getTickets().single().validationFields)
    }

    @Test
    fun storedTicketsCanBeReadAndDeleted() {
        val first = store("A")
        val second = store("B")
        provider.delete(first)
        assertEquals(listOf("B", "B"), provider.getTickets().map { it.code } + provider.getTicket(second.id)!!.code)
    }

    @Test
    fun requestUpdateRevalidatesRefreshingTicketsAtMostHourly() {
        // Stored again with ORDER-1001, the number the API gives T-1001, so after revalidation
        // T-1001 appears once.
        store("T-1001", true).apply { orderNumber = "ORDER-1001" }.let(provider::store)
        store("T-GONE", true)
        store("T-KEPT")
        provider.requestUpdate()
        // Three broadcasts are expected: the request, then two update completes. T-GONE is gone,
        // T-1001 carries the server's email, and T-KEPT, not marked for refresh, keeps a null
        // email.
        waitFor { broadcasts.size == 3 && provider.getTickets().map { it.code to it.email }.toSet() == setOf("T-1001" to "ana@example.com", "T-KEPT" to null) }
        assertEquals(ACTION_REQUEST_UPDATE, broadcasts[0])

        // A request right after the first changes nothing: T-GONE, stored again, survives and no
        // broadcast follows.
        store("T-GONE", true)
        provider.requestUpdate()
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(3, 3), listOf(broadcasts.size, provider.getTickets().size))
    }
}
