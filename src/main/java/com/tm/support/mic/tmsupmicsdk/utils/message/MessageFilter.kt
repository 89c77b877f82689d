/*
 * Decides whether a single message may be shown and whether a conversation qualifies for a tip.
 * isDisplayable first runs isValidSentMessage, which rejects unsent, revoked and non-content types
 * and extended extra codes from PopupHelper. It then checks the type against an allow list, and
 * media types also need loaded media. isEligibleForTip checks a conversation view model separately
 * and finishes with a contact lookup in isContact.
 */
package com.tm.support.mic.tmsupmicsdk.utils.message

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm

object MessageFilter {
    /**
     * Accepted outright by isDisplayable, except SHORT_VIDEO, which still needs media; MULTI_MEDIA
     * is absent and handled on its own branch.
     */
    private val displayableTypes = setOf(
        MTMessageType.TEXT,
        MTMessageType.OFFLINE_FILE,
        MTMessageType.SHORT_VIDEO,
        MTMessageType.FAQ_ANSWER_TEXT,
        MTMessageType.FAQ_QUESTION,
        MTMessageType.FAQ_ANSWER_CARD,
        MTMessageType.FAQ_ANSWER_VIDEO,
        MTMessageType.FAQ_ANSWER_MULTI_MEDIA,
        MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE,
        MTMessageType.EXTEND_PRODUCT_MESSAGE,
    )

    /**
     * Status or placeholder types that carry no content; isValidSentMessage rejects them.
     */
    private val nonContentTypes = setOf(
        MTMessageType.MESSAGE_LOADING,
        MTMessageType.AI_RESP_FAIL_SVR_MSG_IDS,
        MTMessageType.ERROR_META_MESSAGE,
        MTMessageType.UN_SUPPORT_MESSAGE,
    )

    private val revokeTypes = setOf(
        MTMessageType.SELF_REVOKE_MESSAGE,
        MTMessageType.REVOKE_MESSAGE,
    )

    @JvmStatic
    fun isDisplayable(msg: MessageInfo?): Boolean {
        if (msg == null || !isValidSentMessage(msg)) return false
        val type = msg.msgType ?: return false
        if (type in displayableTypes) {
            // A SHORT_VIDEO with an empty multiMedias list gives false, while TEXT gives true with
            // no media check.
            return if (type == MTMessageType.SHORT_VIDEO) hasMultiMedia(msg) else true
        }
        if (type == MTMessageType.MULTI_MEDIA) {
            val meta = msg.msgMeta
            // A null meta or a non-picture meta gives false before media is examined.
            return meta != null && meta.isPic && hasMultiMedia(msg)
        }
        return false
    }

    @JvmStatic
    fun isContact(userId: String?): Boolean {
        if (userId.isNullOrEmpty()) return false
        // An exception while reading contact IDs, or a null default instance, is swallowed and
        // counts as not a contact.
        return runCatching {
            MTCoreData.getDefault()?.contactIds
        }.getOrNull()?.contains(userId) == true
    }

    @JvmStatic
    fun isValidSentMessage(msg: MessageInfo?): Boolean {
        if (msg == null) return false
        // Only status 1 passes; any other value, including failed or pending sends, is rejected.
        if (msg.sendStatus != 1) return false
        val type = msg.msgType ?: return false
        if (type in revokeTypes) return false
        if (type in nonContentTypes) return false
        if (PopupHelper.isExtendedExtra(msg.extra)) return false
        return true
    }

    @JvmStatic
    fun isEligibleForTip(vm: ConversationVm?): Boolean {
        val conversation = vm?.conversationInfo?.conversation ?: return false
        // Only a type of exactly 0 passes; null is rejected explicitly.
        if (conversation.recentContactType == null || conversation.recentContactType != 0) {
            return false
        }
        if (vm.isShowSuspiciousTip) return false
        if (MessageDecoder.isExcludedConversation(conversation)) return false
        // The tip targets only conversations whose peer is not a contact.
        return !isContact(conversation.recentId)
    }

    private fun hasMultiMedia(msg: MessageInfo): Boolean {
        // A load failure wins even when the media list is non-empty.
        if (msg.isMediaLoadFailed) return false
        val meta = msg.msgMeta
        val media = meta?.customMeta?.multiMedias
        return !media.isNullOrEmpty()
    }
}
