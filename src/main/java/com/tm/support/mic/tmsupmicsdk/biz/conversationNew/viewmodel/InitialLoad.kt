package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

/** Runs the label filter fetch. */
internal suspend fun initialLoad(model: TmConversationViewModel) {
    // Only the label filter is fetched; conversations are not emitted here.
    model.runFetchLabelFilter()
}
