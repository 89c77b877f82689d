package com.britevik.suppliers.business.home.message.messagelist

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import com.britevik.suppliers.business.tm.ConversationNotifyAdapter
import com.britevik.suppliers.business.tm.contactmanager.SearchTMContactActivity
import com.britevik.suppliers.business.tm.verify.TMVerificationListActivity
import com.tm.support.mic.tmsupmicsdk.activity.TMNewConversationFragment
import com.tm.support.mic.tmsupmicsdk.bean.ConversationInfoBean

/**
 * The conversation page of the Messages tab: the chat SDK's conversation list with the app's
 * answers to its hooks.
 */
class TmConversationFragment : TMNewConversationFragment() {

    /**
     * Called by MessageCenterFragment when the tab comes back or the account changed.
     */
    fun reloadConversations() {
        if (isAdded) {
            checkEmptyAndShowTip()
            onRefreshData()
        }
    }

    override fun onConversationInfoLoaded(infoBeans: List<ConversationInfoBean>) {
        refreshOtherInfo(infoBeans)
    }

    /**
     * The list's header: the app's entries to the inquiries, the broadcast centre and customer service.
     */
    override fun createHeaderView(): View? = ConversationNotifyAdapter(requireContext()).run {
        bindClickListeners(activity)
        onCreateViewHolder(FrameLayout(requireContext()), 0).itemView
    }

    /**
     * The new-contacts entry of the list opens the friend requests.
     */
    override fun onContactClicked(userId: String) {
        startActivity(Intent(requireContext(), TMVerificationListActivity::class.java))
    }

    override fun onEmptyConversation() {
        showEmptyState()
    }

    /**
     * Paging is handled by the SDK list itself; nothing is kept here.
     */
    override fun setLoadingEnabled(enabled: Boolean) {
    }

    override fun onRefreshRequested() {
        onRefreshData()
    }

    /**
     * The IM core pushes the current conversations; a refresh only ends the pull animation.
     */
    override fun onRefreshData() {
        finishRefreshDelayed()
    }

    override fun onLoadEnd() {
        finishRefreshDelayed()
    }

    override fun onNewChatClicked() {
        startActivity(Intent(requireContext(), SearchTMContactActivity::class.java))
    }
}
