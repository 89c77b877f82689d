/*
 * Process-wide singleton that maps domainUserId to tmUserId in a ConcurrentHashMap, so worker
 * threads can read and write it without further locking. Empty keys are never looked up, and a
 * pair is stored only when both sides are non-empty. FriendInfoFiller writes a pair after it finds
 * the friend locally.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import commonutil.StringUtils2;

/**
 * domainUserId 与 tmUserId 的内存映射缓存，仅在本进程存续期间有效。
 */
public final class DomainUserIdCache {

    private static final DomainUserIdCache INSTANCE = new DomainUserIdCache();

    /**
     * domainUserId -> tmUserId 映射表。
     */
    private final Map<String, String> cache = new ConcurrentHashMap<>();

    private DomainUserIdCache() {
    }

    public static DomainUserIdCache getInstance() {
        return INSTANCE;
    }

    /**
     * 清空所有缓存。
     */
    public void clear() {
        cache.clear();
    }

    /**
     * 按 domainUserId 查询缓存，参数为空或未命中时返回 null。
     */
    @Nullable
    public String get(String domainUserId) {
        return StringUtils2.isEmpty(domainUserId) ? null : cache.get(domainUserId);
    }

    /**
     * 写入一条映射（domainUserId → tmUserId），任一参数为空时忽略。
     */
    public void put(String domainUserId, String tmUserId) {
        if (!StringUtils2.isEmpty(domainUserId) && !StringUtils2.isEmpty(tmUserId)) {
            cache.put(domainUserId, tmUserId);
        }
    }
}
