/*
 * Builds file locations for recorded videos, cuts a time span out of a video by copying its
 * samples straight into a new MP4, and publishes files to the gallery through MediaStore or the
 * media scanner.
 */
package com.britevik.takevideo.util

import android.content.ContentValues
import android.content.Context
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaMuxer
import android.media.MediaScannerConnection
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import java.io.File
import java.io.FileInputStream
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Where recorded and trimmed videos go, and how they reach the gallery. */
object PathUtils {

    /**
     * External Movies folder, or internal files when that is unavailable, plus a record subfolder;
     * nothing is created here.
     */
    @JvmStatic
    fun getVideoDir(context: Context): String =
        (context.getExternalFilesDir(Environment.DIRECTORY_MOVIES) ?: context.filesDir).absolutePath + File.separator + "record"

    @JvmStatic
    fun getVideoPath(context: Context): String = getVideoDir(context) + File.separator + newFileName()

    @JvmStatic
    fun getCacheDirPath(context: Context): String = context.cacheDir.absolutePath

    /**
     * Millisecond timestamp names; two calls in the same millisecond give the same name.
     */
    @JvmStatic
    fun newFileName(): String = "VID_" + SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.US).format(Date()) + ".mp4"

    /** Copies the part of the video between startMs and endMs into target, without re-encoding. */
    @JvmStatic
    fun trimVideo(origin: File, target: File, startMs: Int, endMs: Int) {
        val extractor = MediaExtractor()
        try {
            extractor.setDataSource(origin.absolutePath)
            val muxer = MediaMuxer(target.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            try {
                val trackMap = HashMap<Int, Int>()
                for (i in 0 until extractor.trackCount) {
                    trackMap[i] = muxer.addTrack(extractor.getTrackFormat(i))
                    extractor.selectTrack(i)
                }
                val buffer = ByteBuffer.allocate(1024 * 1024)
                val info = MediaCodec.BufferInfo()
                // The muxer must start after all addTrack calls and before any writeSampleData.
                muxer.start()
                // Seeks back to the sync frame at or before startMs, so the copy can begin early;
                // 5000 ms becomes 5,000,000 µs in Long.
                extractor.seekTo(startMs * 1000L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC)
                while (true) {
                    info.size = extractor.readSampleData(buffer, 0)
                    // Stops at end of stream or at the first sample, of any track, past endMs.
                    if (info.size < 0 || extractor.sampleTime > endMs * 1000L) break
                    info.offset = 0
                    // Timestamps are copied unchanged, so the output starts near startMs, not at
                    // 0.
                    info.presentationTimeUs = extractor.sampleTime
                    info.flags = extractor.sampleFlags
                    muxer.writeSampleData(trackMap[extractor.sampleTrackIndex] ?: break, buffer, info)
                    extractor.advance()
                }
                // Skipped when an exception escapes the loop; release still runs in finally.
                muxer.stop()
            } finally {
                muxer.release()
            }
        } finally {
            extractor.release()
        }
    }

    /** Adds the video to the phone's gallery. */
    @JvmStatic
    fun saveToAlbum(path: String, context: Context) {
        val file = File(path)
        if (!file.exists()) return
        val values = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            // From Android 10 the entry is placed under Movies; older versions leave the location
            // to MediaStore.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)
            }
        }
        // Stops silently if MediaStore refuses the entry.
        val uri = context.contentResolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values) ?: return
        context.contentResolver.openOutputStream(uri)?.use { out -> FileInputStream(file).use { it.copyTo(out) } }
    }

    @JvmStatic
    fun insertToGallery(path: String, context: Context) {
        saveToAlbum(path, context)
    }

    @JvmStatic
    fun scanFile(context: Context, file: File) {
        // Asks the scanner to index the file as video/mp4, with no completion callback.
        MediaScannerConnection.scanFile(context, arrayOf(file.absolutePath), arrayOf("video/mp4"), null)
    }
}
