/*
 * Shared base for periodic samplers: init attaches the Application context and creates one
 * HandlerThread with a MonitorHandler on its looper. start runs init when needed and lets the
 * subclass post its first message, and the handler then keeps reposting that message. Subclasses
 * supply tick, sample, startSampling and stop. release stops, quits the thread and clears handler
 * so the next start rebuilds both.
 */
package com.prirator.frame.apm.base

import android.content.Context
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import com.prirator.frame.apm.ApmManager
import com.prirator.frame.apm.config.ApmConfig

abstract class BaseMonitor<T> {

    companion object {
        /**
         * FAST repeats after ApmConfig.memoryIntervalMs and SLOW after cpuIntervalMs; with
         * defaults both come every 500 ms.
         */
        protected const val MSG_SAMPLE_FAST = 1
        protected const val MSG_SAMPLE_SLOW = 2
    }

    @JvmField
    protected val tag = javaClass.simpleName

    private var data: T? = null

    private var handlerThread: HandlerThread? = null

    @JvmField
    protected var handler: Handler? = null

    @JvmField
    protected var appContext: Context? = null

    @JvmField
    protected var started = false

    fun release() {
        this.stop()
        handlerThread?.apply {
            quit()
        }
        handlerThread = null
        handler = null
    }

    open fun init() {
        if (ApmManager.isInitialized()) {
            appContext = ApmManager.mApplication
        }
        // started becomes true here, at init, before start has been called.
        started = true
        // Null checks let a repeated init reuse the existing thread and handler.
        if (handlerThread == null) {
            handlerThread = HandlerThread("handler-thread").also {
                it.start()
            }
        }

        if (handler == null) {
            handler = MonitorHandler(handlerThread!!.looper)
        }
    }

    open fun getData(): T? {
        return data
    }

    protected fun setData(data: T?) {
        this.data = data
    }

    protected fun setThread(thread: HandlerThread?) {
        this.handlerThread = thread
    }

    protected fun getThread(): HandlerThread? {
        return handlerThread
    }

    protected fun getValueInternal(): T? {
        return data
    }

    /**
     * 执行采样
     */
    abstract fun tick()

    /**
     * 获取采样结果
     */
    abstract fun sample(): T

    /**
     * Starts sampling: sets the monitor up if that has not happened yet (or it was released), then
     * the subclass posts its first sample message in startSampling.
     */
    open fun start() {
        if (handler == null) {
            init()
        }
        startSampling()
    }

    /** Posts the first sample message (and starts whatever the monitor counts). */
    abstract fun startSampling()

    abstract fun stop()

    internal inner class MonitorHandler(looper: Looper) : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            when (msg.what) {
                MSG_SAMPLE_FAST -> {
                    // In background the tick is skipped but the message is still reposted, so
                    // sampling resumes in foreground without a new start.
                    if (ApmManager.mIsAppForeground()) {
                        tick()
                    }
                    // Reposts through handler?., so nothing is scheduled once release has cleared
                    // handler.
                    handler?.sendEmptyMessageDelayed(MSG_SAMPLE_FAST, ApmConfig.memoryIntervalMs.toLong())
                }
                MSG_SAMPLE_SLOW -> {
                    if (ApmManager.mIsAppForeground()) {
                        tick()
                    }
                    handler?.sendEmptyMessageDelayed(MSG_SAMPLE_SLOW, ApmConfig.cpuIntervalMs.toLong())
                }
            }
        }
    }
}
