/*
 * Reads a video file's duration with MediaMetadataRetriever. A null or empty path, a source that
 * throws a RuntimeException, and missing or non-numeric duration metadata all give 0. The
 * retriever is released on each path once it exists.
 */
package utils

import android.media.MediaMetadataRetriever

object VideoUtils {
    /** The video's duration in milliseconds, 0 when it cannot be read. */
    @JvmStatic
    fun getVideoDuration(path: String?): Long {
        if (path.isNullOrEmpty()) return 0L
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L
        } catch (e: RuntimeException) {
            0L
        } finally {
            retriever.release()
        }
    }
}
