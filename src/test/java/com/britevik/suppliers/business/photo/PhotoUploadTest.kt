/*
 * Runs the product-photo upload with the guide TakePhotoActivity as the hub. Each screen it starts
 * is taken from its shadow and built. Each result is handed back through receiveResult, and the
 * guide answers by starting the next screen. next() waits for and consumes the guide's next
 * intent, so each result must be fed before it is called. The file passes from the album result
 * into the pending uploads table, then through UploadFileService to the backend's uploads, and on
 * into the upload record list.
 */
package com.britevik.suppliers.business.photo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.upload.UploadFileService
import com.britevik.suppliers.business.upload.UploadRecordActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.photo.PhotoItem
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Product photos (the photo tool's guide screen): a photo chosen in the album -> the photo list -> Upload (stored in
 * SQLite) -> the upload result screen starts UploadFileService, which sends it to the stand-in -> "view result" ->
 * the upload record screen lists it from the database, not failed.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoUploadTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Peeks first so the wait does not consume the intent, then takes it; each call moves the
     * queue on by one intent.
     */
    private fun next(from: Activity): Intent {
        TradeLogin.waitUntil { shadowOf(from).peekNextStartedActivity() != null }
        return shadowOf(from).nextStartedActivity
    }

    @Test fun chosenPhotoIsUploadedAndListedInTheRecords() {
        val app = RuntimeEnvironment.getApplication()
        // 2048 bytes counting up from 0; toByte keeps the low 8 bits, so index 256 is written as 0
        // again.
        val photo = File(app.cacheDir, "drill_front.jpg").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val guide = Robolectric.buildActivity(TakePhotoActivity::class.java,
            Intent(app, TakePhotoActivity::class.java).putExtra("fragment_type", "guide")).setup().get()
        guide.findViewById<View>(R.id.he0).performClick()                      // album
        val album = next(guide)
        // Plays back the album's answer: one PhotoItem for the file, under the photo_list key.
        shadowOf(guide).receiveResult(album, Activity.RESULT_OK,
            Intent().putParcelableArrayListExtra("photo_list", arrayListOf(PhotoItem(photo.path))))

        // The guide answers the album result by starting the photo list.
        val list = Robolectric.buildActivity(TakePhotoActivity::class.java, next(guide)).setup().get()
        list.findViewById<View>(R.id.tvUpload).performClick()
        TradeLogin.waitUntil { list.isFinishing }
        // One pending row exists before any upload has run.
        assertEquals(1, SupplierDbManager.getInstance().pendingPhotoUploads.size)
        // list.intent is the intent next(guide) returned, which receiveResult matches to the
        // guide's started request.
        shadowOf(guide).receiveResult(list.intent, Activity.RESULT_OK, null)

        val resultIntent = next(guide)
        val result = Robolectric.buildActivity(TakePhotoActivity::class.java, resultIntent).setup().get()
        // Robolectric only records a started service, so the test builds and runs it itself.
        TradeLogin.waitUntil { shadowOf(app).peekNextStartedService() != null }
        val start = shadowOf(app).nextStartedService
        assertEquals(UploadFileService::class.java.name, start.component?.className)
        // create, then startCommand with flags 0 and startId 1, runs the service in this process.
        Robolectric.buildService(UploadFileService::class.java, start).create().startCommand(0, 1)
        TradeLogin.waitUntil { result.findViewById<View>(R.id.sB0).visibility == View.VISIBLE }   // queue drained
        // Exactly one upload request whose text holds uploadPicToMedia.
        assertEquals(1, HttpBackend.data().uploads.count { "uploadPicToMedia" in it })
        assertTrue(SupplierDbManager.getInstance().pendingPhotoUploads.isEmpty())

        assertEquals(listOf("View results", "Take photo", "Choose from album"),   // the next steps the user can take
            listOf(R.id.MD0, R.id.ie0, R.id.he0).map { result.findViewById<TextView>(it).text.toString() })
        result.findViewById<View>(R.id.MD0).performClick()                   // view result
        TradeLogin.waitUntil { result.isFinishing }
        // Forwards the result screen's code and data to the guide, as finishing would.
        shadowOf(guide).receiveResult(resultIntent, shadowOf(result).resultCode, shadowOf(result).resultIntent)
        val records = Robolectric.buildActivity(UploadRecordActivity::class.java, next(guide)).setup().get()
        val rv = records.findViewById<RecyclerView>(R.id.S00)
        // Waits for items, then lays out, since a RecyclerView has no children before layout.
        TradeLogin.waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.getChildAt(0)
        // Exactly one record, the uploaded photo.
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("drill_front.jpg", row.findViewById<TextView>(R.id.R00).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.N00).visibility)   // no error shown
    }
}
