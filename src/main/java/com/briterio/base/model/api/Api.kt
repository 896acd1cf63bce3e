/*
 * Supplies the Retrofit builder for the ticket API, with one shared Gson for JSON, and reads the
 * festival and edition query values from string resources. When BASE_URL_SETTING is set, the
 * OkHttp interceptor rewrites each outgoing request.
 */
package com.briterio.base.model.api

import android.content.Context

import com.briterio.ticketscanner.R
import com.google.gson.Gson

import okhttp3.HttpUrl
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/** The app's API settings. The system property [BASE_URL_SETTING], when set, replaces every base URL. */
object Api {

    const val BASE_URL_SETTING = "briterio.api.url"

    private val gson = Gson()

    fun getGson() = gson

    fun createRestAdapterBuilder(context: Context): Retrofit.Builder {
        val client = OkHttpClient.Builder().addInterceptor { chain ->
            val request = chain.request()
            // The property is read on every request, so a change takes effect on the next call; a
            // value HttpUrl cannot parse throws.
            val base = System.getProperty(BASE_URL_SETTING)?.let { HttpUrl.get(it) }
            val url = base?.let { request.url().newBuilder().scheme(it.scheme()).host(it.host()).port(it.port()).build() }
            chain.proceed(request.newBuilder().url(url ?: request.url()).build())
        }.build()

        return Retrofit.Builder().client(client).addConverterFactory(GsonConverterFactory.create(gson))
    }

    fun festival(context: Context): String = context.getString(R.string.api_festival)

    fun edition(context: Context): String = context.getString(R.string.api_edition)

    fun childEdition(context: Context): String = context.getString(R.string.api_child_edition)
}
