/*
 * Serializes retries of failed outgoing messages: failures enter through enqueueFailed into a FIFO
 * queue, and dispatchNextIfIdle sends the head only while no svrMsgId holds the inflight slot. A
 * success, an external send, exhaustion or the 65-second guard timer frees the slot and triggers
 * the next dispatch; if the network check fails, one 5-second delayed task forces a send. Messages
 * that fail more than MAX_RETRY times are marked final-failed and parked in pendingResendCache
 * until onLoginComplete refills the queue with fresh counts. The state-changing entry points are
 * synchronized on the instance, and the scheduler tasks take the same lock before touching state.
 * Analytics events record final failures, resend successes and pending recoveries.
 */
package com.zennoza.tm.tminner.android.processor.req.resend

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.android.processor.req.ReqSendMsgProcessor
import com.zennoza.tm.tminner.mtcore.MTCoreService
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.network.TcpService
import com.zennoza.tm.tminner.sdkstorage.MTDtManager
import com.zennoza.tm.tminner.util.TmEvent
import com.zennoza.tm.tminner.utility.TimeUtil
import com.squareup.moshi.Types
import com.prirator.frame.common.util.Logger2
import json.JsonUtils
import app.analytics.AnalyticsSdk
import commonutil.StringUtils2
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * 失败消息的逐条发送重试管理器（串行）
 *
 * 1. 在内存里维护一个 FIFO 重试队列，同一时间只有一条消息在"重发中"
 *    （inflight），上一条重试返回（成功或最终失败）之后才派发下一条。
 * 2. 每条消息派发后启动 inflight 超时释放定时器，兜底卡死的槽位。
 * 3. 同一 svrMsgId 最多重试 2 次，耗尽后通过 markMessageFinalFailed() 标记最终失败，
 *    并把该消息纳入 pendingResendCache，等待登录完成后再兜底重试。
 * 4. 所有重发日志统一用 "[Resend] " 前缀。
 */
class FailedMessageResendManager private constructor() {

    /**
     * 文件消息（OFFLINE_FILE/GROUP_FILE）的重发外挂。
     * 返回 true 表示已由外挂接管；返回 false 或外挂抛异常则兜底走 asyncSendMessage(model)。
     */
    interface FileMessageResender {
        /**
         * Called while the manager's lock is held and after the inflight slot already holds this
         * message's svrMsgId, so isInternalDispatch returns true for it during the call.
         */
        fun resendFileMessage(msg: MessageInfo): Boolean
    }
    companion object {
        private val logger = Logger2(FailedMessageResendManager::class.java.simpleName)
        private const val TAG = "[Resend] "

        @Volatile
        private var INSTANCE: FailedMessageResendManager? = null

        @JvmStatic
        fun getDefault(): FailedMessageResendManager {
            // Double-checked locking: the volatile field lets the fast path see a fully built
            // instance, and the second null check inside the lock stops two racing threads from
            // each creating one.
            return INSTANCE ?: synchronized(FailedMessageResendManager::class.java) {
                INSTANCE ?: FailedMessageResendManager().also { INSTANCE = it }
            }
        }

        /** 单条消息最多重发 2 次。 */
        private const val MAX_RETRY = 2

        /**
         * inflight 超时兜底时长（单位：秒）：防止 inflightSvrMsgId 永久占用导致串行发送挂死。
         */
        private const val INFLIGHT_GUARD_SECONDS = 65L

        /**
         * 网络不可用时延迟派发的时长（单位：秒）。
         */
        private const val NETWORK_RETRY_DELAY_SECONDS = 5L
    }

    /** FIFO 重试队列。线程安全（ConcurrentLinkedQueue） */
    private val retryQueue = ConcurrentLinkedQueue<MessageInfo?>()

    /** 记录每条消息已重试次数。key=svrMsgId */
    private val retryCountMap = ConcurrentHashMap<String, Int>()

    /** 重试耗尽的消息，登录完成后回填重发。key=svrMsgId */
    private val pendingResendCache = ConcurrentHashMap<String, MessageInfo>()

    /** 当前正在重发且还没收到回调的 svrMsgId。同一时刻最多 1 条 */
    private val inflightSvrMsgId = AtomicReference<String?>(null)

    /** 标记是否已调度一次延迟派发（避免重复调度） */
    private val delayedDispatchScheduled = AtomicBoolean(false)

    /**
     * Incremented on every dispatch; each guard timer captures the value at scheduling time and
     * does nothing once another dispatch has happened, so a stale timer for an earlier send cannot
     * free a later inflight slot. It is only read and written under the instance lock.
     */
    private var inflightDispatchGen: Long = 0L

    /**
     * Written by setFileMessageResender without the lock and read by dispatchHeadNow, which copies
     * it into a local once so a concurrent change cannot switch resenders halfway through one
     * dispatch.
     */
    @Volatile
    private var fileResender: FileMessageResender? = null

    /** 轻量兜底线程池：inflight 超时释放 + 网络不可用时延迟派发 */
    private val scheduler: ScheduledExecutorService = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "ResendScheduler").apply { isDaemon = true }
    }

    /**
     * 从 pending 缓存回填到重试队列的 svrMsgId 集合。onSendSuccess 据此决定是否上报
     * TM_PENDING_MSG_RECOVERED。
     */
    private val fromPendingSet: MutableSet<String?> = ConcurrentHashMap.newKeySet<String?>()

    /**
     * 已上报 TM_RESEND_MSG_FAIL 的 svrMsgId 集合，用于去重，确保每个 svrMsgId 只上报一次。
     */
    private val reportedFailSet: MutableSet<String?> = ConcurrentHashMap.newKeySet<String?>()

    /**
     * 注册文件消息重发外挂。
     */
    fun setFileMessageResender(resender: FileMessageResender?) {
        // Takes effect from the next dispatch; a message already inflight keeps whichever path it
        // was sent through.
        this.fileResender = resender
        logger.v(TAG + "fileResender registered: " + (resender != null))
    }

    /** 判断消息是否为文件类型（OFFLINE_FILE/GROUP_FILE）。 */
    private fun isFileMessage(msg: MessageInfo?): Boolean {
        // A null message or a null type counts as not a file, so such a message goes through
        // asyncSendMessage.
        if (msg == null || msg.msgType == null) return false
        val t: MTMessageType? = msg.msgType
        return t === MTMessageType.OFFLINE_FILE || t === MTMessageType.GROUP_FILE
    }

    /** 清空全部跟踪状态。 */
    @Synchronized
    fun clear() {
        val queueSize = retryQueue.size
        val countSize = retryCountMap.size
        val pendingSize = pendingResendCache.size
        retryQueue.clear()
        retryCountMap.clear()
        pendingResendCache.clear()
        fromPendingSet.clear()
        reportedFailSet.clear()
        // Scheduled timers are not cancelled; a pending guard only acts if its generation and
        // svrMsgId still match, and a pending delayed dispatch still runs dispatchHeadNow on
        // whatever is queued by then.
        inflightSvrMsgId.set(null)
        delayedDispatchScheduled.set(false)
        logger.v(TAG + "cleared. wasQueue=" + queueSize + " wasCount=" + countSize + " wasPending=" + pendingSize)
    }

    /**
     * 把失败消息登记进重试队列并尝试派发。
     * 已重试次数 >= MAX_RETRY 则直接标失败 + 记入 pendingResendCache（等登录完成后兜底）。
     */
    @Synchronized
    fun enqueueFailed(model: MessageInfo?) {
        // Every map, set and queue lookup is keyed on svrMsgId, so a message without one cannot be
        // tracked and is dropped.
        if (model == null || StringUtils2.isEmpty(model.svrMsgId)) {
            logger.v(TAG + "enqueueFailed ignored: model or svrMsgId is null")

            return
        }
        val svrMsgId: String = model.svrMsgId

        // 如果此 svrMsgId 正是当前 inflight 消息的回调，先释放 inflight 槽位
        val wasInflight = svrMsgId == inflightSvrMsgId.get()
        // Freeing the slot first lets the dispatchNextIfIdle call at the end send the next head
        // even when this failure exhausts the message.
        if (wasInflight) {
            inflightSvrMsgId.compareAndSet(svrMsgId, null)
        }

        // Worked example: first failure cur=0, next=1, queued; second failure next=2, queued;
        // third failure next=3 > 2, so the message is parked. This manager therefore resends one
        // message at most twice before parking it.
        val cur: Int = retryCountMap.getOrDefault(svrMsgId, 0)
        val next = cur + 1
        if (next > MAX_RETRY) {
            // 已用尽重试次数：登记到 pending 缓存，等待登录完成后兜底重发
            retryCountMap.remove(svrMsgId)
            removeFromQueue(svrMsgId)
            pendingResendCache.put(svrMsgId, model)
            logger.v(TAG + "exhausted -> markFinalFailed + pending. svrMsgId=" + svrMsgId + " prevCount=" + cur + " wasInflight=" + wasInflight + " pendingSize=" + pendingResendCache.size)

            // add returns false when the id was already reported, so a message that exhausts again
            // after a login refill reports only once until onSendSuccess or onExternalSend clears
            // the mark.
            if (reportedFailSet.add(svrMsgId)) {
                reportFinalFail(model)
            } else {
                logger.v(TAG + "skip duplicate reportFinalFail (already reported). svrMsgId=" + svrMsgId)
            }

            // The failed state is applied after the message is parked; any exception from the
            // processor is caught and logged.
            markMessageFinalFailedSafe(model)
        } else {
            // The count rises even when the id is already queued, so duplicate failure reports
            // still use up retries.
            retryCountMap.put(svrMsgId, next)
            // 去重防护：若此 svrMsgId 已在重试队列中，跳过以防重复重发
            if (containsInQueue(svrMsgId)) {
                logger.v(TAG + "skip duplicate enqueue. svrMsgId=" + svrMsgId + " retryCount=" + next)
            } else {
                // offer appends at the tail, so the current head keeps its place and FIFO order
                // holds.
                retryQueue.offer(model)
                logger.v(TAG + "enqueued (UI stays SENDING). svrMsgId=" + svrMsgId + " retryCount=" + next + " queueSize=" + retryQueue.size + " wasInflight=" + wasInflight)
            }
        }
        // Runs on both branches, so after exhaustion the freed slot goes straight to the next
        // queued message.
        dispatchNextIfIdle()
    }

    /** 检查重试队列中是否已存在指定 svrMsgId（防止重复入队导致重复重发）。 */
    private fun containsInQueue(svrMsgId: String?): Boolean {
        // Linear scan; the queue's iterator is weakly consistent and does not throw if another
        // thread modifies the queue meanwhile.
        for (msg in retryQueue) {
            if (msg != null && svrMsgId == msg.svrMsgId) return true
        }
        return false
    }

    /**
     * 登录完成后从 pending 缓存中回填队列：把全部 pending 条目塞回 retryQueue 并派发第一条。
     *
     * retryCountMap 同步重置（remove pending 条目对应计数），确保每条 pending 消息
     * 重新拿满 MAX_RETRY 次重试机会。
     */
    @Synchronized
    fun onLoginComplete() {
        // Returns without dispatching, so any existing queue is left to its normal callbacks.
        if (pendingResendCache.isEmpty()) {
            logger.v(TAG + "onLoginComplete: pending is empty, nothing to do")
            return
        }
        var queued = 0
        var skipped = 0
        val it: MutableIterator<MutableMap.MutableEntry<String, MessageInfo>> = pendingResendCache.entries.iterator()
        while (it.hasNext()) {
            val entry: MutableMap.MutableEntry<String, MessageInfo> = it.next()
            val svrMsgId: String = entry.key
            val info: MessageInfo = entry.value
            // ConcurrentHashMap iterators support remove, so each entry leaves the cache as it is
            // moved.
            it.remove()
            // Clearing the count gives every refilled message the full MAX_RETRY attempts again.
            retryCountMap.remove(svrMsgId)
            // Marked before the duplicate check, so an id already in the queue is also reported as
            // recovered when it later succeeds.
            fromPendingSet.add(svrMsgId)
            if (containsInQueue(svrMsgId)) {
                skipped++
                continue
            }
            retryQueue.offer(info)
            queued++
        }
        logger.v(TAG + "onLoginComplete drained=" + queued + " skipped=" + skipped + " queueSize=" + retryQueue.size)
        // Only the head is sent now; the rest follow one at a time as each inflight message
        // completes.
        dispatchNextIfIdle()
    }

    /**
     * 收到发送成功回调时清理跟踪状态。
     */
    @Synchronized
    fun onSendSuccess(svrMsgId: String?) {
        if (svrMsgId == null || StringUtils2.isEmpty(svrMsgId)) return

        // State is captured before removal because it decides both whether the slot is released
        // and which event is reported.
        val hadCount = retryCountMap.containsKey(svrMsgId)
        val hadPending = pendingResendCache.containsKey(svrMsgId)
        val wasInflight = svrMsgId == inflightSvrMsgId.get()
        val wasFromPending = fromPendingSet.contains(svrMsgId)

        retryCountMap.remove(svrMsgId)
        pendingResendCache.remove(svrMsgId)
        fromPendingSet.remove(svrMsgId)
        // 发送成功也清理 reportedFailSet，以便将来再次失败时仍然能正确上报。
        reportedFailSet.remove(svrMsgId)
        removeFromQueue(svrMsgId)

        // Only success of the inflight message starts another dispatch; success of a queued or
        // parked message just removes it from tracking.
        if (wasInflight) {
            inflightSvrMsgId.compareAndSet(svrMsgId, null)
            logger.v(TAG + "success cleared inflight. svrMsgId=" + svrMsgId + " hadCount=" + hadCount + " hadPending=" + hadPending + " wasFromPending=" + wasFromPending)
            dispatchNextIfIdle()
        } else if (hadCount || hadPending) {
            logger.v(TAG + "success cleaned tracked msg. svrMsgId=" + svrMsgId + " hadCount=" + hadCount + " hadPending=" + hadPending + " wasFromPending=" + wasFromPending)
        }

        // 决策上报事件：
        //  - wasFromPending=true：消息是从 pending 缓存回填的，现在成功送达 → 上报 TM_PENDING_MSG_RECOVERED。
        //  - wasFromPending=false 且 (hadCount || hadPending)：消息经历过失败后成功 → 上报 TM_RESEND_MSG_SUCCESS。
        //  - 其余情况：消息未经重发跟踪，不上报。
        if (wasFromPending) {
            // Pending recovery takes precedence: a refilled message that failed once more before
            // succeeding has hadCount=true but still reports only TM_PENDING_MSG_RECOVERED.
            reportPendingRecovered()
        } else if (hadCount || hadPending) {
            reportResendSuccess()
        }
    }

    /**
     * 通知本 manager：某 svrMsgId 由外部发送（非本管理器 dispatch），
     * 需把它从 retryQueue / retryCountMap / pendingResendCache / inflight 等内部跟踪中清掉。
     *
     * 如果此 svrMsgId 正在 inflight，释放 inflight 并 dispatchNextIfIdle，避免串行派发被堵住。
     */
    @Synchronized
    fun onExternalSend(svrMsgId: String?) {
        if (svrMsgId == null || StringUtils2.isEmpty(svrMsgId)) return

        val hadCount = retryCountMap.containsKey(svrMsgId)
        val hadPending = pendingResendCache.containsKey(svrMsgId)
        val wasInflight = svrMsgId == inflightSvrMsgId.get()
        val inQueue = containsInQueue(svrMsgId)
        val wasFromPending = fromPendingSet.contains(svrMsgId)
        val hadReportedFail = reportedFailSet.contains(svrMsgId)

        // Ids this manager never touched return here without logging or any state change.
        if (!hadCount && !hadPending && !wasInflight && !inQueue && !wasFromPending && !hadReportedFail) return

        retryCountMap.remove(svrMsgId)
        pendingResendCache.remove(svrMsgId)
        fromPendingSet.remove(svrMsgId)
        reportedFailSet.remove(svrMsgId)
        removeFromQueue(svrMsgId)

        // Unlike onSendSuccess, no analytics event is reported for an external send.
        if (wasInflight) {
            inflightSvrMsgId.compareAndSet(svrMsgId, null)
        }

        logger.v(TAG + "external send detected, cleared tracking. svrMsgId=" + svrMsgId + " hadCount=" + hadCount + " hadPending=" + hadPending + " wasInflight=" + wasInflight + " inQueue=" + inQueue + " queueSize=" + retryQueue.size)

        if (wasInflight) {
            dispatchNextIfIdle()
        }
    }

    /**
     * 判断某 svrMsgId 当前是否正是本管理器派发中的 inflight 消息。
     */
    fun isInternalDispatch(svrMsgId: String?): Boolean {
        // Not synchronized; it reads only the atomic reference, so the answer can change right
        // after it is returned.
        return svrMsgId != null && svrMsgId == inflightSvrMsgId.get()
    }

    /**
     * 若当前没有 inflight 消息，派发队列头；网络不可用时推迟派发。
     */
    private fun dispatchNextIfIdle() {
        // Every caller holds the instance lock, so the check and the following dispatch cannot
        // interleave with another dispatch.
        val inflight: String? = inflightSvrMsgId.get()
        if (inflight != null) {
            logger.v(TAG + "dispatch skipped: inflight busy. svrMsgId=" + inflight + " queueSize=" + retryQueue.size)
            return
        }
        // 准入检查：若网络不可用（未重连成功 / TCP 未连接），推迟 5 秒后强制派发。
        // 这里只 peek、不 poll，保证队列顺序不变。
        val head = retryQueue.peek() ?: return
        // A deferred head stays at the front of the queue, so the delayed task later sends the
        // same message.
        if (!networkUsable()) {
            logger.v(TAG + "dispatch deferred " + NETWORK_RETRY_DELAY_SECONDS + "s (network unusable). svrMsgId=" + head.svrMsgId + " queueSize=" + retryQueue.size)
            // At most one delayed task is pending; further deferrals while it waits simply return.
            scheduleDelayedDispatch()
            return
        }
        dispatchHeadNow()
    }

    /**
     * 立即 poll 队列头并发送，然后启动 inflight 兜底定时器。若已有 inflight 则跳过。
     * 发送抛异常时把消息放回队列并延迟派发。
     */
    private fun dispatchHeadNow() {
        // Needed because the delayed task calls this directly, bypassing the idle check in
        // dispatchNextIfIdle.
        if (inflightSvrMsgId.get() != null) {
            logger.v(TAG + "dispatchHeadNow skipped: inflight busy. inflight=" + inflightSvrMsgId.get())
            return
        }
        val next = retryQueue.poll() ?: return

        val svrMsgId: String? = next.svrMsgId
        // The slot is claimed before the send, so a failure or success reported for this id during
        // the send is recognized as inflight.
        inflightSvrMsgId.set(svrMsgId)
        // Example: a first dispatch sets gen 1 and its guard captures 1; after success a second
        // dispatch sets gen 2, so the first guard sees 1 != 2 and skips.
        val currentGen = ++inflightDispatchGen
        try {
            // 文件消息交给外挂重发；外挂未注册、返回 false 或抛异常时走 asyncSendMessage。
            val resender = this.fileResender
            if (!isFileMessage(next) || resender == null) {
                // The resend flag is set on every path that reaches asyncSendMessage.
                next.resend = true
                MTSDKCore.getDefault().asyncSendMessage(next)
                logger.v(TAG + "dispatch -> asyncSendMessage. svrMsgId=" + svrMsgId + " contactType=" + next.contactType + " retryCount=" + retryCountMap[svrMsgId] + " queueSize=" + retryQueue.size)
            } else {
                val ok = try {
                    resender.resendFileMessage(next)
                } catch (ex: Exception) {
                    logger.error(TAG + "fileResender.resendFileMessage threw: $ex")
                    false
                }
                logger.v(TAG + "dispatch -> fileResender. svrMsgId=" + svrMsgId + " msgType=" + next.msgType + " handled=" + ok + " retryCount=" + retryCountMap[svrMsgId] + " queueSize=" + retryQueue.size)
                // A false return, including one from a caught exception, falls back to the common
                // send path.
                if (!ok) {
                    next.resend = true
                    MTSDKCore.getDefault().asyncSendMessage(next)
                    logger.v(TAG + "fileResender fallback to asyncSendMessage. svrMsgId=" + svrMsgId)
                }
            }

            // A guard is scheduled only when the send returned normally; exceptions from the file
            // resender are caught above, so only asyncSendMessage failures reach the catch below.
            scheduleInflightGuard(svrMsgId, currentGen)
        } catch (e: Exception) {
            logger.error(TAG + "dispatch FAILED, asyncSendMessage threw. svrMsgId=" + svrMsgId + " ex=" + e)
            // No retry is counted for a throwing send; the slot is freed, the message goes back to
            // the tail (behind any other queued messages), and the delayed task retries in 5
            // seconds without a network check.
            inflightSvrMsgId.compareAndSet(svrMsgId, null)
            if (!containsInQueue(svrMsgId)) {
                retryQueue.offer(next)
            }
            scheduleDelayedDispatch()
        }
    }

    /** 为当前 inflight 启动兜底定时器；超时后若代数未变且该 inflight 仍未被清理，则释放槽位并继续 dispatch */
    private fun scheduleInflightGuard(svrMsgId: String?, generation: Long) {
        try {
            scheduler.schedule(Runnable {
                synchronized(this@FailedMessageResendManager) {
                    // Runs on the scheduler thread; the lock keeps the generation and slot checks
                    // atomic with respect to callbacks.
                    if (generation != inflightDispatchGen) {
                        logger.v(TAG + "inflight guard outdated, skip. svrMsgId=" + svrMsgId + " gen=" + generation + " currentGen=" + inflightDispatchGen)
                        return@synchronized
                    }
                    if (svrMsgId == inflightSvrMsgId.get()) {
                        logger.v(TAG + "inflight guard fired, releasing stuck inflight. svrMsgId=" + svrMsgId + " gen=" + generation + " queueSize=" + retryQueue.size)
                        // The count is cleared but the message is not queued again, so it leaves
                        // tracking unless a later failure callback enqueues it with a count
                        // starting from zero.
                        inflightSvrMsgId.compareAndSet(svrMsgId, null)
                        retryCountMap.remove(svrMsgId)
                        dispatchNextIfIdle()
                    }
                }
            }, INFLIGHT_GUARD_SECONDS, TimeUnit.SECONDS)
        } catch (e: Exception) {
            // If scheduling fails there is no guard, and the slot frees only through a success,
            // failure or external-send callback.
            logger.error(TAG + "scheduleInflightGuard threw: " + e)
        }
    }

    /**
     * 5 秒后强制派发队首（不再检查网络）。同一时刻最多调度一次。
     */
    private fun scheduleDelayedDispatch() {
        // compareAndSet admits one caller, so at most one delayed task is pending at a time.
        if (!delayedDispatchScheduled.compareAndSet(false, true)) {
            logger.v(TAG + "delayed dispatch already scheduled, skip duplicate")
            return
        }
        logger.v(TAG + "schedule delayed dispatch in " + NETWORK_RETRY_DELAY_SECONDS + "s")
        try {
            scheduler.schedule(Runnable {
                // The flag is cleared before taking the lock, so a deferral that happens while
                // this task waits for the lock can schedule another task.
                delayedDispatchScheduled.set(false)
                synchronized(this@FailedMessageResendManager) {
                    logger.v(TAG + "delayed dispatch fired (force send). queueSize=" + retryQueue.size + " inflight=" + inflightSvrMsgId.get())
                    // dispatchHeadNow skips the network check, which is what forces the send; it
                    // still does nothing if a slot is busy or the queue is empty.
                    dispatchHeadNow()
                }
            }, NETWORK_RETRY_DELAY_SECONDS, TimeUnit.SECONDS)
        } catch (e: Exception) {
            // Reset so that a later deferral can try scheduling again.
            delayedDispatchScheduled.set(false)
            logger.error(TAG + "scheduleDelayedDispatch threw: " + e)
        }
    }

    /**
     * 网络是否可用：reconnectSuccess + TCP 通道已存在且连通。
     */
    private fun networkUsable(): Boolean {
        return try {
            // Both reconnect success and a connected TCP service are required; a missing service
            // counts as unusable, and an exception returns false, which defers dispatch.
            val reconnectOk: Boolean = MTCoreService.isReconnectSuccess()
            val service: MTCoreService? = MTCoreService.getService()
            val tcpService: TcpService? = if (service != null) service!!.tcpService else null
            val channelOk = tcpService != null
            val tcpOk = if (channelOk) tcpService!!.isConnected else false
            if (!reconnectOk || !tcpOk) {
                logger.v(TAG + "networkUsable=false reconnectOk=" + reconnectOk
                        + " serviceOk=" + channelOk + " tcpOk=" + tcpOk)
            }
            reconnectOk && tcpOk
        } catch (e: Exception) {
            logger.error(TAG + "networkUsable threw: " + e)
            false
        }
    }

    /**
     * Removes every matching entry, not just the first.
     */
    private fun removeFromQueue(svrMsgId: String?) {
        val it: MutableIterator<MessageInfo?> = retryQueue.iterator()
        while (it.hasNext()) {
            val m: MessageInfo? = it.next()
            if (m != null && svrMsgId == m.svrMsgId) {
                it.remove()
            }
        }
    }

    /**
     * 最终失败处理：调用 ReqSendMsgProcessor.markMessageFinalFailed()。
     * 用 try/catch 包裹，确保异常不影响调用方流程。
     */
    private fun markMessageFinalFailedSafe(model: MessageInfo?) {
        try {
            // The processor is looked up through the command registry for REQ_SENDMessage; if it
            // is not a ReqSendMsgProcessor only an error is logged and the message's state is not
            // changed.
            val mtCmd = MTCmd.parse(MTCmd.REQ_SENDMessage.value)
            val processor = mtCmd.processor

            if (processor is ReqSendMsgProcessor) {
                processor.markMessageFinalFailed(model)
            } else {
                logger.error(TAG + "markMessageFinalFailed: processor type unexpected: " + (if (processor != null) processor.javaClass.getName() else "null"))
            }
        } catch (e: Exception) {
            logger.error(TAG + "markMessageFinalFailedSafe threw: " + e)
        }
    }

    /**
     * 上报"最终失败"事件 TM_RESEND_MSG_FAIL（isTMConnected / channelId / msgType / time）。
     * 异常被捕获，不影响重发链路。
     */
    private fun reportFinalFail(model: MessageInfo?) {
        try {
            val params = HashMap<String?, String?>()
            val service: MTCoreService? = MTCoreService.getService()
            val tcpService: TcpService? = if (service != null) service!!.tcpService else null

            // isTMConnected 取业务层连通：TCP 已连接 + 重连成功 + 登录状态为 2。
            val businessConnected = (tcpService != null
                    && tcpService!!.isConnected
                    && MTCoreService.isReconnectSuccess()
                    && MTDtManager.getDefault().loginStatus == 2)
            params.put("isTMConnected",if(businessConnected) "1" else "0")
            // A missing service or a null channel is reported as an empty string.
            val channel = if (tcpService == null) "" else (tcpService.channel ?: "")
            params.put("channelId", channel)
            // An unknown type is reported as an empty string.
            val msgTypeName = if (model == null || model.msgType == null) "" else model.msgType!!.name
            params.put("msgType", msgTypeName)
            params.put("time", TimeUtil.now().toString())

            // The map is serialized as HashMap<String, String> JSON; any exception is swallowed so
            // reporting never interrupts enqueueFailed.
            AnalyticsSdk.collectCustom(TmEvent.TM_RESEND_MSG_FAIL.eventName, JsonUtils.toJsonByType(
                Types.newParameterizedType(HashMap::class.java, String::class.java, String::class.java), params), "")
        } catch (ignored: Exception) {}
    }

    /**
     * 上报 TM_PENDING_MSG_RECOVERED：从 pending 缓存回填的消息发送成功。payload 仅 time。
     */
    private fun reportPendingRecovered() {
        try {
            val params = HashMap<String?, String?>()
            params.put("time", TimeUtil.now().toString())
            // Same serialization as the other events, with time as the only field.
            AnalyticsSdk.collectCustom(
                TmEvent.TM_PENDING_MSG_RECOVERED.eventName, JsonUtils.toJsonByType(
                    Types.newParameterizedType(HashMap::class.java, String::class.java, String::class.java), params), "")
        } catch (ignored: Exception) {}
    }

    /**
     * 上报 TM_RESEND_MSG_SUCCESS：经历过失败重试（非 pending 回填）的消息发送成功。payload 仅 time。
     */
    private fun reportResendSuccess() {
        try {
            val params = HashMap<String?, String?>()
            params.put("time", TimeUtil.now().toString())
            // Reached only from onSendSuccess when the id had a retry count or a pending entry but
            // was not refilled from pending.
            AnalyticsSdk.collectCustom(
                TmEvent.TM_RESEND_MSG_SUCCESS.eventName, JsonUtils.toJsonByType(
                    Types.newParameterizedType(HashMap::class.java, String::class.java, String::class.java), params), "")
        } catch (ignored: Exception) {}
    }
}
