package com.briterio.base

import android.content.Context

import com.briterio.settings.SettingsItem

/** A part of the app that CoreApp starts. */
interface IModule
{
    fun onCreate(context: Context) {}

    fun getSettingItems(context: Context): List<SettingsItem>? = null

    @Suppress("UNCHECKED_CAST")
    fun <T> getData(context: Context, key: String): T = null as T
}
