/*
 * Downloads a URL to a local path through ErrorReporterProvider.urlService(), streaming the body
 * in 8 KB chunks and reporting progress through downloadStatus after each chunk. It returns
 * DownloadSuccess with a file Uri. It returns DownloadError when the response or its body is null,
 * or when any exception is thrown along the way.
 */
package unnamed

import android.net.Uri
import com.prirator.components.applet.loader.ErrorReporterProvider
import download.DownloadRequest
import download.DownloadResult
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream

/**
 * Default progress handler for downloadFile; it does nothing with the result it receives.
 */
private fun ignoreStatus(result: DownloadResult) {
}


/**
 * Creates the file named request.name inside request.dir, opens an output stream to it, and pairs
 * that stream with the file's Uri.
 */
private fun openTarget(request: DownloadRequest): DownloadTarget {
    val file = File(request.dir, request.name)
    val stream: FileOutputStream = file.outputStream()
    val uri: Uri = Uri.fromFile(file)

    return DownloadTarget(stream, uri)

}

suspend fun downloadFile(
    url: String,
    downLoadPath: String,
    downloadStatus: (DownloadResult) -> Unit = { ignoreStatus(it) },
): DownloadResult {
    try {

        val response = ErrorReporterProvider.urlService().downloadFile(url)

        response?.body()?.let { body ->
            val file = File(downLoadPath)
            // A path with no parent directory makes this throw, and the outer catch turns that
            // into a DownloadError.
            val parentFile = file.parentFile!!
            if (!parentFile.exists()) {
                parentFile.mkdirs()
            }

            val fos = FileOutputStream(downLoadPath)
            val contentLength = body.contentLength()
            val input = body.byteStream()

            val data = ByteArray(8192)
            var total = 0
            var count: Int

            val bufferedInput = BufferedInputStream(input, 8192)

            fos.use {
                bufferedInput.use {
                    while (bufferedInput.read(data, 0, 8192).also { count = it } != -1) {
                        fos.write(data, 0, count)
                        total += count
                        // The fraction is bytes so far over the reported length, e.g. 4096 of
                        // 16384 gives 0.25; it is reported after every chunk written.
                        downloadStatus.invoke(
                            DownloadResult.Progress(
                                total, contentLength,
                                total.toFloat() / contentLength
                            )
                        )

                    }
                }
            }

            bufferedInput.close()
            fos.close()
            input.close()

            val downloadUrl = Uri.fromFile(File(downLoadPath))
            val result = DownloadResult.DownloadSuccess(downloadUrl)
            return result

        } ?: run {
            val ex = Exception("Download Error $response")
            val result = DownloadResult.DownloadError(ex)
            return result
        }

    } catch (ex: Exception) {
        val result = DownloadResult.DownloadError(ex)
        return result
    }


}
