package com.zennoza.library_video.activity

import android.app.Activity
import android.media.MediaPlayer
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import backend.Backends
import com.britevik.suppliers.R
import com.britevik.suppliers.business.TradeLogin
import com.britevik.suppliers.business.upload.UploadRecordActivity
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.db.VideoUploadRecord
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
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
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/**
 * A video of the upload records (UploadRecordActivity, video records): tapping its picture plays the video's file in the
 * full-screen player.
 */
@RunWith(RobolectricTestRunner::class)
class SampleVideoPlayActivityTest {
    @Before fun servers() {
        // A "Dalvik" VM name makes Retrofit's platform check choose its Android behaviour.
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
        TradeLogin.login()
    }

    @After fun loggedOut() {
        TradeLogin.logout()
    }

    @Test fun aRecordedVideoIsPlayedFromItsRecord() {
        val app = RuntimeEnvironment.getApplication()
        // toByte wraps past 127, so the 4096 bytes repeat 0..127, -128..-1; only the file's
        // existence and path are used afterwards.
        val clip = File(app.cacheDir, "clip.mp4").apply { writeBytes(ByteArray(4096) { it.toByte() }) }
        SupplierDbManager.getInstance().insertVideoUpload(VideoUploadRecord(userId = LoginUserInfoManager.getInstance().userKey,
            path = clip.path, title = "Cordless drill demo", status = "3", time = System.currentTimeMillis().toString()))
        // Must equal the source the player is given, which is checked at the end; MediaInfo(8000,
        // 0) gives an 8000 ms duration and no preparation delay, so the shadow player can prepare
        // and start.
        val source = DataSource.toDataSource("file://" + clip.path)
        ShadowMediaPlayer.addMediaInfo(source, ShadowMediaPlayer.MediaInfo(8000, 0))

        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        UploadRecordActivity.startVideoRecordForResult(host, 1)
        val records = Robolectric.buildActivity(UploadRecordActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val rv = records.findViewById<RecyclerView>(R.id.S00)
        // The adapter fills asynchronously from the database, so the item count is polled rather
        // than read once.
        assertTrue(waitUntil { (rv.adapter?.itemCount ?: 0) > 0 })
        // Without a measure and layout pass the RecyclerView has no child views, and getChildAt(0)
        // would be null.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(0).findViewById<View>(R.id.bq).performClick()
        val intent = shadowOf(records).nextStartedActivity
        assertEquals(SampleVideoPlayActivity::class.java.name, intent.component!!.className)

        val screen = Robolectric.buildActivity(SampleVideoPlayActivity::class.java, intent).setup().get()
        val player = SampleVideoPlayActivity.getPlayerOf(screen).gsyVideoManager.player.mediaPlayer
        // The method is looked up by name on the runtime class, and its result is cast to
        // MediaPlayer so Shadow.extract can return the ShadowMediaPlayer for it.
        val media = Shadow.extract<ShadowMediaPlayer>(player.javaClass.getMethod("getInternalMediaPlayer").invoke(player) as MediaPlayer)
        assertEquals(source, media.dataSource)
        assertTrue(waitUntil { media.state == ShadowMediaPlayer.State.STARTED })
    }
}
