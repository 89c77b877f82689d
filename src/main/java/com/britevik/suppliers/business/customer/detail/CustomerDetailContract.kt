package com.britevik.suppliers.business.customer.detail

import android.app.Dialog
import android.content.Context
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMValidateRule
import com.britevik.suppliers.module.customer.detail.CustomerDetailContent
import com.britevik.suppliers.module.message.fm.ArchiveDetailContent
import com.britevik.suppliers.module.message.fm.SocialMediaContent

/**
 * Groups the two view contracts used by the customer detail screen; implementers supply both the
 * callbacks and the read-only values below.
 */
interface CustomerDetailContract {

    interface CustomerDetailView {

        fun showProgress()

        fun hideProgress()

        fun showToast(content: String)

        fun showData()

        fun hideData()

        fun onRefresh()

        fun finishPage()

        fun loadDomainUser(domainUserId: String)

        fun showArchiveDetail(content: ArchiveDetailContent)

        fun onBack()

        fun showSocialMedia(content: SocialMediaContent)

        fun dismissDialog()

        val userId: String

        fun isSelf():Boolean

        val context: Context

        val domainUserId: String

        val sourceType: Int

        val customerName: String

        val searchKey:String
    }

    interface DetailView {

        fun showValidateRule(ruleBean: TMValidateRule)

        fun loadData()

        /**
         * loading defaults to null, so callers may omit the dialog.
         */
        fun getArchiveDetail(loading:Dialog? = null)

        fun customerDetail(): CustomerDetailContent
    }
}
