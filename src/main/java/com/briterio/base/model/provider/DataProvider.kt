package com.briterio.base.model.provider

import android.content.Context

/** A source of the app's data that CoreApp starts; keeps the context it was started with. */
abstract class DataProvider
{
    protected lateinit var context: Context

    open fun onCreate(context: Context)
    {
        this.context = context
    }
}
