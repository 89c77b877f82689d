/*
 * Maps messages in the assign message list to layout resources and to small display values.
 * getLayoutRes turns a message type and a direction into a layout. For most types the layouts come
 * in pairs: direction 0 picks the first of the pair and any other direction picks the second.
 * isDefaultMessage and getAssignVisibility read a MessageInfo and check it against global config
 * or the sender. The object holds no state, so its methods can be called in any order.
 */
package com.tm.support.mic.tmsupmicsdk.assign

import com.zennoza.tm.tminner.AppConfig2
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils

object AssignMsgLayoutHelper {
    /**
     * True only for messages whose msgType value is 1 and whose text equals the configured default
     * message. Every other type returns false without comparing any text.
     */
    fun isDefaultMessage(messageInfo: MessageInfo): Boolean {
        return if (messageInfo.msgType.value() == 1) {
            messageInfo.message == AppConfig2.getDefaultMessage()
        } else {
            false
        }
    }

    fun getAssignVisibility(messageInfo: MessageInfo): Int {
        // Returns 1 for messages not sent by the current user and 0 for the user's own messages,
        // as decided by ChatListUtils.isSentByMe.
        return if (!ChatListUtils.isSentByMe(messageInfo)) 1 else 0
    }

    // Branches are checked in order; the first matching message type decides the layout.
    fun getLayoutRes(direction: Int, messageType: Int): Int {
        // Direction 0 selects the first layout of each pair and any other value selects the
        // second. For example, getLayoutRes(0, 51) yields R.layout.i4 and getLayoutRes(1, 51)
        // yields R.layout.h4.
        return when (messageType) {
            0, 51, 50, 52,
            AssignMsgListAdapter.textViewType -> {
                if (direction == 0) {
                    R.layout.i4
                } else {
                    R.layout.h4
                }
            }

            1,
            MTMessageType.IMAGE_MESSAGE.value() -> {
                if (direction == 0) {
                    R.layout.Y3
                } else {
                    R.layout.X3
                }
            }

            7,
            MTMessageType.CATALOG_MESSAGE.value() -> {
                if (direction == 0) {
                    R.layout.W3
                } else {
                    R.layout.V3
                }
            }

            46, 53, 67 -> {
                if (direction == 0) {
                    R.layout.l4
                } else {
                    R.layout.k4
                }
            }

            AssignMsgListAdapter.audioViewType -> if (direction == 0) R.layout.O3 else R.layout.N3
            55,
            MTMessageType.EXTEND_ORDER_MESSAGE.value(),
            MTMessageType.EXTEND_PRODUCT_MESSAGE.value(),
            MTMessageType.ORDER_MESSAGE.value() -> {
                if (direction == 0) R.layout.Q3 else R.layout.P3
            }

            // This type ignores direction and picks its layout only from whether the client is a
            // BOM client.
            MTMessageType.ACCESS_PAGE_MESSAGE.value() -> if (AppConfig2.isBomClient()) R.layout.M3 else R.layout.L3
            MTMessageType.ACCESS_PAGE_MESSAGE_INQUIRY.value() -> R.layout.M3
            MTMessageType.RTC_A.value(),
            MTMessageType.RTC_V.value() -> {
                if (direction == 0) {
                    R.layout.g4
                } else {
                    R.layout.f4
                }
            }

            // Offline notifications and types 201 and 200 share R.layout.b4 in both directions, as
            // does notificationViewType below.
            AssignMsgListAdapter.offlineNotificationViewType,
            201,
            200 -> R.layout.b4

            MTMessageType.FAQ_LIST.value() -> {
                if (direction == 0) {
                    R.layout.S3
                } else {
                    R.layout.R3
                }
            }

            AssignMsgListAdapter.notificationViewType -> {
                R.layout.b4
            }

            AssignMsgListAdapter.quoteViewType -> {
                if (direction == 0) {
                    R.layout.e4
                } else {
                    R.layout.d4
                }
            }

            // The tip and assignment-transfer types use one layout whatever the direction. The FAQ
            // multimedia pair between them still depends on direction.
            MTMessageType.ASSIGN_HISTORY_TIME_RANGE_TIP.value() -> R.layout.j4
            MTMessageType.BOM_ASSIGN_O2B.value(),
            MTMessageType.INQUIRY_ASSIGN_B2O.value() -> R.layout.K3

            MTMessageType.FAQ_ANSWER_MULTI_MEDIA.value(),
            MTMessageType.FAQ_AUTO_REPLY_MULTI_MEDIA_VALUE.value() -> {
                if (direction == 0) {
                    R.layout.U3
                } else {
                    R.layout.T3
                }
            }

            MTMessageType.INQUIRY_TIP_MESSAGE.value() -> R.layout.Z3
            else -> if (direction == 0) {
                R.layout.i4
            } else {
                R.layout.h4
            }
        }
    }
}
