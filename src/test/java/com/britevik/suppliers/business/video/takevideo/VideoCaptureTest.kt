/*
 * Walks the supplier video screens from the video guide under Robolectric, one activity at a time:
 * a click starts an intent, the test takes that intent from the shadow and builds the next
 * activity from it. Results then travel back the same way, through receiveResult in reverse order,
 * so each screen sees the result of the screen it started. Every test starts and resets the
 * backends and logs in before it runs, and logs out after. The recording test moves the main
 * looper's clock forward rather than waiting, so the recorded time is set by idleFor. The gallery
 * tests register a content provider, an input stream and duration metadata, so that the trim
 * screens can read a 20 s clip made of 4096 plain bytes.
 */
package com.britevik.suppliers.business.video.takevideo

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ProviderInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.provider.OpenableColumns
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.filter.BeautyFilter
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.video.EditVideoInfoActivity
import com.britevik.suppliers.business.video.RecordGuideActivity
import com.britevik.suppliers.business.video.VideoGuidActivity
import com.britevik.suppliers.waitUntil
import com.britevik.takevideo.trimvideo.VideoTrimActivity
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
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/**
 * The video guide's ways to a clip: the first record tap shows the record guide (its pictures share the page), whose end goes on to the recorder;
 * a recorded clip (16 s on the recorder stand-in's clock, then paused) goes through the edit screen to the details form, whose OK comes back
 * to the guide; the recorder's filter strip lists the filters side by side; a clip picked from the gallery opens the trim screen (its handles show on the strip), whose output goes to the details form.
 */
@RunWith(RobolectricTestRunner::class)
class VideoCaptureTest {
    /**
     * A getter, so each use fetches the application of the environment the current test runs in.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs before each test in this order: the VM name property is set, the backends are started
     * and then reset, and only then does a session log in. Every test therefore begins logged in
     * against freshly reset backends.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    /**
     * Logs out after each test, so the next test's login starts from a logged-out state.
     */
    @After fun loggedOut() {
        TradeLogin.logout()
    }

    /**
     * setup() takes the guide through create, start and resume, so its views can be clicked at
     * once.
     */
    private fun guide() = Robolectric.buildActivity(VideoGuidActivity::class.java).setup().get()

    @Test fun firstRecordTapShowsTheGuideThenRecords() {
        val guide = guide()
        guide.findViewById<View>(R.id.ey0).performClick()
        // The guide starts this screen for a result, so its intent comes from the for-result
        // queue. The same intent is handed back later, so the guide can match the result to its
        // request.
        val first = shadowOf(guide).nextStartedActivityForResult
        assertEquals(RecordGuideActivity::class.java.name, first.intent.component!!.className)

        val tour = Robolectric.buildActivity(RecordGuideActivity::class.java, first.intent).setup().get()
        val pager = tour.findViewById<ViewPager>(R.id.cE0)
        // Each of the two views in the pager's first page must fill the pager's width and be more
        // than a third of its height. For example, in a pager 900 px tall each view must be over
        // 300 px.
        for (id in listOf(R.id.Kc, R.id.p4)) {                                   // the page's picture and overlay share its room
            val picture = pager.getChildAt(0).findViewById<View>(id)
            assertTrue(picture.width == pager.width && picture.height > pager.height / 3)
        }
        // Index 2 is the third page. Only once it is current is the done view expected to be
        // visible.
        pager.currentItem = 2                                                    // the last page
        val done = tour.findViewById<View>(R.id.yL)
        assertEquals(View.VISIBLE, done.visibility)
        done.performClick()
        assertTrue(tour.isFinishing)
        // Feeds the tour's own result code and intent back to the guide. The guide answers with a
        // plain startActivity of the recorder, so that is read from the plain queue.
        shadowOf(guide).receiveResult(first.intent, shadowOf(tour).resultCode, shadowOf(tour).resultIntent)
        assertEquals(SupplierRecordActivity::class.java.name, shadowOf(guide).nextStartedActivity.component!!.className)
    }

    @Test fun recordedClipGoesThroughTheEditorToTheDetails() {
        // Granting both permissions first lets the recorder open without asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val guide = guide()
        guide.findViewById<View>(R.id.fy0).performClick()
        val recIntent = shadowOf(guide).nextStartedActivity
        // The controller is kept so the recorder can be paused, stopped and destroyed before the
        // guide takes its result.
        val recording = Robolectric.buildActivity(SupplierRecordActivity::class.java, recIntent).setup()
        val rec = recording.get()
        rec.findViewById<View>(R.id.Ec).performClick()                           // record
        waitUntil { rec.findViewById<View>(R.id.U0).visibility == View.GONE }   // recording: controls hidden
        Thread.sleep(800)                       // a second tap within 800 ms of wall-clock time counts as a repeat (AppUtils.isRapidRepeat)
        // idleFor moves the looper's clock forward by 16 s and runs the delayed tasks due in that
        // span. The Thread.sleep above covers the wall-clock repeat check, which this clock does
        // not move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16))      // 16 s of recording
        rec.findViewById<View>(R.id.Ec).performClick()                           // pause: the recorder closes its part
        assertEquals(View.VISIBLE, rec.findViewById<View>(R.id.Hc).visibility)
        // Only the whole seconds are checked, so a reading of "16.0" or "16.4" both pass.
        assertTrue(rec.findViewById<TextView>(R.id.Ei).text.startsWith("16."))   // the recorded time
        rec.findViewById<View>(R.id.Hc).performClick()                           // next
        // peek leaves the intent queued, so the nextStartedActivity call below still gets it.
        waitUntil { shadowOf(rec).peekNextStartedActivity() != null }
        val editIntent = shadowOf(rec).nextStartedActivity
        assertEquals(SupplierVideoEditActivity::class.java.name, editIntent.component!!.className)
        // The !! fails the test if the recorder sent no path extra.
        val clip = editIntent.getStringExtra("path")!!
        assertTrue(clip.endsWith(".mp4"))

        val edit = Robolectric.buildActivity(SupplierVideoEditActivity::class.java, editIntent).setup().get()
        edit.findViewById<View>(R.id.tx_edit_next).performClick()
        val infoIntent = shadowOf(edit).nextStartedActivity
        assertEquals(EditVideoInfoActivity::class.java.name, infoIntent.component!!.className)
        // The editor must pass on the clip path it was given, unchanged.
        assertEquals(clip, infoIntent.getStringExtra("path"))

        val saved = Intent().putExtra("hasRelate", true)                        // the details form saved, with products
        // The result unwinds from the details form to the editor, then to the recorder, then to
        // the guide. Each step forwards the resultCode and resultIntent the finishing screen set.
        shadowOf(edit).receiveResult(infoIntent, Activity.RESULT_OK, saved)
        assertTrue(edit.isFinishing)
        shadowOf(rec).receiveResult(editIntent, shadowOf(edit).resultCode, shadowOf(edit).resultIntent)
        assertTrue(rec.isFinishing)
        recording.pause().stop().destroy()                                      // the recorder is released
        shadowOf(guide).receiveResult(recIntent, shadowOf(rec).resultCode, shadowOf(rec).resultIntent)
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.uA).visibility)   // the uploaded state
        assertEquals(View.VISIBLE, guide.findViewById<View>(R.id.yk0).visibility)  // with its related products
    }

    @Test fun filterStripShowsTheFiltersSideBySide() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val guide = guide()
        guide.findViewById<View>(R.id.fy0).performClick()
        val rec = Robolectric.buildActivity(SupplierRecordActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        rec.findViewById<View>(R.id.t1).performClick()                           // Filter
        // Runs the pending main-looper tasks so the strip has laid out its children before they
        // are counted.
        shadowOf(Looper.getMainLooper()).idle()
        val strip = rec.findViewById<RecyclerView>(R.id.Fd)
        assertTrue(strip.childCount > 1)                                         // more than one filter on screen
        val item = strip.getChildAt(1)
        // The item must be at least 1 px wide and under half the strip's width. With a strip 1080
        // px wide that means 1 to 539 px, so at least two items fit side by side.
        assertTrue(item.width in 1 until strip.width / 2)                        // each filter the size of an item
        item.performClick()
        // Child 1 is clicked and BeautyFilter.values()[1] is expected, so the strip is taken to
        // list the filters in enum order.
        waitUntil { rec.findViewById<TextView>(R.id.bi).text.toString() == BeautyFilter.values()[1].filterName }   // the picked filter's name shows
    }

    @Test fun recordTipHidesAfterAFilterPick() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val guide = guide()
        guide.findViewById<View>(R.id.fy0).performClick()
        val rec = Robolectric.buildActivity(SupplierRecordActivity::class.java, shadowOf(guide).nextStartedActivity).setup().get()
        assertEquals(View.VISIBLE, rec.findViewById<View>(R.id.s8).visibility)     // the record tip
        rec.findViewById<View>(R.id.t1).performClick()                           // Filter
        shadowOf(Looper.getMainLooper()).idle()
        rec.findViewById<RecyclerView>(R.id.Fd).getChildAt(1).performClick()     // a filter is picked
        // The 7 s jump runs the delayed hide of the tip even though a filter was picked in
        // between.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7))
        assertEquals(View.GONE, rec.findViewById<View>(R.id.s8).visibility)        // the tip still hides on time
    }

    @Test fun galleryClipIsTrimmedToTheDetails() {
        val source = File(app.cacheDir, "drill.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // Its authority must match the one the provider below is attached under, or the resolver
        // finds no provider for it.
        val uri = Uri.parse("content://s7media.gallery/video/drill.mp4")
        // This provider answers every query with a single row holding the file's display name and
        // size, whatever projection, selection or order is asked for.
        ShadowContentResolver.registerProviderInternal("s7media.gallery", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = "video/mp4"
            override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
                MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE)).apply { addRow(arrayOf(source.name, source.length())) }
            // Writes are not supported: inserts give null, and deletes and updates report 0 rows
            // changed.
            override fun insert(uri: Uri, values: ContentValues?): Uri? = null
            override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        }.apply { attachInfo(app, ProviderInfo().apply { authority = uri.authority }) })
        // Opening the uri gives these bytes, the 4096 bytes written to the source file above.
        shadowOf(app.contentResolver).registerInputStream(uri, source.inputStream())   // the picked file's content
        // A duration of 20000 ms for the picked uri.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(app, uri),
            MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        // The number of the folder that the copy lands in is not fixed. Metadata is added for
        // every folder from 1000 to 2000 under both cache directories, 2 × 1001 = 2002 paths, so
        // whichever one is used reports 20000 ms.
        for (dir in listOf(app.cacheDir, app.externalCacheDir)) for (n in 1000..2000) {   // the copy the trim screen reads
            ShadowMediaMetadataRetriever.addMetadata("$dir/$n/${source.name}", MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        }
        // The preview player reports a 20000 ms clip for any source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(20_000, 0) }   // the trim preview
        val guide = guide()
        guide.findViewById<View>(R.id.bq0).performClick()                        // gallery
        val pick = shadowOf(guide).nextStartedActivity
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        // RESULT_OK with the uri as data stands for the user picking that clip.
        shadowOf(guide).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        waitUntil { shadowOf(guide).peekNextStartedActivity() != null }
        val trimIntent = shadowOf(guide).nextStartedActivity
        assertEquals(SupplierVideoTrimActivity::class.java.name, trimIntent.component!!.className)
        // The guide passes the picked uri on as a string extra, not as the intent's data.
        assertEquals(uri.toString(), trimIntent.getStringExtra("videoUri"))

        val trimming = Robolectric.buildActivity(SupplierVideoTrimActivity::class.java, trimIntent).setup()
        val trim = trimming.get()
        waitUntil { trim.findViewById<android.view.ViewGroup>(R.id.C5).childCount > 0 }   // the range bar is up
        // 20000 ms is shown as "20.0" in the Eb text, meaning the whole clip is selected.
        assertEquals(trim.getString(R.string.Eb, "20.0"), trim.findViewById<TextView>(R.id.Li).text.toString())   // the whole clip
        val drawn = mutableListOf<Int>()
        // This Canvas records the paint color of each drawRect call in order. No pixels are drawn,
        // only the colors are kept.
        trim.findViewById<android.view.ViewGroup>(R.id.C5).getChildAt(0).draw(object : Canvas() {
            override fun drawRect(l: Float, t: Float, r: Float, b: Float, paint: Paint) { drawn += paint.color }
        })
        // The last two rectangles drawn are taken as the handles. Each must have a luminance under
        // 0.6 so it stands out against the light strip.
        assertTrue(drawn.takeLast(2).all { Color.luminance(it) < 0.6f })     // the two handles show on the light strip
        trim.findViewById<android.view.ViewGroup>(R.id.B40).getChildAt(1).performClick()   // next
        waitUntil { shadowOf(trim).peekNextStartedActivity() != null }
        val infoIntent = shadowOf(trim).nextStartedActivity
        assertEquals(EditVideoInfoActivity::class.java.name, infoIntent.component!!.className)
        // The output file is expected to be 4096 bytes, the same length as the source.
        assertEquals(source.length(), File(infoIntent.getStringExtra("path")!!).length())   // the cut clip
        shadowOf(trim).receiveResult(infoIntent, Activity.RESULT_OK, Intent().putExtra("hasRelate", false))
        assertTrue(trim.isFinishing)
        // The trim screen is destroyed, which releases what it holds.
        trimming.pause().stop().destroy()
    }

    @Test fun plainTrimScreenOpensItsCutInAViewer() {
        val source = File(app.cacheDir, "drill.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        // Here the duration is keyed on the plain file path, because this screen is given a
        // "videoPath" extra rather than a uri.
        ShadowMediaMetadataRetriever.addMetadata(source.path, MediaMetadataRetriever.METADATA_KEY_DURATION, "20000")
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(20_000, 0) }
        val trim = Robolectric.buildActivity(VideoTrimActivity::class.java, Intent(app, VideoTrimActivity::class.java).putExtra("videoPath", source.path)).setup().get()
        waitUntil { trim.findViewById<android.view.ViewGroup>(R.id.C5).childCount > 0 }
        trim.findViewById<android.view.ViewGroup>(R.id.B40).getChildAt(1).performClick()   // next
        waitUntil { shadowOf(trim).peekNextStartedActivity() != null }
        val view = shadowOf(trim).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // A content uri rather than a file path, so another app can open it through a provider.
        assertEquals("content", view.data!!.scheme)                             // a viewer can open it
        assertTrue(view.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)   // and may read it
        // Reads the cut clip through the app's own resolver and expects all 4096 bytes.
        assertEquals(source.length(), app.contentResolver.openInputStream(view.data!!)!!.use { it.readBytes() }.size.toLong())   // the cut clip
        assertTrue(trim.isFinishing)
    }
}
