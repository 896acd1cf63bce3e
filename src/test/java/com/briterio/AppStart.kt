package com.briterio

import android.os.Looper
import android.view.ViewGroup
import android.widget.Switch

import com.briterio.base.CoreApp
import com.briterio.base.model.api.Api
import com.briterio.privacy.onetrust.view.OneTrustUIActivity
import com.onetrust.otpublishers.headless.R

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import ticketserver.TicketApiServer

/** The app's start under Robolectric, its host: mvn -B test -Dtest=AppStart */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        val server = TicketApiServer()
        // Set before any request, so calls made through Api go to the local server.
        System.setProperty(Api.BASE_URL_SETTING, server.url)
        val app = RuntimeEnvironment.getApplication() as CoreApp
        shadowOf(Looper.getMainLooper()).idle()
        println("Started ${app.javaClass.name}, ticket API at ${server.url}")

        app.open(app, app.uriBuilder.setPath("consent").build())
        // Robolectric only records started activities; the test takes the recorded intent so it
        // can build the activity by hand.
        val intent = shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(OneTrustUIActivity::class.java, intent).setup()
        // The !! fails the run unless the latest dialog holds the preference center's groups view.
        val groups = ShadowDialog.getLatestDialog().findViewById<ViewGroup>(R.id.groups)!!
        println("Opened ${intent.data}: consent groups " + (0 until groups.childCount).joinToString { (groups.getChildAt(it) as Switch).text })
        server.stop()
    }
}
