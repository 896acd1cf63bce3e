// Stand-in for the consent SDK (not served): the start parameters, which the stand-in does not read.
package com.onetrust.otpublishers.headless.Public.DataModel

import org.json.JSONObject

class OTUXParams {
    object OTUXParamsBuilder {
        fun newInstance() = this

        fun setUXParams(uxParams: JSONObject) = this

        fun setOTSDKTheme(theme: String) = this

        fun build() = OTUXParams()
    }
}

class OTSdkParams {
    object SdkParamsBuilder {
        fun newInstance() = this

        fun setOTUXParams(otUXParams: OTUXParams) = this

        fun build() = OTSdkParams()
    }
}
