/*
 * Runs a once-per-second tick on a background daemon thread and delivers each tick to a listener
 * on the Android main thread, with pause and resume in between. start creates a new single-thread
 * scheduled executor and schedules a fixed-delay task. Each run checks the running and pausedState
 * flags, then posts to the main Handler, where notifyTick checks running and paused again before
 * calling onTick. stop clears the flags, cancels the task, shuts the executor down and drops
 * pending posts, so a later start builds everything anew.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

class TimerUtil {

    companion object {
        /**
         * With zero initial delay, the first tick fires right after start. PERIOD is the gap
         * between the end of one run and the start of the next, because the task is scheduled with
         * a fixed delay.
         */
        private const val INITIAL_DELAY = 0L      // seconds
        private const val PERIOD = 1L      // seconds
    }


    private val running = AtomicBoolean(false)
    private val paused = AtomicBoolean(false)

    // 主线程 Handler（只创建一次）
    private val mainHandler: Handler by lazy {
        createMainHandler()
    }

    private var executor: ScheduledExecutorService? = null
    private var task: ScheduledFuture<*>? = null
    private var callback: TickListener? = null

    // 使用 synchronized 确保 pausedState 的原子性更新
    private val lock = Any()
    /**
     * A mirror of paused that the timer thread reads under lock; pause, resume, start and stop
     * each set it along with paused.
     */
    private val pausedState = AtomicReference<Boolean>(false)

    /**
     * 创建主线程Handler
     */
    private fun createMainHandler(): Handler = Handler(Looper.getMainLooper())

    /**
     * 创建新的定时器线程
     */
    private fun newTimerThread(runnable: Runnable): Thread {
        return Thread(runnable, "TimerUtil-Thread").apply {
            isDaemon = true  // 守护线程，不阻塞 JVM 退出
        }
    }

    /**
     * 执行定时器tick的实际逻辑
     */
    private fun scheduleTick(listener: TickListener) {
        if (!running.get()) return

        // 使用 synchronized 块确保 pausedState 的原子性读取
        synchronized(lock) {
            if (pausedState.get()) return
        }

        // notifyTick checks the flags again because pause or stop can happen between posting here
        // and running on the main thread.
        mainHandler.post {
            notifyTick(listener)
        }
    }

    /**
     * 通知tick回调
     */
    private fun notifyTick(listener: TickListener?) {
        if (running.get() && !paused.get() && listener != null) {
            listener.onTick()
        }
    }

    fun getExecutorState(): String {
        val exec = executor
        return when {
            exec == null -> "未初始化"
            exec.isShutdown -> "已关闭"
            exec.isTerminated -> "已终止"
            else -> "运行中"
        }
    }

    fun getRunState(): String {
        return when {
            !running.get() -> "已停止"
            paused.get() -> "已暂停"
            else -> "运行中"
        }
    }

    fun isPaused(): Boolean = paused.get()

    fun isRunning(): Boolean = running.get()

    /**
     * Reports true before the first start and after stop, because executor is null then.
     */
    fun isShutdown(): Boolean = executor?.isShutdown ?: true

    fun pause() {
        if (running.get() && !paused.get()) {
            paused.set(true)
            // 使用 synchronized 确保 pausedState 的原子性更新
            synchronized(lock) {
                pausedState.set(true)
            }
        }
    }

    fun resume() {
        if (running.get() && paused.get()) {
            paused.set(false)
            // 使用 synchronized 确保 pausedState 的原子性更新
            synchronized(lock) {
                pausedState.set(false)
            }
        }
    }

    fun start(callback: TickListener) {
        // A second start while running is ignored, which keeps the first listener and executor.
        if (running.get()) {
            return
        }

        this.callback = callback
        running.set(true)
        paused.set(false)
        pausedState.set(false)

        // 创建新的ScheduledExecutorService
        executor = Executors.newSingleThreadScheduledExecutor { r ->
            newTimerThread(r)
        }

        val command = Runnable {
            scheduleTick(callback)
        }

        task = executor?.scheduleWithFixedDelay(
            command,
            INITIAL_DELAY,
            PERIOD,
            TimeUnit.SECONDS
        )
    }

    /**
     * Stop the timer and release resources
     */
    fun stop() {
        // 设置状态标志
        running.set(false)
        paused.set(false)
        pausedState.set(false)

        // 取消定时任务
        task?.let {
            if (!it.isCancelled) {
                // Passing false lets a tick that is already running finish; that tick only posts
                // to the Handler, whose queue is cleared below.
                it.cancel(false)  // 不中断正在运行的任务
            }
        }

        // 关闭 ScheduledExecutorService
        executor?.let { exec ->
            if (!exec.isShutdown) {
                exec.shutdown()
                // Waits up to five seconds on the calling thread; if interrupted, it forces
                // shutdown and restores the interrupt flag.
                try {
                    // 等待最多 5 秒让任务完成
                    if (!exec.awaitTermination(5, TimeUnit.SECONDS)) {
                        // 超时后强制关闭
                        exec.shutdownNow()
                    }
                } catch (e: InterruptedException) {
                    // 当前线程被中断，强制关闭
                    exec.shutdownNow()
                    Thread.currentThread().interrupt()
                }
            }
        }

        // 清空引用
        executor = null
        task = null
        callback = null

        // 清空 Handler 消息队列
        mainHandler.removeCallbacksAndMessages(null)
    }

    /**
     * Callback interface for timer events
     */
    interface TickListener {
        fun onTick()
    }
}
