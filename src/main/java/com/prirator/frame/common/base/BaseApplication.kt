/*
 * Serves as the process-wide Application. onCreate stores the instance for static lookup,
 * registers the activity-stack listener, runs the subclass hook, then forwards creation to
 * AppLifecycleDispatcher. Later configuration, memory and termination events are passed on in the
 * same way, after the platform's own handling.
 */
package com.prirator.frame.common.base

import app.lifecycle.AppLifecycleDispatcher

open class BaseApplication : android.app.Application() {
    
    companion object {
        /**
         * Set only in onCreate, so calling getAppContext or getApp before then throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var application: BaseApplication
        
        @JvmStatic
        fun getAppContext(): android.content.Context {
            return application.applicationContext
        }
        
        @JvmStatic
        fun getApp(): BaseApplication {
            return application
        }
    }

    override fun attachBaseContext(base: android.content.Context?) {
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned first so the subclass hook and dispatched listeners can already use getApp and
        // getAppContext; onAppCreate runs before the dispatcher, so subclass setup is done when
        // listeners see the creation event.
        application = this
        
        // 注册Activity生命周期管理
        registerActivityLifecycleCallbacks(ActivityLifecycleListener())
        
        // 初始化应用
        onAppCreate(this)
        
        // 分发应用创建事件
        AppLifecycleDispatcher.dispatchAppCreate(this)
    }

    /**
     * 应用创建时调用，子类可以重写此方法进行初始化
     */
    open fun onAppCreate(application: android.app.Application) {
        // 子类可以重写此方法
    }

    override fun onConfigurationChanged(newConfig: android.content.res.Configuration) {
        super.onConfigurationChanged(newConfig)
        AppLifecycleDispatcher.dispatchConfigurationChanged(newConfig)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        AppLifecycleDispatcher.dispatchLowMemory()
    }

    override fun onTerminate() {
        super.onTerminate()
        AppLifecycleDispatcher.dispatchTerminate()
    }

    /**
     * The platform's trim level is passed to the dispatcher unchanged.
     */
    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        AppLifecycleDispatcher.dispatchTrimMemory(level)
    }
}
