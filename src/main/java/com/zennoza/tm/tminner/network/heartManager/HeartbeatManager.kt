/*
 * Sends a nine-zero-byte probe over the TCP service on a single scheduler thread, first at once
 * and then 30 seconds after each round ends, and after each send checks the TCP connect status,
 * posting a fetch-status event when it reports true. After a successful send, a task 3 seconds
 * later reads a volatile flag that onHeartbeatResponseReceived sets. If that flag is still false,
 * restartHeartbeat resends and rechecks in 3-second steps, counting misses, and after the third
 * counted miss it clears the state and asks the core to connect to the next domain.
 * checkHeartbeatResp separately tests an incoming buffer for a nine-zero-byte response.
 * startHeartbeat must be called before anything runs, and the instance comes from getInstance.
 */
package com.zennoza.tm.tminner.network.heartManager

import com.zennoza.tm.tminner.android.pojo.viewmodel.network.NetworkEvent
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.util.Logger2
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class HeartbeatManager {
    private val logger = Logger2(HeartbeatManager::class.java.simpleName)
    /**
     * Counts the delayed checks in the resend chain that found no response; a new round, a
     * received response and a domain switch all set it back to zero.
     */
    private var retryCount = 0

    // 定时器线程池
    private val scheduler = Executors.newScheduledThreadPool(1)

    // 发送 9 个零
    private val probeData = ByteArray(9) { 0 } // 9 个零
    /**
     * Monitor taken only around the counter increment inside restartHeartbeat's delayed check.
     */
    private val lock: Any = Any()

    /**
     * Volatile so that a true written by onHeartbeatResponseReceived on another thread is seen by
     * the checks on the scheduler thread; cleared at the start of every round and on a domain
     * switch.
     */
    @Volatile
    private var receivedHeartbeatResponse: Boolean = false
    /**
     * Number of bytes checkHeartbeatResp must find, the same length as the probe that is sent.
     */
    private val HEARTBEAT_RESPONSE_LENGTH =
        9

    /**
     * Fixed delay means the next round starts 30 seconds after the previous one finishes, so
     * rounds never overlap, and the delayed response checks run on the same single thread between
     * them; each call adds another repeating task.
     */
    fun startHeartbeat() {
        logger.info("[HeartbeatManager] Starting heartbeat...")
        // 每隔 30 秒发送一次心跳包，并检测网络连接状态
        scheduler.scheduleWithFixedDelay({
            sendHeartbeat()
            // Runs every round, whether the send succeeded, failed or threw, because sendHeartbeat
            // catches its own exceptions.
            checkConnectStatus()
        }, 0, 30, TimeUnit.SECONDS)
    }

    private fun checkConnectStatus() {
        logger.info("[HeartbeatManager] checkConnectStatus 1...")
        // Only a true status posts the event; false does nothing here.
        if (MTSDKCore.getDefault().onTcpConnectStatus()) {
            logger.info("[HeartbeatManager] checkConnectStatus 2... true")
            BizRxBus.getDefault().post(NetworkEvent(NetworkEvent.EVENTTYPE.CHECK_FETCH_END_STATUS))
        }
    }

    // 发送心跳包
    private fun sendHeartbeat() {
        try {
            // Cleared before sending, so only a response reported after this point counts for this
            // round.
            receivedHeartbeatResponse = false
            retryCount = 0 // 每次新一轮心跳包重置
            logger.info("[HeartbeatManager] sendHeartbeat")
            val sendDataBool: Boolean =
                MTCoreService.getService().tcpService.sendHeartbeatByte(probeData)
            // The 3-second check is scheduled only on a reported successful send; a failed send
            // leaves this round with no check and no domain switch until the next round.
            if (sendDataBool) {
                logger.info("[HeartbeatManager] sendHeartbeat Sending 9 zeros...")
                // 设置定时任务，检查 3 秒后是否收到回应
                scheduler.schedule(
                    this::checkHeartbeatResponse,
                    3,
                    TimeUnit.SECONDS
                ) // 3秒后检查回应情况
            } else {
                logger.info("[HeartbeatManager] Failed to sendHeartbeat.")
            }
        } catch (e: Exception) {
            logger.error("[HeartbeatManager] Error sending heartbeat", e)
        }
    }

    // 检查是否收到心跳回应
    private fun checkHeartbeatResponse() {
        // Example chain: probe at 0 s, no answer at 3 s starts restartHeartbeat, which resends and
        // checks at 6, 9 and 12 s; the counter reaches 1, 2 and then 3 at 12 s, which switches
        // domain after four unanswered probes.
        if (!receivedHeartbeatResponse) {
            System.err.println("[HeartbeatManager] checkHeartbeatResponse No response received!")
            restartHeartbeat()
        } else {
            logger.info("[HeartbeatManager] checkHeartbeatResponse Response received.")
        }
    }

    // 重启心跳包发送流程
    private fun restartHeartbeat() {
        // Runs on the scheduler thread; if this send fails the chain ends here, with no switch.
        val sendDataBool = MTCoreService.getService().tcpService.sendHeartbeatByte(probeData)
        if (sendDataBool) {
            // 重新设置定时任务
            scheduler.schedule({
                // Reads the same flag that sendHeartbeat cleared, so a response at any point since
                // the round began stops the chain.
                if (!receivedHeartbeatResponse) {
                    synchronized(lock) {
                        retryCount++
                    }
                    logger.info("[HeartbeatManager] restartHeartbeat No response received, retry count: $retryCount")
                    // Counts 1 and 2 resend again; the third counted miss goes to the domain
                    // switch.
                    if (retryCount <= 2) {
                        // 继续发送心跳
                        restartHeartbeat()
                    } else {
                        logger.info("[HeartbeatManager] restartHeartbeat Stopping heartbeat due to multiple failures.")
                        switchDomainAndReset()
                    }
                } else {
                    // 如果收到回应，重置计数器
                    retryCount = 0
                    logger.info("[HeartbeatManager] restartHeartbeat Response received, resetting retry count.")
                }
            }, 3, TimeUnit.SECONDS) // 3秒后再次检查
        } else {
            logger.info("[HeartbeatManager] restartHeartbeat Failed to restartHeartbeat.")
        }
    }

    // 单例模式：获取 HeartbeatManager 实例
    companion object {
        /**
         * Holds the instance that getInstance creates on its first call and returns on every later
         * call.
         */
        private var instance: HeartbeatManager? = null
        fun getInstance(): HeartbeatManager {
            if (instance == null) {
                instance = HeartbeatManager()
            }
            return instance!!
        }
    }

    /**
     * After shutdown the scheduler rejects new tasks, so neither rounds nor the resend chain can
     * schedule again.
     */
    private fun shutdown() {
        scheduler.shutdown()
    }

    // 切换域名并重置状态
    private fun switchDomainAndReset() {
        logger.info("[HeartbeatManager] switchDomainAndReset Switching domain and resetting state.")
        receivedHeartbeatResponse = false
        retryCount = 0
        // Counters are cleared before reconnecting so the next round starts from zero.
        MTSDKCore.getDefault().connectNextDomain("HeartbeatManager switchDomainAndReset")
    }

    // 若接下来的 9 个字节全为零则消费它们并返回 true，否则恢复读取位置
    fun checkHeartbeatResp(buffer: ByteBuffer): Boolean {
        // Fewer than nine bytes remaining returns false without reading, leaving the position
        // where it was.
        if (buffer.remaining() < HEARTBEAT_RESPONSE_LENGTH) {
            return false
        } else {
            // Saved so that a non-zero byte or a read error rewinds the buffer; only a full match
            // leaves the nine bytes consumed. Example: bytes 0×9 then 5 return true with one byte
            // left, while 0,0,1,… returns false at the third byte with the position restored.
            val startPos = buffer.position()

            var result: Boolean
            try {
                repeat (HEARTBEAT_RESPONSE_LENGTH) {
                    val b: Byte = buffer.get()
                    if (b.toInt() != 0) {
                        buffer.position(startPos)
                        return false
                    }
                }

                result = true
            } catch (e: Exception) {
                buffer.position(startPos)
                logger.error("[HeartbeatManager] checkHeartbeatResp Error checking heartbeat response", e)
                result = false
            }

            return result
        }
    }

    /**
     * Zeroing the counter here as well means a running resend chain stops at its next delayed
     * check.
     */
    fun onHeartbeatResponseReceived() {
        retryCount = 0
        receivedHeartbeatResponse = true
    }
}
