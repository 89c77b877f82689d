/*
 * Shared constants for video compression: AVC encoding, bit rates, frame timing and size limit.
 */
package app.videocompress

import android.media.MediaFormat

const val mimeType = MediaFormat.MIMETYPE_VIDEO_AVC
const val bitRate = 1600_000
const val delayMillis = 2500L
const val audioBitRate = 192_000
const val keyFrameInterval = 40
const val frameRate: Int = 30

const val logTag = "VideoCompress"

/**
 * 20 * 1024 * 1024 = 20,971,520 bytes.
 */
const val maxFileSize: Int = 20 * 1024 * 1024
