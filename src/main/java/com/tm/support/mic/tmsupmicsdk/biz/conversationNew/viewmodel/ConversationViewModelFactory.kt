/*
 * Supplies TmConversationViewModel instances that all share the one repository given to the
 * factory. Any other requested class fails.
 */
package com.tm.support.mic.tmsupmicsdk.biz.conversationNew.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.tm.support.mic.tmsupmicsdk.biz.conversationNew.repository.ConversationListRepository

class ConversationViewModelFactory(
    private val repository: ConversationListRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return when {
            // isAssignableFrom also accepts supertypes, so asking for ViewModel itself still
            // returns a TmConversationViewModel.
            modelClass.isAssignableFrom(TmConversationViewModel::class.java) -> {
                TmConversationViewModel(repository) as T
            }

            else -> {
                // Any class that is not assignable from TmConversationViewModel ends up here.
                throw IllegalArgumentException("Unknown ViewModel class: ${modelClass.name}")
            }
        }
    }
}
