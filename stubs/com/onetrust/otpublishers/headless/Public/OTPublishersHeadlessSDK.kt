// Stand-in for the consent SDK (not served; no server): keeps each group's status on the device, shows
// its banner and preference center as dialogs; a saved choice sends "OTConsentUpdated".
package com.onetrust.otpublishers.headless.Public

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Switch

import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import com.onetrust.otpublishers.headless.R
import com.onetrust.otpublishers.headless.databinding.MainLayoutBasicBinding
import com.onetrust.otpublishers.headless.databinding.MainLayoutExtendedBinding

/**
 * Both dialogs go through save, which writes a status for every group in GROUPS at once, so
 * shouldShowBanner stays true only until the first saved choice.
 */
interface OTCallback {
    fun onSuccess(otSuccessResponse: OTResponse)

    fun onFailure(otErrorResponse: OTResponse)
}

class OTPublishersHeadlessSDK(context: Context) {

    private val context = context.applicationContext
    private val preferences = context.getSharedPreferences("OTPublishersHeadlessSDK", Context.MODE_PRIVATE)

    /**
     * All arguments are ignored and success is posted to the main thread without any download,
     * unlike the real SDK, which fetches its configuration for the given domain and app ID before
     * reporting.
     */
    fun startSDK(domain: String, appId: String, language: String, params: OTSdkParams, callback: OTCallback) {
        Handler(Looper.getMainLooper()).post {
            callback.onSuccess(OTResponse())
        }
    }

    /** 1 consent given, 0 refused, -1 no choice saved. */
    fun getConsentStatusForGroupId(groupId: String) = preferences.getInt(groupId, -1)

    fun shouldShowBanner() = preferences.all.isEmpty()

    fun showBannerUI(activity: Activity) {
        val binding = MainLayoutBasicBinding.bind(LayoutInflater.from(activity).inflate(R.layout.main_layout_basic, null))
        val dialog = show(activity, binding.root)
        binding.includedLayout.acceptAll.setOnClickListener { save(dialog) { 1 } }
        binding.includedLayout.rejectAll.setOnClickListener { save(dialog) { 0 } }
    }

    fun showPreferenceCenterUI(activity: Activity) {
        val binding = MainLayoutExtendedBinding.bind(LayoutInflater.from(activity).inflate(R.layout.main_layout_extended, null))
        val switches = GROUPS.mapValues { (groupId, name) ->
            Switch(activity).apply {
                text = name
                isChecked = getConsentStatusForGroupId(groupId) == 1
                binding.includedLayout.groups.addView(this)
            }
        }
        val dialog = show(activity, binding.root)
        binding.includedLayout.confirmMyChoice.setOnClickListener { save(dialog) { if (switches.getValue(it).isChecked) 1 else 0 } }
    }

    private fun show(activity: Activity, view: View) = Dialog(activity).apply {
        setContentView(view)
        show()
    }

    private fun save(dialog: Dialog, status: (String) -> Int) {
        preferences.edit().apply { GROUPS.keys.forEach { putInt(it, status(it)) } }.apply()
        dialog.dismiss()
        context.sendBroadcast(Intent("OTConsentUpdated"))
    }

    private companion object {
        /** Its own groups, for the config the real SDK downloads. */
        val GROUPS = mapOf("C0002" to "Performance", "C0003" to "Functionality", "C0004" to "Targeting", "C0005" to "Social media")
    }
}
