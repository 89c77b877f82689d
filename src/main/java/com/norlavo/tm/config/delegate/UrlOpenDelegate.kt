/*
 * Opens links clicked in chat through ChatActions, using the top activity as the context. Link
 * parameter callbacks are ignored.
 */
package com.norlavo.tm.config.delegate

import android.content.Context
import app.chat.action.ChatActions
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.tm.support.mic.tmsupmicsdk.inteface.ChatLinkCallback

class UrlOpenDelegate : ChatLinkCallback {
    private val chatServiceLazy: Lazy<ChatActions> = lazy(::createChatService)
    private val chatService: ChatActions
        get() = chatServiceLazy.value

    companion object {
        private fun createChatService(): ChatActions {
            return ExpandListenerManager.getListener(ChatActions::class.java)
        }
    }

    override fun onLinkClick(url: String?) {
        // If there is no top activity the click is dropped, and a null url becomes an empty
        // string.
        ActivityStackManager.topActivity?.let {
            chatService.openUrl(it, url ?: "")
        }
    }

    override fun onLinkParams(context: Context?, params: MutableMap<String, String>?) {

    }
}
