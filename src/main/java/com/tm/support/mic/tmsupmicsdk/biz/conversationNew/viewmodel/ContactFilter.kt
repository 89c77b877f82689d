/*
 * Builds query items for contacts from a conversation list. It resolves each contact's domain user
 * id through TmConversationViewModel and keeps only ids that are usable.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import app.conversation.state.ChatListState
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationVm
import commonutil.StringUtils2

internal fun contactFilter(source: List<ConversationVm>, model: TmConversationViewModel): List<ChatListState.QueryItem> {
    // Copies the list while holding the list's own monitor, so writers that also synchronize on it
    // cannot change it during the loop.
    val snapshot = synchronized(source) {
        ArrayList(source)
    }
    val contacts = ArrayList<ChatListState.QueryItem>()
    for (vm in snapshot) {
        val conversation = vm.conversation ?: continue
        val isInMainland = vm.nationalUrl
        // Only contacts of type 0 without a national URL are queried.
        if (!StringUtils2.hasText(isInMainland) &&
            conversation.recentContactType == 0
        ) {
            // Throws if recentId is null for a conversation that passed the filter.
            val recentId = conversation.recentId!!
            val domainUserId = TmConversationViewModel.resolveDomainUserId(model, recentId)
            // An empty domain id or the literal "madeInChina" drops the contact.
            if (StringUtils2.hasText(domainUserId) && domainUserId != "madeInChina") {
                contacts.add(ChatListState.QueryItem(recentId, domainUserId))
            }
        }
    }
    return contacts
}
