/*
 * Forwards each incoming state's networkConnectionState to the wrapped ConnectionState collector,
 * one emission per upstream state, with nothing filtered or deduplicated.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.ConnectionState
import app.conversation.state.TmConversationState
import kotlinx.coroutines.flow.FlowCollector

class ConversationInfoFlowCollector(private val collector: FlowCollector<ConnectionState>) : FlowCollector<TmConversationState> {
    override suspend fun emit(value: TmConversationState) {
        collector.emit(value.networkConnectionState)
    }
}
