package com.zennoza.library_camera.activity

import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import com.zennoza.library_camera.R
import com.zennoza.library_camera.viewmodel.CameraCacheModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The camera picker hands a taken photo back to its caller from the preview's send button. */
@RunWith(RobolectricTestRunner::class)
class ImageVideoActivityTest {
    @Test fun takenPhotoIsReturnedFromThePreview() {
        val activity = Robolectric.buildActivity(ImageVideoActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.camera_nav_host) as NavHostFragment).navController
        assertEquals(R.id.camera_capture, nav.currentDestination!!.id)
        ViewModelProvider(activity)[CameraCacheModel::class.java].addPath("/sdcard/ImageCapture/1.jpg")
        nav.navigate(R.id.G3)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.camera_image_preview, nav.currentDestination!!.id)
        activity.findViewById<View>(R.id.m8).performClick()
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("/sdcard/ImageCapture/1.jpg", shadowOf(activity).resultIntent.getStringExtra("path"))
        assertTrue(activity.isFinishing)
    }

    @Test fun quitBeforeTheCameraStartsClosesThePicker() {
        val activity = Robolectric.buildActivity(ImageVideoActivity::class.java).setup().get()   // no camera permission yet
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.P3).performClick()
        assertTrue(activity.isFinishing)
    }
}
