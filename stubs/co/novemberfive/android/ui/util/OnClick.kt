// Stand-in for the novemberfive UI helpers (not served): runs the action when the view is clicked.
package co.novemberfive.android.ui.util

import android.view.View

fun onClick(view: View, action: (View) -> Unit) = view.setOnClickListener(action)
