/*
 * Drives ImageVideoActivity under Robolectric through its navigation graph. Each test builds and
 * sets up the activity, then idles the main looper so the NavHostFragment reaches its start
 * destination before any view is touched. The first test puts a path into the activity-scoped
 * CameraCacheModel before navigating with G3, so the preview destination shares that model
 * instance. The second applies the same insets twice and compares a margin, and the third clicks
 * P3 right after setup.
 */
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
        // Without idling, the navigation host's pending fragment work has not run and
        // currentDestination may not be camera_capture yet.
        ShadowLooper.idleMainLooper()
        val nav = (activity.supportFragmentManager.findFragmentById(R.id.camera_nav_host) as NavHostFragment).navController
        assertEquals(R.id.camera_capture, nav.currentDestination!!.id)
        // Seeded before navigating, through the activity's ViewModelProvider, so the preview reads
        // the same instance; the result intent is expected to carry exactly this string under
        // "path".
        ViewModelProvider(activity)[CameraCacheModel::class.java].addPath("/sdcard/ImageCapture/1.jpg")
        nav.navigate(R.id.G3)
        ShadowLooper.idleMainLooper()
        assertEquals(R.id.camera_image_preview, nav.currentDestination!!.id)
        activity.findViewById<View>(R.id.m8).performClick()
        // A result code of 1 plus isFinishing shows the click on m8 set a result and closed the
        // activity in one step.
        assertEquals(1, shadowOf(activity).resultCode)
        assertEquals("/sdcard/ImageCapture/1.jpg", shadowOf(activity).resultIntent.getStringExtra("path"))
        assertTrue(activity.isFinishing)
    }

    @Test fun previewButtonsKeepTheirPlaceOnARepeatedInsetsPass() {
        val activity = Robolectric.buildActivity(ImageVideoActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()
        val host = activity.supportFragmentManager.findFragmentById(R.id.camera_nav_host) as NavHostFragment
        host.navController.navigate(R.id.G3)
        ShadowLooper.idleMainLooper()
        val preview = host.childFragmentManager.primaryNavigationFragment!!.requireView()
        val send = activity.findViewById<View>(R.id.m8)
        val bars = androidx.core.view.WindowInsetsCompat.Builder()
            .setInsets(androidx.core.view.WindowInsetsCompat.Type.navigationBars(), androidx.core.graphics.Insets.of(0, 0, 0, 48)).build()
        // Each call dispatches the same 48-pixel bottom inset; if a pass added to the margin
        // instead of setting it, the second call would read 48 more than the first and the
        // assertion would fail.
        fun margin(): Int {
            androidx.core.view.ViewCompat.dispatchApplyWindowInsets(preview, bars)
            return (send.layoutParams as android.view.ViewGroup.MarginLayoutParams).bottomMargin
        }
        assertEquals(margin(), margin())
    }

    @Test fun quitBeforeTheCameraStartsClosesThePicker() {
        val activity = Robolectric.buildActivity(ImageVideoActivity::class.java).setup().get()   // no camera permission yet
        ShadowLooper.idleMainLooper()
        activity.findViewById<View>(R.id.P3).performClick()
        assertTrue(activity.isFinishing)
    }
}
