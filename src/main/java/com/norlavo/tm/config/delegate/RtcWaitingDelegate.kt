/*
 * Receives SDK notifications. Chat state updates are passed to ChatActions, and the start and end
 * of RTC room waiting are ignored.
 */
package com.norlavo.tm.config.delegate

import app.chat.action.ChatActions
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.tm.support.mic.tmsupmicsdk.bean.RtcRoomWaitingNty
import com.tm.support.mic.tmsupmicsdk.inteface.NotificationSender

class RtcWaitingDelegate : NotificationSender {
    private val chatServiceLazy: Lazy<ChatActions> = lazy(::createChatService)
    private val chatService: ChatActions
        get() = chatServiceLazy.value

    companion object {
        private fun createChatService(): ChatActions {
            return ExpandListenerManager.getListener(ChatActions::class.java)
        }
    }

    override fun onRtcRoomWaiting(notification: RtcRoomWaitingNty?) {

    }

    override fun onChatStateUpdated(id: String?, state: String?) {
        // The id and state go through as given, nulls included; the first call triggers the
        // ChatActions lookup.
        chatService.updateChatState(id, state)
    }

    override fun onRtcRoomWaitingEnd(notification: RtcRoomWaitingNty?) {

    }
}
