/*
 * Caches inquiry cards in three two-level maps, chosen by chat entry type and keyed first by
 * sender domain user id and then by mail id, with each card stored under both its mailId and its
 * encodeMailId. getInquiryCardInfo serves a cached card at once and then still refetches, so a
 * card that changed triggers a second refresh. getInquiryCardListInfo prefetches uncached ids in
 * one comma-joined request and fills the cache without a callback. findByMailId and
 * removeByEmailId search every sender in all three maps, and each request reports its duration and
 * outcome to AnalyticsEvents.
 */
package com.norlavo.tm.manager

import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.norlavo.tm.module.InquiryCardInfo
import com.norlavo.tm.module.InquiryCardInfoRsp
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import request2.ChatRequestApi

object InquiryCardInfoManager {

    //缓存param mailId
    val defaultCache = HashMap<String, HashMap<String, InquiryCardInfo>>()
    val exchangeCache = HashMap<String, HashMap<String, InquiryCardInfo>>()
    val mergeCache = HashMap<String, HashMap<String, InquiryCardInfo>>()

    /**
     * Creates the inner map on first use, so the following !! cannot fail, and returns the stored
     * map itself, so callers write straight into the cache; for example, ExchangeConversation with
     * "u1" first puts an empty map under "u1".
     */
    private fun selectCache(entryType: ChatEntryType, fromDomainUserId: String): HashMap<String, InquiryCardInfo> {
        return when (entryType) {
            ChatEntryType.ExchangeConversation -> {
                if (!exchangeCache.containsKey(fromDomainUserId)) {
                    exchangeCache[fromDomainUserId] = hashMapOf()
                }
                exchangeCache[fromDomainUserId]!!
            }

            ChatEntryType.MergeActivity -> {
                if (!mergeCache.containsKey(fromDomainUserId)) {
                    mergeCache[fromDomainUserId] = hashMapOf()
                }
                mergeCache[fromDomainUserId]!!
            }

            else -> {
                if (!defaultCache.containsKey(fromDomainUserId)) {
                    defaultCache[fromDomainUserId] = hashMapOf()
                }
                defaultCache[fromDomainUserId]!!
            }
        }
    }

    fun clearCaches() {
        exchangeCache.clear()
        mergeCache.clear()
        defaultCache.clear()
    }

    /**
     * Checks default, then exchange, then merge, and returns the first match; the return inside
     * forEach exits the whole function, so a mail id cached under several senders yields whichever
     * entry iteration reaches first.
     */
    fun findByMailId(mailId: String): InquiryCardInfo? {
        defaultCache.entries.forEach { entry ->
            if (entry.value.containsKey(mailId)) {
                return entry.value[mailId]
            }
        }
        exchangeCache.entries.forEach { entry ->
            if (entry.value.containsKey(mailId)) {
                return entry.value[mailId]
            }
        }
        mergeCache.entries.forEach { entry ->
            if (entry.value.containsKey(mailId)) {
                return entry.value[mailId]
            }
        }
        return null
    }

    fun getInquiryCardInfo(
        entryType: ChatEntryType,
        emailId: String,
        fromDomainUserId: String = "",
        refresh: (info: InquiryCardInfo?) -> Unit
    ) {
        val cacheMap = selectCache(entryType, fromDomainUserId)
        val startTime = System.currentTimeMillis()
        if (cacheMap.containsKey(emailId) && cacheMap[emailId] != null) {
            val info = cacheMap[emailId]
            info?.run { refresh.invoke(this) }
            // The refetch runs even after a hit, so the cache is refreshed, and refresh fires a
            // second time only when the fetched card is not equal to the cached one.
            ChatRequestApi.fetchInquiryCard(
                entryType,
                emailId,
                fromDomainUserId,
                object : ResponseCallbackWithUnit<InquiryCardInfoRsp>(null, { r ->
                    r.content?.let {
                        // An empty list caches nothing, calls no refresh and logs no analytics
                        // event, neither success nor failure.
                        if (it.isNotEmpty()) {
                            cacheInquiryCardInfo(entryType, fromDomainUserId, emailId, it[0])
                            if (info != it[0]) {
                                refresh.invoke(it[0])
                            }
                            // The elapsed milliseconds are cast to Int and the count is 1 for a
                            // single card.
                            AnalyticsEvents.trackInquiryCardDetails((System.currentTimeMillis() - startTime).toInt(), true, 1)
                        }
                    }
                }, { code: String, message: String? ->
                    AnalyticsEvents.trackInquiryCardDetails((System.currentTimeMillis() - startTime).toInt(), false, 1)
                }) {
                }
            )
        } else {
            // 缓存中不存在，则请求网络
            ChatRequestApi.fetchInquiryCard(
                entryType,
                emailId,
                fromDomainUserId,
                object : ResponseCallbackWithUnit<InquiryCardInfoRsp>(null, { r ->
                    r.content?.let {
                        if (it.isNotEmpty()) {
                            cacheInquiryCardInfo(entryType, fromDomainUserId, emailId, it[0])
                            refresh.invoke(it[0])
                            AnalyticsEvents.trackInquiryCardDetails((System.currentTimeMillis() - startTime).toInt(), true, 1)
                        }
                    }
                }, { code: String, message: String? ->
                    refresh.invoke(null)
                    // Only this miss path sends refresh(null) on error; the hit path leaves the
                    // cached card already shown.
                    AnalyticsEvents.trackInquiryCardDetails((System.currentTimeMillis() - startTime).toInt(), false, 1)
                }) {
                }
            )
        }
    }

    /**
     * An empty input list sends no request at all.
     */
    fun getInquiryCardListInfo(entryType: ChatEntryType, emailIdList: List<String>, fromDomainUserId: String = "") {
        if (emailIdList.isNotEmpty()) {
            val cacheMap = selectCache(entryType, fromDomainUserId)

            //获取没有缓存的mailId列表
            val needRequestEmailIdList = arrayListOf<String>()
            for (emailId in emailIdList) {
                // containsKey matches both stored forms, so an id cached under either its plain or
                // encoded key is skipped.
                if (!cacheMap.containsKey(emailId)) {
                    needRequestEmailIdList.add(emailId)
                }
            }
            val startTime = System.currentTimeMillis()
            // The missing ids are sent as one comma-joined string; for example, ["a","b"] becomes
            // "a,b".
            ChatRequestApi.fetchInquiryCard(
                entryType,
                needRequestEmailIdList.joinToString(","),
                fromDomainUserId,
                object : ResponseCallbackWithUnit<InquiryCardInfoRsp>(null, { r ->
                    r.content?.let {
                        if (it.isNotEmpty()) {
                            it.forEach { t ->
                                cacheMap[t.encodeMailId ?: ""] = t
                                cacheMap[t.mailId ?: ""] = t
                            }
                            // The reported count is the number of ids requested, not the number of
                            // cards returned.
                            AnalyticsEvents.trackInquiryCardDetails(
                                (System.currentTimeMillis() - startTime).toInt(),
                                true,
                                needRequestEmailIdList.size
                            )
                        }
                    }
                }, { code: String, message: String? ->
                    AnalyticsEvents.trackInquiryCardDetails(
                        (System.currentTimeMillis() - startTime).toInt(),
                        false,
                        needRequestEmailIdList.size
                    )
                }) {}
            )
        }
    }

    fun removeByEmailId(emailId: String) {
        defaultCache.entries.forEach { entry ->
            removeFromCache(entry.value, emailId)
        }
        exchangeCache.entries.forEach { entry ->
            removeFromCache(entry.value, emailId)
        }
        mergeCache.entries.forEach { entry ->
            removeFromCache(entry.value, emailId)
        }
    }

    /**
     * Looks up the stored card and removes both its encoded and plain keys; for example, a card
     * stored under "m1" and "e1" loses both entries when removed by "e1".
     */
    private fun removeFromCache(cache: HashMap<String, InquiryCardInfo>, emailId: String) {
        if (cache.containsKey(emailId)) {
            val oldInfo = cache[emailId]
            cache.remove(oldInfo?.encodeMailId ?: "")
            cache.remove(oldInfo?.mailId ?: "")
        }
    }

    // 同时以“未加密”和“加密”的mailId缓存
    fun cacheInquiryCardInfo(entryType: ChatEntryType, fromDomainUserId: String, emailId: String, inquiryCardInfo: InquiryCardInfo) {
        // The keys come from the card's own fields rather than the emailId argument, and a null
        // field is stored under "".
        val cache = selectCache(entryType, fromDomainUserId)
        cache[inquiryCardInfo.mailId ?: ""] = inquiryCardInfo
        cache[inquiryCardInfo.encodeMailId ?: ""] = inquiryCardInfo
    }
}
