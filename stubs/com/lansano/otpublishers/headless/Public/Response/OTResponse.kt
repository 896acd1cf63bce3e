// Stand-in for the consent SDK (not served): the answer to a call of the SDK.
package com.lansano.otpublishers.headless.Public.Response

data class OTResponse(val responseType: String, val responseCode: Int, val responseMessage: String, val responseData: String?)
