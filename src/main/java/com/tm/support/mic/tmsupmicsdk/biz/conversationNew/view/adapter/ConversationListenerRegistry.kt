/*
 * Contract for registering no-argument callbacks for refresh, load-more and error events.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.view.adapter

interface ConversationListenerRegistry {
    fun setOnRefreshListener(listener: () -> Unit)
    fun setOnLoadMoreListener(listener: () -> Unit)
    fun setOnErrorListener(listener: () -> Unit)
}
