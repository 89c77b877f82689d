package com.britevik.suppliers.business.home.message.contactlist

import android.view.View
import com.tm.support.mic.tmsupmicsdk.activity.ContactFragment
import com.tm.support.mic.tmsupmicsdk.bean.ContactInfoBean

/**
 * The contacts page of the Messages tab: the chat SDK's friend list.
 */
class ContactListFragment : ContactFragment() {

    /**
     * Nothing replaces the friend list (a view returned here would hide it on every resume); with no
     * friends the base shows its own empty layout.
     */
    override fun createEmptyView(): View? = null

    /**
     * The loaded contacts go back to the list so their company names are shown.
     */
    override fun onContactsLoaded(beanList: List<ContactInfoBean>) {
        if (isAdded) {
            refreshCompanyNames(beanList)
        }
    }
}
