package com.britevik.suppliers.business.photo.camera

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.Start
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.photo.TakePhotoActivity
import com.britevik.suppliers.business.photo.result.PhotoResultActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.prirator.britevik.takephoto.camera.CameraView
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
import java.time.Duration
import com.britevik.suppliers.waitUntil

/** Product photos guide -> camera (the phone's, Start.host) -> shutter: the shot is saved and handed back, the guide opens it on the photo result screen, its Next puts it in the photo list, whose Upload queues it, and the upload service the result screen starts sends it to the stand-in. */
@RunWith(RobolectricTestRunner::class)
class CameraActivityTest {
    @Before fun loggedIn() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    @Test fun shotFromTheGuideReachesThePhotoResult() {
        val app = RuntimeEnvironment.getApplication()
        Start.host(app)   // the phone: its back camera, the camera permission, the services the app starts run
        val guide = Robolectric.buildActivity(TakePhotoActivity::class.java,
            Intent(app, TakePhotoActivity::class.java).putExtra("fragment_type", "guide")).setup().get()
        guide.findViewById<View>(R.id.ie0).performClick()                      // camera
        val camIntent = shadowOf(guide).nextStartedActivity
        assertEquals(CameraActivity::class.java.name, camIntent.component!!.className)

        val cam = Robolectric.buildActivity(CameraActivity::class.java, camIntent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900))      // the shutter is enabled 800 ms after start
        assertTrue(cam.findViewById<CameraView>(R.id.z6).isCameraOpened)
        cam.findViewById<View>(R.id.K6).performClick()
        waitUntil { cam.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(cam).resultCode)
        val path = shadowOf(cam).resultIntent.getStringExtra(CameraActivity.photoPathKey)!!
        assertEquals(0xFFD8, File(path).readBytes().let { (it[0].toInt() and 0xFF shl 8) or (it[1].toInt() and 0xFF) })   // the camera's JPEG

        shadowOf(guide).receiveResult(camIntent, Activity.RESULT_OK, shadowOf(cam).resultIntent)
        val result = shadowOf(guide).nextStartedActivity
        assertEquals(PhotoResultActivity::class.java.name, result.component!!.className)
        assertEquals(path, result.getStringExtra(PhotoResultActivity.EXTRA_PATH))

        val shown = Robolectric.buildActivity(PhotoResultActivity::class.java, result).setup().get()
        shown.findViewById<View>(R.id.yL).performClick()                       // next: use this shot
        assertEquals(path, shadowOf(shown).resultIntent.getStringExtra(PhotoResultActivity.EXTRA_PATH))
        shadowOf(guide).receiveResult(result, Activity.RESULT_OK, shadowOf(shown).resultIntent)
        val list = Robolectric.buildActivity(TakePhotoActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        list.findViewById<View>(R.id.tvUpload).performClick()
        waitUntil { list.isFinishing }
        assertEquals(path, SupplierDbManager.getInstance().pendingPhotoUploads.single().path)

        shadowOf(guide).receiveResult(list.intent, Activity.RESULT_OK, null)
        Robolectric.buildActivity(TakePhotoActivity::class.java, shadowOf(guide).nextStartedActivity).setup()   // the upload result screen starts the upload service
        assertTrue(waitUntil { SupplierDbManager.getInstance().pendingPhotoUploads.isEmpty() })   // uploaded
        assertEquals(1, HttpBackend.data().uploads.count { "uploadPicToMedia" in it })
    }
}
