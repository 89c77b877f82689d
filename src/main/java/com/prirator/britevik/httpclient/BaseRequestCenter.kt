package com.prirator.britevik.httpclient

import app.config2.CommonConfig2

import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.FMFHttpClientConfigHelper
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.download.DownloadInterceptor
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.httpclient.callback.BaseContentCallback
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.constant.MicHttpConstants

import java.util.HashMap

import retrofit2.Call
import retrofit2.Retrofit

/**
 * 网络请求中心基类
 */
abstract class BaseRequestCenter {

    private var client: Retrofit? = null

    init {
        // 添加监听
        MicHttpConstants.captureHttpsChangedListener.add {
            Logger2.info(javaClass.simpleName,
                "<captureHttpsChangedListener> captureHttps = ${MicHttpConstants.captureHttps}")
            // Dropping the cached client makes the next createClient rebuild it with the new
            // captureHttps value, so the certificate setting takes effect without a restart.
            client = null
        }
    }

    /**
     * 产生新的请求发起者
     */
    inline fun <reified T> getClient(): T {
        // A new service proxy is created on every call, but it is backed by the shared cached
        // Retrofit unless that was reset.
        return createClient().create(T::class.java)
    }

    /**
     * 产生新的请求发起者,支持更换请求接口的 host
     */
    inline fun <reified T> getClientWithHost(host: String): T {
        return createClientWithHost(host).create(T::class.java)
    }

    /**
     * 产生新的请求发起者,支持更换请求接口的 host + timeout
     */
    inline fun <reified T> getClientWithHostAndTimeout(host: String, timeout: Long): T {
        return createClientWithHost(host, timeout).create(T::class.java)
    }

    /**
     * 产生新的请求发起者,支持更换请求接口的 timeout
     */
    inline fun <reified T> getClientWithTimeout(timeout: Long): T {
        return createClientWithTimeout(timeout).create(T::class.java)
    }

    /**
     * 获取下载相关的服务接口
     */
    inline fun <reified T, K> getDownloadClient(callback: BaseResponseCallback<K>?, timeout: Long = 60): T {
        return createDownloadClient(callback, timeout).create(T::class.java)
    }

    /**
     * 产生新的请求发起者
     */
    fun createClient(isNewClient: Boolean = false): Retrofit {
        return createClient(initClientDefaultTimeout(), isNewClient)
    }

    /**
     * 产生新的请求发起者,支持更换请求接口的 host
     */
    fun createClientWithHost(host: String, timeout: Long = initClientDefaultTimeout()): Retrofit {
        // Clients for a custom host are never cached. captureHttps is read each time one is built.
        return FMFHttpClientConfigHelper.ClientBuilder()
                .setRequestHost(host)
                .setCertificatesDisable(MicHttpConstants.captureHttps)
                .buildClient(true, timeout)
    }

    /**
     * 产生新的请求发起者,支持更换请求接口的 timeout
     */
    fun createClientWithTimeout(timeout: Long): Retrofit {
        return createClient(timeout, true)
    }

    /**
     * 获取默认的超时时间
     */
    open fun initClientDefaultTimeout(): Long {
        // Subclasses override this to change the default timeout. It applies only when the cached
        // client is built.
        return 30L
    }

    /**
     * 获取默认的服务
     *
     * @param isNewClient true: 构建新的 Client,每次调用都是新的对象
     */
    private fun createClient(timeout: Long, isNewClient: Boolean = false): Retrofit {
        // A forced new client is built for that call only and does not replace the cached one,
        // so createClientWithTimeout leaves the timeout of later default createClient calls alone.
        val cached = client
        return if (null == cached || isNewClient) {
            MicHttpClientHelper.getHttpClientBuilder()
                    .buildClient(true, timeout)
                    .also {
                        if (!isNewClient) client = it
                    }
        } else {
            cached
        }
    }

    /**
     * 获取下载相关的服务接口，不支持修改 host
     */
    fun <K> createDownloadClient(callback: BaseResponseCallback<K>?, timeout: Long = 60): Retrofit {
        // The download interceptor reports progress to callback, so each download builds its own
        // client and none is cached.
        return FMFHttpClientConfigHelper.ClientBuilder()
                .setRequestHost(if (CommonConfig2.isTestMode()) {
                    // Test mode uses the common host first, then the test host, then the fixed
                    // address. Release always uses the HTTPS address.
                    CommonConfig2.getTestModeCommonHostUrl() ?: CommonConfig2.getTestModeHostUrl() ?: "http://app.example/"
                } else {
                    "https://app.example/"
                })
                .setDownloadInterceptor(DownloadInterceptor(callback))
                .buildClient(true, timeout)

    }

    /**
     * 创建公共请求参数
     */
    abstract fun createCommonParams(): HashMap<String, String>

    /**
     * 基于 Retrofit 的同步请求.
     * 同步意味着可能会阻塞当前线程
     *
     * @param call   retrofit 请求
     * @param callback 回调基类
     */
    fun <T, K> execute(call: Call<T>, callback: BaseResponseCallback<K>, executorType: FMFExecutorType = FMFExecutorType.FASTJSON) {
        FMFHttpClientExecutor.execute(call, callback, executorType)
    }
    /**
     * 基于 Retrofit 的异步请求.
     * 异步意味着可能不需要阻塞主线程
     *
     * @param call   retrofit 请求
     * @param callback 回调基类
     */
    fun <T, K> enqueue(call: Call<T>, callback: BaseResponseCallback<K>, executorType: FMFExecutorType = FMFExecutorType.FASTJSON) {
        FMFHttpClientExecutor.enqueue(call, callback, executorType)
    }

    /**
     * 基于 Retrofit 的同步请求，并同步处理返回数据.
     *
     * @param call   retrofit 请求
     * @param callback 回调基类
     */
    fun <T, K> executeAndSyncHandleData(call: Call<T>, callback: BaseResponseCallback<K>, executorType: FMFExecutorType = FMFExecutorType.FASTJSON) {
        FMFHttpClientExecutor.executeAndSyncHandleData(call, callback, executorType)
    }

    /**
     * 基于 Retrofit 的异步请求, 使用 BaseContentCallback 处理结果.
     * 异步意味着可能不需要阻塞主线程
     *
     * @param call   retrofit 请求
     * @param callback 回调基类
     */
     fun <T, K> enqueue(call: Call<T>, callback: BaseContentCallback<K>, executorType: FMFExecutorType = FMFExecutorType.FASTJSON) {
        FMFHttpClientExecutor.enqueue(call, callback, executorType)
    }


    /**
     * 基于 Retrofit 的同步请求, 使用 BaseContentCallback 处理结果.
     * 同步意味着可能会阻塞当前线程
     *
     * @param call   retrofit 请求
     * @param callback 回调基类
     */
     fun <T, K> execute(call: Call<T>, callback: BaseContentCallback<K>, executorType: FMFExecutorType = FMFExecutorType.FASTJSON) {
        FMFHttpClientExecutor.execute(call, callback, executorType)
    }
}
