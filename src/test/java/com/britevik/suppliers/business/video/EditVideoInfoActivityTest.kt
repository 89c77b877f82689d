package com.britevik.suppliers.business.video

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import backend.Backends
import com.britevik.suppliers.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The video details step after recording/trimming (EditVideoInfoActivity with the clip's path, as SupplierVideoTrimActivity
 * opens it): a missing or unusable video name is refused with its message before any upload. The accepted name goes on
 * to the upload record in SQLite (SupplierDbManager.insertVideoUpload), which a test can't open.
 */
@RunWith(RobolectricTestRunner::class)
class EditVideoInfoActivityTest {
    @Before fun servers() {
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun unusableVideoNameIsRefusedWithItsMessage() {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditVideoInfoActivity::class.java).putExtra("path", "/sdcard/v/clip.mp4")
        val a = Robolectric.buildActivity(EditVideoInfoActivity::class.java, intent).setup().get()
        val list = a.findViewById<ListView>(R.id.TG)
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)   // the form is the list's header row
        val error = list.findViewById<TextView>(R.id.ts0)
        a.findViewById<View>(R.id.zz0).performClick()
        assertEquals(View.VISIBLE, (error.parent as View).visibility)
        assertEquals(a.getString(R.string.Kw0), error.text.toString())
        list.findViewById<EditText>(R.id.uh).setText("Drill: demo")
        a.findViewById<View>(R.id.zz0).performClick()
        assertEquals(a.getString(R.string.Jw0), error.text.toString())
        assertFalse(a.isFinishing)
    }
}
