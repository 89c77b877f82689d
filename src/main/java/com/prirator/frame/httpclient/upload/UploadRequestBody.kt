/*
 * Wraps another RequestBody for a file upload, taking length and type from the wrapped body but
 * writing bytes read straight from the file so progress can be tracked. writeTo copies the file to
 * the sink in 2048-byte chunks, posting progress to the main thread, where the callback receives
 * keyCode, bytes sent and total. The first writeTo only sets callProgress afterwards, so only
 * later calls on the same instance report progress.
 */
package com.prirator.frame.httpclient.upload

import android.os.Handler
import android.os.Looper

import com.prirator.frame.httpclient.callback.FMFResponseCallback
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlin.jvm.Transient

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

/** 代理上传请求(用于监听进度) */
class UploadRequestBody<T>(
    /** 文件唯一标识(用于上传进度反馈给回调) */
    private val keyCode: String,

    /** 文件 */
    private var file: File,

    /** 代理的RequestBody */
    private var requestBody: RequestBody,

    /** 回调(上传进度) */
    var callback: FMFResponseCallback<T>?
) : RequestBody() {

    /**
     * The declared length must match the file's byte count, or the written data will not match the
     * header.
     */
    override fun contentLength(): Long = requestBody.contentLength()

    override fun contentType(): MediaType? = requestBody.contentType()

    /** 是否在通知进度(首次写入不通知) */
    private var callProgress = false

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
        // A new stream is opened on each call, so every write resends the file from its first
        // byte.
        val inStream = FileInputStream(file)
        var current: Long = 0
        try {
            with(Handler(Looper.getMainLooper())) {
                var read: Int
                while (inStream.read(buffer).also { read = it } != -1) {
                    // 通知进度
                    if (callProgress){
                        // The value is taken before this chunk is added, so a 5000-byte file
                        // reports 0, 2048 and 4096 but never 5000.
                        val currentL = current
                        val totalL = contentLength()
                        post(ProgressUpdater(currentL, totalL))
                    }

                    // 移动当前进度
                    current += read
                    sink.write(buffer, 0, read)
                }
            }
        } finally {
            inStream.close()
        }
        // Set only after a full copy; if writing throws, the flag stays false.
        callProgress = true
    }

    /** 进度更新 */
    @NBSInstrumented
    private inner class ProgressUpdater(private val uploaded: Long,private val total: Long) : Runnable {
        @Transient
        @JvmField
        var nbsHandler = NBSRunnableInspect()

        override fun run() {
            NBSRunnableInstrumentation.preRunMethod(this)
            // The callback is read when the runnable runs, so a callback set to null in between
            // gets nothing.
            callback?.onUpLoading(keyCode, uploaded, total)
            NBSRunnableInstrumentation.sufRunMethod(this)
        }
    }

    companion object {
        private const val DEFAULT_BUFFER_SIZE = 2048
    }
}
