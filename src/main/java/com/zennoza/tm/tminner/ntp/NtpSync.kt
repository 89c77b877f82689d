/*
 * Decides whether to send one HTTP time request and throttles how often it goes out; NtpCallback
 * completes each cycle. syncTime runs its checks in order: app context and network, foreground
 * state, system restrictions via isSyncBlocked, and the 30-minute window after a success. Only
 * then does it claim syncInProgress and apply the backoff window before enqueuing the request.
 * NtpCallback updates the shared lastSyncMs, backoffMs and syncInProgress fields when the reply or
 * failure arrives.
 */
package com.zennoza.tm.tminner.ntp

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.PowerManager
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.util.AppForeground
import com.prirator.android.lib.capability.request.HttpRequestManager
import com.prirator.frame.common.util.NetworkUtils2
import config.AvatarUrlTemplates
import java.util.concurrent.atomic.AtomicBoolean
import okhttp3.Request

/**
 * 手动 NTP 同步门控：前台调用，按退避间隔运行；门控 = Android 层 Doze/后台联网限制/网络可用性。
 */
object NtpSync {

    internal const val syncIntervalMs = 2 * 60 * 1000L    // 分钟级最小同步间隔
    private const val retryIntervalMs = 30 * 60 * 1000L  // 成功同步后在此间隔内不再同步
    internal const val maxBackoffMs = 30 * 60 * 1000L     // backoffMs 上限

    /**
     * 校时的时间差
     */
    var timeOffset = 0L

    @Volatile private var lastAttemptMs:Long = 0L  // 最近一次尝试时间
    @Volatile internal var lastSyncMs:Long = 0L     // 最近一次已执行成功

    // 校时请求进行中标识
    internal val syncInProgress = AtomicBoolean(false)
    // 初始值等于最小间隔
    @Volatile internal var backoffMs = syncIntervalMs

    // 校时入口，使用方法 NtpSync.syncTime()
    fun syncTime() {
        // 网络环境检查，无网络则不执行
        MTSDKCore.getDefault().appContext ?: return
        if (!NetworkUtils2.isNetworkAvailable(MTSDKCore.getDefault().appContext)) {
            return
        }

        // 应用不在前台， 则不执行
        if(AppForeground.isBackground()) {
            return
        }

        // 系统限制
        if(isSyncBlocked(MTSDKCore.getDefault().appContext)) {
            return
        }

        //已成功同步过且在 30min 内，不再触发
        if(System.currentTimeMillis() - lastSyncMs < retryIntervalMs) {
            return
        }

        // Only one caller can switch the flag from false to true. Every early return after this
        // point must reset it, or no later sync could start.
        if(!syncInProgress.compareAndSet(false, true)) {
            return
        }

        val now = System.currentTimeMillis()

        // 距上次尝试小于退避间隔，直接放弃（不递增退避）
        if(now - lastAttemptMs < backoffMs) {
            syncInProgress.set(false)
            return
        }
        // This is set before sending, so the backoff window is measured from the attempt rather
        // than from the reply.
        lastAttemptMs = now

        // 获取OkHttpClient
        val okHttpClient = HttpRequestManager.getInstance()?.getOkHttpClient()
        if(okHttpClient != null) {
            val request = Request.Builder()
                .get()
                .url(AvatarUrlTemplates.getBaseUrl() + "/tm/login/ntp.json")
                .build()
            // The callback runs off this thread and is the only place the in-progress flag is
            // released once a request is enqueued.
            okHttpClient.newCall(request).enqueue(NtpCallback())
        }else {
            syncInProgress.set(false)
            return
        }
    }

    /**
     * 系统级限制同步时，停止同步
     */
    private fun isSyncBlocked(ctx: Context): Boolean {
        // A missing system service counts as blocked. With no active network, caps is null, so the
        // validated check fails and the sync is skipped as well.
        val pm = ctx.getSystemService(PowerManager::class.java) ?: return true
        val cm = ctx.getSystemService(ConnectivityManager::class.java) ?: return true

        // ① Doze 生效中 → 跳过
        if (pm.isDeviceIdleMode) return true

        // ② 后台联网受限（数据节省器）
        val bgRestricted = cm.restrictBackgroundStatus ==
                ConnectivityManager.RESTRICT_BACKGROUND_STATUS_ENABLED

        val caps = cm.getNetworkCapabilities(cm.activeNetwork)

        // ③ 当前网络未通过验证 → 跳过
        val validated = caps?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_VALIDATED
        ) == true
        if (!validated) return true

        // ④ 当前网络受限或后台联网受限 → 跳过
        val notRestricted = caps?.hasCapability(
            NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
        ) == true
        if (!notRestricted || bgRestricted) return true

        return false
    }
}
