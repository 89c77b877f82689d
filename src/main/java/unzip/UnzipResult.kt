package unzip

import android.net.Uri

/**
 * Class description: 解压缩结果
 */
sealed class UnzipResult{
    class Success(val uri: Uri): UnzipResult()
    class Failure(val t: Throwable): UnzipResult() {
        /** The same throwable as [t] (the loaders read it as error). */
        val error: Throwable get() = t
    }
    /**
     * process is currentLength divided by length, from 0 to 1.
     */
    class Progress(val currentLength: Long, val length: Long, val process: Float): UnzipResult()
}
