/*
 * Deletes the recent contact through ChatSdkFacade. If the conversation was pinned, it then waits
 * 500 ms in the calling coroutine and calls changeTopList with 0.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import app.conversation.state.ConversationModel
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade

internal suspend fun delayedStatusSync(conversationModel: ConversationModel) {
    ChatSdkFacade.deleteRecentContact(conversationModel.type, conversationModel.id)
    if (conversationModel.isTop) {
        kotlinx.coroutines.delay(500)
        ChatSdkFacade.changeTopList(conversationModel.type, conversationModel.id, 0)
    }
}
