// Stand-in for the novemberfive crash logging service (not served): writes the exception to the log.
package co.novemberfive.android.serviceprovider.core.crashlogging

import android.util.Log

class CrashLoggingService {
    fun logException(exception: Throwable) {
        Log.w("CrashLogging", exception)
    }
}
