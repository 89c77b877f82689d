/*
 * Plays a downloaded course video from its saved file on the device. intentOf puts the download's
 * save path and title into the launch intent, and onCreate reads them back to build a local source
 * for the player view. Auto-play is set, so playback starts once that source is in place. The
 * player view is passed the activity's resume, stop and destroy calls. The screen closes when
 * playback completes, or on back when the player view does not handle it.
 */
package com.britevik.suppliers.business.discovery.mediacourse.download

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.aliyun.vodplayer.media.AliyunLocalSource
import com.britevik.apsaraplayer.widget.AliyunVodPlayerView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.base.BaseActivity
import com.britevik.suppliers.module.db.MediaDownload

/**
 * Plays one finished download from its file on the device.
 */
class PlayerActivity : BaseActivity() {

    companion object {
        private const val EXTRA_SAVE_PATH = "savePath"
        private const val EXTRA_TITLE = "title"

        fun intentOf(context: Context, download: MediaDownload): Intent {
            return Intent(context, PlayerActivity::class.java)
                    .putExtra(EXTRA_SAVE_PATH, download.savePath)
                    .putExtra(EXTRA_TITLE, download.title)
        }
    }

    /**
     * Looked up on first use, so it must not be read before setContentView in onCreate has
     * inflated the layout that holds R.id.mediaPlayer.
     */
    private val player by lazy { findViewById<AliyunVodPlayerView>(R.id.mediaPlayer) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p10_layout_media_player)
        player.setKeepScreenOn(true)
        player.setAutoPlay(true)
        player.setOnCompletionListener { finish() }
        player.setLocalSource(AliyunLocalSource.AliyunLocalSourceBuilder().apply {
            setSource(intent.getStringExtra(EXTRA_SAVE_PATH))
            setTitle(intent.getStringExtra(EXTRA_TITLE))
        }.build())
    }

    override fun onResume() {
        super.onResume()
        player.onResume()
    }

    override fun onStop() {
        super.onStop()
        player.onStop()
        // The player is paused as well as stopped, so nothing keeps playing while the activity is
        // not visible.
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.onDestroy()
    }

    override fun onBackPressed() {
        // super is not called; when the player view reports back as handled the activity stays
        // open, otherwise it finishes.
        if (!player.onBackPressed()) {
            finish()
        }
    }
}
