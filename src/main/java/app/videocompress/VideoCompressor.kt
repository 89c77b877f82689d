package app.videocompress

import android.content.Context
import java.io.File
import toolkit.CompressListener

/** Video compression before a video is sent. */
object VideoCompressor {

    /**
     * Compresses the video at path for sending. A video within maxFileSize is sent as it is
     * (success with its own path); a larger one is reported as an error, and the sender then
     * falls back to the original file.
     */
    class CompressProcessor(private val context: Context, private val path: String) {

        fun compress(listener: CompressListener) {
            val file = File(path)
            if (!file.isFile) {
                listener.compressError(IllegalArgumentException("no video at $path"))
                return
            }
            if (file.length() <= maxFileSize) {
                listener.compressProgress(1f)
                listener.compressSuccess(path)
            } else {
                listener.compressError(IllegalStateException("video of ${file.length()} bytes is over $maxFileSize"))
            }
        }
    }
}
