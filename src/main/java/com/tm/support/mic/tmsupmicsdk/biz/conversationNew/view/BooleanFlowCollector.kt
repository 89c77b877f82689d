/*
 * Adapts a downstream Boolean collector to receive conversation states, forwarding only each
 * state's isFetching flag, one emission per state.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.TmConversationState
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<TmConversationState> {
    override suspend fun emit(value: TmConversationState) {
        collector.emit(value.isFetching)
    }
}
