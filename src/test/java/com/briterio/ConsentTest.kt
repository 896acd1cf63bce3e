/*
 * Tests the consent module held by CoreApp: stored category statuses applied at start, choices
 * made in the preference center and the banner, the settings row, and the show_banner data.
 * Consent lands in the "consent" preferences as one boolean per SDK name, and category statuses
 * land in the analytics environment as text.
 */
package com.briterio

import android.content.Intent
import android.os.Looper
import android.view.*
import android.widget.Switch

import androidx.fragment.app.FragmentActivity

import com.briterio.base.CoreApp
import com.briterio.base.analytics.Analytics
import com.briterio.privacy.onetrust.view.OneTrustUIActivity
import com.onetrust.otpublishers.headless.R

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentTest {

    private val app = RuntimeEnvironment.getApplication() as CoreApp
    private val module = app.consentModule
    private val consent = app.getSharedPreferences("consent", 0)

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun view(id: Int) = ShadowDialog.getLatestDialog().findViewById<View>(id)

    /**
     * A missing key reads as false, just like a withdrawn one; the first test counts the keys to
     * tell the two apart.
     */
    private fun consents(vararg sdks: String) = sdks.map { consent.getBoolean(it, false) }

    private fun analytics() = Analytics.getAnalyticsEnvironment().run {
        listOf(onetrustCategoryC0002, onetrustCategoryC0003, onetrustCategoryC0004, onetrustCategoryC0005)
    }

    @Test
    fun startAppliesStoredConsentByStatus() {
        app.getSharedPreferences("OTPublishersHeadlessSDK", 0).edit()
            .putInt("C0002", 1).putInt("C0003", 0).putInt("C0004", -1).putInt("C0005", 7).commit()
        // The statuses are written after the application has started, so idle() lets pending
        // main-looper work pick them up. Only 1 gives consent, while every value, -1 and 7
        // included, reaches analytics as text.
        idle()

        assertEquals(listOf(true, false, false), consents("SDK.Firebase.Crashlytics", "SDK.MoEngage.Push", "SDK.Permutive.Analytics"))
        assertEquals(8, consent.all.size) // each SDK of C0002 to C0004, withdrawn ones too
        assertEquals(listOf("1", "0", "-1", "7"), analytics())
    }

    @Test
    fun preferenceCenterChoiceReachesEachSdkOfItsCategory() {
        // false shows the preference center as a dialog over this activity instead of starting
        // OneTrustUIActivity.
        module.showPreferencesCenter(Robolectric.buildActivity(FragmentActivity::class.java).setup().get(), false)
        ((view(R.id.groups) as ViewGroup).getChildAt(2) as Switch).isChecked = true // Targeting
        // Only the third switch, C0004 in analytics, is on, so only the SDKs of that category turn
        // true; confirming also closes the dialog.
        view(R.id.confirm_my_choice)!!.performClick()
        idle()

        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(listOf(false, false, true, true, true),
            consents("SDK.Firebase.Crashlytics", "SDK.AWS.Cognito", "SDK.Tealium.Analytics", "SDK.Facebook.Core", "SDK.Permutive.Analytics"))
        assertEquals(listOf("0", "0", "1", "0"), analytics())
    }

    @Test
    fun settingsRowOpensPreferenceCenter() {
        val item = module.getSettingItems(app)!!.single()
        assertEquals(500 to "Privacy settings", item.order to item.title)

        item.view.performClick()
        // The click starts an activity through the application context; resolveActivity checks
        // that the manifest sends it to OneTrustUIActivity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(OneTrustUIActivity::class.java.name, app.packageManager.resolveActivity(intent, 0)!!.activityInfo.name)
        Robolectric.buildActivity(OneTrustUIActivity::class.java, intent).setup()
        assertTrue(view(R.id.confirm_my_choice) != null)
    }

    @Test
    fun showBannerIsTrueUntilAChoiceIsSaved() {
        // getData's type argument only states what the caller expects and nothing checks it; an
        // unknown key gives null.
        assertTrue(module.getData<Boolean>(app, "show_banner"))
        assertNull(module.getData<Any?>(app, "unknown"))

        val intent = Intent(app, OneTrustUIActivity::class.java).putExtra("OneTrustUIActivity.FromIntake", true)
        Robolectric.buildActivity(OneTrustUIActivity::class.java, intent).setup()
        // Rejecting all counts as a saved choice, which turns show_banner false.
        view(R.id.reject_all)!!.performClick()

        assertFalse(module.getData<Boolean>(app, "show_banner"))
    }

    @Test
    fun bannerAndPreferenceCenterOpenInANewActivityOrInPlace() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // true starts OneTrustUIActivity with FromIntake set; false shows the same UI in place.
        module.showBannerUI(activity, true)
        assertTrue(shadowOf(activity).nextStartedActivity.getBooleanExtra("OneTrustUIActivity.FromIntake", false))
        module.showPreferencesCenter(activity, true)
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(OneTrustUIActivity::class.java.name, intent.component!!.className)
        // The default of true makes this pass only when the extra is present and false.
        assertFalse(intent.getBooleanExtra("OneTrustUIActivity.FromIntake", true))

        module.showBannerUI(activity, false)
        assertTrue(view(R.id.accept_all) != null)
        module.showPreferencesCenter(activity, false)
        assertTrue(view(R.id.confirm_my_choice) != null)
    }
}
