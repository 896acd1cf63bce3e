package com.briterio.consent

import android.content.Context

import com.briterio.base.CoreApp

/** Keeps on the device whether each SDK may run. */
class ConsentManager(context: Context)
{
    private val preferences = context.getSharedPreferences("consent", Context.MODE_PRIVATE)

    fun updateSDKConsent(sdk: String, consent: Boolean)
    {
        preferences.edit().putBoolean(sdk, consent).apply()
    }

    companion object
    {
        /** The app's one instance. */
        fun getInstance(context: Context) = CoreApp.from(context).consentManager
    }
}
