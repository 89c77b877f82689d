package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.TmConversationState as ConversationState
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlowCollector(private val collector: FlowCollector<Boolean>) : FlowCollector<ConversationState> {
    override suspend fun emit(value: ConversationState) {
        // Repeated equal values are emitted again, not filtered out.
        collector.emit(value.isFetching)
    }
}
