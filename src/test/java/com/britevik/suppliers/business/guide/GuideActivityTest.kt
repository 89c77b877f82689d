/*
 * Opens GuideActivity on a first run and collects its picture pages. It presses the guide's button
 * and checks that LoginActivity is started and the guide finishes. It also checks that MmkvStore
 * now records the guide as seen at version 2.
 */
package com.britevik.suppliers.business.guide

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.login.LoginActivity
import com.prirator.frame.common.manager.MmkvStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** First run: the guide shows its picture pages, and its button leads to login and marks the guide as seen. */
@RunWith(RobolectricTestRunner::class)
class GuideActivityTest {
    /**
     * Depth-first walk that adds every ImageView with id Bt to one shared list, so pages are found
     * however deeply the pager nests them.
     */
    private fun images(v: View, out: MutableList<ImageView> = mutableListOf()): List<ImageView> {
        if (v is ImageView && v.id == R.id.Bt) out += v
        if (v is ViewGroup) for (i in 0 until v.childCount) images(v.getChildAt(i), out)
        return out
    }

    @Before fun device() {
        System.setProperty("java.vm.name", "Dalvik")   // Retrofit answers on the main thread, as on a device
    }

    /**
     * Removes both keys so the next test starts again as a first run.
     */
    @After fun firstRunAgain() = listOf("isFirst", "guideVersion").forEach { MmkvStore.remove(it) }

    @Test fun guidePagesThenLogin() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().visible().get()
        val pages = images(guide.findViewById(R.id.X3))
        assertTrue(pages.isNotEmpty())
        assertNotNull(pages[0].drawable)
        guide.findViewById<View>(R.id.Rp0).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(guide).nextStartedActivity?.component?.className)
        assertTrue(guide.isFinishing)
        // The default true can only give way to a stored false, so this proves the button wrote
        // the flag.
        assertFalse(MmkvStore.getBoolean("isFirst", true))
        assertEquals(2, MmkvStore.getInt("guideVersion", 0))
    }
}
