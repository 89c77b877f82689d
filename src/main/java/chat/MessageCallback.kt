/*
 * Callback that receives either a loaded list of MessageInfo or an error message.
 */
package chat

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo

interface MessageCallback {
    fun onMessagesLoaded(messageList: List<MessageInfo>)
    fun onError(errorMsg: String)
}
