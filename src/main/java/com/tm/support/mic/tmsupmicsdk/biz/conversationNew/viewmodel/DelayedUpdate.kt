/*
 * Waits 300 ms, then refreshes labels from the given model.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

internal suspend fun delayedUpdate(model: TmConversationViewModel) {
    kotlinx.coroutines.delay(300)
    TmConversationViewModel.refreshLabelFromModel(model)
}
