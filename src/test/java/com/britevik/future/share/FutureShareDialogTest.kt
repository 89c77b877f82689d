/*
 * Tests FutureShareDialog. The first test lays out the platform grid of a dialog with a
 * description and two platforms, taps one platform, checks what reached the ShareItemListener,
 * then clicks the view with id n7 and checks the dialog is gone. The second test clicks that same
 * view and counts calls to the dismiss listener.
 */
package com.britevik.future.share

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.share.model.ShareDialogItemBean
import com.britevik.future.share.view.FutureShareDialog
import com.britevik.suppliers.withText
import future.share.OnDismissListener
import future.share.ShareItemListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

/** The share panel shows its description and platforms, hands the tapped platform to the caller, and closes on its close button. */
@RunWith(RobolectricTestRunner::class)
class FutureShareDialogTest {

    @Test fun tappedPlatformIsHandedToTheCaller() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val tapped = mutableListOf<String>()
        // Each platform has no icon; the typed null lets the call resolve against a Drawable
        // parameter.
        val dialog = FutureShareDialog.Builder(activity).setDescription2("Share this product")
            .setPlatformItems(listOf(ShareDialogItemBean("WhatsApp", null as android.graphics.drawable.Drawable?), ShareDialogItemBean("Email", null as android.graphics.drawable.Drawable?)),
                object : ShareItemListener { override fun onShareItemClick(item: ShareDialogItemBean) { tapped += item.content } })
            .show()
        val decor = dialog.window!!.decorView
        val grid = decor.findViewById<RecyclerView>(R.id.p5)
        // The RecyclerView only creates its item views after measure and layout, so withText finds
        // nothing in the grid before this step.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 1080, 800)
        assertTrue(withText(decor, "Share this product")!!.isShown)
        var email = withText(grid, "Email")!!
        // The click listener may sit on a parent of the label rather than on the label itself, so
        // the loop climbs until it finds the view that has one. It throws if no ancestor has a
        // listener.
        while (!email.hasOnClickListeners()) email = email.parent as View
        email.performClick()
        // Only the tapped item reaches the listener, and it does so synchronously, before any
        // looper run.
        assertEquals(listOf("Email"), tapped)
        decor.findViewById<View>(R.id.n7).performClick()
        // Runs queued main-thread work so the dismiss completes before isShowing is read.
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
    }

    /**
     * With no description or platforms set, the dialog still opens, and clicking n7 runs the
     * dismiss listener.
     */
    @Test fun closingThePanelTellsTheDismissListener() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        var dismissed = 0
        val dialog = FutureShareDialog.Builder(activity)
            .setOnDismissListener(object : OnDismissListener { override fun onDismiss() { dismissed++ } }).show()
        dialog.window!!.decorView.findViewById<View>(R.id.n7).performClick()
        ShadowLooper.idleMainLooper()
        // Exactly one call: a single close reports the dismiss once.
        assertEquals(1, dismissed)
    }
}
