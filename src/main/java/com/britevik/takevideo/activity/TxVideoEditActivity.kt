package com.britevik.takevideo.activity

import android.os.Bundle
import android.view.View
import android.widget.VideoView
import com.britevik.takevideo.R

/**
 * Shows the recorded video (intent extra "path") on a loop. Cancel goes to [clickCallback], Done
 * hands the video's path to [textCallback]; subclasses decide what follows.
 */
open class TxVideoEditActivity : BaseActivity() {

    protected open var clickCallback: (View) -> Unit = {}
    protected open var textCallback: (String) -> Unit = {}

    private val videoView: VideoView by lazy { findViewById(R.id.tx_edit_video_view) }
    private val cancelView: View by lazy { findViewById(R.id.tx_edit_cancel) }
    private val nextView: View by lazy { findViewById(R.id.tx_edit_next) }

    /** Path of the video being edited. */
    protected var videoPath: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tx_video_edit_activity)
        initView()
        initData()
    }

    open fun initView() {
        cancelView.setOnClickListener { v -> clickCallback(v) }
        nextView.setOnClickListener { textCallback(videoPath) }
        videoView.setOnPreparedListener { player -> player.isLooping = true }
    }

    open fun initData() {
        videoPath = intent.getStringExtra("path") ?: ""
        if (videoPath.isNotEmpty()) {
            videoView.setVideoPath(videoPath)
            videoView.start()
        }
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }

    override fun onResume() {
        super.onResume()
        if (videoPath.isNotEmpty()) videoView.start()
    }
}
