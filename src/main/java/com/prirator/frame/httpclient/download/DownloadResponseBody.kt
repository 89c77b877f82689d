/*
 * Passes length and type through to the wrapped body while counting bytes as its source is read,
 * and calls onDownLoading after each read with the running total and the content length. The
 * wrapped body must be non-null whenever any of these methods is called.
 */
package com.prirator.frame.httpclient.download

import com.prirator.frame.httpclient.callback.FMFResponseCallback
import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Source
import okio.buffer
import java.io.IOException

class DownloadResponseBody<T> @JvmOverloads constructor(
    var responseBody: ResponseBody?,
    var callback: FMFResponseCallback<T>? = null
) :
    ResponseBody() {

    private var bufferedSource: BufferedSource? = null

    override fun contentLength(): Long {
        return responseBody!!.contentLength()
    }

    override fun contentType(): MediaType? {
        return responseBody!!.contentType()
    }

    override fun source(): BufferedSource {
        if (bufferedSource == null) {
            // Built once and cached, so repeated source() calls share one buffer and one running
            // count instead of restarting progress.
            bufferedSource = source(responseBody!!.source()).buffer()
        }
        return bufferedSource!!
    }

    private fun source(upstream: Source): Source {
        return object : ForwardingSource(upstream) {
            var totalBytesRead = 0L

            @Throws(IOException::class)
            override fun read(sink: Buffer, byteCount: Long): Long {
                // An end-of-stream -1 adds 0 to the total. For example, with length 1000, reads of
                // 512, 488 and then -1 report 512, 1000 and 1000.
                val bytesRead = super.read(sink, byteCount)
                //read()函数返回这次读到的字节数。若返回值为-1则表示已将完成所有字节的读取。
                totalBytesRead += bytesRead.let { if (it != -1L) it else 0L }
                //实时回调下载进度
                callback?.onDownLoading(totalBytesRead, responseBody!!.contentLength())
                return bytesRead
            }
        }
    }
}
