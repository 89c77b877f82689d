package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import app.conversation.state.ConversationModel
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade

internal fun resetState(conversationModel: ConversationModel) {
    // Only id is used; it clears the pending-reply entry for that contact.
    ChatSdkFacade.removePendingReplyUser(conversationModel.id)
}
