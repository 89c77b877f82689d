package download

import android.net.Uri

/**
 * The course of a file download: progress, the saved file, or the error that stopped it.
 */
sealed class DownloadResult {

    /** current bytes of total so far; progress is their ratio. */
    class Progress(val current: Int, val total: Long, val progress: Float) : DownloadResult()

    class DownloadSuccess(val file: Uri) : DownloadResult()

    class DownloadError(val error: Throwable) : DownloadResult()
}
