package com.britevik.suppliers.business.home.message.contactlist

import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.britevik.suppliers.R
import com.tm.support.mic.tmsupmicsdk.activity.ContactFragment
import com.tm.support.mic.tmsupmicsdk.bean.ContactInfoBean

/**
 * The contacts page of the Messages tab: the chat SDK's friend list.
 */
class ContactListFragment : ContactFragment() {

    /**
     * A new, detached view on every call, as the base requires.
     */
    override fun createEmptyView(): View {
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            setText(R.string.p9_contacts_empty)
        }
    }

    /**
     * The loaded contacts go back to the list so their company names are shown.
     */
    override fun onContactsLoaded(beanList: List<ContactInfoBean>) {
        if (isAdded) {
            refreshCompanyNames(beanList)
        }
    }
}
