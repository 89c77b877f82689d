/*
 * Applies the list to the model. It emits conversations only when MTDtManager reports loginStatus
 * 2.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import app.conversation.state.ConversationModel
import com.zennoza.tm.tminner.sdkstorage.MTDtManager

internal suspend fun handleLoginStatus(list: List<ConversationModel>, model: TmConversationViewModel) {
    TmConversationViewModel.applyConversationList(model, list)
    val mtCore = MTDtManager.getDefault()
    if (mtCore.loginStatus == 2) {
        TmConversationViewModel.runEmitConversations(model)
    }
}
