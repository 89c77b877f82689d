/*
 * Inflates the common title layout through data binding, sets only the title, and checks that the
 * first executePendingBindings pass shows the title and leaves the back button with a color of 0.
 */
package com.britevik.suppliers.components.databinding

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import androidx.databinding.DataBindingUtil
import com.britevik.suppliers.components.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The common title bar's binding: its first pass applies the variables that are still unset. */
@RunWith(RobolectricTestRunner::class)
class CommonTitleBindingImplTest {
    @Test fun firstPassWithoutABackgroundColorBindsTheTitle() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val binding = DataBindingUtil.inflate<CommonTitleBinding>(LayoutInflater.from(activity), R.layout.d0, null, false)
        binding.setTitleText("Orders")
        binding.executePendingBindings()
        assertEquals("Orders", binding.titleView.text.toString())
        // With no background color set, the back button's drawable is expected to be a
        // ColorDrawable of color 0.
        assertEquals(0, (binding.backButton.drawable as ColorDrawable).color)
    }
}
