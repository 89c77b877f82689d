/*
 * Pulls initial friend messages one person contact at a time for a single user. enqueue filters
 * candidate ids and appends them to pendingMap. fireNext marks the head id as currentInFlight,
 * arms a timeout and sends the requests. onOneContactDone is called by a response or by the
 * timeout; it removes the id, records a timestamp and fires the next one. When nothing is pending,
 * onAllDoneLocked clears the state, shuts the scheduler and posts a notice. All shared state
 * changes happen under lock, and while a run is active, enqueues for a different userId are
 * ignored.
 */
package com.zennoza.tm.tminner.android.manager

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.processor.CmdWorker
import com.zennoza.tm.tminner.android.processor.MTBIZTYPE
import com.zennoza.tm.tminner.android.processor.MTCmd
import com.zennoza.tm.tminner.greendao.DBHelper
import com.zennoza.tm.tminner.mtcore.BizMtNotice
import com.zennoza.tm.tminner.mtcore.BizRxBus
import com.zennoza.tm.tminner.utility.TimeUtil
import com.prirator.frame.common.util.Logger2
import commonutil.StringUtils2
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * 初始化时逐个联系人串行拉取好友消息的管理器。
 *
 *  - start(userId)            从会话表取个人联系人的 recentId 入队
 *  - startFromHistory(userId) 从历史会话表取个人联系人的 recentId 入队
 *  - 全局串行：一次只发一个 REQ_FETCH_INITIAL_FRIEND_MSG，每个联系人最多 [PER_REQ_TIMEOUT_SECONDS] 秒。
 *  - RESP 到达 / 超时 → 取下一个，全部完成后通过 BizRxBus post 一次通知。
 */
object InitialFriendMsgPullManager {

    private val logger = Logger2("InitialFriendMsgPullManager")

    @JvmStatic
    fun getInstance(): InitialFriendMsgPullManager = this

    private const val PER_REQ_TIMEOUT_SECONDS = 30L

    /**
     * Set by the first enqueue that adds ids; cleared by onAllDoneLocked or reset. While false,
     * fireNext and onOneContactDone do nothing.
     */
    @Volatile private var started = false
    @Volatile private var currentUserId: String? = null

    private val lock = Any()
    /**
     * Used as an insertion-ordered queue of contact ids; values are always false and never read.
     * The in-flight id stays at the head until onOneContactDone removes it.
     */
    private val pendingMap = LinkedHashMap<String, Boolean>()
    /**
     * Non-null while a request is outstanding; fireNext returns early until it is cleared.
     */
    @Volatile private var currentInFlight: String? = null
    private var scheduler: ScheduledExecutorService? = null
    private var timeoutFuture: ScheduledFuture<*>? = null

    /**
     * 从会话表取所有个人联系人的 recentId，enqueue 后串行拉取。
     */
    fun start(userId: String) {
        enqueue(userId, personIdsFromConversation(userId))
    }

    /**
     * 从历史会话表取所有个人联系人的 recentId，enqueue 后串行拉取。
     */
    fun startFromHistory(userId: String) {
        enqueue(userId, personIdsFromHistory(userId))
    }

    /** 从会话表收集联系人类型为 0（个人）的 recentId。 */
    private fun personIdsFromConversation(userId: String): List<String> {
        return try {
            // A null result becomes empty, and any failure is logged and returns an empty list, so
            // the start call then does nothing.
            val all = DBHelper.getDefault().conversationService.getAll(userId) ?: emptyList()
            all.mapNotNull {
                if (it != null && it.recentContactType == 0
                    && !StringUtils2.isEmpty(it.recentId)
                ) it.recentId else null
            }
        } catch (e: Throwable) {
            logger.error("scan conversation error $e")
            emptyList()
        }
    }

    /** 从历史会话表收集联系人类型为 0（个人）的 recentId。 */
    private fun personIdsFromHistory(userId: String): List<String> {
        return try {
            val list = DBHelper.getDefault().historyConvserastionService
                .getAllByType(userId, 0) ?: emptyList()
            list.mapNotNull { if (it != null && !StringUtils2.isEmpty(it.recentId)) it.recentId else null }
        } catch (e: Throwable) {
            logger.error("scan history error $e")
            emptyList()
        }
    }

    /** 过滤掉已在队列中或本地已有消息的联系人后入队；当前没有进行中的请求时发出第一条。 */
    private fun enqueue(userId: String, candidates: List<String>) {
        if (StringUtils2.isEmpty(userId) || candidates.isEmpty()) return
        val msgAdapter = DBHelper.getDefault().personMessagService
        val fresh = ArrayList<String>()
        for (id in candidates) {
            // The duplicate check holds the lock only briefly, so the database lookup below runs
            // without it; that gap is why the ids are checked again before insertion.
            val dup: Boolean = synchronized(lock) {
                pendingMap.containsKey(id) || id == currentInFlight
            }
            if (dup) continue
            // 數據庫有該會話 最後一條消息 則跳過
            try {
                // A contact that already has a local last message is skipped, and so is one whose
                // lookup throws. For example, with candidates [a, b, c], where a is pending and b
                // has a stored message, fresh becomes [c].
                if (msgAdapter.getLastMessageForExternal(userId, id) != null) continue
            } catch (e: Throwable) {
                logger.error("check $id error $e")
                continue
            }
            fresh.add(id)
        }
        if (fresh.isEmpty()) {
            logger.v("enqueue no new contacts, userId=$userId")
            return
        }
        val needStart: Boolean = synchronized(lock) {
            // This return leaves enqueue itself, because synchronized is inline, so nothing is
            // fired.
            if (started && userId != currentUserId) {
                logger.v("enqueue ignored, userId mismatch, current=$currentUserId, incoming=$userId")
                return
            }
            if (!started) {
                started = true
                currentUserId = userId
            }
            for (id in fresh) {
                if (!pendingMap.containsKey(id) && id != currentInFlight) {
                    pendingMap[id] = false
                }
            }
            // True only when nothing is in flight; otherwise the new ids wait behind the current
            // request.
            currentInFlight == null
        }
        logger.v("enqueued ${fresh.size}, pending=${pendingMap.size}")
        if (needStart) fireNext()
    }

    /**
     * 串行推进到下一个联系人：
     *  1. 在 [lock] 内取出下一项作为 currentInFlight 并设超时；
     *  2. 锁外构造 LoadMessage 并发请求；
     *  3. pending 为空则调 onAllDoneLocked。
     */
    private fun fireNext() {
        val target: String
        // currentInFlight and the timeout are set before sending, so a fast response or timeout
        // finds the id it expects.
        synchronized(lock) {
            if (!started) return
            if (currentInFlight != null) return
            val iter = pendingMap.keys.iterator()
            // Reached when the last completion has emptied the map, which ends the run.
            if (!iter.hasNext()) {
                onAllDoneLocked()
                return
            }
            target = iter.next()
            currentInFlight = target
            scheduleTimeoutLocked(target)
        }
        // The requests are built and submitted outside the lock. If building or submitting throws,
        // the contact is completed at once so the queue keeps moving.
        try {
            val msg = LoadMessage().apply {
                recentId = target
                timeStamp = TimeUtil.now()
                contactType = 0
            }
            // REQ_GET_FRIEND_LASTCHATTIME is given the contact id first, then
            // REQ_FETCH_INITIAL_FRIEND_MSG gets the LoadMessage.
            CmdWorker.runnable {
                MTCmd
                    .sendProcessor(MTCmd.REQ_GET_FRIEND_LASTCHATTIME)
                    .processor
                    .doRequest(target)
                MTCmd
                    .sendProcessor(MTCmd.REQ_FETCH_INITIAL_FRIEND_MSG)
                    .processor
                    .doRequest(msg)
            }
        } catch (e: Throwable) {
            logger.error("fireNext doRequest error $e")
            onOneContactDone(target)
        }
    }

    /**
     * 收尾：清理状态、撤销超时、关 scheduler，再通过 BizRxBus post [MessageModel]（what=3102）。
     * 必须在 [lock] 内调用。
     */
    private fun onAllDoneLocked() {
        // Reached only from fireNext while it holds lock.
        started = false
        currentUserId = null
        currentInFlight = null
        cancelTimeout()
        shutdownSchedulerLocked()
        logger.v("onAllDone, post WHAT_INITIAL_PULL_ALL_DONE")
        BizRxBus.getDefault().post(
            BizMtNotice(
                MTBIZTYPE.UNKNOWN,
                MessageModel(3102)
            )
        )
    }

    /**
     * 拉取回复到达：标记 currentInFlight 完成，发下一条。targetId 与 currentInFlight 不一致时只打 LOG 不动作。
     */
    fun onOneContactDone(targetId: String) {
        val snapshotUserId: String?
        synchronized(lock) {
            if (!started) return
            // Ignores late responses and stale timeouts. For example, if a's timeout fires after a
            // finished and b is in flight, "a" != "b", so nothing changes.
            if (StringUtils2.isEmpty(targetId) || targetId != currentInFlight) {
                logger.v("onOneContactDone mismatch, targetId=$targetId, currentInFlight=$currentInFlight")
                return
            }
            pendingMap.remove(targetId)
            currentInFlight = null
            cancelTimeout()
            // The userId is captured under the lock because a concurrent reset may clear
            // currentUserId before markContactRead runs.
            snapshotUserId = currentUserId
        }
        markContactRead(snapshotUserId, targetId)
        fireNext()
    }

    /** 强制终止并清空所有状态。 */
    fun reset() {
        // Posts no completion notice. After this, any outstanding response is ignored because
        // started is false.
        synchronized(lock) {
            started = false
            currentUserId = null
            currentInFlight = null
            pendingMap.clear()
            cancelTimeout()
            shutdownSchedulerLocked()
        }
    }

    private fun getScheduler(): ScheduledExecutorService {
        var s = scheduler
        if (s != null) return s
        // Double-checked creation. The call arrives from scheduleTimeoutLocked with lock already
        // held, which works because the JVM's monitors are reentrant.
        synchronized(lock) {
            var sLocked = scheduler
            if (sLocked == null) {
                sLocked = Executors.newScheduledThreadPool(1)
                scheduler = sLocked
            }
            return sLocked
        }
    }

    /** 在 [lock] 内调：为 [targetId] 重置 [PER_REQ_TIMEOUT_SECONDS] 超时。 */
    private fun scheduleTimeoutLocked(targetId: String) {
        cancelTimeout()
        try {
            // If scheduling throws, the error is only logged, and that contact then waits for its
            // response with no timeout.
            timeoutFuture = getScheduler().schedule(Runnable {
                logger.v("pull timeout, skip targetId=$targetId")
                onOneContactDone(targetId)
            }, PER_REQ_TIMEOUT_SECONDS, TimeUnit.SECONDS)
        } catch (e: Throwable) {
            logger.error("scheduleTimeout error $e")
        }
    }

    private fun cancelTimeout() {
        try {
            // cancel(false) does not interrupt a timeout that is already running; the guard in
            // onOneContactDone covers that case. The field is cleared in finally either way.
            timeoutFuture?.cancel(false)
        } catch (_: Throwable) {
        } finally {
            timeoutFuture = null
        }
    }

    /** 在 [lock] 内调：关 scheduler。 */
    private fun shutdownSchedulerLocked() {
        val s = scheduler ?: return
        try {
            s.shutdown()
        } catch (_: Throwable) {
        } finally {
            // Cleared so the next getScheduler call creates a fresh single-thread executor.
            scheduler = null
        }
    }

    /**
     * 拉取完成的联系人：没有时间戳记录时用当前时间写入。
     */
    private fun markContactRead(userId: String?, contactId: String) {
        try {
            if (!StringUtils2.isEmpty(userId) && !StringUtils2.isEmpty(contactId)) {
                val service = DBHelper.getDefault().lastTimestampService
                val existed = service.getDataTimestamp(userId, contactId, 0L)
                // 已有时间戳则跳过，不覆盖
                if (existed > 0L) {
                    logger.v("markContactRead skipped (existing), userId=$userId, contactId=$contactId, existing=$existed")
                    return
                }
                val now = TimeUtil.now()
                service.addOrUpdate(userId, contactId, 0L, now)
                logger.v("markContactRead ok (fallback), userId=$userId, contactId=$contactId, timestamp=$now")
            } else {
                logger.v("markContactRead skipped, userId=$userId, contactId=$contactId")
            }
        } catch (e: Throwable) {
            logger.error("markContactRead error, userId=$userId, contactId=$contactId, $e")
        }
    }
}
