/*
 * Turns requests from the chat module into actions in the host app. Most callbacks build an Intent
 * with string-keyed extras and start a screen on the given Context. handleInquiryAction is the
 * only callback with several steps: it asks for confirmation, shows a loading dialog, calls the
 * delete request, and on success updates the local inquiry cache and the chat list. The class
 * keeps no state of its own, so each call works on its own.
 */
package com.britevik.suppliers.components

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.model.BaseResponse
import com.norlavo.tm.manager.InquiryCardInfoManager
import com.norlavo.tm.module.InquiryCardInfo
import com.norlavo.tm.module.ProductInfoForChatting
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.detail.CustomerDetailActivity
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.mailsend.MailSendActivity
import com.britevik.suppliers.business.mail.product.detail.ProductDetailActivity
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.business.tm.ChooseAssignActivity
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.view.MessageDialogHelper
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.AppNavigator
import com.britevik.suppliers.manager.CustomerServiceHelper
import com.britevik.suppliers.manager.ProductInfoManager
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.message.MessageSendTarget
import com.britevik.suppliers.module.push.MessageType
import com.britevik.suppliers.push.NotifierHelper
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.widget.dialog.LoadingDialog
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType
import com.tm.support.mic.tmsupmicsdk.inteface.ImageListCallback
import com.tm.support.mic.tmsupmicsdk.utils.message.ChatListUtils
import app.common.ToastUtils
import app.config2.CommonConfig2
import app.chat.action.ChatActions
import app.tracking2.EventReporter

/**
 * Host-side ChatActions: each callback sends a chat-side action to a screen of this app.
 */
class TMInitializeExpandImpl : ChatActions {
    /**
     * The in-app WebViewActivity opens only when tryOpenExternalBrowser returns false, with the
     * target type set to UnKnow.
     */
    override fun openUrl(context: Context, url: String) {
        if (!CustomerServiceHelper.tryOpenExternalBrowser(context, url)) {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("targetUri", url)
            intent.putExtra(
                "targetType",
                WebViewType.getValue(WebViewType.UnKnow)
            )
            context.startActivity(intent)
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI. The subject uses the English company name and falls back to
     * the full name when that name is null or empty; for example, an empty company name and the
     * full name "Acme" give "quotation from Acme". If no app handles the intent, the R.string.NM
     * toast is shown instead.
     */
    override fun sendMail(context: Context, mail: String) {
        try {
            val data = Uri.parse("mailto:$mail")
            val intent = Intent(Intent.ACTION_SENDTO, data)
            var companyNameEn: String? = LoginUserInfoManager.getInstance().companyNameEn
            if (TextUtils.isEmpty(companyNameEn)) {
                companyNameEn = LoginUserInfoManager.getInstance().fullName
            }
            intent.putExtra(Intent.EXTRA_SUBJECT, "quotation from $companyNameEn")
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            ToastUtils.showShortRes(context, R.string.NM)
        }
    }

    /**
     * Opens the catalog URL in the in-app web view with sharing turned off. Any exception from
     * starting it shows the R.string.XD toast.
     */
    override fun sendCatalog(context: Context, catalogUrl: String) {
        try {
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("targetUri", catalogUrl)
            intent.putExtra("shareFlag", false)
            context.startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(context, R.string.XD, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens the product chooser with a limit of 20 picks. startActivityForResult runs on the
     * Activity resolved from the context, with request code 4116, so the result is delivered to
     * that Activity and not to this object.
     */
    override fun sendProduct(context: Context, sendProductCallback: ImageListCallback) {
        val intent = Intent(context, PurchaseActivity::class.java)
        intent.putExtra("fragment", "chooseproduct")
        intent.putExtra("chooseType", "TMSendProduct")
        intent.putExtra("chooseMax", 20)
        WidgetUtils.getNonNullActivity(context)
            .startActivityForResult(intent, 4116)
    }

    override fun startChatWithUser(context: Context, fromDomainUserId: String) {
        ChooseAssignActivity.start(context, fromDomainUserId)
    }

    /**
     * Nothing happens when no card is cached under inquiryId. Otherwise the card's own mailId goes
     * to the server, while the cache entry is removed by inquiryId.
     */
    override fun handleInquiryAction(context: Context, inquiryId: String, action: String, msgSvrId: String) {
        val inquiryCardInfo: InquiryCardInfo? = InquiryCardInfoManager.findByMailId(inquiryId)
        if (inquiryCardInfo != null) {
            val mailId = inquiryCardInfo.mailId
            val message: String = context.getString(R.string.wG)
            MessageDialogHelper.showMessageDialog(
                context,
                message,
                object : MessageDialogHelper.ConfirmListener {
                    override fun onClick() {
                        // The Activity is resolved when the user confirms. Both callbacks below
                        // skip all UI work if it is finishing by the time the response arrives.
                        val activity = WidgetUtils.getNonNullActivity(context)
                        val loadingDialog: LoadingDialog = LoadingDialog.getInstance()
                        loadingDialog.show(context, context.getString(R.string.nH))
                        RequestCenter.deleteMail(object : ResponseCallback<BaseResponse>() {
                            override fun onFailure(errorCode: String, failedMsg: String?) {
                                if (activity.isFinishing()) {
                                    return
                                }
                                LoadingDialog.getInstance().dismiss()
                                Toast.makeText(context, failedMsg, Toast.LENGTH_SHORT).show()
                                // A null failure message is reported as an empty errorMsg,
                                // together with the server's error code.
                                EventReporter.reportEvent(
                                    EventReporter.inquiryDelete,
                                    "删除请求失败时上报",
                                    errorCode,
                                    mapOf("errorMsg" to (failedMsg ?: ""))
                                )
                            }

                            override fun onMicSuccess(baseResponse: BaseResponse) {
                                if (activity.isFinishing()) {
                                    return
                                }
                                LoadingDialog.getInstance().dismiss()
                                // After a successful delete, the card is dropped from the cache, a
                                // refresh is posted for msgSvrId, and a notice is posted for
                                // mailId.
                                InquiryCardInfoManager.removeByEmailId(inquiryId)
                                ChatListUtils.postMsgRefresh(msgSvrId)
                                ChatListUtils.postSvrMsgNotice(mailId)
                                Toast.makeText(context, R.string.yG, Toast.LENGTH_SHORT).show()
                            }
                        }, mailId, action)
                    }
                }
            )
        }
    }

    /**
     * Enter type 0 opens the product detail, 1 opens the exhibition hall URL in the web view, and
     * 2 opens the mail detail with action "1" as if from a broadcast. Any other value does
     * nothing.
     */
    override fun openAccessPage(context: Context, accessPageInfo: AccessPageInfo) {
        when (accessPageInfo.getAccessPageEnterType()) {
            0 -> {
                val intent = Intent(context, ProductDetailActivity::class.java)
                intent.putExtra("productId", accessPageInfo.getProductId())
                context.startActivity(intent)
            }
            1 -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("targetUri", accessPageInfo.getExhibitionHallUrl())
                intent.putExtra(
                    "targetType",
                    WebViewType.getValue(WebViewType.UnKnow)
                )
                context.startActivity(intent)
            }
            2 -> {
                val intent = Intent(context, MailDetailActivity::class.java)
                intent.putExtra(MessageConstantDefine.mailId.toString(), accessPageInfo.getInquiryId())
                intent.putExtra(MessageConstantDefine.action.toString(), "1")
                intent.putExtra("isFromBroadcast", true)
                context.startActivity(intent)
            }
        }
    }

    /**
     * Action "0" replies to the sender and uses the reply region. Any other action, null included,
     * addresses the receiver and uses the resend region. The send target is always Reply.
     */
    override fun sendInquiryCard(context: Context, cardInfo: InquiryCardInfo, action: String?, entryType: ChatEntryType) {
        val intent = Intent(context, MailSendActivity::class.java)
        intent.putExtra(
            "replySubject", cardInfo.subject
        )
        intent.putExtra(
            "replyReceive",
            if ("0" == action) cardInfo.senderFullName else cardInfo.receiverFullName
        )
        intent.putExtra(
            "replyMailId", cardInfo.mailId
        )
        intent.putExtra(
            "canTranslate", cardInfo.canTranslate()
        )
        intent.putExtra(
            "mailSite", cardInfo.mailSite
        )
        intent.putExtra("action", action)
        intent.putExtra("cardEntryType", entryType.value().toInt())

        intent.putExtra(
            "region",
            if ("0" == action) "MIC for Supplier Android_tm_reply" else "MIC for Supplier Android_tm_resend"
        )
        // The product image URL stays "" when the card has no products. It takes the first
        // product's URL otherwise, and that URL can be null.
        var productImgUrl: String? = ""
        if ((cardInfo.products?.size ?: 0) > 0) {
            productImgUrl = cardInfo.products?.get(0)?.productImageUrl
        }
        intent.putExtra(
            "replyProductUrl", productImgUrl
        )
        intent.putExtra(MessageConstantDefine.messageSendTarget.toString(), MessageSendTarget.getValue(MessageSendTarget.Reply))
        intent.putExtra(
            "replyTemplateFlag", cardInfo.payTemplateFlag
        )
        context.startActivity(intent)
    }

    override fun replyToMail(
        context: Context,
        mailId: String,
        currentMail: Boolean,
        action: String?,
        inquiryContent: String,
        toTmUserId: String,
        inquiryMessageId: String
    ) {
        // A null action is sent as "0", but the behaviour-record flag compares the original
        // action. So a null action gives action "0" with the flag false, while an explicit "0"
        // sets the flag true.
        val intent = Intent(context, MailDetailActivity::class.java)
        intent.putExtra(MessageConstantDefine.mailId.toString(), mailId)
        intent.putExtra(MessageConstantDefine.action.toString(), action ?: "0")
        // Functions are shielded only when the mail is not the current one and the logged-in user
        // is not the default operator.
        intent.putExtra(
            MessageConstantDefine.isNeedToShieldFunction.toString(),
            !currentMail && !LoginUserInfoManager.getInstance().isDefaultOperator
        )
        intent.putExtra("isFromBroadcast", false)
        intent.putExtra(MessageConstantDefine.is_show_user_behavior_record.toString(), "0" == action)
        intent.putExtra(MessageConstantDefine.toTmUserId.toString(), toTmUserId)
        intent.putExtra(MessageConstantDefine.inquiryContent.toString(), inquiryContent)
        intent.putExtra(MessageConstantDefine.inquiryMessageId.toString(), inquiryMessageId)
        context.startActivity(intent)
    }

    override fun openChatWithUser(activity: Activity, tmUserId: String, domainUserId: String) {
        // The analytics event is tracked before the customer detail screen opens.
        AnalyticsEvents.trackEvent("ViewContactInfo")
        CustomerDetailActivity.startForChatting(activity, domainUserId, tmUserId)
    }

    override fun openProductDetail(context: Context, productId: String) {
        val intent = Intent(context, ProductDetailActivity::class.java)
        intent.putExtra("productId", productId)
        context.startActivity(intent)
    }

    override fun fetchProductInfo(url: String, svrMsgId: String?, callback: ((ProductInfoForChatting) -> Unit)?) {
        ProductInfoManager.getInstance().fetchProductInfo(url, svrMsgId, callback)
    }

    /**
     * Returns the fixed string shown, whoever is logged in.
     */
    override fun getCurrentUserId(): String {
        return "com.britevik.suppliers"
    }

    /**
     * A new AppNavigator is created on every call.
     */
    override fun getChatUtils(): com.norlavo.tm.utils.NavigationHandler {
        return AppNavigator()
    }

    /**
     * Posts a local notification that links to TM_VIDEO_CALL with mId "-1" and uses receiveUserId
     * as its content. A missing product name, context or user id becomes "".
     */
    override fun updateChatState(domainUserId: String?, receiveUserId: String?) {
        NotifierHelper.showMessageNotify(
            mapOf(
                "prod" to (CommonConfig2.getProductName() ?: ""),
                "link" to MessageType.TM_VIDEO_CALL.value,
                "mId" to "-1",
                "title" to (CommonConfig2.getContext()?.getString(R.string.p4) ?: ""),
                "content" to (receiveUserId ?: "")
            )
        )
    }

}
