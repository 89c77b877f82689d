/*
 * Calls PermissionManager and PermissionRequester for CAMERA, and for RECORD_AUDIO, on a plain
 * AppCompatActivity. Each callback is recorded so the tests can check which lists were reported
 * and whether a dialog came first.
 */
package com.britevik.suppliers.components.manager.permission

import android.Manifest
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.britevik.suppliers.withText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/** The app's permission requests: a held permission succeeds at once; a missing one first shows the tip dialog. */
@RunWith(RobolectricTestRunner::class)
class PermissionManagerTest {
    /**
     * One entry per callback, holding ok, agreed and rejected in the order they were reported.
     */
    private val results = mutableListOf<Triple<Boolean, List<String>, List<String>>>()
    /**
     * JUnit makes a new instance for each test, so each test gets its own activity and its own
     * results list.
     */
    private val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    private fun request() = PermissionManager().requestPermission(activity, { ok, agreed, rejected -> results += Triple(ok, agreed, rejected) }, null, Manifest.permission.CAMERA)

    @Test fun heldPermissionSucceedsWithoutADialog() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        request()
        assertEquals(listOf(Triple(true, listOf(Manifest.permission.CAMERA), emptyList<String>())), results)
        // A permission already held must not show any dialog.
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test fun missingPermissionAsksFirstAndNotNowRejects() {
        shadowOf(activity.application).denyPermissions(Manifest.permission.CAMERA)
        request()
        // Idling the looper lets the tip dialog show before it is looked up.
        ShadowLooper.idleMainLooper()
        val dialog = ShadowDialog.getLatestDialog()!!
        val decor = dialog.window!!.decorView
        // The !! fails the test if the dialog has no "Allow" view.
        withText(decor, "Allow")!!
        withText(decor, "Not now")!!.performClick()
        ShadowLooper.idleMainLooper()
        assertFalse(dialog.isShowing)
        assertEquals(listOf(Triple(false, emptyList<String>(), listOf(Manifest.permission.CAMERA))), results)
    }

    @Test fun oneDeniedOfTwoOnlyRejects() {
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
        shadowOf(activity.application).denyPermissions(Manifest.permission.RECORD_AUDIO)
        val agreed = mutableListOf<List<String>>()
        val rejected = mutableListOf<List<String>>()
        PermissionRequester.requestPermissionsWithRxActivity(activity, { agreed += it }, { rejected += it },
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        (activity.supportFragmentManager.findFragmentByTag("RxPermissionRequester") as Fragment)
            .onRequestPermissionsResult(42, arrayOf(Manifest.permission.RECORD_AUDIO), intArrayOf(PackageManager.PERMISSION_DENIED))
        // CAMERA is held, but one denial means only the rejected callback fires, and it lists just
        // the denied permission.
        assertEquals(emptyList<List<String>>(), agreed)
        assertEquals(listOf(listOf(Manifest.permission.RECORD_AUDIO)), rejected)
    }
}
