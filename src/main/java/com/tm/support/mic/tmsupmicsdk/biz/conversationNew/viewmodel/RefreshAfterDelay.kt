package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import kotlinx.coroutines.delay

/**
 * Waits 300 ms, then requests a label refresh and emits the conversations.
 */
internal suspend fun refreshAfterDelay(model: TmConversationViewModel) {
    // A fixed 300 ms pause; cancelling during it skips both steps below.
    delay(300)
    model.requestLabelRefresh()
    model.runEmitConversations()
}
