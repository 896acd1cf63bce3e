/*
 * Connects the OneTrust headless SDK to the app's module system and copies its per-category
 * consent into ConsentManager and analytics. onCreate creates the SDK, registers a receiver for
 * "OTConsentUpdated" broadcasts and starts the SDK with UX params parsed from RAW_JSON. After a
 * successful start and on each broadcast, handleConsentUpdate reads every mapped group's status
 * and grants or withdraws consent for each SDK name listed under that category. oneTrustSDK is
 * assigned only in onCreate, so getData("show_banner"), shouldShowBanner and the direct UI paths
 * need onCreate to have run first.
 */
package com.briterio.privacy.onetrust

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.LayoutInflater

import androidx.fragment.app.FragmentActivity

import co.novemberfive.android.ui.util.onClick

import com.briterio.base.CoreApp
import com.briterio.base.IModule
import com.briterio.base.analytics.Analytics
import com.briterio.consent.ConsentManager
import com.briterio.privacy.onetrust.view.OneTrustUIActivity
import com.briterio.settings.SettingsItem
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.Response.OTResponse

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.json.JSONObject

class Module : IModule
{
    companion object
    {
        const val CATEGORY_PERFORMANCE = "Category.Performance"
        const val CATEGORY_FUNCTIONALITY = "Category.Functionality"
        const val CATEGORY_TARGETING = "Category.Targeting"
        const val CATEGORY_SOCIAL_MEDIA = "Category.SocialMedia"

        // Links the public category constants to OneTrust group IDs. handleConsentUpdate walks
        // only this map, so a category missing here is never synced, even if getSDKsForCategory
        // lists SDKs for it.
        private val categoryIdentifierMap = mapOf(
            CATEGORY_PERFORMANCE to "C0002",
            CATEGORY_FUNCTIONALITY to "C0003",
            CATEGORY_TARGETING to "C0004",
            CATEGORY_SOCIAL_MEDIA to "C0005"
        )
    }

    // Reading this before onCreate assigns it throws UninitializedPropertyAccessException.
    lateinit var oneTrustSDK: OTPublishersHeadlessSDK

    // Ignores the intent's contents and re-reads every group status from the SDK on each
    // broadcast.
    private val consentUpdatedReceiver = object : BroadcastReceiver()
    {
        override fun onReceive(context: Context, intent: Intent)
        {
            handleConsentUpdate(context)
        }
    }

    // UX overrides parsed with JSONObject in onCreate. Malformed JSON here throws JSONException
    // from onCreate before startSDK is reached.
    private val RAW_JSON = "{\n" +
            "  \"UIConfig\": {\n" +
            "    \"globalTheme\": {\n" +
            "        \"textAlignment\": 4\n" +
            "    },\n" +
            "    \"bannerTheme\": {\n" +
            "      \"buttons\": {\n" +
            "        \"acceptAll\": {\n" +
            "          \"borderRadius\":100\n" +
            "        },\n" +
            "        \"rejectAll\": {\n" +
            "          \"borderRadius\":100\n" +
            "        },\n" +
            "        \"showPreferences\": {\n" +
            "          \"borderRadius\":100\n" +
            "        }\n" +
            "      }\n" +
            "    },\n" +
            "    \"preferenceCenterTheme\": {\n" +
            "      \"summary\": {\n" +
            "        \"description\": {\n" +
            "          \"textAlignment\": 5\n" +
            "        }\n" +
            "      },\n" +
            "      \"buttons\": {\n" +
            "        \"acceptAll\": {\n" +
            "          \"borderRadius\":100\n" +
            "        },\n" +
            "        \"rejectAll\": {\n" +
            "          \"borderRadius\":100\n" +
            "        },\n" +
            "        \"confirmMyChoice\": {\n" +
            "          \"borderRadius\":100\n" +
            "        }\n" +
            "      }\n" +
            "    },\n" +
            "        \"sdkListTheme\": {\n" +
            "      \"backgroundColor\": \"\",\n" +
            "      \"lineBreakColor\": \"\",\n" +
            "      \"filterOnColor\": \"\",\n" +
            "      \"searchBar\": {\n" +
            "        \"textColor\": \"\",\n" +
            "        \"placeholderTextColor\": \"\",\n" +
            "        \"backgroundColor\": \"\",\n" +
            "        \"iconColor\": \"\",\n" +
            "        \"borderColor\":\"\",\n" +
            "        \"clearButtonColor\": \"\",\n" +
            "        \"borderWidth\":\"\",\n" +
            "        \"borderRadius\":\"\"\n" +
            "      },\n" +
            "      \"summary\": {\n" +
            "        \"title\": {\n" +
            "            \"textAlignment\": 4\n" +
            "        },\n" +
            "        \"description\": {\n" +
            "          \"textAlignment\": 4\n" +
            "        }\n" +
            "      }\n" +
            "    },\n" +
            "    \"purposeDetailsTheme\": {\n" +
            "      \"groupSummary\": {\n" +
            "        \"description\": {\n" +
            "          \"textAlignment\": 4\n" +
            "        }\n" +
            "      }\n" +
            "    }\n" +
            "  }\n" +
            "}"

    private fun handleConsentUpdate(context: Context)
    {
        // Statuses -1 and 0 withdraw consent, 1 grants it; any other status leaves the category untouched
        categoryIdentifierMap.forEach {
            when (oneTrustSDK.getConsentStatusForGroupId(it.value))
            {
                -1, 0 -> updateCategoryConsent(context, it.key, false)
                1 -> updateCategoryConsent(context, it.key, true)
            }
        }

        // Stores raw statuses as strings, so status -1 becomes "-1". These group IDs are literals
        // that repeat the map values, so changing an ID in categoryIdentifierMap does not change
        // what is reported here.
        Analytics.getAnalyticsEnvironment().onetrustCategoryC0002 = oneTrustSDK.getConsentStatusForGroupId("C0002").toString()
        Analytics.getAnalyticsEnvironment().onetrustCategoryC0003 = oneTrustSDK.getConsentStatusForGroupId("C0003").toString()
        Analytics.getAnalyticsEnvironment().onetrustCategoryC0004 = oneTrustSDK.getConsentStatusForGroupId("C0004").toString()
        Analytics.getAnalyticsEnvironment().onetrustCategoryC0005 = oneTrustSDK.getConsentStatusForGroupId("C0005").toString()
    }

    // Resolves the category to its SDK names and sets each one's consent on the ConsentManager
    // instance. A category with an empty list, such as Category.SocialMedia, makes no calls.
    private fun updateCategoryConsent(context: Context, category: String, consent: Boolean)
    {
        val consentManager = ConsentManager.getInstance(context)
        getSDKsForCategory(category).forEach { sdk ->
            consentManager.updateSDKConsent(sdk, consent)
        }
    }

    override fun onCreate(context: Context)
    {
        super.onCreate(context)

        // The SDK is created before the receiver is registered, because any broadcast runs
        // handleConsentUpdate, which reads oneTrustSDK.
        oneTrustSDK = OTPublishersHeadlessSDK(context)

        context.registerReceiver(consentUpdatedReceiver, IntentFilter("OTConsentUpdated"))
        // Runs ConsentManager.getInstance on the IO dispatcher, off the calling thread. The scope
        // is not kept, so nothing cancels this job.
        CoroutineScope(Dispatchers.IO).launch {
            ConsentManager.getInstance(context)
        }

        // Combines the RAW_JSON overrides with the named theme. The result is wrapped into the SDK
        // params built on the next statement.
        val otUXParams = OTUXParams.OTUXParamsBuilder
            .newInstance()
            .setUXParams(JSONObject(RAW_JSON))
            .setOTSDKTheme("OT_SDK_UI_THEME")
            .build()

        val otSdkParams = OTSdkParams.SdkParamsBuilder.newInstance().setOTUXParams(otUXParams).build()

        // The app's current locale is passed to startSDK as the language.
        val language = CoreApp.from(context).currentLocale

        oneTrustSDK.startSDK(
            "cdn.cookielaw.org",
            "YOUR_ONETRUST_APP_ID",
            language,
            otSdkParams,
            object : OTCallback
            {
                // Syncs right after a successful start, so stored choices reach ConsentManager and
                // analytics without waiting for an "OTConsentUpdated" broadcast.
                override fun onSuccess(otSuccessResponse: OTResponse)
                {
                    handleConsentUpdate(context)
                }

                // No sync is triggered from a failed start; only a later broadcast would run
                // handleConsentUpdate.
                override fun onFailure(otErrorResponse: OTResponse)
                {
                }
            }
        )
    }

    override fun getSettingItems(context: Context): List<SettingsItem>?
    {
        // Inflated without a parent, so the view gets no layout params from a container.
        val item = LayoutInflater.from(context).inflate(R.layout.onetrust_li_settings_consent, null, false)

        // Tapping the row asks the app to open a URI built with the path "consent".
        onClick(item) {
            CoreApp.from(context).open(
                context,
                CoreApp.from(context).uriBuilder.setPath("consent").build()
            )
        }

        val title = context.getString(R.string.settings_section_privacy_title)

        return listOf(SettingsItem(500, title, item))
    }

    // For "show_banner", the SDK's shouldShowBanner result is cast unchecked to T. A caller asking
    // for a type other than Boolean gets a ClassCastException where the value is used. Every other
    // key goes to the IModule default.
    override fun <T> getData(context: Context, key: String): T
    {
        return when (key)
        {
            "show_banner" -> shouldShowBanner() as T

            else -> super.getData(context, key)
        }
    }

    fun shouldShowBanner() = oneTrustSDK.shouldShowBanner()

    // When launchNewActivity is true, OneTrustUIActivity is started with
    // "OneTrustUIActivity.FromIntake" set to true. Otherwise the SDK shows its banner over the
    // given activity.
    fun showBannerUI(activity: FragmentActivity, launchNewActivity: Boolean)
    {
        if (launchNewActivity)
        {
            val intent = Intent(activity, OneTrustUIActivity::class.java)
            intent.putExtra("OneTrustUIActivity.FromIntake", true)
            activity.startActivity(intent)
        }
        else
        {
            oneTrustSDK.showBannerUI(activity)
        }
    }

    // Uses the same activity as showBannerUI. The FromIntake extra set to false is the only
    // difference between the two launches.
    fun showPreferencesCenter(activity: FragmentActivity, launchNewActivity: Boolean)
    {
        if (launchNewActivity)
        {
            val intent = Intent(activity, OneTrustUIActivity::class.java)
            intent.putExtra("OneTrustUIActivity.FromIntake", false)
            activity.startActivity(intent)
        }
        else
        {
            oneTrustSDK.showPreferenceCenterUI(activity)
        }
    }

    // Lists the ConsentManager SDK names controlled by each category. Both Category.SocialMedia
    // and unknown categories return an empty list, so updateCategoryConsent changes nothing for
    // them.
    private fun getSDKsForCategory(category: String): List<String>
    {
        return when (category)
        {
            CATEGORY_PERFORMANCE -> listOf("SDK.Firebase.Crashlytics")

            CATEGORY_FUNCTIONALITY -> listOf(
                "SDK.AWS.Cognito",
                "SDK.CM.Push",
                "SDK.Crowdconnected.Core",
                "SDK.MoEngage.Push"
            )

            CATEGORY_TARGETING -> listOf(
                "SDK.Tealium.Analytics",
                "SDK.Facebook.Core",
                "SDK.Permutive.Analytics"
            )

            CATEGORY_SOCIAL_MEDIA -> listOf()
            else -> listOf()
        }
    }
}
