package com.britevik.suppliers.business.customer

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The customer list's combination tip (the kit's notice bar) shows until it is tapped once, and stays away on the next visit. */
@RunWith(RobolectricTestRunner::class)
class BaseCustomerFragmentTest {
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    private fun open(): View {
        val fragment = BaseCustomerFragment()
        activity.supportFragmentManager.beginTransaction().replace(android.R.id.content, fragment).commitNow()
        ShadowLooper.idleMainLooper()
        return fragment.requireView().findViewById(R.id.H7)
    }

    @Test fun tipShowsUntilTappedOnce() {
        val tip = open()
        assertEquals(View.VISIBLE, tip.visibility)
        tip.performClick()
        assertEquals(View.GONE, tip.visibility)
        assertEquals(View.GONE, open().visibility)
    }
}
