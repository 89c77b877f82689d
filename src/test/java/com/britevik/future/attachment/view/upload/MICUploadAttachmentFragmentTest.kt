/*
 * Hands the fragment a bean with one preselected image before it is attached. The fragment is then
 * committed synchronously into the activity's content view, and getAttachments must return that
 * image.
 */
package com.britevik.future.attachment.view.upload

import androidx.fragment.app.FragmentActivity
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.model.MICUploadAttachmentBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MICUploadAttachmentFragmentTest {
    /** Files given in the bean before the fragment is shown are listed once its view exists. */
    @Test fun preselectedFilesAreListed() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val photo = MICAttachImageBean().apply { fileName = "front.jpg" }
        val fragment = MICUploadAttachmentFragment()
        // The bean is set while the fragment has no view yet; the fragment has to apply it once
        // its view is created.
        fragment.setCustomViewBean(MICUploadAttachmentBean().apply { selectFiles = listOf(photo) })
        // commitNow runs the transaction at once, so the view exists before the assertion.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The list must hold exactly the one bean that was preselected.
        assertEquals(listOf(photo), fragment.getAttachments())
    }
}
