/*
 * Adds read-only extension properties to MessageInfo that read the merge-account payload at
 * msgMeta.customMeta.mergeAccountMsg. Each safe-call chain turns a missing link into a default: an
 * empty string, an empty list or false. The JvmName annotations give Java callers the getters
 * isHasHistory and isHasMore.
 */
@file:JvmName("MergeAccountMsgKt")

package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo

/**
 * MessageInfo 扩展属性，用于访问合并账号消息相关数据
 */
val MessageInfo.mergeToMemberId: String
    get() {
        val meta = this.msgMeta
        // orEmpty returns "" when any link in the chain is null, so callers never receive null.
        return meta?.customMeta?.mergeAccountMsg?.toMemberId.orEmpty()
    }

/**
 * 获取合并后的访客域账号ID
 */
val MessageInfo.mergeVisitorDomainUserId: String
    get() {
        val meta = this.msgMeta
        return meta?.customMeta?.mergeAccountMsg?.mergeVisitorDomainUserId.orEmpty()
    }

/**
 * 合并账号后的未读消息预览列表
 */
val MessageInfo.unreadMessagePreview: List<MessageMeta.UnreadMessagePreviewDesc>
    get() {
        val meta = this.msgMeta
        return meta?.customMeta?.mergeAccountMsg?.unreadMessagePreview.orEmpty()
    }

/**
 * 合并账号后是否与买家有过聊天会话
 */
val MessageInfo.hasChatWithBuyer: Boolean
    get() {
        val meta = this.msgMeta
        // Comparing with true gives false when the chain stops at a null.
        return meta?.customMeta?.mergeAccountMsg?.isHasChatWithBuyer == true
    }

/**
 * 合并账号后是否存在历史消息
 */
@get:JvmName("isHasHistory")
val MessageInfo.hasHistory: Boolean
    get() {
        val meta = this.msgMeta
        return meta?.customMeta?.mergeAccountMsg?.isHasHistory == true
    }

/**
 * 合并账号后是否还有更多合并消息
 */
@get:JvmName("isHasMore")
val MessageInfo.hasMore: Boolean
    get() {
        val meta = this.msgMeta
        return meta?.customMeta?.mergeAccountMsg?.isHasMore == true
    }
