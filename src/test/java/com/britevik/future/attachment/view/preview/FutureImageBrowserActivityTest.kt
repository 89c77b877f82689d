/*
 * Builds ImageBannerHolder with three image paths, binds its page to position 1, taps it, and
 * builds FutureImageBrowserActivity from the intent the tap started. The counter shows the 1-based
 * position over the count. The intent carries every path, in order, as FutureImageBrowser items.
 */
package com.britevik.future.attachment.view.preview

import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.FutureImageBrowser
import com.britevik.suppliers.business.purchase.rfq.info.ImageBannerHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The RFQ's image banner opens the full-screen browser with all its images, at the tapped one (page counter "2/3"). */
@RunWith(RobolectricTestRunner::class)
class FutureImageBrowserActivityTest {
    @Test fun bannerTapOpensBrowserAtThatImage() {
        val rfq = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val images = listOf("/data/rfq/front.jpg", "/data/rfq/side.png", "/data/rfq/back.jpg")
        val holder = ImageBannerHolder(images)
        val page = holder.createView(rfq)
        // Position 1 is zero-based, so it is side.png, which the counter must show as 2 of 3.
        holder.updateUI(rfq, 1, images[1])
        page.performClick()

        val intent = shadowOf(rfq).nextStartedActivity
        assertEquals(FutureImageBrowserActivity::class.java.name, intent.component?.className)
        val browser = Robolectric.buildActivity(FutureImageBrowserActivity::class.java, intent).setup().get()
        // Runs pending main-looper work so the counter is set before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("2/3", browser.findViewById<TextView>(R.id.c9).text.toString())
        // Order matters: the urls must equal the three paths exactly as given.
        assertEquals(images, intent.getParcelableArrayListExtra<FutureImageBrowser>("imageList")!!.map { it.url })
    }
}
