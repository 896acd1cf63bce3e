// Stand-in for the novemberfive service provider (not served): makes the service asked for.
package co.novemberfive.android.serviceprovider.core

object ServiceProvider {
    fun <T> get(type: Class<T>): T = type.getDeclaredConstructor().newInstance()
}
