/*
 * Builds one pair per incoming state from its conversations and isAllDataNotEmpty, in that order,
 * and emits it to the wrapped collector.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.ConversationModel
import app.conversation.state.TmConversationState
import kotlinx.coroutines.flow.FlowCollector

class ConversationListFlowCollector(private val collector: FlowCollector<Pair<List<ConversationModel>, Boolean>>) :
    FlowCollector<TmConversationState> {
    override suspend fun emit(value: TmConversationState) {
        collector.emit(Pair(value.conversations, value.isAllDataNotEmpty))
    }
}
