/*
 * Runs the model's pending-reply fetch in the calling coroutine.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

internal suspend fun refreshSuspend(model: TmConversationViewModel) {
    TmConversationViewModel.runFetchPendingReply(model)
}
