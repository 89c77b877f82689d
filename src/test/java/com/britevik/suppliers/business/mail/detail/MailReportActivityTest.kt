/*
 * Tests the attachment list that MailReportActivity hosts through FutureUploadAttachmentFragment.
 * The first test walks the full path: the add cell opens an action sheet, and the third action
 * starts a document picker. The picked file is then uploaded to the backend, appears as a row
 * before the add cell, and the fragment's file list ends up holding the upload id the backend
 * recorded. The other two tests hand beans straight to setSelectedFiles: eleven files to check the
 * cut to ten, and two images to check which paths reach the photo browser. The list is measured
 * and laid out at a fixed width each time rows are read, so that its children exist.
 */
package com.britevik.suppliers.business.mail.detail

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.future.attachment.model.FutureImageBrowser
import com.britevik.future.attachment.model.MICAttachFileBean
import com.britevik.future.attachment.model.MICAttachImageBean
import com.britevik.future.attachment.view.upload.FutureUploadAttachmentFragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File

/** Reporting an inquiry: the kit's attachment list takes a file from the document picker, lists it and uploads it. */
@RunWith(RobolectricTestRunner::class)
class MailReportActivityTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun pickedFileIsListedAndUploaded() {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)   // as on a phone
        val mail = HttpBackend.data().mails[0]
        val report = Robolectric.buildActivity(MailReportActivity::class.java,   // as the detail's report option starts it
            Intent().putExtra("mailId", mail.mailId)).setup().get()
        // single() fails unless the activity hosts exactly one upload fragment.
        val fragment = report.supportFragmentManager.fragments.filterIsInstance<FutureUploadAttachmentFragment>().single()
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.C6)
        // Measuring again on each call picks up rows added since the last call. The AT_MOST height
        // lets the list take only what its rows need.
        fun rows(): List<View> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
            list.layout(0, 0, 1080, 1920)
            return (0 until list.childCount).map { list.getChildAt(it) }
        }
        assertEquals(1, rows().size)                             // only the add cell
        rows()[0].performClick()
        ShadowLooper.idleMainLooper()
        val sheet = ShadowDialog.getLatestDialog()
        // generateSequence walks the sheet's view tree one level per step and stops when a level
        // has no children, so the first RecyclerView found is the shallowest one.
        val items = generateSequence(listOf(sheet.window!!.decorView)) { l -> l.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
            .flatten().filterIsInstance<RecyclerView>().first()        // the sheet: photo, album, file
        items.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        items.layout(0, 0, 1080, 1920)
        items.getChildAt(2).findViewById<View>(R.id.future_dialog_action_item_text).performClick()   // the third choice: a file
        ShadowLooper.idleMainLooper()
        val picker = shadowOf(report).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.action)
        // 2048 bytes, each index truncated to a byte, give a non-empty file. The name is what the
        // new row must show.
        val file = File(report.cacheDir, "order-terms.zip").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        shadowOf(report).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The backend records each upload as a string. One containing uploadTmpFile marks the
        // upload this pick triggers.
        waitUntil { HttpBackend.data().uploads.any { "uploadTmpFile" in it } }
        ShadowLooper.idleMainLooper()
        // single() also checks that only one such upload happened.
        val upload = HttpBackend.data().uploads.single { "uploadTmpFile" in it }
        // Checked after the upload, so the row count covers the picked file settling in the list.
        assertEquals(2, rows().size)                             // the file, then the add cell
        assertEquals(listOf("order-terms.zip"), texts(rows()[0]))
        // The backend's entry starts with the upload id, so the text before the first space must
        // equal the id the fragment stores once the upload answer is handled.
        assertTrue(waitUntil { fragment.getFileAttachments()?.singleOrNull()?.uploadFileId == upload.substringBefore(" ") })
    }

    /** Files handed to the list beyond its limit of 10 are cut to the limit. */
    @Test fun filesOverTheLimitAreCutToIt() {
        val report = Robolectric.buildActivity(MailReportActivity::class.java,
            Intent().putExtra("mailId", HttpBackend.data().mails[0].mailId)).setup().get()
        val fragment = report.supportFragmentManager.fragments.filterIsInstance<FutureUploadAttachmentFragment>().single()
        // Eleven beans carrying only names, handed in together in one call.
        fragment.setSelectedFiles((1..11).map { MICAttachFileBean().apply { fileName = "terms-$it.pdf" } })
        assertEquals(10, fragment.getFileAttachments()?.size)
    }

    /** Tapping an uploaded photo opens the browser on every photo that can be seen, a linked one too. */
    @Test fun photoBrowserGetsEveryViewablePhoto() {
        val report = Robolectric.buildActivity(MailReportActivity::class.java,
            Intent().putExtra("mailId", HttpBackend.data().mails[0].mailId)).setup().get()
        val fragment = report.supportFragmentManager.fragments.filterIsInstance<FutureUploadAttachmentFragment>().single()
        val linked = MICAttachImageBean().apply { fileName = "a.jpg"; filePath = "https://img.example/a.jpg" }
        // One image has only a remote URL; the other has a local path and uploadStatus set to 100.
        val uploaded = MICAttachImageBean().apply { fileName = "b.jpg"; filePath = File(report.cacheDir, "b.jpg").path; uploadStatus = 100 }
        fragment.setSelectedFiles(listOf(linked, uploaded))
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.C6)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 1920)
        // Child 1 is the second bean given, the local image; child 0 is the linked one.
        list.getChildAt(1).findViewById<View>(com.britevik.future.attachment.R.id.I5).performClick()
        val browser = shadowOf(report).nextStartedActivity
        // The browser receives both paths in list order, so the linked image is passed along even
        // though it was not the one tapped.
        assertEquals(listOf(linked.filePath, uploaded.filePath),
            browser.getParcelableArrayListExtra<FutureImageBrowser>("imageList")!!.map { it.url })
    }
}
