/*
 * Takes the SDK object from the app's consent module and lets it show its UI with this activity as
 * host; the activity sets no layout of its own.
 */
package com.briterio.privacy.onetrust.view

import android.os.Bundle

import androidx.fragment.app.FragmentActivity

import com.briterio.base.CoreApp

/** Shows the consent SDK's banner (extra OneTrustUIActivity.FromIntake true) or its preference center. */
class OneTrustUIActivity : FragmentActivity()
{
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        val oneTrustSDK = CoreApp.from(this).consentModule.oneTrustSDK
        // An intent without the extra reads as false and opens the preference center.
        if (intent.getBooleanExtra("OneTrustUIActivity.FromIntake", false))
        {
            oneTrustSDK.showBannerUI(this)
        }
        else
        {
            oneTrustSDK.showPreferenceCenterUI(this)
        }
    }
}
