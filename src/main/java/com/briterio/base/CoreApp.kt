package com.briterio.base

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri

import com.briterio.consent.ConsentManager
import com.briterio.privacy.onetrust.Module
import com.briterio.ticketscanner.repository.TicketDataProvider

import java.util.Locale

/** The application: creates and starts the app's consent module and ticket data provider. */
class CoreApp : Application()
{
    val consentModule = Module()
    val ticketDataProvider = TicketDataProvider()
    val consentManager by lazy { ConsentManager(this) }
    val currentLocale: String get() = Locale.getDefault().language
    val uriBuilder get() = LinkBuilder()

    override fun onCreate()
    {
        super.onCreate()
        consentModule.onCreate(this)
        ticketDataProvider.onCreate(this)
    }

    /** Opens an app link in the screen whose intent filter takes it. */
    fun open(context: Context, uri: Uri)
    {
        // setPackage keeps the link inside this app. NEW_TASK lets a non-activity context, such as
        // the application itself, start it.
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).setPackage(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    class LinkBuilder
    {
        private var path = ""

        fun setPath(path: String) = apply { this.path = path }

        fun build(): Uri = Uri.parse("briterio://app/$path")
    }

    companion object
    {
        fun from(context: Context) = context.applicationContext as CoreApp
    }
}
