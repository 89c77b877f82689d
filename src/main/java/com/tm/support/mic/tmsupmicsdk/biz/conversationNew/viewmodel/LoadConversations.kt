/*
 * Converts all conversations through the model's repository and applies the result to the model.
 * The filter mode is then read again: pending-reply mode re-applies that filter, and label-filter
 * mode requests a label refresh.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import app.conversation.state.ConversationModel
import app.conversation.state.ListFilter
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher

internal suspend fun loadConversations(vm: AllConversationVm?, model: TmConversationViewModel) {
    // With no argument it falls back to the watcher's shared conversationVm.
    val allConversation = vm ?: MessageDataWatcher.getInstance().conversationVm

    // If both sources are null, an empty list is applied and the current list is cleared.
    val list = allConversation?.let { TmConversationViewModel.getRepository(model).convertAllSuspend(it) } ?: emptyList<ConversationModel>()
    TmConversationViewModel.applyConversationList(model, list)
    if (TmConversationViewModel.getFilterMode(model) == ListFilter.SHOW_PENDING_REPLY_ONLY) {
        TmConversationViewModel.applyPendingReplyFilter(model)
    }
    if (TmConversationViewModel.getFilterMode(model) == ListFilter.SHOW_LABEL_FILTER_ONLY) {
        TmConversationViewModel.requestLabelRefresh(model)
    }
}
