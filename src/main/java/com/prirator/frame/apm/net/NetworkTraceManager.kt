/*
 * When the object is first accessed, it registers NetworkTraceInterceptor as a network interceptor
 * and the per-call listener factory with NetworkConfig. It also toggles ApmConfig.networkEnabled,
 * which both of them check on every call.
 */
package com.prirator.frame.apm.net

import com.prirator.frame.apm.config.ApmConfig
import okhttp3.EventListener
import okhttp3.Interceptor

object NetworkTraceManager {


    /**
     * @param interceptor 应用拦截器，只触发一次
     */
    fun addApplicationInterceptor(interceptor: Interceptor?) {
        NetworkConfig.getInstance().addInterceptor(interceptor)
    }

    /**
     * @param networkInterceptor 网络拦截器,解析redirects和retries中间的数据
     */
    fun addNetworkInterceptor(networkInterceptor: Interceptor?) {
        NetworkConfig.getInstance().addNetworkInterceptor(networkInterceptor)
    }

    /**
     * Runs on first use of the object, so even a call to enable() triggers the registration.
     */
    init {
        addNetworkInterceptor(NetworkTraceInterceptor())
        setEventListenerFactory(NetworkTraceEventListener.factory())
    }
    /**
     * 使用EventListener.Factory代替EventListener对象;因为不同的Call可能想去持有不同的实例;
     * @param eventListenerFactory 事件监听Factory工厂
     */
    fun setEventListenerFactory(eventListenerFactory: EventListener.Factory) {
        NetworkConfig.getInstance().setEventListenerFactory(eventListenerFactory)
    }


    /**
     * 开启网络拦截
     */
    fun enable() {
        // Takes effect for every callback that runs after the change, including those of calls
        // already in progress.
        ApmConfig.networkEnabled = true
    }

    /**
     * 关闭网络拦截
     */
    fun disable() {
        ApmConfig.networkEnabled = false
    }
}
