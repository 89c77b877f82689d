package com.britevik.takevideo.trimvideo

import android.os.Handler

/**
 * Takes count frames of the video between startMs and endMs on a background thread; each frame is
 * saved in outputDir and posted to the handler as a VideoEditInfo.
 */
class ThumbnailExtractor(
    width: Int,
    height: Int,
    handler: Handler,
    private val videoPath: String?,
    private val outputDir: String?,
    private val startMs: Long,
    private val endMs: Long,
    private val count: Int
) : Thread() {
    private val extractor = FrameExtractor(width, height, handler)

    override fun run() {
        extractor.extractFrames(videoPath, outputDir, startMs, endMs, count)
    }

    fun stopExtract() {
        extractor.stop()
    }
}
