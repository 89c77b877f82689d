/*
 * Handles the asynchronous reply to the time request started by NtpSync.syncTime, computes a
 * server-minus-local clock offset and publishes it to TimeOffsetHolder. It reads and writes
 * NtpSync's shared fields. On success it records lastSyncMs and resets backoffMs. On a failed
 * request or an unusable reply it doubles backoffMs, capped at maxBackoffMs. In every path it
 * clears syncInProgress so the next syncTime call can start.
 */
package com.zennoza.tm.tminner.ntp

import com.zennoza.tm.tminner.utility.TimeOffsetHolder
import commonutil.StringUtils2
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

class NtpCallback : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // 退避间隔加倍
        NtpSync.backoffMs = (NtpSync.backoffMs * 2).coerceAtMost(NtpSync.maxBackoffMs)

        NtpSync.syncInProgress.set(false)
        println("${"NTPClient"}------${e.message}")
    }

    override fun onResponse(call: Call, response: Response) {
        var success = false
        try {
            var content: String?
            response.use { content = response.body?.string() }
            println("${"NTPClient"}------:$content")

            if (response.isSuccessful && StringUtils2.isNotEmpty(content)) {
                if (content!!.contains("transmitTimestamp")) {
                    val json = JSONObject(content)
                    if (StringUtils2.isNotEmptyJson(json)) {
                        val serverTime = json.optLong("transmitTimestamp")
                        val localTime = System.currentTimeMillis()
                        // The offset is server time minus the local clock, so adding it to local
                        // time approximates server time.
                        NtpSync.timeOffset = serverTime - localTime
                    }
                    println("${"NTPClient"}------:${NtpSync.timeOffset}")
                    // An offset beyond 90 days (7,776,000,000 ms) in either direction is replaced
                    // by zero before being published.
                    if (kotlin.math.abs(NtpSync.timeOffset) > 3 * 30L * 24 * 60 * 60 * 1000) {
                        println("${"NTPClient"}------abs")
                        NtpSync.timeOffset = 0L
                    }

                    TimeOffsetHolder.getInstance().setTimeOffset(NtpSync.timeOffset)
                    success = true
                }
            }
        } catch (e: Exception) {
            // 异常按同步失败处理
        } finally {
            if (success) {
                // 成功后记录同步时间并重置退避间隔
                NtpSync.lastSyncMs = System.currentTimeMillis()
                NtpSync.backoffMs = NtpSync.syncIntervalMs

            } else {
                // 进入扩 backoff 值
                NtpSync.backoffMs = (NtpSync.backoffMs * 2).coerceAtMost(NtpSync.maxBackoffMs)
            }
            // 释放进行中标识，使下一次可以开启
            NtpSync.syncInProgress.set(false)
        }
    }
}
