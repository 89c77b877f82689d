/*
 * Pairs each raw id with its resolved domain user id and keeps the input order. Ids whose domain
 * id is empty or "madeInChina" are dropped.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import app.conversation.state.ChatListState
import commonutil.StringUtils2

fun mapToContactPairs(ids: List<String>, model: TmConversationViewModel): List<ChatListState.QueryItem> {
    return ids.mapNotNull { id ->
        val domainId = TmConversationViewModel.resolveDomainUserId(model, id)
        if (StringUtils2.hasText(domainId) && domainId != "madeInChina") {
            ChatListState.QueryItem(id, domainId)
        } else {
            null
        }
    }
}
