package com.briterio.base.analytics

import android.util.Log

/** The values sent with each analytics event, and the events, which go to the log here. */
object Analytics
{
    class Environment
    {
        var onetrustCategoryC0002: String? = null
        var onetrustCategoryC0003: String? = null
        var onetrustCategoryC0004: String? = null
        var onetrustCategoryC0005: String? = null
    }

    private val environment = Environment()

    fun getAnalyticsEnvironment() = environment

    fun getAnalytics() = this

    fun trackTicketAddValidation(code: String, input: String)
    {
        Log.i("Analytics", "ticket_add_validation code=$code input=$input")
    }
}
