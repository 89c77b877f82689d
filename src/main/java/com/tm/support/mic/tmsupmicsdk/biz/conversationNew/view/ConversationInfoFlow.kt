/*
 * Turns a conversation state flow into a flow of its networkConnectionState values; each collect
 * wraps the collector and subscribes to the upstream again.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.ConnectionState
import app.conversation.state.TmConversationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ConversationInfoFlow(private val upstream: Flow<TmConversationState>) : Flow<ConnectionState> {
    override suspend fun collect(collector: FlowCollector<ConnectionState>) {
        upstream.collect(ConversationInfoFlowCollector(collector))
    }
}
