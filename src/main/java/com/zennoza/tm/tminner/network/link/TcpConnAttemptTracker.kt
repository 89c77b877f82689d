/*
 * Tracks one login connection attempt at a time, process-wide, and sends each outcome through a
 * swappable reporter. Callers drive it in order: markLastOfRound sets a pending flag, markDnsStart
 * gets or opens the attempt and copies that flag in, markTcpStart moves it to the tcp phase, then
 * onAttemptFailed or onConnected reports and either bumps retryCount or closes the attempt. Shared
 * state is the current attempt plus the first-connect and first-group flags, which reset clears.
 * trackProbe reports standalone probes without touching that state, and errorCodeOf or errorCodeOr
 * turn failures into codes, with an offline device taking precedence.
 */
package com.zennoza.tm.tminner.network.link

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.network.receiver.NetUtil
import com.zennoza.tm.tminner.utility.TimeUtil
import com.prirator.frame.common.util.Logger2
import java.net.ConnectException
import java.net.NoRouteToHostException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.nio.channels.UnresolvedAddressException
import java.util.UUID

/**
 * TCP 连接尝试追踪器（进程级单例）：把一次连接尝试的 DNS 阶段、TCP 阶段、重试次数与最终结果串成一条 attempt 并上报。
 *
 * 一条 attempt 内可包含多次 DNS + TCP 尝试：
 *  - markDnsStart 记录节点 host 并进入 dns 阶段；
 *  - markTcpStart 记录解析出的 ip 并进入 tcp 阶段；
 *  - onAttemptFailed / onConnected 上报结果。
 *
 * result 取值：
 *  - "success"             首组 attempt 连接成功
 *  - "reconnect_success"   非首组 attempt 连接成功
 *  - "fail"                非本轮最后一次的失败，累加 retryCount 等待下一次
 *  - "fail_finally"        本轮最后一次的失败，attempt 结束
 */
object TcpConnAttemptTracker {

    private val logger = Logger2(TcpConnAttemptTracker::class.java.simpleName)

    /** 当前 attempt，任意时刻最多存在 1 个 */
    @Volatile
    private var current: TcpConnAttempt? = null
    /** 是否已尝试过连接（用于区分首次连接与重连） */
    @Volatile
    private var hasUsedFirstConnect = false
    /** 是否已开启过第一组（用于 is_first_group 维度） */
    @Volatile
    private var hasOpenedFirstGroup = false
    /** markLastOfRound 的挂起值，在 markDnsStart 时写入当前 attempt 的 lastOfRound */
    @Volatile
    private var pendingLastOfRound = false

    /** 上报出口，默认神策；集成工程可替换为自有上报 */
    @VisibleForTesting
    @JvmStatic
    var reporter: TcpConnReporter = SensorsTcpConnReporter

    /**
     * 把连接异常归因为错误码；网络不可用时优先返回 "NET_UNREACHABLE"。
     */
    @JvmStatic
    fun errorCodeOf(cause: Throwable?): String {
        // Network state is checked before the cause, so any cause, even a DNS error or null,
        // yields "NET_UNREACHABLE" while the device is offline.
        if (isNetUnavailable()) {
            return "NET_UNREACHABLE"
        }
        if (cause == null) {
            return "UNKNOWN"
        }
        val message = cause.message ?: ""
        // Branch order decides the code: a ConnectException whose message holds "refused" is
        // TCP_REFUSED, one saying "Connection timed out" matches the timeout checks and becomes
        // TCP_TIMEOUT, one saying "unreachable" becomes NET_UNREACHABLE, and any other
        // ConnectException falls through to TCP_REFUSED.
        return when {
            cause is UnresolvedAddressException || cause is UnknownHostException -> "DNS_FAIL"
            cause is ConnectException && message.contains("refused", ignoreCase = true) -> "TCP_REFUSED"
            cause is SocketTimeoutException ||
                message.contains("timeout", ignoreCase = true) ||
                message.contains("time out", ignoreCase = true) ||
                message.contains("timed out", ignoreCase = true) -> "TCP_TIMEOUT"
            cause is NoRouteToHostException || message.contains("unreachable", ignoreCase = true) -> "NET_UNREACHABLE"
            cause is ConnectException -> "TCP_REFUSED"
            else -> "UNKNOWN"
        }
    }

    /**
     * 网络不可用时返回 "NET_UNREACHABLE"，否则返回 [defaultCode]。
     */
    @JvmStatic
    fun errorCodeOr(defaultCode: String): String {
        return if (isNetUnavailable()) "NET_UNREACHABLE" else defaultCode
    }

    private fun isNetUnavailable(): Boolean {
        try {
            val appContext: Context? = MTSDKCore.getDefault()?.appContext
            if (appContext != null) {
                return !NetUtil.isNetAvailable(appContext)
            }
        } catch (e: Throwable) {
            // 无法判断网络状态时按可用处理
        }
        // Reached when there is no app context or the check threw; the network then counts as
        // available, so codes come from the cause alone.
        return false
    }

    /**
     * node connect start 上报点：获取（必要时新建）当前 attempt，并记录 host 与 dns 阶段（"申请节点"）。
     * 不上报事件。
     */
    @Synchronized
    @JvmStatic
    fun markDnsStart(address: String?) {
        val attempt = obtain()
        // Only the first markDnsStart since process start or the last reset sets isFirstConnect
        // true; every later call, in any attempt, sets false.
        attempt.isFirstConnect = !hasUsedFirstConnect
        hasUsedFirstConnect = true
        // pendingLastOfRound is not cleared here, so the value stays in force for later tries
        // until markLastOfRound changes it.
        attempt.lastOfRound = pendingLastOfRound
        attempt.serverHost = hostOf(address)
        // Clears the ip left by the previous try, so a failure in the dns phase is reported
        // without a stale ip.
        attempt.serverIp = ""
        // Reset on every DNS+TCP try, so the cost in report measures only the latest try, not the
        // whole attempt.
        attempt.startMs = TimeUtil.currentTimeMillis()
        attempt.phase = "dns"
        logger.info(
            "connect log tcpRate" + " | node connect start" +
                " | server_host=${attempt.serverHost} retry_count=${attempt.retryCount} phase=${attempt.phase}" +
                " is_first=${attempt.isFirstConnect} last_of_round=${attempt.lastOfRound} conn_id=${attempt.connId}"
        )
    }

    /**
     * 标记"当前是否为一轮连接循环中的最后一次"，在下一次 markDnsStart 时写入 attempt。
     */
    @JvmStatic
    fun markLastOfRound(isLastOfRound: Boolean) {
        pendingLastOfRound = isLastOfRound
    }

    /**
     * DNS 解析完成、进入 TCP 握手时：把 phase 从 dns 切到 tcp，
     * 同时记录解析出的 ip，供上报携带。没有当前 attempt 时忽略。
     */
    @Synchronized
    @JvmStatic
    fun markTcpStart(resolvedIp: String?) {
        val attempt = current ?: return
        attempt.phase = "tcp"
        attempt.serverIp = resolvedIp ?: ""
        logger.info(
            "connect log tcpRate | dns done, enter tcp handshake" +
                " | server_host=${attempt.serverHost} server_ip=${attempt.serverIp}"
        )
    }

    /**
     * 获取当前 attempt，如果没有（或已结束）则创建一个新的。
     */
    @Synchronized
    @JvmStatic
    fun obtain(): TcpConnAttempt {
        val current = current
        // A finished attempt is never reused; the next call after onConnected or a fail_finally
        // opens a new attempt with a new conn_id.
        if (current != null && !current.finished) {
            return current
        }
        return startNew()
    }

    /** 创建并登记一条新的 attempt（即一次连接尝试） */
    @Synchronized
    @JvmStatic
    fun startNew(): TcpConnAttempt {
        // isFirstGroup is true only for the first attempt created since start or reset;
        // onConnected uses it to choose success or reconnect_success.
        val attempt = TcpConnAttempt(
            connId = UUID.randomUUID().toString(),
            isFirstGroup = !hasOpenedFirstGroup
        )
        hasOpenedFirstGroup = true
        current = attempt
        logger.info("connect log tcpRate | startNew attempt | is_first_group=${attempt.isFirstGroup} conn_id=${attempt.connId}")
        return attempt
    }

    /**
     * 连接失败，记录失败结果。
     * 若为一轮最后一次尝试，则上报 "fail_finally" 并结束 attempt；否则上报 "fail"，累加 retryCount 等待下一次。
     */
    @Synchronized
    @JvmStatic
    fun onAttemptFailed(errorCode: String?, reason: String?) {
        // If markDnsStart did not run for this attempt, obtain may hand back one with an empty
        // serverHost, and report then skips it.
        val attempt = obtain()
        val result = if (attempt.lastOfRound) "fail_finally" else "fail"
        report(attempt, result, errorCode, reason)
        // Worked case: two failures with lastOfRound false and a third with it true report fail
        // with retry 0, fail with retry 1, then fail_finally with retry 2, because the count is
        // raised only after reporting.
        if (attempt.lastOfRound) {
            attempt.finished = true
        } else {
            attempt.retryCount++
        }
    }

    /**
     * 已经连接成功(拿到连接)。
     */
    @Synchronized
    @JvmStatic
    fun onConnected(address: String?) {
        val attempt = obtain()
        val host = hostOf(address)
        // Only a non-empty host overwrites, so onConnected(null) keeps the host recorded by
        // markDnsStart.
        if (host.isNotEmpty()) {
            attempt.serverHost = host
        }
        val result = if (attempt.isFirstGroup) "success" else "reconnect_success"
        report(attempt, result, "", "")
        // Closing the attempt means the next markDnsStart opens a new one whose isFirstGroup is
        // false, so a later success reports reconnect_success.
        attempt.finished = true
    }

    /**
     * 实际上报：由 [reporter] 上报（默认神策，集成工程可替换），携带 is_first / retry_count / phase / conn_id / duration。
     */
    private fun report(
        attempt: TcpConnAttempt,
        result: String,
        errorCode: String?,
        reason: String?
    ) {
        try {
            // serverHost is set only by markDnsStart or onConnected, so an attempt without either
            // is dropped here.
            if (attempt.serverHost.isEmpty()) {
                // 没有上下文（无节点连接记录），跳过上报，避免半截事件
                logger.info("connect log tcpRate | skip report, no node context | result=$result conn_id=${attempt.connId}")
                return
            }
            // startMs of 0 means no try was started, and the cost is reported as 0.
            val costMs = if (attempt.startMs > 0L) TimeUtil.currentTimeMillis() - attempt.startMs else 0L
            reporter.report(
                probeSource = "user_login",
                connId = attempt.connId,
                result = result,
                serverIp = attempt.serverIp,
                serverHost = attempt.serverHost,
                costMs = costMs,
                phase = attempt.phase,
                errorCode = errorCode ?: "",
                retryCount = attempt.retryCount,
                isFirst = attempt.isFirstConnect,
                reason = reason ?: ""
            )
        } catch (e: Throwable) {
            // Reporter errors are caught and logged so tracking never throws into the connection
            // path.
            logger.info("connect log tcpRate | report error | $e")
        }
    }

    @JvmStatic
    fun hostOf(address: String?): String {
        if (address == null) {
            return ""
        }
        return address.substringBefore(":")
    }

    // ========== 独立拨测（与登录连接流程解耦） ==========

    /**
     * 拨测专用上报（事件 user_probe）：
     * - 不读写全局 [current]（不影响登录链），不参与 is_first 语义。
     * - conn_id：独立生成，与登录链的 conn_id 无关联。
     * - isFirst=false，retry_count=0；失败时 error_code 由 [errorCodeOf] 归因，reason 为异常信息。
     *
     * phase：error_code 为 "DNS_FAIL" 时为 "dns"，否则为 "tcp"。
     */
    @JvmStatic
    fun trackProbe(
        address: String?,
        resolvedIp: String?,
        isSuccess: Boolean,
        costMs: Long,
        cause: Throwable?
    ) {
        try {
            val result = if (isSuccess) "success" else "fail"
            // Same attribution as the login path, so a probe failing while offline is coded
            // NET_UNREACHABLE.
            val errorCode = if (isSuccess) "" else errorCodeOf(cause)
            // Probes have no phase tracking, so the phase is inferred from the code; a success is
            // reported as tcp.
            val phase = if (errorCode == "DNS_FAIL") "dns" else "tcp"
            reporter.report(
                probeSource = "user_probe",
                connId = UUID.randomUUID().toString(),
                result = result,
                serverIp = resolvedIp ?: "",
                serverHost = hostOf(address),
                costMs = costMs,
                phase = phase,
                errorCode = errorCode,
                retryCount = 0,
                isFirst = false,
                reason = if (isSuccess) "" else (cause?.message ?: "")
            )
        } catch (e: Throwable) {
            logger.info("connect log tcpRate probe | report error | $e")
        }
    }

    /** 清空追踪状态（切换账号/重置会话时调用） */
    @Synchronized
    @JvmStatic
    fun reset() {
        logger.info("connect log tcpRate | reset session (switch account) | last=$current")
        // pendingLastOfRound and reporter are left as they are; only the attempt and the two
        // first-time flags are cleared.
        current = null
        hasUsedFirstConnect = false
        hasOpenedFirstGroup = false
    }

}
