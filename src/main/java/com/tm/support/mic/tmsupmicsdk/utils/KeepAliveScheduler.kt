/*
 * Runs a repeating check on a single scheduler thread that asks ChatSdkFacade to report foreground
 * status whenever the app is not in the foreground. start creates or recreates the executor and
 * schedules the task unless one is already live. stop cancels the task, shuts the executor down
 * and clears both fields, so a later start begins from scratch.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import com.tm.support.mic.tmsupmicsdk.base.ApplicationLifecycleObserver
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

object KeepAliveScheduler {

    private var executor: ScheduledExecutorService? = null
    private var keepAliveTask: ScheduledFuture<*>? = null

    /**
     * 执行的任务
     */
    private fun runKeepAlive() {
        println("ScheduledThreadPoolExecutor task executed on thread: ${Thread.currentThread().name}")
        if (!ApplicationLifecycleObserver.isForeground) {
            ChatSdkFacade.reportCurrentForegroundStatus()
        }

    }

    /**
     * 开启定时任务（延迟10秒，间隔15秒）
     */
    fun start() {

        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor()
        } else if (executor!!.isShutdown) {
            executor = Executors.newSingleThreadScheduledExecutor()
        }

        // A null or cancelled task falls through and is scheduled again, while a live task makes a
        // repeated start a no-op.
        if (keepAliveTask?.isCancelled == false) {
            return
        }

        // The first run comes 10 seconds after scheduling, and each later run starts 15 seconds
        // after the previous one finishes.
        keepAliveTask = executor?.scheduleWithFixedDelay({ runKeepAlive() }, 10, 15, TimeUnit.SECONDS)

    }

    /**
     * 停止定时任务
     */
    fun stop() {

        if (null != keepAliveTask) {
            keepAliveTask?.cancel(false)
        }

        executor?.shutdown()

        try {
            // Waits up to 5 seconds for an in-flight run, then forces shutdown.
            if (executor?.awaitTermination(5, TimeUnit.SECONDS) == false) {
                executor?.shutdownNow()
            }
        } catch (e: InterruptedException) {
            executor?.shutdownNow()
            Thread.currentThread().interrupt()
        }
        executor = null
        keepAliveTask = null
    }
}
