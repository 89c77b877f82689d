/*
 * Builds Retrofit instances and OkHttp clients from one process-wide configuration. `init` stores
 * an `InitBuilder` that holds interceptors, callbacks and DNS, proxy and quality settings, and
 * starts network monitoring when a context exists. Each `ClientBuilder` then starts from
 * `newBaseOkHttpClientBuilder`, applies its own timeouts, cookie jar and certificate choice, and
 * adds the globally registered interceptors. When connection reuse is enabled, every base builder
 * derives from one lazily built root client, so all clients share its dispatcher and connection
 * pool. `init` must run before any `createOkHttpClientBuilder` path, because that path reads the
 * stored `InitBuilder`.
 */
package com.prirator.frame.httpclient

import app.config2.CommonConfig2
import com.prirator.frame.httpclient.callback.FMFCookieJarCallback
import com.prirator.frame.httpclient.converter.moshi.FMFMoshiConverterFactory
import com.prirator.frame.httpclient.cookie.FMFCookiesJar
import com.prirator.frame.httpclient.dns.FMFDns
import com.prirator.frame.httpclient.dns.FMFDnsConfig
import com.prirator.frame.httpclient.interceptor.FMFHttpClientInterceptor
import com.prirator.frame.httpclient.listener.CompositeEventListener
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.frame.httpclient.module.FMFResponseBody
import com.prirator.frame.httpclient.module.quality.FMFNetworkQualityConfig
import com.prirator.frame.httpclient.network.FMFNetworkMonitor
import com.prirator.frame.httpclient.proxy.BypassProxyConfig
import com.prirator.frame.httpclient.proxy.FMFProxySelector
import com.prirator.frame.httpclient.quality.FMFNetworkQualityEstimator
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation
import java.util.concurrent.TimeUnit
import kotlin.jvm.JvmStatic
import okhttp3.Dispatcher
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

@NBSInstrumented
object FMFHttpClientConfigHelper {

    private const val LOG_TAG = "FMFHttpClientConfigHelper"
    /**
     * Timeout in seconds, used for connect, read and write unless a `ClientBuilder` overrides it.
     */
    private const val DEFAULT_TIMEOUT = 30L

    /**
     * Set only by `init`; reading it earlier through `getClientInitBuilder` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var initBuilder: InitBuilder

    /**
     * Built on first use only, so it is created just if a base builder is requested while reuse is
     * enabled. Clients derived with `newBuilder` share its connection pool and dispatcher.
     */
    private val sharedRootClient: OkHttpClient by lazy {
        // Root client shared by all clients when connection reuse is enabled
        NBSOkHttp3Instrumentation.builderInit(OkHttpClient.Builder()
            .dns(FMFDns)
            .proxySelector(FMFProxySelector())
            .dispatcher(newTransportDispatcher())
        )
    }

    @JvmStatic
    fun getClientInitBuilder(): InitBuilder {
        return initBuilder
    }

    @JvmStatic
    fun init(builder: InitBuilder) {
        this.initBuilder = builder
        // With no context, network monitoring, DNS cache invalidation and quality estimation are
        // all skipped; the builder is still stored.
        CommonConfig2.context?.let { context ->
            FMFNetworkMonitor.init(context)
            FMFDns.bindInvalidateDnsCachesOnNetworkChange()
            // The estimator starts only when a quality config was set and its `enabled` flag is
            // true.
            builder.getNetworkQualityConfig()?.takeIf { it.enabled }?.let {
                FMFNetworkQualityEstimator.start()
            }
        }
        builder.getDnsConfig()?.logConfigured()
        FMFHttpClientLogUtil.i(
            LOG_TAG,
            "connection-reuse ${if (builder.getConnectionReuseEnabled()) "ENABLED" else "DISABLED"}"
        )
    }

    @JvmStatic
    fun isClientConfigInitialized(): Boolean {
        return ::initBuilder.isInitialized
    }

    /**
     * Returns false before `init`, which lets `createClearOkHttpClient` work even if no
     * configuration was stored.
     */
    private fun isConnectionReuseEnabled(): Boolean {
        return if (::initBuilder.isInitialized) initBuilder.getConnectionReuseEnabled() else false
    }

    private fun newBaseOkHttpClientBuilder(): OkHttpClient.Builder {
        // Reuse on: the builder inherits DNS, proxy selector, dispatcher and pool from the shared
        // root. Reuse off: each client gets its own dispatcher and a fresh default connection
        // pool.
        val builder = if (isConnectionReuseEnabled()) {
            sharedRootClient.newBuilder()
        } else {
            OkHttpClient.Builder()
                .dns(FMFDns)
                .proxySelector(FMFProxySelector())
                .dispatcher(newTransportDispatcher())
        }
        // Set on every base builder, so each call of the factory creates a new composite listener.
        return builder
            .eventListenerFactory { CompositeEventListener.create() }
    }

    /**
     * OkHttp applies these limits to asynchronous calls: at most 80 running at once, at most 60 to
     * any single host.
     */
    private fun newTransportDispatcher(): Dispatcher {
        return Dispatcher().apply {
            maxRequests = 80
            maxRequestsPerHost = 60
        }
    }

    /**
     * Mutable global settings read by `init` and by each `ClientBuilder`. The setters and add
     * methods return this, so calls can be chained.
     */
    class InitBuilder {

        /**
         * Added to clients in insertion order; duplicates are kept, and the getters hand out these
         * live lists, not copies.
         */
        private val _interceptors = ArrayList<Interceptor>()
        private val _networkInterceptors = ArrayList<Interceptor>()
        private var _clientMonitorCallback: ((Map<String, String>?, FMFResponseBody?) -> Unit)? = null
        private var _convertDataErrorCallback: ((FMFExecutorType, String, Exception) -> Unit)? = null
        private val _clientMonitorWhiteList = ArrayList<String>()
        /**
         * Resolved when the builder is constructed. It is an empty string if no context exists at
         * that moment, unless `setConvertDataErrorTip` replaces it.
         */
        private var _convertDataErrorTip =
            CommonConfig2.context?.getString(R.string.request_data_exception) ?: ""
        private var _dnsConfig: FMFDnsConfig? = null
        private var _bypassProxyConfig: BypassProxyConfig? = null
        private var _networkQualityConfig: FMFNetworkQualityConfig? = null
        /**
         * Off by default, so clients are independent unless the caller opts in before `init`.
         */
        private var _connectionReuseEnabled = false

        fun getBypassProxyConfig(): BypassProxyConfig? = _bypassProxyConfig

        fun getClientMonitorCallback(): ((Map<String, String>?, FMFResponseBody?) -> Unit)? {
            return _clientMonitorCallback
        }

        fun getClientMonitorWhiteList(): List<String> {
            return _clientMonitorWhiteList
        }

        fun getConnectionReuseEnabled(): Boolean = _connectionReuseEnabled

        fun getConvertDataErrorCallback(): ((FMFExecutorType, String, Exception) -> Unit)? {
            return _convertDataErrorCallback
        }

        fun getConvertDataErrorTip(): String {
            return _convertDataErrorTip
        }

        fun getDnsConfig(): FMFDnsConfig? = _dnsConfig

        fun getInterceptors(): List<Interceptor> {
            return _interceptors
        }

        fun getNetworkInterceptors(): List<Interceptor> {
            return _networkInterceptors
        }

        fun getNetworkQualityConfig(): FMFNetworkQualityConfig? = _networkQualityConfig

        fun addClientMonitorWhiteUrls(vararg urls: String): InitBuilder {
            _clientMonitorWhiteList.addAll(urls)
            return this
        }

        fun addClientMonitorWhiteUrls(urls: ArrayList<String>): InitBuilder {
            _clientMonitorWhiteList.addAll(urls)
            return this
        }

        fun addInterceptors(vararg interceptors: Interceptor): InitBuilder {
            interceptors.forEach { _interceptors.add(it) }
            return this
        }

        fun addInterceptors(interceptors: ArrayList<Interceptor>): InitBuilder {
            interceptors.forEach { _interceptors.add(it) }
            return this
        }

        fun addNetworkInterceptors(vararg interceptors: Interceptor): InitBuilder {
            interceptors.forEach { _networkInterceptors.add(it) }
            return this
        }

        /**
         * Delegates to the vararg overload by spreading the list into an array.
         */
        fun addNetworkInterceptors(interceptors: ArrayList<Interceptor>): InitBuilder {
            return addNetworkInterceptors(*interceptors.toTypedArray())
        }

        fun setBypassProxyConfig(config: BypassProxyConfig): InitBuilder {
            _bypassProxyConfig = config
            return this
        }

        fun setClientMonitorCallback(clientMonitorCallback: ((Map<String, String>?, FMFResponseBody?) -> Unit)): InitBuilder {
            _clientMonitorCallback = clientMonitorCallback
            return this
        }

        fun setConnectionReuseEnabled(enabled: Boolean): InitBuilder {
            _connectionReuseEnabled = enabled
            return this
        }

        fun setConvertDataErrorCallback(convertDataErrorCallback: ((FMFExecutorType, String, Exception) -> Unit)): InitBuilder {
            _convertDataErrorCallback = convertDataErrorCallback
            return this
        }

        fun setConvertDataErrorTip(convertDataErrorTip: String): InitBuilder {
            _convertDataErrorTip = convertDataErrorTip
            return this
        }

        fun setDnsConfig(config: FMFDnsConfig): InitBuilder {
            _dnsConfig = config
            return this
        }

        fun setNetworkQualityConfig(config: FMFNetworkQualityConfig): InitBuilder {
            _networkQualityConfig = config
            return this
        }

    }

    @NBSInstrumented
    class ClientBuilder {

        /**
         * Defaults to the test-mode flag, so certificate replacement is on in test mode unless
         * `setCertificatesDisable` changes it.
         */
        private var _certificatesIsDisable = CommonConfig2.isTestMode()
        private var _cookieJar: FMFCookieJarCallback? = null
        private var _downloadInterceptor: Interceptor? = null
        private var _connectTimeout = DEFAULT_TIMEOUT
        private var _readTimeout = DEFAULT_TIMEOUT
        private var _writeTimeout = DEFAULT_TIMEOUT
        /**
         * Passed unchanged to `Retrofit.Builder.baseUrl` by every `build*` method.
         */
        private var _requestHost = "about:blank"
        private var _retryOnConnectionFailure = false

        /**
         * Uses the stored timeouts. For example, `setTimeout(15)` followed by this call gives
         * connect, read and write of 15 seconds, with logging enabled.
         */
        fun buildClient(): Retrofit {
            return buildClient(true, _connectTimeout, _readTimeout, _writeTimeout)
        }

        /**
         * Ignores the stored timeouts: `buildClient(false, 10)` yields 10 seconds for connect,
         * read and write, with no logging interceptor.
         */
        fun buildClient(
            loggingInterceptor: Boolean = true,
            timeout: Long = DEFAULT_TIMEOUT
        ): Retrofit {
            return Retrofit.Builder()
                .baseUrl(_requestHost)
                .client(createOkHttpClient(loggingInterceptor, timeout))
                .apply {
                    addConverterFactory(FMFMoshiConverterFactory.create())
                }
                .build()
        }

        /**
         * Each call builds a new OkHttp client and a new Retrofit instance; nothing is cached
         * between calls.
         */
        fun buildClient(
            loggingInterceptor: Boolean = true,
            connectTimeout: Long = DEFAULT_TIMEOUT,
            readTimeout: Long = DEFAULT_TIMEOUT,
            writeTimeout: Long = DEFAULT_TIMEOUT
        ): Retrofit {
            return Retrofit.Builder()
                .baseUrl(_requestHost)
                .client(createOkHttpClient(loggingInterceptor, connectTimeout, readTimeout, writeTimeout))
                .apply {
                    addConverterFactory(FMFMoshiConverterFactory.create())
                }
                .build()
        }

        /**
         * Spreads one timeout value into all three timeout slots before instrumentation wraps the
         * builder.
         */
        fun createOkHttpClient(
            loggingInterceptor: Boolean,
            timeout: Long
        ): OkHttpClient {
            return NBSOkHttp3Instrumentation.builderInit(
                createOkHttpClientBuilder(
                    loggingInterceptor,
                    timeout,
                    timeout,
                    timeout
                )
            )
        }

        fun createOkHttpClient(
            loggingInterceptor: Boolean,
            connectTimeout: Long,
            readTimeout: Long,
            writeTimeout: Long
        ): OkHttpClient {
            return NBSOkHttp3Instrumentation.builderInit(
                createOkHttpClientBuilder(
                    loggingInterceptor,
                    connectTimeout,
                    readTimeout,
                    writeTimeout
                )
            )
        }

        /**
         * Requires `init` to have run, because the interceptor lists come from the stored
         * `InitBuilder`; all timeouts are in seconds.
         */
        fun createOkHttpClientBuilder(
            loggingInterceptor: Boolean,
            connectTimeout: Long,
            readTimeout: Long,
            writeTimeout: Long
        ): OkHttpClient.Builder {
            val builder = newBaseOkHttpClientBuilder()
                .connectTimeout(connectTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(_retryOnConnectionFailure)
                .readTimeout(readTimeout, TimeUnit.SECONDS)// 读取超时
                .writeTimeout(writeTimeout, TimeUnit.SECONDS)// 写入超时
            // OkHttp runs application interceptors in the order they are added: the global ones
            // first, then download, then `FMFHttpClientInterceptor`, then logging.
            getClientInitBuilder().getInterceptors().forEach { builder.addInterceptor(it) }
            getClientInitBuilder().getNetworkInterceptors().forEach {
                builder.addNetworkInterceptor(it)
            }
            // Present only when `setDownloadInterceptor` was called on this builder.
            _downloadInterceptor?.let {
                builder.addInterceptor(it)
            }
            builder.addInterceptor(FMFHttpClientInterceptor())
            // Log interceptor
            if (loggingInterceptor) {
                // Even with logging requested, bodies are logged only when the common config
                // enables logs; otherwise the level is `NONE`.
                val logInterceptor = HttpLoggingInterceptor().apply {
                    level =
                        if (CommonConfig2.isEnableLog()) {
                            HttpLoggingInterceptor.Level.BODY
                        } else {
                            HttpLoggingInterceptor.Level.NONE
                        }
                }
                builder.addInterceptor(logInterceptor)
            }
            // Cookie jar
            _cookieJar?.let { builder.cookieJar(it) } ?: {
                // Runs only when no jar was set, because the `let` above yields the builder
                // (non-null) whenever a jar exists. Each client then gets its own new
                // `FMFCookiesJar`.
                builder.cookieJar(FMFCookiesJar())
            }()
            // Disable certificates
            if (_certificatesIsDisable) {
                // The socket factory is replaced only if `SSLSocketHelper` provides one, but the
                // hostname verifier is replaced either way.
                SSLSocketHelper.sSLSocketFactory
                    ?.let {
                        builder.sslSocketFactory(
                            it,
                            SSLSocketHelper.x509TrustManager
                        )
                    }
                builder.hostnameVerifier(SSLSocketHelper.hostnameVerifier)
            }

            return builder
        }

        /**
         * Like `buildClient`, but its client carries none of the interceptors, timeouts, retry
         * setting or cookie jar.
         */
        fun buildClearClient(): Retrofit {
            return Retrofit.Builder()
                .baseUrl(_requestHost)
                .client(createClearOkHttpClient())
                .apply {
                    addConverterFactory(FMFMoshiConverterFactory.create())
                }
                .build()
        }

        /**
         * Skips `getClientInitBuilder`, so it does not depend on `init`; it keeps only the base
         * DNS, proxy, dispatcher and listener plus the certificate choice.
         */
        fun createClearOkHttpClient(): OkHttpClient {
            return NBSOkHttp3Instrumentation.builderInit(
                newBaseOkHttpClientBuilder().apply {
                    if (_certificatesIsDisable) {
                        SSLSocketHelper.sSLSocketFactory
                            ?.let {
                                sslSocketFactory(
                                    it,
                                    SSLSocketHelper.x509TrustManager
                                )
                            }
                        hostnameVerifier(SSLSocketHelper.hostnameVerifier)
                    }
                }
            )
        }

        /**
         * False by default, so a failed connection is not retried unless this is called with true.
         */
        fun retryOnConnectionFailure(retryOnConnectionFailure: Boolean): ClientBuilder {
            this._retryOnConnectionFailure = retryOnConnectionFailure
            return this
        }

        fun setCertificatesDisable(certificatesIsDisable: Boolean): ClientBuilder {
            this._certificatesIsDisable = certificatesIsDisable
            return this
        }

        fun setConnectTimeout(timeoutSeconds: Long): ClientBuilder {
            this._connectTimeout = timeoutSeconds
            return this
        }

        fun setCookieJar(cookieJar: FMFCookieJarCallback?): ClientBuilder {
            this._cookieJar = cookieJar
            return this
        }

        fun setDownloadInterceptor(downloadInterceptor: Interceptor): ClientBuilder {
            this._downloadInterceptor = downloadInterceptor
            return this
        }

        fun setReadTimeout(timeoutSeconds: Long): ClientBuilder {
            this._readTimeout = timeoutSeconds
            return this
        }

        fun setRequestHost(requestHost: String): ClientBuilder {
            this._requestHost = requestHost
            return this
        }

        /**
         * Overwrites all three timeouts; a later `setReadTimeout` and similar calls can still
         * change a single one.
         */
        fun setTimeout(timeoutSeconds: Long): ClientBuilder {
            this._connectTimeout = timeoutSeconds
            this._readTimeout = timeoutSeconds
            this._writeTimeout = timeoutSeconds
            return this
        }

        fun setWriteTimeout(timeoutSeconds: Long): ClientBuilder {
            this._writeTimeout = timeoutSeconds
            return this
        }

    }

}
