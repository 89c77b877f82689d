/*
 * Keeps process-wide assignment state in memory: assignment history by assign id, the assign id
 * tied to each user, the current permission flags, and chat user details by domain user id. The
 * two fetch methods ask AppRequestCenter for a history list. On success, the users and messages in
 * the response are cached and handed to the optional callbacks. On failure, only the message
 * callback runs, with an empty list. The three stores are ConcurrentHashMaps while permission is a
 * plain field, and clearAll empties all four at once.
 */
package com.tm.support.mic.tmsupmicsdk.assign

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignHasPermission
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordItem
import com.tm.support.mic.tmsupmicsdk.bean.assign.AssignRecordRespInfo
import com.tm.support.mic.tmsupmicsdk.bean.micResponse.TmUserBean
import com.tm.support.mic.tmsupmicsdk.http.retrofit.AppRequestCenter
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import java.util.concurrent.ConcurrentHashMap

object AssignMsgManager {
    private var assignHistoryCache: MutableMap<String, List<AssignRecordItem>> = ConcurrentHashMap()
    private var assignIdByUser: MutableMap<String, String> = ConcurrentHashMap()
    /**
     * Null until setAssignPermission is called, and again after clearAll. While it is null, each
     * permission check below returns false.
     */
    private var permission: AssignHasPermission? = null
    private var chatUserInfoCache: MutableMap<String, ChatUserInfoBean> = ConcurrentHashMap()

    fun clearAll() {
        assignHistoryCache.clear()
        assignIdByUser.clear()
        permission = null
        chatUserInfoCache.clear()
    }

    fun getAssignHistory(assignId: String): List<AssignRecordItem>? {
        return assignHistoryCache[assignId]
    }

    fun getAssignIdByUser(fromDomainUserId: String): String? {
        return assignIdByUser[fromDomainUserId]
    }

    fun isForceAssignReply(): Boolean = permission?.forceAssignReply == true

    fun isForceUpdateOperator(): Boolean = permission?.forceUpdateOperator == true

    fun hasAssignPermission(): Boolean = permission?.hasPermission == true

    /**
     * An empty id returns null without reading the cache. Otherwise the result is whatever
     * cacheTmUsers last stored for that id.
     */
    fun getChatUserInfo(domainUserId: String): ChatUserInfoBean? {
        if (domainUserId.isEmpty()) {
            return null
        }
        return chatUserInfoCache[domainUserId]
    }

    fun onAssignListDataFromServer(
        assignId: String,
        result: ((List<AssignRecordItem>) -> Unit)? = null,
        userResult: ((List<out TmUserBean>) -> Unit)? = null
    ) {
        // bomId stays null, and is sent as null, unless this is a BOM client and the current user
        // is a special domain user. In that case the core data's own domain user id is sent.
        var bomId: String? = null
        if (AppConfig2.isBomClient() && ChatListUtils.isSpecialDomainUser()) {
            bomId = MTCoreData.getDefault().domainUserid
        }
        AppRequestCenter.getAssignHistoryList(object : ResponseCallbackWithUnit<AssignRecordRespInfo>(
            null,
            {
            handleAssignListResponse(userResult, assignId, result, it)
        }, { code, msg ->
            onAssignListError(result, code, msg)
        }) {}, assignId, bomId)
    }

    private fun handleAssignListResponse(
        function: ((List<out TmUserBean>) -> Unit)?,
        assignId: String,
        function1: ((List<AssignRecordItem>) -> Unit)?,
        info: AssignRecordRespInfo
    ) {
        // Users are handed to userResult before they are cached, while messages are cached before
        // result runs. So getAssignHistory(assignId) called inside result already returns the new
        // list. A null content or a null list skips that half entirely.
        info.content?.tmUserInfos?.let {
            function?.invoke(it)
            cacheTmUsers(it)
        }
        info.content?.messageList?.let { list ->
            cacheAssignHistory(assignId, list)
            function1?.invoke(list)
        }
    }

    private fun onAssignListError(
        function: ((List<AssignRecordItem>) -> Unit)?,
        code: String,
        message: String?
    ) {
        // Failure leaves every cache as it was, never calls userResult, and gives result an empty
        // list.
        function?.invoke(emptyList())
    }

    /**
     * Same flow as onAssignListDataFromServer, but sends visitorId instead of a bomId. Results
     * land in the same history cache keyed by assignId, so the two fetches for one id overwrite
     * each other's stored list.
     */
    fun onVisitorAssignListDataFromServer(
        assignId: String,
        visitorId: String,
        result: ((List<AssignRecordItem>) -> Unit)? = null,
        userResult: ((List<out TmUserBean>) -> Unit)? = null
    ) {
        AppRequestCenter.getVisitorAssignHistoryList(object : ResponseCallbackWithUnit<AssignRecordRespInfo>(
            null,
            {
            handleVisitorAssignResponse(userResult, assignId, result, it)
        }, { code, msg ->
            onVisitorAssignError(result, code, msg)
        }) {}, assignId, visitorId)
    }

    private fun handleVisitorAssignResponse(
        function: ((List<out TmUserBean>) -> Unit)?,
        assignId: String,
        function1: ((List<AssignRecordItem>) -> Unit)?,
        info: AssignRecordRespInfo
    ) {
        info.content?.tmUserInfos?.let {
            function?.invoke(it)
            cacheTmUsers(it)
        }
        info.content?.messageList?.let { list ->
            cacheAssignHistory(assignId, list)
            function1?.invoke(list)
        }
    }

    private fun onVisitorAssignError(
        function: ((List<AssignRecordItem>) -> Unit)?,
        code: String,
        message: String?
    ) {
        function?.invoke(emptyList())
    }

    fun removeAssignIdForUser(fromDomainUserId: String) {
        assignIdByUser.remove(fromDomainUserId)
    }

    fun setAssignPermission(assignHasPermission: AssignHasPermission) {
        permission = assignHasPermission
    }

    /**
     * Replaces any earlier list for the id. The list is stored as the reference passed in.
     */
    fun cacheAssignHistory(assignId: String, messageList: List<AssignRecordItem>) {
        assignHistoryCache.remove(assignId)
        assignHistoryCache[assignId] = messageList
    }

    /**
     * Each TmUserBean is wrapped in a ChatUserInfoBean and stored under its chatDomainUserId. When
     * two entries share an id, the later one in the list wins. An empty list changes nothing.
     */
    fun cacheTmUsers(tmUserList: List<TmUserBean>) {
        if (tmUserList.isNotEmpty()) {
            for (userInfoBean in tmUserList) {
                val commonChatUserInfo = ChatUserInfoBean(userInfoBean)
                if (chatUserInfoCache.containsKey(commonChatUserInfo.chatDomainUserId)) {
                    chatUserInfoCache.remove(commonChatUserInfo.chatDomainUserId)
                }
                chatUserInfoCache[commonChatUserInfo.chatDomainUserId] = commonChatUserInfo
            }
        }
    }

    /**
     * One user maps to one assign id at a time, and a new call replaces the old id.
     * removeAssignIdForUser drops the entry, after which getAssignIdByUser returns null.
     */
    fun setAssignIdForUser(fromDomainUserId: String, assignId: String) {
        assignIdByUser.remove(fromDomainUserId)
        assignIdByUser[fromDomainUserId] = assignId
    }
}
