/*
 * Tracks whether the app is in the foreground using lifecycle events delivered to one shared
 * observer instance, keeping an AtomicBoolean and the AppForeground flag in step. ON_START and
 * ON_RESUME mark it foreground and stamp lastResumeTime. ON_PAUSE and ON_STOP clear the flag, and
 * ON_DESTROY stops the keep-alive scheduler. ON_START also initializes AppConfig2 with the context
 * stored by attachContext, so attachContext must be called first.
 */
package com.tm.support.mic.tmsupmicsdk.base

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.AppForeground
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade
import com.tm.support.mic.tmsupmicsdk.utils.KeepAliveScheduler
import com.tm.support.mic.tmsupmicsdk.utils.RxBusManager
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * 应用前后台观察者
 * 用于监听应用前后台切换并更新配置
 */
class ApplicationLifecycleObserver private constructor() : LifecycleEventObserver {

    /**
     * Stores the application context, not the passed one, so the static field never holds an
     * Activity. Call this before the first ON_START, which hands appContext to AppConfig2 init.
     */
    fun attachContext(context: Context) {
        appContext = context.applicationContext
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Runs on every ON_START, not only the first, so AppConfig2 init and startDelayInit
            // run again each time the owner starts.
            Lifecycle.Event.ON_START -> {
                foreground.set(true)
                AppForeground.setForeground(true)
                lastResumeTime = System.currentTimeMillis()
                AppConfig2.instance().init(appContext)
                RxBusManager.getInstance().startDelayInit()
            }
            Lifecycle.Event.ON_RESUME -> {
                foreground.set(true)
                AppForeground.setForeground(true)
                lastResumeTime = System.currentTimeMillis()
                // Both flags are set before this report, so anything it reads from them already
                // holds the new state.
                ChatSdkFacade.reportCurrentForegroundStatus()
            }
            Lifecycle.Event.ON_PAUSE -> {
                foreground.set(false)
                AppForeground.setForeground(false)
                ChatSdkFacade.reportCurrentForegroundStatus()
            }
            // Unlike ON_PAUSE, stopping only clears the flags and sends no status report.
            Lifecycle.Event.ON_STOP -> {
                foreground.set(false)
                AppForeground.setForeground(false)
            }
            Lifecycle.Event.ON_DESTROY -> {
                KeepAliveScheduler.stop()
            }
            else -> {
            }
        }
    }

    companion object {
        private val foreground = AtomicBoolean(false)
        private val INSTANCE = ApplicationLifecycleObserver()

        var appContext: Context? = null

        /**
         * 上次进入前台的时间
         */
        var lastResumeTime: Long = 0

        val isForeground: Boolean
            get() = foreground.get()

        @JvmStatic
        val instance: ApplicationLifecycleObserver
            get() = INSTANCE

        /**
         * 本地前后台状态是否与 MTCoreData 中的 ActiveStatus 一致
         * @return ActiveStatus 为空时返回 false
         */
        fun isForegroundActive(): Boolean {
            // Example: if the local flag is true while ActiveStatus.foreground is still false, the
            // result is false until the two agree.
            val status = MTCoreData.getDefault().activeStatus
            return status != null && foreground.get() == status.foreground
        }
    }
}
