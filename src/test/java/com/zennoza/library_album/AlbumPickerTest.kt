/*
 * Registers DeviceImages as the media store and asks AlbumPicker for images with the options that
 * the chat uses. It then starts AlbumActivity from the intent recorded for request 108, picks the
 * second of two grid items and taps the send button. The picker must finish with RESULT_OK, and
 * the result intent must carry the chosen image's content uri, its file path and selection type 1.
 * DeviceImages answers queries only when the selection arguments include "image/jpeg".
 */
package com.zennoza.library_album

import android.app.Activity
import android.content.ContentUris
import android.database.MatrixCursor
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.library_album.engine.impl.GlideEngine
import com.zennoza.library_album.internal.entity.SelectionSpec
import com.zennoza.library_album.ui.AlbumActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.Before
import backend.Backends
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The chat's album button: the picker lists the device's images, and the one tapped goes back to the caller (uri, path, image type). */
@RunWith(RobolectricTestRunner::class)
class AlbumPickerTest {
    @Before fun servers() {
        Backends.startAll()   // the app's start-up calls go to the stand-ins
        Backends.resetAll()
    }

    @Test fun chosenImageIsReturnedToTheCaller() {
        val caller = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Registered under the media store authority, so the picker's queries on that authority
        // reach DeviceImages.
        Robolectric.buildContentProvider(DeviceImages::class.java).create(MediaStore.AUTHORITY)
        // as ChatListActivity.onAlbumClick asks for it
        AlbumPicker.from(caller).choose(MimeType.ofImage(), false).countable(false).capture(true).maxSelectable(9)
            .gridExpectedSize(120).restrictOrientation(1).thumbnailScale(0.85f)
            .bottomButtonStyle(SelectionSpec.BottomButtonStyle.SEND).imageEngine(GlideEngine()).showPreview(true)
            .forResult(108)
        // forResult is recorded as started for a result, with its request code.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(108, started.requestCode)

        val picker = Robolectric.buildActivity(AlbumActivity::class.java, started.intent).setup().get()
        // Lets the picker's image query deliver its rows before the grid is read.
        ShadowLooper.idleMainLooper()
        // Assumes the picker's root holds the grid first and the send button second.
        val root = picker.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        val grid = root.getChildAt(0) as RecyclerView
        val send = root.getChildAt(1) as Button
        assertEquals(2, grid.adapter!!.itemCount)
        // Nothing is selected yet, so sending is off.
        assertFalse(send.isEnabled)
        // The grid is laid out so that a view holder for position 1 exists to click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY))
        grid.layout(0, 0, 900, 900)
        // Position 1 is the second row of DeviceImages, the image with id 5.
        grid.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(send.isEnabled)
        send.performClick()
        assertTrue(picker.isFinishing)

        val result = shadowOf(picker).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(picker).resultCode)
        // Id 5 appended to the external images uri, the one image that was picked.
        assertEquals(listOf(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 5L)), AlbumPicker.obtainResult(result))
        assertEquals(listOf("/sdcard/DCIM/sample-5.jpg"), AlbumPicker.obtainPathResult(result))
        // The selection type defaults to 0 when absent, so reading 1 shows it was set.
        assertEquals(1, result.getIntExtra(AlbumPicker.EXTRA_RESULT_SELECTION_TYPE, 0))
    }
}

/** The device's media store with two JPEG images, newest first. */
class DeviceImages : android.content.ContentProvider() {
    override fun onCreate() = true
    /**
     * Every query gets a cursor with the id and file-path columns, empty unless the selection
     * arguments contain "image/jpeg".
     */
    override fun query(uri: android.net.Uri, projection: Array<out String>?, selection: String?, args: Array<out String>?, sort: String?) =
        MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
            if (args?.contains("image/jpeg") == true) {
                // Id 7 is listed before id 5, so grid position 1 is id 5.
                addRow(arrayOf<Any>(7L, "/sdcard/DCIM/sample-7.jpg"))
                addRow(arrayOf<Any>(5L, "/sdcard/DCIM/sample-5.jpg"))
            }
        }
    /**
     * None of the other provider operations do anything: no type, no inserted uri, and zero rows
     * deleted or updated.
     */
    override fun getType(uri: android.net.Uri): String? = null
    override fun insert(uri: android.net.Uri, values: android.content.ContentValues?): android.net.Uri? = null
    override fun delete(uri: android.net.Uri, selection: String?, args: Array<out String>?) = 0
    override fun update(uri: android.net.Uri, values: android.content.ContentValues?, selection: String?, args: Array<out String>?) = 0
}
