// Stand-in for the consent SDK (not served): the answer to a call of the SDK.
package com.onetrust.otpublishers.headless.Public.Response

class OTResponse
