package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view

import app.conversation.state.TmConversationState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class BooleanFlow(private val upstream: Flow<TmConversationState>) : Flow<Boolean> {
    /**
     * Maps each upstream state to its isFetching flag, one emission per state.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(BooleanFlowCollector(collector))
    }
}
