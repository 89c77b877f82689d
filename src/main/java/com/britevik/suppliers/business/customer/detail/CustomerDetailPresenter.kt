/*
 * Drives the customer detail screen: loadData picks its requests by the view's source type and
 * sends each response through a handler lambda that calls back into the view. Invite sources
 * showing the user's own record skip HTTP and resolve a domain user from the cached friend model
 * or an SDK friend-info call. TM sources fetch detail plus last login region, while mail and
 * customer sources fetch detail and, per remote config, archive detail and social media.
 * customerDetail is set only by a successful detail response, and showValidateRule reads it, so
 * that response must have arrived first.
 */
package com.britevik.suppliers.business.customer.detail

import android.app.Dialog
import android.text.TextUtils
import com.zennoza.tm.tminner.android.pojo.viewmodel.TMValidateRule
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.customer.detail.CustomerDetaiSource
import com.britevik.suppliers.module.customer.detail.CustomerDetailContent
import com.britevik.suppliers.module.customer.detail.CustomerDetailRsp
import com.britevik.suppliers.module.customer.detail.LastLoginRegionRsp
import com.britevik.suppliers.module.message.fm.ArchiveDetailContent
import com.britevik.suppliers.module.message.fm.ArchiveDetailRsp
import com.britevik.suppliers.module.message.fm.SocialMediaContent
import com.britevik.suppliers.module.message.fm.SocialMediaRsp
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.suppliers.business.customer.detail.CustomerDetailContract

/**
 * The handlers read the view property when they run, so a response calls whichever view is
 * assigned at that moment.
 */
class CustomerDetailPresenter(var view: CustomerDetailContract.CustomerDetailView) : CustomerDetailContract.DetailView {

    // 来源有 mail customer TM 邀请
    lateinit var customerDetail: CustomerDetailContent

    override fun customerDetail() = customerDetail


    companion object {
        const val MAIL_TYPE = "1"
        const val CUSTOMER_TYPE = "2"

        /**
         * archiveErrorHandler compares the error code against these; either one makes the view
         * show the archive load failure.
         */
        const val MAIL_ERROR_CODE = "200300101"
        const val CUSTOMER_ERROR_CODE = "300300101"

        /**
         * These error codes are not shown as a failure: archiveErrorHandler hands the view an
         * empty ArchiveDetailContent instead.
         */
        const val MAIL_ARCHIVE_CODE = "200300102"
        const val CUSTOMER_ARCHIVE_CODE = "300300102"
    }
    /**
     * A response of another type, or one with null content, gets the same network error as a
     * failed request.
     */
    private val customerDetailHandler: (Any) -> Unit = { rsp ->
        if (rsp is CustomerDetailRsp && rsp.content != null) {
            view.showData()
            // customerDetail is assigned before showCustomerDetail is called, so anything reading
            // customerDetail() during that call sees the new content.
            customerDetail = rsp.content!!
            view.showCustomerDetail()
        } else {
            view.showNetworkError()
        }
    }

    /**
     * The error code and message are ignored; every detail failure looks the same to the user.
     */
    private val loadErrorHandler: (String, String?) -> Unit = { _, _ ->
        view.showNetworkError()
    }

    /**
     * A social media response with null content is dropped, and socialMediaListener gets no error
     * handler, so the placeholder from loadData stays.
     */
    private val socialMediaHandler: (Any) -> Unit = { rsp ->
        if (rsp is SocialMediaRsp && rsp.content != null) {
            view.showSocialMedia(rsp.content!!)
        }
    }

    /**
     * A null or blank region is dropped, so showCustomerInfo only ever receives non-blank text.
     */
    private val lastLoginRegionHandler: (Any) -> Unit = { rsp ->
        if (rsp is LastLoginRegionRsp && !rsp.content.isNullOrBlank()) {
            view.showCustomerInfo(rsp.content!!)
        }
    }

    /**
     * Last-login-region failures are swallowed on purpose, since the region only adds to the
     * detail.
     */
    private val lastLoginRegionErrorHandler: (String, String?) -> Unit = { _, _ -> }
    override fun loadData() {
        // The progress state is shown before any branch, including a source type that matches none
        // of them and sends no request.
        view.showProgress()
        // 来源为邀请
        if (CustomerDetaiSource.isFromInvite(view.sourceType) && view.isSelf()) {
            val friendModel = MTCoreData.getDefault().getFriendModelByfid(view.friendUserId)
            // The cached domain user id is used only if the friend model, its friend and a
            // non-empty domainUserId are all present; otherwise the SDK is asked for friend info.
            if (friendModel != null && friendModel.getFriend() != null && !TextUtils.isEmpty(friendModel.getFriend().getDomainUserId())) {
                view.loadDomainUser(friendModel.getFriend().getDomainUserId())
            } else {
                MTSDKCore.getDefault().asyncGetFriendInfo(view.friendUserId)
            }
            // Returning here skips every detail, archive and social media request below for invite
            // sources.
            return
        }

        // Every branch shares this listener, so each detail endpoint ends in customerDetailHandler
        // or loadErrorHandler.
        val loadDataListener = object : ResponseCallbackWithUnit<CustomerDetailRsp>(
            null,
            customerDetailHandler,
            loadErrorHandler
        ) {}
        val socialMediaListener = object : ResponseCallbackWithUnit<SocialMediaRsp>(
            null,
            socialMediaHandler
        ) {}

        // The branches are checked in order (TM, then mail, then customer), and only the first
        // match sends requests.
        if (CustomerDetaiSource.isTMGroup(view.sourceType)) {
            RequestCenter.getCustomerDetailForTM(view.domainUserId, loadDataListener)
            RequestCenter.getLastLoginRegion(
                view.domainUserId,
                object : ResponseCallbackWithUnit<LastLoginRegionRsp>(
                    null,
                    lastLoginRegionHandler,
                    lastLoginRegionErrorHandler
                ) {}
            )
        } else if (CustomerDetaiSource.isMailGroup(view.sourceType)) {
            RequestCenter.getCustomerDetailForEmail(view.inquiryId, loadDataListener)
            // Config arrives asynchronously and its failure callback is empty, so without config
            // the screen shows only the detail.
            ConfigsManager.getConfig(
                view.context,
                { configInfo ->
                    if (configInfo.hasFmPermission()) {
                        // With archive detail enabled it is fetched; otherwise only a new platform
                        // shows the not-synced state, and any other case shows nothing.
                        if (configInfo.fmEnableArchiveDetail()) {
                            getArchiveDetail()
                        } else {
                            if (configInfo.isNewPlatform()) {
                                view.showArchiveNotSynced()
                            }
                        }

                        if (configInfo.fmEnableBackgroundInfo()) {
                            // An empty SocialMediaContent is shown right away; socialMediaHandler
                            // replaces it only if the request returns non-null content.
                            view.showSocialMedia(SocialMediaContent())
                            // The mail branch pairs MAIL_TYPE with inquiryId. The customer
                            // branch pairs CUSTOMER_TYPE with customerId.
                            RequestCenter.getSocialMediaInfo(MAIL_TYPE, view.inquiryId, socialMediaListener)
                        }
                    }
                },
                { _, _ ->
                }
            )
        } else if (CustomerDetaiSource.isCustomerGroup(view.sourceType)) {
            RequestCenter.getCustomerDetailForCustomer(view.customerId, loadDataListener)
            ConfigsManager.getConfig(
                view.context,
                { configInfo ->
                    if (configInfo.hasFmPermission()) {
                        if (configInfo.fmEnableArchiveDetail()) {
                            getArchiveDetail()
                        } else {
                            if (configInfo.isNewPlatform()) {
                                view.showArchiveNotSynced()
                            }
                        }

                        if (configInfo.fmEnableBackgroundInfo()) {
                            view.showSocialMedia(SocialMediaContent())
                            RequestCenter.getSocialMediaInfo(CUSTOMER_TYPE, view.customerId, socialMediaListener)
                        }
                    }
                },
                { _, _ ->
                }
            )
        }
    }

    /**
     * Example: if tmUserId is "u1" and the rule is for "u2", or tmUserId is empty, nothing
     * happens; otherwise rule 0 sends a friend request with an empty message, 1 starts validation,
     * 2 reports failure, and any other value is ignored.
     */
    override fun showValidateRule(ruleBean: TMValidateRule) {
        val userId = customerDetail.tmUserId
        if (TextUtils.isEmpty(userId) || userId != ruleBean.getFriendUserId()) {
            return
        }

        when (ruleBean.getFriendRule()) {
            0 -> {
                // Unlike rules 1 and 2, this path leaves LoadingDialog open.
                MTSDKCore.getDefault().asyncAddFriend(userId, "")
            }
            1 -> {
                LoadingDialog.getInstance().dismiss()
                view.startAddFriendValidation()
            }
            2 -> {
                LoadingDialog.getInstance().dismiss()
                view.showRequestFailed()
            }
        }
    }

    private val archiveDetailHandler: (Any) -> Unit = { rsp ->
        if (rsp is ArchiveDetailRsp && rsp.content != null) {
            view.showArchiveDetail(rsp.content!!)
        }
    }

    /**
     * Codes not listed are ignored and message is unused, so an unknown failure leaves the archive
     * area unchanged.
     */
    private val archiveErrorHandler: (String, String?) -> Unit = { code, message ->
        when (code) {
            MAIL_ERROR_CODE, CUSTOMER_ERROR_CODE -> view.showArchiveLoadFailed()
            MAIL_ARCHIVE_CODE, CUSTOMER_ARCHIVE_CODE -> view.showArchiveDetail(ArchiveDetailContent())
        }
    }
    /**
     * The optional loading dialog is dismissed on both success and error before the shared
     * handlers run.
     */
    override fun getArchiveDetail(loading: Dialog?) {
        val listener = object : ResponseCallbackWithUnit<ArchiveDetailRsp>(
            null,
            { rsp ->
                loading?.dismiss()
                archiveDetailHandler(rsp)
            },
            { code, message ->
                loading?.dismiss()
                archiveErrorHandler(code, message)
            }
        ) {}
        // Mail sources pair inquiryId with getArchiveDetailForCustomer and customer sources pair
        // customerId with getArchiveDetailForDomain; other sources send no request, so loading is
        // not dismissed.
        if (CustomerDetaiSource.isMailGroup(view.sourceType)) {
            RequestCenter.getArchiveDetailForCustomer(view.inquiryId, listener)
        } else if (CustomerDetaiSource.isCustomerGroup(view.sourceType)) {
            RequestCenter.getArchiveDetailForDomain(view.customerId, listener)
        }
    }
}
