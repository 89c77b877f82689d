/*
 * Wraps a MessageInfo as a MessageItem by copying its fields into non-null properties with
 * fallbacks: empty strings, 0 for extra and the TEXT type value when msgType is missing. Direction
 * and targetId both come from comparing the sender with the current user id, read from MTCoreData
 * when the object is built. Subclasses supply getPlainText.
 */
package com.tm.support.mic.tmsupmicsdk.messageBase.message.imp.chat.base

import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.zennoza.tm.tminner.mtcore.MTCoreData
import message2.MessageDirection
import chat.message.view.MessageItem

abstract class ChatMessageBase(
    messageInfo: MessageInfo
) : MessageItem {

    override val contactType: Int = messageInfo.contactType.toInt()
    override val timestamp: Long = messageInfo.timestamp
    override val targetId: String = resolveTargetId(messageInfo)

    /**
     * Read once at construction, so a later change of the current user does not update it.
     */
    val direction: MessageDirection = resolveDirection(messageInfo)
    val message: String = messageInfo.message.orEmpty()
    val msgMeta: String = messageInfo.msgMeta?.toString() ?: ""
    val msgType: Int = messageInfo.msgType?.value() ?: MTMessageType.TEXT.value()
    val fromUserId: String = messageInfo.fromUserId.orEmpty()
    val toUserId: String = messageInfo.toUserId.orEmpty()
    val svrMsgId: String = messageInfo.svrMsgId.orEmpty()
    val extra: Int = messageInfo.extra?.toInt() ?: 0
    val mediaUrl: String = messageInfo.mediaUrl.orEmpty()
    protected val messageInfo: MessageInfo = messageInfo

    private fun resolveDirection(messageInfo: MessageInfo): MessageDirection {
        val currentUserId = MTCoreData.getDefault()?.currentUserId.orEmpty()
        return if (messageInfo.fromUserId == currentUserId) {
            MessageDirection.SEND
        } else {
            MessageDirection.RECEIVE
        }
    }

    // For sent messages the target is the receiver (user or group), otherwise the sender.
    private fun resolveTargetId(messageInfo: MessageInfo): String {
        val currentUserId = MTCoreData.getDefault()?.currentUserId.orEmpty()
        return if (messageInfo.fromUserId == currentUserId) {
            // toUserId wins when both ids are set, and a sent message with neither gets an empty
            // target.
            messageInfo.toUserId ?: messageInfo.toGroupId ?: ""
        } else {
            messageInfo.fromUserId ?: ""
        }
    }

    abstract override fun getPlainText(): String
}
