/*
 * Exposes a conversation state flow as pairs of the conversation list and the isAllDataNotEmpty
 * flag; each collect subscribes upstream through a ConversationListFlowCollector and emits one
 * pair per state.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.ConversationModel
import app.conversation.state.TmConversationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * data (List<ConversationModel>, Boolean)
 */
class ConversationListFlow(private val upstream: Flow<TmConversationState>) : Flow<Pair<List<ConversationModel>, Boolean>> {
    override suspend fun collect(collector: FlowCollector<Pair<List<ConversationModel>, Boolean>>) {
        upstream.collect(ConversationListFlowCollector(collector))
    }
}
