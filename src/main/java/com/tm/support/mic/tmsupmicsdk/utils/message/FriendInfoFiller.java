/*
 * Fills in missing friend details for chat cards in the background, then asks the chat list to
 * redraw the messages that were waiting on them. Each enqueue call files the pendingUserIds to
 * refresh under a friendUid or domainUserId key, and schedules a lookup through the executor at
 * most once per key in each 30-second window. On a local hit the lookup refreshes the waiting
 * messages and drops the entry. On a miss, the friendUid path sends a user-info request if the
 * connection is up, and the domainUserId path just leaves the entry in place. Both pending maps
 * are changed only while holding lock, and scheduling happens after the lock is released.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.annotation.WorkerThread;

import com.zennoza.tm.tminner.android.processor.CmdWorker;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.greendao.DBHelper;
import com.zennoza.tm.tminner.greendao.dbInf.IFriendService;
import com.zennoza.tm.tminner.mtcore.MTCoreService;
import com.zennoza.tm.tminner.network.TcpService;
import com.zennoza.tm.tminner.sdkstorage.MTDtManager;

import commonutil.StringUtils2;

import greendao.gen.Friend;

import com.prirator.frame.common.util.Logger2;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 聊天记录中卡片头像昵称的异步补全：
 * <p>
 * 先在本地好友表中查找，查不到且连接正常时请求用户信息；补全后刷新关联的消息。
 */
public final class FriendInfoFiller {

    /**
     * 同一用户在30秒内的重复补全请求直接跳过
     */
    private static final long DEDUP_WINDOW_MS = 30_000L;

    /**
     * 关联消息入队超过该时长仍未补全，视为超时
     */
    private static final long STALE_MS = 60_000L;

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile FriendInfoFiller instance;

    /**
     * 默认在 DB 线程执行补全任务
     */
    private static final TaskRunner DEFAULT_EXECUTOR = CmdWorker::runnableOnDb;

    private final Logger2 log = new Logger2(FriendInfoFiller.class.getSimpleName());

    /**
     * friendUid -> PendingFill；记录待补全用户数据
     */
    private final Map<String, PendingFill> pendingUserFills = new ConcurrentHashMap<>();

    /**
     * domainUserId -> PendingFill；记录待补全的 domainUserId
     */
    private final Map<String, PendingFill> pendingDomainFills = new ConcurrentHashMap<>();

    /**
     * 上面两个Map的同步锁
     */
    private final Object lock = new Object();

    /**
     * pendingUserId -> 首次入队时间；补全完成后移除
     */
    private final Map<String, Long> lastFilledAt = new ConcurrentHashMap<>();

    /**
     * Volatile so that a runner installed by setExecutor is seen by any thread that enqueues
     * afterwards.
     */
    private volatile TaskRunner executor = DEFAULT_EXECUTOR;

    /**
     * Receives each lookup task and decides which thread runs it; the default hands the task to
     * the DB worker.
     */
    public interface TaskRunner {
        void run(Runnable task);
    }

    /**
     * 待补全的好友信息数据
     */
    private static final class PendingFill {
        /**
         * 生成时间
         */
        private final long createdAt;

        /**
         * 补全后需要刷新的消息关联 userId
         */
        private final Set<String> userIds = ConcurrentHashMap.newKeySet();

        private PendingFill(long createdAt) {
            this.createdAt = createdAt;
        }
    }

    private FriendInfoFiller() {

    }

    public static FriendInfoFiller getInstance() {
        if (instance == null) {
            synchronized (FriendInfoFiller.class) {
                if (instance == null) {
                    instance = new FriendInfoFiller();
                }
            }
        }
        return instance;
    }

    /**
     * 清理待补全的数据
     */
    public void clearAll() {
        // Entries are dropped under lock, and lastFilledAt is cleared after the lock is released.
        // A lookup that was already scheduled still runs but finds no entry, so it refreshes
        // nothing.
        synchronized (lock) {
            pendingUserFills.clear();
            pendingDomainFills.clear();
        }
        lastFilledAt.clear();
    }

    /**
     * 把待补全用户数据放入待补全集合，然后异步查找
     *
     * @param userId        自己，补全数据用
     * @param friendUid     需要补全的用户
     * @param pendingUserId 关联具体消息的 userId，补全后刷消息列表用
     */
    public void enqueueFriendFill(String userId, String friendUid, @Nullable String pendingUserId) {
        //参数为空或是自己时不处理
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(friendUid) || friendUid.equals(userId)) {
            return;
        }
        boolean needSchedule = false;
        long now = System.currentTimeMillis();
        synchronized (lock) {
            //同一 friendUid 在去重窗口内已有任务时不再重复调度
            PendingFill fill = pendingUserFills.get(friendUid);
            // A new fill is created when none exists or the old one is older than DEDUP_WINDOW_MS,
            // and it carries over the old waiting ids. For example, a first call at t=0 schedules
            // a lookup, a call at t=10s only adds its pendingUserId, and a call at t=31s makes a
            // fresh fill holding both ids and schedules again.
            if (fill == null || now - fill.createdAt > DEDUP_WINDOW_MS) {
                PendingFill newFill = new PendingFill(now);
                if (fill != null) {
                    newFill.userIds.addAll(fill.userIds);
                }
                fill = newFill;
                pendingUserFills.put(friendUid, fill);
                needSchedule = true;
            }
            //记录补全后需要刷新的消息关联 userId
            if (StringUtils2.isNotEmpty(pendingUserId)) {
                fill.userIds.add(pendingUserId);
                // putIfAbsent keeps the first enqueue time, so repeated enqueues for a message do
                // not restart the stale timer that isRecentlyFilled reads. Only this path records
                // times; enqueueDomainFill does not.
                lastFilledAt.putIfAbsent(pendingUserId, now);
            }
        }
        // Scheduling runs outside the lock, so even a runner that executes the task at once on
        // this thread does not query the database while holding lock.
        if (needSchedule) {
            scheduleFill(userId, friendUid);
        }
    }

    /**
     * 把待补全的 domainUserId 放入待补全集合，然后异步查找对应的 userId
     */
    public void enqueueDomainFill(String userId, String domainUserId, @Nullable String pendingUserId) {
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(domainUserId)) {
            return;
        }
        boolean needSchedule = false;
        long now = System.currentTimeMillis();
        synchronized (lock) {
            PendingFill fill = pendingDomainFills.get(domainUserId);
            // Applies the same window rule as enqueueFriendFill, keyed by domainUserId.
            if (fill == null || now - fill.createdAt > DEDUP_WINDOW_MS) {
                PendingFill newFill = new PendingFill(now);
                if (fill != null) {
                    newFill.userIds.addAll(fill.userIds);
                }
                fill = newFill;
                pendingDomainFills.put(domainUserId, fill);
                needSchedule = true;
            }
            if (StringUtils2.isNotEmpty(pendingUserId)) {
                fill.userIds.add(pendingUserId);
            }
        }
        if (needSchedule) {
            scheduleDomainFill(userId, domainUserId);
        }
    }

    /**
     * 异步查找好友信息
     *
     * @param userId    当前用户userId
     * @param friendUid 好友userId
     */
    private void scheduleFill(String userId, String friendUid) {
        executor.run(new Runnable() {
            @Override
            public void run() {
                fillFriendInfo(userId, friendUid);
            }
        });
    }

    /**
     * 在本地好友表中查找，查不到且连接正常时请求用户信息
     */
    @WorkerThread
    private void fillFriendInfo(String userId, String friendUid) {
        try {
            IFriendService friendDb = DBHelper.getDefault().getFriendDb();
            if (friendDb == null) {
                return;
            }
            Friend friend = friendDb.getFriend(userId, friendUid);
            if (friend != null) {
                // 好友已在本地，更新缓存并刷新关联消息
                MTDtManager.getDefault().addOrUpdateFriendDetail(friend);
                PendingFill fill;
                synchronized (lock) {
                    // Removing the entry under lock hands the fill to exactly one caller. A
                    // concurrent cancelPendingFill then gets null and refreshes nothing, so each
                    // fill is refreshed at most once.
                    fill = pendingUserFills.remove(friendUid);
                }
                refreshFilledUsers(fill);
                return;
            }
            // 本地没有时，在连接正常的情况下请求用户信息
            if (!isImConnected()) {
                return;
            }
            MTCmd.sendProcessor(MTCmd.REQ_USER_INFO).getProcessor().doRequest(friendUid);
        } catch (Throwable t) {
            log.error("card friend fill failed, friendUid=" + friendUid, t);
        }
    }

    /**
     * 异步按 domainUserId 查找对应的好友 userId
     */
    private void scheduleDomainFill(String userId, String domainUserId) {
        executor.run(new Runnable() {
            @Override
            public void run() {
                fillFriendInfoByDomainId(userId, domainUserId);
            }
        });
    }

    /**
     * 在本地好友表中按 domainUserId 查找，找到后缓存映射并刷新关联消息
     */
    @WorkerThread
    private void fillFriendInfoByDomainId(String userId, String domainUserId) {
        try {
            IFriendService freindDb = DBHelper.getDefault().getFriendDb();
            if (freindDb == null) {
                return;
            }
            Friend friend = freindDb.getFriendByDomainUserId(userId, domainUserId);
            // A miss, or a friend without a user id, leaves the entry pending, and unlike the
            // friendUid path no remote request is made.
            if (friend == null || StringUtils2.isEmpty(friend.getFriendUserId())) {
                return;
            }
            //缓存 domainUserId 到 userId 的映射
            DomainUserIdCache.getInstance().put(domainUserId, friend.getFriendUserId());
            PendingFill fill;
            synchronized (lock) {
                fill = pendingDomainFills.remove(domainUserId);
            }
            refreshFilledUsers(fill);
        } catch (Throwable t) {
            log.error("card tmUserId fill failed, domainUserId=" + domainUserId, t);
        }
    }

    private boolean isImConnected() {
        MTCoreService service = MTCoreService.getService();
        if (service == null) {
            return false;
        }

        TcpService tcpService = service.getTcpService();
        // All three conditions must hold: a TCP service exists, it reports connected, and the last
        // reconnect succeeded. A missing core service counts as disconnected.
        return tcpService != null
                && tcpService.isConnected()
                && MTCoreService.isReconnectSuccess();
    }

    private void refreshFilledUsers(@Nullable PendingFill fill) {
        if (fill == null || fill.userIds.isEmpty()) {
            return;
        }
        //刷新关联消息的界面
        for (String pendingUserId : fill.userIds) {
            if (StringUtils2.isEmpty(pendingUserId)) {
                continue;
            }
            lastFilledAt.remove(pendingUserId);
            ChatListUtils.postMsgRefresh(pendingUserId);
        }
    }

    /**
     * 判断该 userId 关联的补全是否已等待超过 STALE_MS 仍未完成
     */
    public boolean isRecentlyFilled(@Nullable String friendUid) {
        // True only when an enqueue time exists and is more than STALE_MS old. For example, an id
        // enqueued at t=0 and still unfilled gives false at 30s and true at 61s, and after
        // refreshFilledUsers removes the id it gives false.
        if (StringUtils2.isEmpty(friendUid)) {
            return false;
        }
        Long timestamp = lastFilledAt.get(friendUid);
        long now = System.currentTimeMillis();
        return timestamp != null && now - timestamp > STALE_MS;
    }

    @VisibleForTesting
    public void markFilled(String friendUid, long timestamp) {
        lastFilledAt.put(friendUid, timestamp);
    }

    @VisibleForTesting
    public void markPendingFill(String friendUid, long timestamp) {
        // Puts an empty fill without scheduling a lookup, so an enqueue inside the window joins it
        // and schedules nothing.
        synchronized (lock) {
            pendingUserFills.put(friendUid, new PendingFill(timestamp));
        }
    }

    @VisibleForTesting
    public void markPendingDomainFill(String domainUserId, long timestamp) {
        synchronized (lock) {
            pendingDomainFills.put(domainUserId, new PendingFill(timestamp));
        }
    }

    @VisibleForTesting
    public boolean hasPendingFill(String friendUid) {
        return StringUtils2.isNotEmpty(friendUid) && pendingUserFills.containsKey(friendUid);
    }

    @VisibleForTesting
    public boolean hasPendingDomainFill(String domainUserId) {
        return StringUtils2.isNotEmpty(domainUserId) && pendingDomainFills.containsKey(domainUserId);
    }

    /**
     * 移除 friendUid 的待补全任务并刷新关联的消息
     */
    public void cancelPendingFill(String friendUid) {
        // Drops the entry but still refreshes its waiting messages, which also clears their
        // lastFilledAt times.
        if (StringUtils2.isEmpty(friendUid)) {
            return;
        }
        PendingFill fill;
        synchronized (lock) {
            fill = pendingUserFills.remove(friendUid);
        }
        refreshFilledUsers(fill);
    }

    @VisibleForTesting
    public void setExecutor(@Nullable TaskRunner executor) {
        // Passing null restores the default DB-thread runner instead of leaving no runner.
        this.executor = executor == null ? DEFAULT_EXECUTOR : executor;
    }
}
