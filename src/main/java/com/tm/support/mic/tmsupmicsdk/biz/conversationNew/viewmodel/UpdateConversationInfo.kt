/*
 * Converts each info record into a ConversationInfoUpdate with type fixed at 0. All updates go to
 * the view model in one batch call. A reload is requested only after that call returns, so the
 * reload comes after the changes.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import com.talvino.tm_mid_transform_lib.viewmodel.conversation.AllConversationVm
import com.talvino.tm_mid_transform_lib.viewmodel.conversation.ConversationInfoUpdate

internal suspend fun updateConversationInfo(updates: List<TmConversationViewModel.ConversationInfoData>, vm: AllConversationVm, model: TmConversationViewModel) {
    val changeInfo = updates.map { concatInfo ->
        ConversationInfoUpdate().apply {
            chatId = concatInfo.chatUserIdKey
            type = 0
            companyName = concatInfo.companyNameKey
            fullName = concatInfo.fullNameKey
            companyId = concatInfo.companyIdKey
            companyStatus = concatInfo.companyStatusKey
            flagUrl = concatInfo.flagUrlKey
            countryCodeName = concatInfo.countryCodeNameKey
        }
    }
    vm.onSetAndUpdateConversationInfoBatch(changeInfo)
    TmConversationViewModel.requestReload(model)
}
