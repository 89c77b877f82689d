/*
 * Declares the contract for a customer detail screen. CustomerDetailView has callbacks for
 * progress, customer info, archive, social media and failure states, and exposes the context and
 * identifiers such as the friend, domain user, inquiry and customer ids and the source type.
 * DetailView has calls to show a validation rule, load data, fetch the archive detail and return
 * the detail content.
 */
package com.britevik.suppliers.business.customer.detail

import android.app.Dialog
import android.content.Context
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMValidateRule
import com.britevik.suppliers.module.customer.detail.CustomerDetailContent
import com.britevik.suppliers.module.message.fm.ArchiveDetailContent
import com.britevik.suppliers.module.message.fm.SocialMediaContent

interface CustomerDetailContract {

    interface CustomerDetailView {

        fun showProgress()

        fun showArchiveNotSynced()

        fun showCustomerInfo(content: String)

        fun showData()

        fun showArchiveLoadFailed()

        fun showRequestFailed()

        fun startAddFriendValidation()

        fun loadDomainUser(domainUserId: String)

        fun showArchiveDetail(content: ArchiveDetailContent)

        fun showNetworkError()

        fun showSocialMedia(content: SocialMediaContent)

        fun showCustomerDetail()

        val friendUserId: String

        fun isSelf():Boolean

        val context: Context

        val domainUserId: String

        val sourceType: Int

        val inquiryId: String

        val customerId:String
    }

    interface DetailView {

        fun showValidateRule(ruleBean: TMValidateRule)

        fun loadData()

        /**
         * The dialog defaults to null, so the archive detail can be fetched without passing a
         * loading dialog.
         */
        fun getArchiveDetail(loading:Dialog? = null)

        fun customerDetail(): CustomerDetailContent
    }
}
