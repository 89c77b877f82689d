/*
 * Downloads a URL over a fresh HTTP client with 30-second timeouts and streams the body either to
 * a File or to a content Uri, reporting progress through an optional listener. Each request sends
 * the cookies held by FMFCookieManager and discards any cookies the server returns. The body is
 * wrapped in DownloadResponseBody with a callback object that forwards two counts to a report
 * function, which works out a percent before calling the listener. Both writers copy in 1024-byte
 * chunks and close their streams in finally blocks.
 */
package com.britevik.suppliers.widget_common.http

import android.net.Uri
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.prirator.frame.httpclient.download.DownloadResponseBody
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import kotlin.jvm.JvmStatic
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Request
import okio.BufferedSink
import okio.BufferedSource
import okio.buffer
import okio.sink
import okio.source
import java.io.Closeable
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit

/**
 * 从服务器下载文件
 *
 */
class DownloadHelper {

    companion object {

        private const val TIMEOUT_MS = 30000L

        /**
         * The percent is the second argument times 100 divided by the third; for example, 250 and
         * 1000 give 25. A zero third argument gives 0 instead of dividing by zero. The listener
         * receives the third argument first, then the second, then the percent.
         */
        private fun reportProgressForFile(onDownloadListener: ((Long, Long, Int) -> Unit)?, totalSize: Long, approximateTotalSize: Long) {
            onDownloadListener?.also {
                val percent = if (approximateTotalSize != 0L) {
                    (totalSize * 100 / approximateTotalSize).toInt()
                } else {
                    0
                }
                it.invoke(approximateTotalSize, totalSize, percent)
            }
        }

        /**
         * Uses the same arithmetic and argument order as reportProgressForFile; it serves the Uri
         * download.
         */
        private fun reportProgressForUri(onDownloadListener: ((Long, Long, Int) -> Unit)?, totalSize: Long, approximateTotalSize: Long) {
            onDownloadListener?.also {
                val percent = if (approximateTotalSize != 0L) {
                    (totalSize * 100 / approximateTotalSize).toInt()
                } else {
                    0
                }
                it.invoke(approximateTotalSize, totalSize, percent)
            }
        }

        /**
         * Runtime exceptions from close still propagate, checked ones such as IOException are
         * dropped, and a null receiver does nothing.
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
        fun writeToUri(
            url: String,
            uri: Uri,
            fail: () -> Unit,
            onDownloadListener: ((Long, Long, Int) -> Unit)? = null
        ) {

            val builder = FMFHttpClientConfigHelper.ClientBuilder()
                .createOkHttpClientBuilder(true, 30L, 30L, 30L)
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .cookieJar(DownloadCookieJarFallback())

            val request =
                Request.Builder()
                    .get()
                    .url(url)
                    .build()
            val response = NBSOkHttp3Instrumentation.builderInit(builder).newCall(request).execute()
            // Any status other than 200 or 0 releases the response and reports through fail
            // instead of throwing.
            if (response.code != 200 && response.code != 0) {
                response.closeQuietly()
                fail()
                return
            }
            var bis: BufferedSource? = null
            var bos: BufferedSink? = null
            try {
                val body = response.body
                    ?: throw IOException("ResponseBody is null!")
                val bodyRsp = DownloadResponseBody(body, DownloadProgressCallbackAlt {
                        size, totalSize ->
                    reportProgressForUri(onDownloadListener, size, totalSize)
                })
                bis = bodyRsp.byteStream().source().buffer()
                val b = ByteArray(1024)
                var len: Int = -1

                // The stream comes from the top activity's content resolver. With no activity, or
                // with a null stream, nothing is written and fail is not called.
                val os: OutputStream? = ActivityStackManager.getTopActivity()?.contentResolver?.openOutputStream(uri)
                os?.use { out ->
                    while ((bis.read(b)).also { len = it } != -1) {
                        out.write(b, 0, len)
                    }
                    out.flush()
                }
            } finally {
                bis?.closeQuietly()
                bos?.closeQuietly()
            }
        }

        @JvmStatic
        @Throws(Exception::class)
        fun writeToFile(url: String, file: File, onDownloadListener: ((Long, Long, Int) -> Unit)? = null) {
            val dir: File = file.parentFile
            val fileName: String = file.name
            var bis: BufferedSource? = null
            var bos: BufferedSink? = null

            val builder = FMFHttpClientConfigHelper.ClientBuilder()
                .createOkHttpClientBuilder(true, 30L, 30L, 30L)
                .connectTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .readTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .cookieJar(DownloadCookieJar())

            val request =
                Request.Builder()
                    .get()
                    .url(url)
                    .build()
            val response = NBSOkHttp3Instrumentation.builderInit(builder).newCall(request).execute()
            // Each early exit closes the response before throwing, so the connection is not left
            // open.
            if (response.code != 200) {
                response.closeQuietly()
                throw Exception("Unexpected code $response")
            }

            if (!dir.exists() && !dir.mkdirs()) {
                response.closeQuietly()
                throw Exception("${dir.path} create failed!")
            }
            val dest = File(dir, fileName)
            // Any existing file at the target path is removed first, so the download is written
            // from scratch through dest.sink().
            if (dest.exists() && !dest.delete()) {
                response.closeQuietly()
                throw Exception("${dest.path} delete failed!")
            }
            try {
                val body = response.body
                    ?: throw IOException("ResponseBody is null!")
                val bodyRsp = DownloadResponseBody(body, DownloadProgressCallback{
                        size, totalSize ->
                    reportProgressForFile(onDownloadListener, size, totalSize)
                })
                bis = bodyRsp.byteStream().source().buffer()
                bos = dest.sink().buffer()
                val b = ByteArray(1024)
                var len: Int = -1
                while ((bis.read(b)).also { len = it } != -1) {
                    bos.write(b, 0, len)
                }
                bos.flush()
            } finally {
                bis?.closeQuietly()
                bos?.closeQuietly()
            }
        }
    }



    /**
     * Passes a two-Long lambda as the downloading handler of ResponseCallbackWithUnit, which
     * DownloadResponseBody takes as its progress callback.
     */
    class DownloadProgressCallback(
        call: ((Long, Long) -> Unit)
    ) : ResponseCallbackWithUnit<Any>(null, downloading = call);

    class DownloadProgressCallbackAlt(
        call: ((Long, Long) -> Unit)
    ) : ResponseCallbackWithUnit<Any>(null, downloading = call);

    /**
     * Sends the cookies held by FMFCookieManager with every request. saveFromResponse is empty, so
     * response cookies are never stored.
     */
    class DownloadCookieJar : CookieJar {
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return FMFCookieManager.getCookies()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        }
    }

    /**
     * Used by writeToUri and behaves the same as DownloadCookieJar.
     */
    class DownloadCookieJarFallback : CookieJar {
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            return FMFCookieManager.getCookies()
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
        }
    }

}
