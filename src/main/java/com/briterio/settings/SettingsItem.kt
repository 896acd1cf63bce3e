package com.briterio.settings

import android.view.View

/** A row of the settings screen, placed by its order. */
class SettingsItem(val order: Int, val title: String, val view: View)
