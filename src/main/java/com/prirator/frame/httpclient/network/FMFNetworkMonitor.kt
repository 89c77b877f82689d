/*
 * Watches the system default network and turns its changes into two debounced outputs on the main
 * looper. Each default-network callback sends switch, reconnect or loss events through
 * scheduleEmit, which holds only the latest one for 800 ms before flushPendingEventRunnable emits
 * it to defaultNetworkChanges. Each callback also asks scheduleStateDebounce to re-read the
 * network type and metered flag after debounceIntervalSeconds. That result is sent to
 * networkStateChanges and the listeners only if it differs from lastEmittedState. init must run
 * first: before it, no callback is registered and isConnected reports true.
 */
package com.prirator.frame.httpclient.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import com.prirator.frame.common.util.NetworkUtils2
import com.prirator.frame.httpclient.module.network.FMFNetworkStateEvent
import com.prirator.frame.httpclient.module.network.NetworkChangeEvent
import com.prirator.frame.httpclient.util.FMFHttpClientLogUtil
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

/**
 * FMF 网络状态监控器。
 *
 * - [init] 传入 Context 完成初始化，注册默认网络监听并立即发出一次当前状态。
 * - [isConnected] 判断当前是否已连接；[isDefaultNetworkVpn] 判断默认网络是否为 VPN。
 * - 网络状态变更通过 [networkStateChanges] 与 [addNetworkStateListener] 提供，参数为 [FMFNetworkStateEvent]
 *   （网络类型 + 是否计费）。
 * - 默认网络变化（切换/重连/丢网）通过 [defaultNetworkChanges] 提供。
 *
 * 使用示例：
 * ```
 * FMFNetworkMonitor.init(applicationContext)
 *
 * val connected = FMFNetworkMonitor.isConnected()
 * val isVpn = FMFNetworkMonitor.isDefaultNetworkVpn()
 *
 * val token = FMFNetworkMonitor.addNetworkStateListener { event ->
 *     // event.networkType / event.isExpensive
 * }
 * FMFNetworkMonitor.removeNetworkStateListener(token)
 * ```
 */
object FMFNetworkMonitor {

    private const val TAG = "FMFNetworkMonitor"

    /** 默认网络变化事件的防抖间隔（毫秒），间隔内的多次变化只发出最后一次 */
    private const val NETWORK_CHANGE_DEBOUNCE_MS = 800L

    /**
     * Every debounce timer and every listener dispatch runs on this main-looper handler, so each
     * remove-then-repost pair runs in order with no overlap.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * SupervisorJob keeps the scope alive if one launched emit fails; Main.immediate runs the emit
     * at once when already on the main thread.
     */
    private val emitScope = CoroutineScope(SupervisorJob() + kotlinx.coroutines.Dispatchers.Main.immediate)

    private var appContext: Context? = null
    /**
     * A non-null value here is the only thing isInitialized checks, so it works as the initialized
     * flag.
     */
    private var connectivityManager: ConnectivityManager? = null

    /** 上一次默认网络，用于判断切换；丢网时置 null，用于检测重连 */
    private var lastDefaultNetwork: Network? = null

    /** 是否已收到过一次 onAvailable；为 false 时首次有网为初始连接，不发 reconnected */
    private var sawFirstDefaultNetwork = false

    /**
     * A non-null callback blocks a second registration; it is set back to null when registration
     * throws, so a later init can try again.
     */
    private var defaultNetworkCallback: ConnectivityManager.NetworkCallback? = null

    private var hasEmittedStateOnce = false

    /** 默认网络变化事件流（切换/重连/丢网） */
    private val _defaultNetworkChanges = MutableSharedFlow<NetworkChangeEvent>(
        replay = 0,
        extraBufferCapacity = 16,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * With replay 0, collectors see only events sent after they subscribe. The 16-slot DROP_OLDEST
     * buffer means emit never suspends on slow collectors.
     */
    val defaultNetworkChanges: Flow<NetworkChangeEvent> = _defaultNetworkChanges.asSharedFlow()

    /** 最近一次已发出的网络状态（用于去重） */
    private var lastEmittedState: FMFNetworkStateEvent? = null

    /** 防抖：正在等待执行的状态检查 */
    private var stateDebounceRunnable: Runnable? = null

    /**
     * 网络状态回调的防抖间隔（秒），默认 1.5 秒；间隔内的多次变化只检查一次。
     */
    var debounceIntervalSeconds: Float = 1.5f

    // 用于将待发送的事件缓存并在防抖窗口结束后真正发出
    private var pendingNetworkEvent: NetworkChangeEvent? = null

    /**
     * One shared Runnable instance lets scheduleEmit cancel it with removeCallbacks. The pending
     * event is cleared before the launch, so a second run emits nothing.
     */
    private val flushPendingEventRunnable = Runnable {
        pendingNetworkEvent?.let {
            pendingNetworkEvent = null
            emitScope.launch { _defaultNetworkChanges.emit(it) }
        }
    }

    /**
     * 读取当前网络状态，networkType 与 isExpensive 由 [NetworkUtils2] 提供。
     *
     * @return 当前网络状态事件对象
     */
    private fun readCurrentState(): FMFNetworkStateEvent {
        // Queried fresh on every call; nothing here caches the result.
        return FMFNetworkStateEvent(
            networkType = NetworkUtils2.getNetworkType(),
            isExpensive = NetworkUtils2.isMetered()
        )
    }

    /**
     * 读取当前状态并立即发出，不经过防抖。
     */
    private fun emitStateNow() {
        doEmitState(readCurrentState())
    }

    /** 发出状态并更新 lastEmittedState；监听回调在主线程执行。 */
    private fun doEmitState(event: FMFNetworkStateEvent) {
        // Updated before dispatch, so the next emitStateIfChanged compares against this event even
        // if listeners have not run yet.
        lastEmittedState = event
        FMFHttpClientLogUtil.d(
            TAG,
            "emit state: type=${event.networkType}, isExpensive=${event.isExpensive}, available=${event.isAvailable}"
        )
        // With replay 1 and a DROP_OLDEST buffer, tryEmit does not fail; it drops older buffered
        // states instead.
        _networkStateChanges.tryEmit(event)
        // Listeners run later on the main thread and iterate the map as it is when the post
        // executes.
        mainHandler.post {
            stateListeners.values.forEach { it.invoke(event) }
        }
    }

    /**
     * 若网络类型或是否计费有变化则发出；无变化不发。
     */
    private fun emitStateIfChanged() {
        val current = readCurrentState()
        val newEvent = current
        val last = lastEmittedState
        // Only networkType and isExpensive are compared; isAvailable is logged but not part of the
        // check. When last is null, the state is always emitted.
        if (last != null && last.networkType == newEvent.networkType && last.isExpensive == newEvent.isExpensive) return
        doEmitState(newEvent)
    }

    /**
     * 安排状态回调防抖：间隔内的多次调用只检查一次，到期时仅在状态变化时发状态。
     */
    private fun scheduleStateDebounce() {
        // Cancelling and re-posting happen inside a main-thread post, so only the newest runnable
        // survives. Example: three callbacks 0.5 s apart with 1.5 s give one check 1500 ms after
        // the third.
        mainHandler.post {
            stateDebounceRunnable?.let { mainHandler.removeCallbacks(it) }
            val r = Runnable { emitStateIfChanged() }
            stateDebounceRunnable = r
            mainHandler.postDelayed(r, (debounceIntervalSeconds * 1000).toLong())
        }
    }

    /**
     * 网络状态流，保留最近一份状态。
     */
    private val _networkStateChanges = MutableSharedFlow<FMFNetworkStateEvent>(
        replay = 1,
        extraBufferCapacity = 8,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    /**
     * Replay 1 gives each new collector the latest state straight away.
     */
    val networkStateChanges: SharedFlow<FMFNetworkStateEvent> = _networkStateChanges.asSharedFlow()

    /** 网络状态监听，key 为注册时返回的 token。 */
    private val stateListeners = ConcurrentHashMap<Any, (FMFNetworkStateEvent) -> Unit>()

    /**
     * 注册网络状态监听，注册时立即回调当前状态。
     * 取消时使用返回的 token 调用 [removeNetworkStateListener]。
     */
    fun addNetworkStateListener(listener: (FMFNetworkStateEvent) -> Unit): Any {
        // A fresh object compares by identity, so each registration gets its own key even when the
        // same lambda is added twice.
        val token = Any()
        stateListeners[token] = listener
        // Called at once on the caller's thread with a fresh read, not the cached
        // lastEmittedState, and outside the dedup check.
        listener.invoke(readCurrentState())
        return token
    }

    fun removeNetworkStateListener(token: Any) {
        stateListeners.remove(token)
    }

    /**
     * 初始化，使用传入 Context 的 applicationContext；已用同一 applicationContext 初始化过时直接返回。
     */
    fun init(context: Context) {
        val applicationContext = context.applicationContext
        // Another application context skips this return and re-reads the service. Tracking is
        // still not registered twice, because registerDefaultNetworkTracking returns while a
        // callback exists.
        if (connectivityManager != null && appContext === applicationContext) return
        appContext = applicationContext
        connectivityManager = applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

        // 注册「默认网络」监听，用于重连与切换检测
        registerDefaultNetworkTracking()

        // init 时即读取一次当前状态并发出，不经过防抖
        emitStateNow()
        hasEmittedStateOnce = true
        FMFHttpClientLogUtil.d(TAG, "init completed, initial state: ${readCurrentState()}")
    }

    /**
     * 通过 [ConnectivityManager.registerDefaultNetworkCallback] 只跟踪系统当前的默认网络，
     * 用于检测重连、切换与丢网；注册失败时清空回调。
     */
    private fun registerDefaultNetworkTracking() {
        val cm = connectivityManager ?: return
        if (defaultNetworkCallback != null) return

        val callback = object : ConnectivityManager.NetworkCallback() {
            // No handler is passed at registration, so this runs on the ConnectivityManager
            // callback thread, not through mainHandler.
            override fun onAvailable(network: Network) {
                val previous = lastDefaultNetwork
                if (!sawFirstDefaultNetwork) {
                    sawFirstDefaultNetwork = true
                    lastDefaultNetwork = network
                    FMFHttpClientLogUtil.d(TAG, "onAvailable (first): network=$network")
                    // 首次有网为初始连接，不发切换/重连事件
                    scheduleStateDebounce()
                    return
                }
                // previous is null only after onLost cleared it, which makes this a reconnect.
                if (previous == null) {
                    FMFHttpClientLogUtil.d(TAG, "onAvailable (reconnected): network=$network")
                    scheduleEmit(NetworkChangeEvent.DefaultNetworkReconnected())
                } else if (previous != network) {
                    FMFHttpClientLogUtil.d(TAG, "onAvailable (switched): $previous -> $network")
                    scheduleEmit(NetworkChangeEvent.DefaultNetworkSwitched())
                }
                lastDefaultNetwork = network
                scheduleStateDebounce()
            }

            override fun onLost(network: Network) {
                // Losses of networks other than the tracked default are ignored, such as the old
                // network dropping after a switch.
                if (lastDefaultNetwork != network) return
                lastDefaultNetwork = null
                FMFHttpClientLogUtil.d(TAG, "onLost: network=$network")
                if (sawFirstDefaultNetwork) {
                    scheduleEmit(NetworkChangeEvent.DefaultNetworkLost())
                }
                scheduleStateDebounce()
            }
        }
        // Stored before registering so the guard at the top rejects re-entry. It is cleared in the
        // catch if registration fails.
        defaultNetworkCallback = callback
        try {
            cm.registerDefaultNetworkCallback(callback)
        } catch (e: Exception) {
            defaultNetworkCallback = null
            FMFHttpClientLogUtil.w(TAG, "registerDefaultNetworkCallback failed err=${e.message}")
        }
    }

    /**
     * 防抖发出默认网络变化事件：间隔内只保留并发出最后一个事件。
     */
    private fun scheduleEmit(event: NetworkChangeEvent) {
        // Replacing the pending event keeps only the last one. Example: lost then reconnected
        // within 800 ms emits only DefaultNetworkReconnected.
        mainHandler.post {
            mainHandler.removeCallbacks(flushPendingEventRunnable)
            pendingNetworkEvent = event
            mainHandler.postDelayed(flushPendingEventRunnable, NETWORK_CHANGE_DEBOUNCE_MS)
        }
    }

    /**
     * 当前网络是否连接。若未调用 [init] 则视为已连接。
     */
    fun isConnected(): Boolean {
        // Before init, this reports connected instead of querying the network.
        if (!isInitialized()) return true
        return NetworkUtils2.hasInternetCapability()
    }

    /**
     * 当前默认网络是否为 VPN（带 VPN 传输或缺少 NOT_VPN 能力）。
     */
    fun isDefaultNetworkVpn(): Boolean {
        val cm = connectivityManager ?: return false
        return try {
            // No active network or no capabilities counts as not VPN.
            val activeNetwork = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(activeNetwork) ?: return false
            // Either signal is enough. Example: a network without TRANSPORT_VPN that also lacks
            // NOT_VPN still returns true.
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN) ||
                !caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
        } catch (e: Exception) {
            FMFHttpClientLogUtil.w(TAG, "isDefaultNetworkVpn: query failed err=${e.message}")
            // Any query exception is logged and treated as not VPN.
            false
        }
    }

    /**
     * 是否已调用 [init] 完成初始化。未初始化时 [isConnected] 返回 true。
     */
    fun isInitialized(): Boolean = connectivityManager != null
}
