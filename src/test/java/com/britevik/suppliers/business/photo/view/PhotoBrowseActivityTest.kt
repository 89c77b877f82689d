/*
 * Tests the photo browser from two callers: the guide's sample picture and the album grid. The
 * album tests register a ContentProvider under MediaStore.AUTHORITY that answers every query with
 * three rows of _ID and DATA for files in the cache directory. They also grant the media-read
 * permissions, so the album loads exactly those three photos. page() finds the page the ViewPager
 * is showing through the view tagged with its current index. Results travel by hand: the browser's
 * result code and intent, or a hand-built intent, are passed to the album's receiveResult.
 */
package com.britevik.suppliers.business.photo.view

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.CheckBox
import android.widget.GridView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import backend.Backends
import backend.http.HttpBackend
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.photo.TakePhotoActivity
import com.britevik.suppliers.waitUntil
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
import org.robolectric.shadows.ShadowContentResolver
import java.io.File

/**
 * The photo browser from its callers: the product-photo guide's sample picture opens it on that one URL; a photo tapped
 * in the album opens it on the phone's pictures, where a photo checked there comes back as the album's selection.
 */
@RunWith(RobolectricTestRunner::class)
class PhotoBrowseActivityTest {
    /**
     * A getter, so each use asks Robolectric for the current application instead of holding one
     * object.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() = TradeLogin.logout()

    /**
     * Each call builds a fresh guide screen.
     */
    private fun guide() = Robolectric.buildActivity(TakePhotoActivity::class.java,
        Intent(app, TakePhotoActivity::class.java).putExtra("fragment_type", "guide")).setup().get()

    /**
     * Gives null when no page view carries the current index as its tag, for example before the
     * pager has made its pages.
     */
    private fun page(browse: PhotoBrowseActivity): View? =
        browse.findViewById<ViewPager>(R.id.OD0).let { it.findViewWithTag<View>(it.currentItem) }

    @Test fun guideSamplePictureOpensAlone() {
        val guide = guide()
        // Clicks on every poll until one click starts an activity; peek leaves the intent for the
        // next line.
        waitUntil { guide.findViewById<View>(R.id.iP).performClick(); shadowOf(guide).peekNextStartedActivity() != null }   // once the sample has come
        val open = shadowOf(guide).nextStartedActivity
        // The one URL is the backend's base URL followed by media/demo.jpg.
        assertEquals(arrayListOf(HttpBackend.url() + "media/demo.jpg"), open.getStringArrayListExtra(PhotoBrowseActivity.urlKey))

        val browse = Robolectric.buildActivity(PhotoBrowseActivity::class.java, open).setup().get()
        // One page for the single URL.
        assertEquals(1, browse.findViewById<ViewPager>(R.id.OD0).adapter!!.count)
        val shown = page(browse)!!
        assertEquals(View.GONE, shown.findViewById<View>(R.id.e9).visibility)   // no selection here
        shown.findViewById<View>(R.id.bq).performClick()
        // Checked with no wait: the click finishes the browser at once.
        assertTrue(browse.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(browse).resultCode)
        // -1 would mean the extra is missing; 0 is the only page.
        assertEquals(0, shadowOf(browse).resultIntent.getIntExtra(PhotoBrowseActivity.indexKey, -1))
    }

    @Test fun photoCheckedInTheBrowserBecomesTheAlbumSelection() {
        // Three 64-byte files, drill_1.jpg to drill_3.jpg.
        val photos = (1..3).map { File(app.cacheDir, "drill_$it.jpg").apply { writeBytes(ByteArray(64)) } }
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {   // the phone's pictures
            override fun onCreate() = true
            // Ignores the uri, projection, selection and sort order, returning a new cursor on
            // each call.
            override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
                    // _ID runs from 1 to 3 while the list index runs from 0 to 2, so the second
                    // photo has _ID 2 and index 1.
                    photos.forEachIndexed { i, f -> addRow(arrayOf(i + 1L, f.path)) }
                }
            override fun getType(uri: Uri) = "image/jpeg"
            // Writes are refused: insert returns null, and delete and update report 0 rows.
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        }.apply { attachInfo(app, ProviderInfo().apply { authority = MediaStore.AUTHORITY }) })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,   // storage, as SDK 35 asks it
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val guide = guide()
        guide.findViewById<View>(R.id.he0).performClick()                       // album
        val albumIntent = shadowOf(guide).nextStartedActivity
        val album = Robolectric.buildActivity(TakePhotoActivity::class.java, albumIntent).setup().get()
        val grid = album.findViewById<GridView>(R.id.Y1)
        // Waits for exactly three cells, one per provider row.
        waitUntil { (grid.adapter?.count ?: 0) == 3 }
        // getView builds a detached copy of cell 1, and the click in it opens the browser.
        grid.adapter.getView(1, null, grid).findViewById<View>(R.id.bq).performClick()   // the second photo's cell
        val open = shadowOf(album).nextStartedActivity
        // The browser opens on index 1, the cell clicked.
        assertEquals(1, open.getIntExtra(PhotoBrowseActivity.indexKey, -1))

        val browse = Robolectric.buildActivity(PhotoBrowseActivity::class.java, open).setup().get()
        // Waits until the current page's e9 view turns visible.
        waitUntil { page(browse)?.findViewById<View>(R.id.e9)?.visibility == View.VISIBLE }
        assertEquals(3, browse.findViewById<ViewPager>(R.id.OD0).adapter!!.count)
        // page() is called again for each step, so each step acts on the page being shown.
        page(browse)!!.findViewById<CheckBox>(R.id.e9).performClick()           // check it
        page(browse)!!.findViewById<View>(R.id.bq).performClick()               // close
        // The result holds only the checked photo's path.
        assertEquals(arrayListOf(photos[1].path), shadowOf(browse).resultIntent.getStringArrayListExtra(PhotoBrowseActivity.selectListKey))

        // Feeds the browser's own result code and intent back to the album.
        shadowOf(album).receiveResult(open, shadowOf(browse).resultCode, shadowOf(browse).resultIntent)
        // The expected text is the album's own qM string formatted with 1, so the check does not
        // depend on the wording.
        assertEquals(album.getString(R.string.qM, 1), album.findViewById<TextView>(R.id.yL).text.toString())
    }

    @Test fun photoCheckedInTheBrowserCanBeUncheckedInTheAlbum() {
        val photos = (1..3).map { File(app.cacheDir, "drill_$it.jpg").apply { writeBytes(ByteArray(64)) } }
        // The same provider as the previous test, registered again because each test gets a fresh
        // environment.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, object : ContentProvider() {
            override fun onCreate() = true
            override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA)).apply {
                    photos.forEachIndexed { i, f -> addRow(arrayOf(i + 1L, f.path)) }
                }
            override fun getType(uri: Uri) = "image/jpeg"
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        }.apply { attachInfo(app, ProviderInfo().apply { authority = MediaStore.AUTHORITY }) })
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED)
        val guide = guide()
        guide.findViewById<View>(R.id.he0).performClick()
        // Unlike the previous test, the browser is never built; the album gets a hand-built result
        // instead.
        val album = Robolectric.buildActivity(TakePhotoActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        val grid = album.findViewById<GridView>(R.id.Y1)
        waitUntil { (grid.adapter?.count ?: 0) == 3 }
        grid.adapter.getView(1, null, grid).findViewById<View>(R.id.bq).performClick()
        val open = shadowOf(album).nextStartedActivity
        shadowOf(album).receiveResult(open, Activity.RESULT_OK,                  // the browser came back with the second photo checked
            Intent().putStringArrayListExtra(PhotoBrowseActivity.selectListKey, arrayListOf(photos[1].path)))
        // getView is called again after the result, so the cell is bound with the new checked
        // state.
        val box = grid.adapter.getView(1, null, grid).findViewById<CheckBox>(R.id.e9)
        assertTrue(box.isChecked)
        box.performClick()                                                      // uncheck it in the grid
        // Unchecking the one selected photo brings the count to 0.
        assertEquals(album.getString(R.string.qM, 0), album.findViewById<TextView>(R.id.yL).text.toString())
    }
}
