/*
 * Checks that a file picked through PhotoPicker still reaches the pick callback when the
 * requesting activity is recreated while the system picker is open. The callback is registered
 * once on PhotoPicker, and requestMediaSelect starts an ACTION_GET_CONTENT intent for result. The
 * activity is then recreated. The result is delivered to the new instance with the original
 * request code. Only onSuccess records anything, so the test expects exactly the picked file's
 * path.
 */
package com.prirator.britevik.takephoto.picker

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import backend.Backends
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import photo.callback.PhotoPickListener
import com.prirator.britevik.takephoto.TakePhotoFailReason
import app.camera.TakePhotoFileResult
import java.io.File

/** Picking files through the system picker: the caller's pick callback gets what was picked. */
@RunWith(RobolectricTestRunner::class)
class PhotoPickerTest {
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    @Test fun aFilePickedWhileTheScreenIsRecreatedReachesTheCaller() {
        val app = RuntimeEnvironment.getApplication()
        // The media read permissions are granted before the request is made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val picked = mutableListOf<String?>()
        PhotoPicker.setPickCallback(object : PhotoPickListener {
            override fun onCancel(isCameraPicker: Boolean) {}
            override fun onError(reason: TakePhotoFailReason, isCameraPicker: Boolean) {}
            override fun onUriPicked(fileUri: Uri?, isCameraPicker: Boolean) {}
            override fun onPathPicked(filePath: String?, fileSize: Long, isCameraPicker: Boolean) {}
            override fun onSuccess(fileList: MutableList<TakePhotoFileResult>?) { fileList?.forEach { picked += it.filePath } }
        }, true, false)
        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup()
        PhotoPicker.requestMediaSelect(screen.get(), 1)
        shadowOf(Looper.getMainLooper()).idle()
        // The request code captured here is reused for the result, which is how it gets matched
        // after the recreate.
        val pick = shadowOf(screen.get()).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        screen.recreate() // e.g. turned while the picker is open
        // A real 64-byte file in the app cache gives the result a file: Uri whose path the
        // callback must report back.
        val file = File(app.cacheDir, "drill.jpg").apply { writeBytes(ByteArray(64)) }
        // screen.get() now returns the recreated instance, so the result lands on a different
        // object than the one that made the request.
        shadowOf(screen.get()).callOnActivityResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(file.path), picked)
    }
}
