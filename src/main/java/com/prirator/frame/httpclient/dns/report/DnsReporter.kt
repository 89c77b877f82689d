package com.prirator.frame.httpclient.dns.report

import android.content.pm.ApplicationInfo
import android.os.SystemClock
import app.analytics.AnalyticsSdk
import app.config2.CommonConfig2
import java.util.concurrent.ConcurrentHashMap

/**
 * DNS 事件上报（事件名 `dns-event`）。
 *
 * 使用 [reportThrottled] 按场景与域名节流上报。
 */
object DnsReporter {

    const val REPORT_EVENT = "dns-event"

    /** 日志前缀（DNS 标签） */
    const val ERROR_TAG = "[FMFDns][V9]"

    const val REPORT_INTERVAL_MS = 10 * 60_000L

    /** 预置兜底失败上报间隔（6 小时） */
    const val PRESET_FAIL_REPORT_INTERVAL_MS = 6 * 60 * 60_000L

    /** 上报节流间隔（1 min） */
    const val INVALIDATE_REPORT_INTERVAL_MS = 60_000L

    /** 事件分层；ENV 仅在测试模式或可调试包中上报 */
    enum class Tier { FAULT, ENV }

    private val throttleMap = ConcurrentHashMap<String, Long>()

    /** 测试模式或可调试包时返回 true；异常时返回 false */
    private fun verboseEnabled(): Boolean = try {
        CommonConfig2.isTestMode() ||
            (CommonConfig2.context?.applicationInfo?.flags ?: 0) and
            ApplicationInfo.FLAG_DEBUGGABLE != 0
    } catch (e: Exception) {
        false
    }

    /**
     * 带节流的 DNS 上报（ENV 仅在 [verboseEnabled] 时上报）。
     *
     * 同一 [scene]:[hostname] 在 [intervalMs] 内只上报一次。
     *
     * @param scene 场景标识
     * @param hostname 业务域名
     * @param describe 上报描述文本
     * @param intervalMs 节流间隔
     * @param tier 事件分层
     */
    fun reportThrottled(
        scene: String,
        hostname: String,
        describe: String,
        intervalMs: Long = REPORT_INTERVAL_MS,
        tier: Tier = Tier.FAULT
    ) {
        // ENV events are dropped before the throttle check, so a suppressed event never claims a
        // throttle slot.
        if (tier == Tier.ENV && !verboseEnabled()) return
        val key = "$scene:$hostname"
        // Monotonic since boot, so wall-clock changes do not reset or extend throttling.
        val now = SystemClock.elapsedRealtime()
        // A key with no record is reported at once.
        val last = throttleMap.get(key)
        if (last == null || now - last >= intervalMs) {
            throttleMap.put(key, now)
            val traceInfo = DnsTelemetry.buildTrace(hostname)
            AnalyticsSdk.reportError(REPORT_EVENT, "$describe$traceInfo")
        }
    }

    /** 清空节流记录 */
    fun clear() {
        // After clearing, every scene:hostname key is reported at once again.
        throttleMap.clear()
    }

}
