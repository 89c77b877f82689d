/*
 * Downloads a URL with a blocking GET and copies the body in 1024-byte chunks. The target is
 * either a content URI, opened through the top activity's content resolver, or a file. Both paths
 * build a new client with a 30-second timeout and wrap the body in DownloadResponseBody with a
 * progress callback. They close the source, the output and the body in finally blocks. Because
 * execute() blocks, callers must run these methods off the main thread.
 */
package com.britevik.future.components.utils.download

import android.net.Uri
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.download.DownloadResponseBody
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.future.common.utils.AppContextUtils
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.OutputStream
import okhttp3.Request
import okhttp3.Response
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source

object FutureDownloadHelper {

    private const val TIMEOUT_MS = 30_000L


    /**
     * Closes the receiver if it is non-null. Runtime exceptions are rethrown, but other exceptions
     * from close are ignored, so cleanup in finally does not hide the first failure.
     */
    fun Closeable?.closeQuietly() {
        try {
            this?.close()
        } catch (rethrown: RuntimeException) {
            throw rethrown
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    @Throws(IOException::class)
    fun downloadToUri(
        url: String,
        documentUri: Uri,
        onDownloadListener: ((Long, Long, Int) -> Unit)? = null
    ) {

        val okHttpClient = FMFHttpClientConfigHelper.ClientBuilder().createOkHttpClient(false, TIMEOUT_MS)
        var inputStream: BufferedSource? = null
        var output: OutputStream? = null

        // execute() throws IOException on a network failure before the try block, when nothing is
        // open yet.
        val response: Response = okHttpClient.newCall(
            Request.Builder()
                .get()
                .url(url)
                .build(),
        ).execute()
        try {
            // A status outside 2xx is reported as an IOException that carries the code, for
            // example "HTTP 404".
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            val body = response.body
            if (body == null) throw IOException("ResponseBody is null!")
            val callback = object :
                ResponseCallbackWithUnit<Any>(
                    null,
                    downloading = { c, t ->
                        reportUriProgress(onDownloadListener, c, t)
                    }
                ) {}
            // The callback passed to DownloadResponseBody forwards each (current, total) report to
            // reportUriProgress.
            inputStream = DownloadResponseBody(body, callback).byteStream().source().buffer()

            val buffer = ByteArray(1024)
            // When there is no top activity or the resolver returns no stream, nothing is copied
            // and the method returns without an error.
            output = AppContextUtils.getTopActivity()?.contentResolver?.openOutputStream(documentUri)
            if (output != null) {
                var bytesRead: Int
                // read returns -1 at the end of the stream. Any other value is the number of bytes
                // placed at the start of buffer, which is at most 1024.
                while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                    output?.write(buffer, 0, bytesRead)
                }

                output?.flush()
            }

        } finally {
            // The source is closed first, then the output, then the body. Each close ignores
            // checked exceptions.
            inputStream?.closeQuietly()
            output?.closeQuietly()
            response.body?.closeQuietly()
        }
    }

    @JvmStatic
    @Throws(Exception::class)
    fun downloadToFile(
        url: String,
        targetFile: File,
        onDownloadListener: ((Long, Long, Int) -> Unit)? = null
    ) {
        val parentFile = targetFile.parentFile
        val name = targetFile.name

        val okHttpClient = FMFHttpClientConfigHelper.ClientBuilder().createOkHttpClient(false, TIMEOUT_MS)
        var inputStream: BufferedSource? = null
        var output: BufferedSink? = null

        val response: Response = okHttpClient.newCall(
            Request.Builder()
                .get()
                .url(url)
                .build(),
        ).execute()
        try {
            if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
            // A missing parent directory is created. If it neither exists nor can be made, the
            // method throws an exception with its path.
            if (parentFile.exists() || parentFile.mkdirs()) {
                val saveFile = File(parentFile, name)
                // Any earlier file is deleted first. If the delete fails, the download stops with
                // an exception that names the path.
                if (saveFile.exists()) {
                    val delete = saveFile.delete()
                    if (!delete) {
                        throw Exception("${saveFile.path} delete failed!")
                    }
                }
                val body = response.body

                if (body == null) throw IOException("ResponseBody is null!")
                val callback = object :
                    ResponseCallbackWithUnit<Any>(
                        null,
                        downloading = { c, t ->
                            reportProgress(onDownloadListener, c, t)
                        }
                    ) {}
                inputStream = DownloadResponseBody(body, callback).byteStream().source().buffer()
                // The buffered sink holds bytes until flush, so the flush after the loop writes
                // the remainder before the close.
                output = saveFile.sink().buffer()
                val buffer = ByteArray(1024)
                var bytesRead: Int
                while (inputStream!!.read(buffer).also { bytesRead = it } != -1) {
                    output.write(buffer, 0, bytesRead)
                }

                output.flush()
            } else {
                throw Exception("${parentFile.path} create failed!")
            }
        } finally {
            inputStream?.closeQuietly()
            output?.closeQuietly()
            response.body?.closeQuietly()
        }
    }

    /**
     * The percent uses integer division, so current 512 and total 2048 give 51200 / 2048 = 25. The
     * listener receives the total first, then current, then the percent.
     */
    private fun reportProgress(
        onDownloadListener: ((Long, Long, Int) -> Unit)?,
        current: Long,
        total: Long
    ) {
        onDownloadListener?.let {
            val percent = (current * 100 / total).toInt()
            it.invoke(total, current, percent)
        }
    }

    /**
     * This is the same calculation as reportProgress, used by the URI download.
     */
    private fun reportUriProgress(
        onDownloadListener: ((Long, Long, Int) -> Unit)?,
        current: Long,
        total: Long
    ) {
        onDownloadListener?.let {
            val percent = (current * 100 / total).toInt()
            it.invoke(total, current, percent)
        }
    }
}
