/*
 * Checks two generated bindings whose layouts include a child layout. Each must expose the child's
 * binding with the same button views the root holds, and each must throw a NullPointerException
 * naming main_layout when that include is missing.
 */
package com.briterio

import android.view.LayoutInflater
import android.widget.FrameLayout

import com.onetrust.otpublishers.headless.R
import com.onetrust.otpublishers.headless.databinding.MainLayoutBasicBinding
import com.onetrust.otpublishers.headless.databinding.MainLayoutExtendedBinding

import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class BindingTest {

    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun bindingsBindTheirLayoutsAndNameAMissingMainLayout() {
        // A null parent makes inflate return the layout's own root view.
        val basic = MainLayoutBasicBinding.bind(LayoutInflater.from(context).inflate(R.layout.main_layout_basic, null))
        assertSame(basic.rootView.findViewById(R.id.accept_all), basic.includedLayout.acceptAll)
        val extended = MainLayoutExtendedBinding.bind(LayoutInflater.from(context).inflate(R.layout.main_layout_extended, null))
        assertSame(extended.rootView.findViewById(R.id.confirm_my_choice), extended.includedLayout.confirmMyChoice)

        val message = "Missing required view with ID: " + context.resources.getResourceName(R.id.main_layout)
        // Typed as (FrameLayout) -> Any so that one loop runs both; an empty FrameLayout holds
        // none of the views.
        for (bind in listOf<(FrameLayout) -> Any>(MainLayoutBasicBinding::bind, MainLayoutExtendedBinding::bind)) {
            assertEquals(message, assertThrows(NullPointerException::class.java) { bind(FrameLayout(context)) }.message)
        }
    }
}
