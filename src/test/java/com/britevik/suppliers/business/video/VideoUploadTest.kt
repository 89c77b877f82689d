package com.britevik.suppliers.business.video

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.upload.UploadRecordActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

/**
 * A trimmed clip's details (EditVideoInfoActivity, as the trim screen opens it) on Wi-Fi: the named video, of the second
 * type, is stored in SQLite, sent to the object storage (the COS stand-in, pointed at this machine) and related on the server; the
 * video guide shows the uploaded banner and its records entry lists the video, finished.
 */
@RunWith(RobolectricTestRunner::class)
class VideoUploadTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() {
        TradeLogin.logout()
    }

    @Test fun namedVideoIsUploadedAndListedInTheRecords() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        val edit = Robolectric.buildActivity(EditVideoInfoActivity::class.java,
            Intent(app, EditVideoInfoActivity::class.java).putExtra("path", clip.path)).setup().get()
        val form = edit.findViewById<ListView>(R.id.TG)
        form.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        form.layout(0, 0, 1080, 1920)   // the form is the list's header row
        form.findViewById<EditText>(R.id.uh).setText("Cordless drill demo")
        val second = form.findViewById<RadioButton>(R.id.cC0)
        assertEquals(edit.getString(R.string.m26c_second_type), second.text.toString())   // the type's label
        second.performClick()
        edit.findViewById<View>(R.id.zz0).performClick()

        waitUntil { edit.isFinishing }
        val record = { SupplierDbManager.getInstance().videoUploadRecords?.firstOrNull() as VideoUploadRecord? }
        waitUntil { record()?.status == "3" }
        assertEquals("3", record()?.status)   // written by the relate answer (progress 100)
        assertEquals(EditVideoInfoActivity.SECOND_TYPE, record()?.videoType)   // the type the relate request sends
        assertEquals(1, HttpBackend.data().uploads.count { " cos " in it })
        assertEquals(1, HttpBackend.data().uploads.count { "uploadVideo" in it })

        val guide = Robolectric.buildActivity(VideoGuidActivity::class.java).setup().get()
        val banner = guide.findViewById<TextView>(R.id.Az0)
        waitUntil { banner.text.isNotEmpty() }
        assertEquals(guide.getString(R.string.fx0), banner.text.toString())   // the uploaded banner (status 3)
        guide.findViewById<View>(R.id.zz0).performClick()                        // upload records
        val records = Robolectric.buildActivity(UploadRecordActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        val rv = records.findViewById<RecyclerView>(R.id.S00)
        waitUntil { (rv.adapter?.itemCount ?: 0) > 0 }
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        val row = rv.getChildAt(0)
        assertEquals("Cordless drill demo", row.findViewById<TextView>(R.id.R00).text.toString())
        assertEquals(View.GONE, row.findViewById<View>(R.id.N00).visibility)   // no error shown
        assertEquals(View.GONE, row.findViewById<View>(R.id.I00).visibility)   // nothing to retry
    }
}
