/*
 * Turns a tapped push notification's parameter map into navigation. autoIntent checks the map and
 * reports the click to analytics and the server. It then either sends a logged-out user to the
 * loading screen with the whole map packed as bytes, or hands the map to dispatchMessage.
 * dispatchMessage reads the "link" tag as a MessageType and, for each type, builds an Intent,
 * routes by name, or opens a mini-app package. Types tied to a bound account first compare the
 * message's company and operator with the logged-in user. When they differ, the code goes through
 * the account bridge's switch or a login screen before running a stored action.
 */
package com.britevik.suppliers.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.DeviceIdHelper
import com.prirator.frame.core.internal.BaseMessageIntentHelper
import com.prirator.frame.core.model.MessageParamsMap
import com.prirator.library_rtc.call.manage.TrtcManager
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.questiondetail.QuestionDetailActivity
import com.britevik.suppliers.business.discovery.course.ConferenceDetailActivity
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.home.message.broadcast.BroadCastActivity
import com.britevik.suppliers.business.loading.LoadingActivity
import com.britevik.suppliers.business.login.AccountItemAdapter
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.business.service.MyActivitiesActivity
import com.britevik.suppliers.business.service.advance.list.AdvanceServiceListActivity
import com.britevik.suppliers.business.tm.verify.TMVerificationListActivity
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.module.h5.H5ActionType
import com.britevik.suppliers.module.h5.H5SchemeObj
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.live.list.LiveListActivity
import com.britevik.suppliers.live.liveroom.LiveRoomActivity
import com.britevik.suppliers.manager.CustomerServiceHelper
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.module.push.MessageType
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.webview.intenthandler.CouponIntentHandler
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.message.MessageConstantDefine
import com.britevik.social.SocialShareHelper
import account.bridge.AccountBridge
import app.push2.ParcelUtils
import app.push2.PushCommonUtils
import app.web.WebPageArgs
import org.json.JSONException
import org.json.JSONObject

/**
 * 处理推送消息点击后的页面跳转
 */
object PushMessageIntentHelper : BaseMessageIntentHelper() {

    /**
     * Used as the log tag for autoIntent's debug output.
     */
    const val TAG = "MessageIntentHelper"

    /**
     * The account bridge is looked up from ExpandListenerManager on first use and reused
     * afterwards; Kotlin's default lazy mode synchronizes that first lookup.
     */
    private val serviceLazy = lazy { loadSupplierService() }

    /**
     * Reads "link", "mId" and "param" from the map. For some types "param" is a plain string (a
     * URL, a mail id, an RFQ id, an order id) and for others a JSON object string. A null context
     * returns before any work.
     */
    private fun dispatchMessage(context: Context?, paramsMap: Map<String, String?>) {
        val messageTypeStr = paramsMap["link"]
        val messageId = paramsMap["mId"]
        val messageParam = paramsMap["param"]

        if (context == null) return
        // Most branches share this Intent; the conference detail and evaluation branches build
        // their own instead.
        val intent = Intent()
        val messageType = MessageType.getValueByTag(messageTypeStr)

        // Holds the deferred action for bound-account types and is assigned only in the first
        // branch. That lets it run at once or later, after an account switch or login.
        val fmfAction: () -> Unit
        when (messageType) {
            MessageType.BIND_ACCOUNT_TM_CHAT,
            MessageType.BIND_ACCOUNT_TM_VIDEO_CALL,
            MessageType.BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_TM_AGREE_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_TM_REFUSE_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_MAIL_DETAIL -> {
                // A param that is not a JSON object string, or lacks a key, ends the dispatch here.
                val jsonParam = try { JSONObject(messageParam ?: "") } catch (ignore: JSONException) { return }

                // Both ids decide whether the current login already matches the message's account;
                // getString throws on a missing key, which returns from dispatch.
                val companyId =
                    try { jsonParam.getString("comId") ?: "" } catch (ignore: JSONException) { return }
                val operatorNo =
                    try { jsonParam.getString("operatorNo") ?: "" } catch (ignore: JSONException) { return }

                // Each bound-account type reuses what its unbound counterpart does. Chat opens
                // home with the map, video call also starts the RTC call, the three address-list
                // types open the verification list, and mail detail opens the mail using the
                // JSON's inquiryID.
                fmfAction = when (messageType) {
                    MessageType.BIND_ACCOUNT_TM_CHAT -> {
                        { openHomeWithParams(context, paramsMap) }
                    }
                    MessageType.BIND_ACCOUNT_TM_VIDEO_CALL -> {
                        { startHomeWithRtcCall(context, paramsMap) }
                    }
                    MessageType.BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST,
                    MessageType.BIND_ACCOUNT_TM_AGREE_APPLY_ADDRESS_LIST,
                    MessageType.BIND_ACCOUNT_TM_REFUSE_APPLY_ADDRESS_LIST -> {
                        { startTmVerificationList(context, context) }
                    }
                    MessageType.BIND_ACCOUNT_MAIL_DETAIL -> {
                        {
                            openBindAccountMailDetail(
                                intent,
                                context,
                                messageId,
                                jsonParam,
                                context
                            )
                        }
                    }
                    else -> {
                        { doNothing() }
                    }
                }

                // When the company and operator already match the logged-in user, the action runs
                // at once with no switch.
                if (LoginUserInfoManager.getInstance()
                        .isSameCompanyAndOperator(
                            companyId,
                            operatorNo
                        )
                ) {
                    fmfAction()
                } else {
                    // Looked up before the switch so the login path can prefill that account's
                    // stored login name; the result may be null.
                    val account = AccountItemAdapter.findByCompanyAndOperator(companyId, operatorNo)

                    // The bridge gets three callbacks. The first runs the action for every type
                    // except the address-list ones, and the third runs it only for those. The
                    // middle one opens the login screen with the flags it is given. For any single
                    // type, only one of the two Function0 callbacks can run the action.
                    getSupplierService().switchAccount(context, companyId, operatorNo,
                        object : app.callback2.Function0<Unit> {
                            override fun invoke() = invokeUnlessAddressList(messageType, fmfAction)
                        },
                        { needShowUserName, reLogin ->
                            loginAndSwitchAccount(
                                account,
                                context,
                                companyId,
                                operatorNo,
                                fmfAction,
                                needShowUserName,
                                reLogin
                            )
                        },
                        object : app.callback2.Function0<Unit> {
                            override fun invoke() = invokeIfAddressList(
                                messageType,
                                fmfAction
                            )
                        }
                    )
                }
            }
            // The mail id comes straight from param; isPurchase is forced to true and action to
            // "0".
            MessageType.MAIL_DETAIL -> {
                intent.setClass(context, MailDetailActivity::class.java)
                intent.putExtra("isFromBroadcast", true)
                intent.putExtra("messageId", messageId)
                intent.putExtra(MessageConstantDefine.isPurchase.toString(), true)
                intent.putExtra(MessageConstantDefine.mailId.toString(), messageParam)
                intent.putExtra(MessageConstantDefine.action.toString(), "0")
                // NEW_TASK lets startActivity work when context is not an Activity.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            MessageType.MAIL_LIST -> {
                intent.setClass(context, MailListActivity::class.java)
                intent.putExtra("isFromBroadcast", true)
                intent.putExtra("messageId", messageId)
                // SINGLE_TOP reuses a MailListActivity already at the top of the stack instead of
                // stacking a second one.
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(intent)
            }
            MessageType.PURCHASE_LIST -> {
                intent.setClass(context, PurchaseActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
                context.startActivity(intent)
            }
            // param is the page URL, opened with the Service web view type.
            MessageType.WEB_URL -> {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra("targetUri", messageParam)
                intent.putExtra("targetType", WebViewType.getValue(WebViewType.Service))
                intent.putExtra("isFromBroadcast", true)
                intent.putExtra("messageId", messageId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            // Both types hand the full map to HomeActivity as parcel bytes, through
            // startHomeWithParams.
            MessageType.TM_CHAT,
            MessageType.COURSE_LIST -> {
                startHomeWithParams(context, paramsMap)
            }
            MessageType.TM_AGREE_APPLY_ADDRESS_LIST,
            MessageType.TM_APPLY_ADDRESS_LIST,
            MessageType.TM_REFUSE_APPLY_ADDRESS_LIST -> {
                // 进入验证列表
                context.startActivity(
                    Intent(context, TMVerificationListActivity::class.java)
                )
            }
            // The three order-service types share one list screen, marked as opened from a
            // notification.
            MessageType.ORDER_SERVICE_CHANGED,
            MessageType.ORDER_SERVICE_OPEN,
            MessageType.ORDER_ADVERTISEMENT_OPEN -> {
                intent.setClass(context, AdvanceServiceListActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("isfromnotification", true)
                context.startActivity(intent)
            }

            // All these service and order notices open the broadcast screen at index 3. The route
            // is skipped when that screen is already the top activity, so no duplicate is stacked.
            MessageType.MESSAGE_CENTER_SERVICE,
            MessageType.ORDER_SERVICE_STOP,
            MessageType.ORDER_AUTHENTICATION_SERVICE_EXPIRED,
            MessageType.ORDER_GOLD_MEMBER_EXPIRED_BEFORE_30_DAYS,

            MessageType.ORDER_SEND_CERTIFICATION_REPORT,
            MessageType.ORDER_SEND_MEDAL,
            MessageType.ORDER_VIEW_CERTIFICATION_REPORT,

            MessageType.SHOW_UPGRADE_ORDER_RECEIVED,
            MessageType.SHOW_UPGRADE_SHOOT_NOTIFY,
            MessageType.SHOW_UPGRADE_SHOOT_BEGIN,
            MessageType.SHOW_UPGRADE_SHOOT_SERVICE_FINISH -> {
                val topActivity = ActivityStackManager.getTopActivity()
                if (topActivity !is BroadCastActivity) {
                    Router.getInstance().createRouteMeta("BroadCastActivity").withInt("index", 3).navigation(context)
                }
            }

            // Same as WEB_URL except for the UnKnow web view type.
            MessageType.ORDER_VIEW_FILE_CHECK_LIST,
            MessageType.ORDER_VIEW_FILE_CHECK_LIST2,
            MessageType.ORDER_VIEW_CONFIRM_FILE -> {
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra("targetUri", messageParam)
                intent.putExtra("targetType", WebViewType.getValue(WebViewType.UnKnow))
                intent.putExtra("isFromBroadcast", true)
                intent.putExtra("messageId", messageId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            // The H5 scheme object asks for the trade conference action. It is both stored on
            // WebPageArgs and put on the HomeActivity intent as an extra.
            MessageType.CONFERENCE_LIST -> {
                intent.setClass(context, HomeActivity::class.java)
                val h5SchemeObj =
                    H5SchemeObj()
                h5SchemeObj.action = H5ActionType.TRADE_CONFERENCE.toString()
                WebPageArgs.h5SchemeObj = h5SchemeObj
                intent.putExtra("H5schemeObj", h5SchemeObj)
                context.startActivity(intent)
            }
            MessageType.APPLIED_CONFERENCE_LIST -> {
                intent.setClass(context, MyActivitiesActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            // param is a JSON object with questionId and type. Only types "1", "2" and "3" become
            // an int questionType extra; any other type leaves the extra unset.
            MessageType.ASK_BAR_QUESTION_DETAIL -> {
                val json = JSONObject(messageParam)
                intent.setClass(context, QuestionDetailActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                intent.putExtra("questionId", json.getString("questionId"))

                val questionType = json.getString("type")
                questionType?.let {
                    when (it) {
                        "1" -> intent.putExtra(
                            "questionType",
                            1
                        )
                        "2" -> intent.putExtra(
                            "questionType",
                            2
                        )
                        "3" -> intent.putExtra(
                            "questionType",
                            3
                        )
                    }
                }

                context.startActivity(intent)
            }
            // A malformed param or a missing key is logged and nothing opens. The local Intent
            // shadows the shared one.
            MessageType.CONFERENCE_DETAIL -> {
                try {
                    val json = JSONObject(messageParam)

                    val conferenceId =
                        json.getString("conferenceId")
                    val applyId =
                        json.getString("applyId")
                    val intent = Intent()
                    intent.setClass(
                        context,
                        ConferenceDetailActivity::class.java
                    )
                    intent.putExtra("conferenceId", conferenceId)
                    intent.putExtra(
                        "applyId",
                        applyId
                    )

                    context.startActivity(intent)
                } catch (ignore: JSONException) {
                    ignore.printStackTrace()
                }
            }
            // Also shadows the shared Intent; no flags are set in this branch.
            MessageType.CONFERENCE_EVALUATION -> {
                val intent = Intent()
                intent.setClass(context, WebViewActivity::class.java)
                intent.putExtra("targetUri", messageParam)
                intent.putExtra(
                    "targetType",
                    WebViewType.getValue(WebViewType.ConferenceEvaluation)
                )
                intent.putExtra("isFromBroadcast", true)
                intent.putExtra("messageId", messageId)
                context.startActivity(intent)
            }
            // Opening the customer service chat list uses neither context nor param.
            MessageType.CUSTOMER_SERVICE -> CustomerServiceHelper.openChatList()
            // Opens the purchase screen directly on the RFQ info fragment. param is the RFQ id and
            // the quotation id is left empty.
            MessageType.RFQ_DETAIL -> {
                intent.setClass(context, PurchaseActivity::class.java)
                intent.putExtra("fragment", "rfqinfo");
                intent.putExtra("rfqid", messageParam);
                intent.putExtra("quotationid", "");
                intent.putExtra("quoteSource", "0");
                intent.putExtra("isrecommend", "0"); //非推荐
                intent.putExtra("reqFrom", "2"); //push跳

                intent.putExtra("isFromBroadcast", true)
                intent.putExtra("messageId", messageId)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
            MessageType.LIVE_ROOM -> {
                // A missing or malformed param, or a missing key, ends the dispatch and opens
                // nothing.
                val json = try { JSONObject(messageParam ?: "") } catch (ignore: JSONException) { return }
                val liveId = try { json.getString("liveId") } catch (ignore: JSONException) { return }
                val liveStatus = try { json.getString("liveStatus") } catch (ignore: JSONException) { return }
                // liveStatus "1" opens the live list; any other status, such as "2", enters the
                // room for liveId.
                if (liveStatus == "1") {
                    context.startActivity(
                        Intent(
                            context,
                            LiveListActivity::class.java
                        )
                    )
                } else {
                    LiveRoomActivity.start(liveId, context)
                }
                //打点
                AnalyticsHelper.logPageEvent(if (liveStatus == "1") "50300" else "50301", "T0051", liveId)
            }

            // The coupon page opens through its own intent handler rather than a plain Intent.
            MessageType.COUPON -> {
                WebViewActivity.launchHandler(CouponIntentHandler(context,
                    "https://m.marketplace.example/vo/supplier/coupon/mine/list"))
            }
            // Home is started first with the full map. Whatever activity is then on top of the
            // stack goes to the RTC manager; a null top skips the call.
            MessageType.TM_VIDEO_CALL -> {
                startHomeWithParams(context, paramsMap)
                val trtcActivity = ActivityStackManager.getTopActivity()
                if (trtcActivity != null) {
                    TrtcManager.getINSTANCE().onCallRtcActivity(trtcActivity)
                }
            }
            // param holds an "id" and a "url" for the mini program; any JSON failure is swallowed
            // and nothing opens.
            MessageType.SUPPLIER_TENCENT_APPLET -> {
                try {
                    val json = JSONObject(messageParam ?: "")
                    val userName = json.getString("id")
                    val path = json.getString("url")
                    SocialShareHelper.launchMiniProgram(context, userName, path)
                } catch (ignore: JSONException) {
                }
            }
            // Routed by name; a null param becomes an empty reportId.
            MessageType.SUPPLIER_REPORT_DETAIL -> {
                Router.getInstance().createRouteMeta("IntelligentReportDetailActivity")
                    .withString("reportId", messageParam ?: "")
                    .navigation(context)
            }
            // Same duplicate guard as the service notices, but the route carries no index extra.
            MessageType.NOTIFY_LIST -> {
                val topActivity = ActivityStackManager.getTopActivity()
                if (topActivity !is BroadCastActivity) {
                    Router.getInstance().createRouteMeta("BroadCastActivity").navigation(context)
                }
            }

            // Here param is the order business id. All three order types open the same applet key
            // but target different pages.
            MessageType.ORDER_REPLY -> MiniAppRouter.openAppletPackage(context, "selfBuiltOrdersAppKey", hashMapOf("orderBusinessId" to (messageParam ?: ""), "tradeFrom" to "6_0", "page_source" to "2"), "SUPPLIER_CONFIRM_QUOTATION")
            MessageType.ORDER_SEND_GOODS -> MiniAppRouter.openAppletPackage(context, "selfBuiltOrdersAppKey", hashMapOf("orderBusinessId" to (messageParam ?: ""), "page_source" to "2"), "SUPPLIER_ORDER_DETAIL")
            // Here param is a status filter rather than an order id, and it defaults to "1" when
            // missing.
            MessageType.ORDER_WAIT_REPORT_PRICE -> MiniAppRouter.openAppletPackage(context, "selfBuiltOrdersAppKey", hashMapOf("defaultStatus" to (messageParam ?: "1"), "page_source" to "2"), "SUPPLIER_ORDER_LIST")

            // A bound-account logout only brings up HomeActivity.
            MessageType.BIND_ACCOUNT_LOGOUT -> context.startActivity(Intent(context, HomeActivity::class.java))
            else -> {
                // Types with no branch of their own fall back to a fixed web page opened by route
                // name.
                Router.getInstance().createRouteMeta("FMFWebViewActivity").withString("targetUri", "https://service1.marketplace.example/app/recommend/10936.htm").navigation(context)
            }
        }
    }

    /**
     * Fills the caller's shared Intent as the MAIL_DETAIL branch does, but takes the mail id from
     * the JSON's inquiryID. A missing inquiryID makes getString throw JSONException. The caller
     * passes the same object as activity and context.
     */
    private fun openBindAccountMailDetail(
        intent: Intent,
        activity: Context,
        messageId: String?,
        json: JSONObject,
        context: Context
    ) {
        intent.setClass(activity, MailDetailActivity::class.java)
        intent.putExtra("isFromBroadcast", true)
        intent.putExtra("messageId", messageId)
        intent.putExtra(MessageConstantDefine.isPurchase.toString(), true)
        intent.putExtra(
            MessageConstantDefine.mailId.toString(), json.getString("inquiryID") ?: ""
        )
        intent.putExtra(MessageConstantDefine.action.toString(), "0")
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    /**
     * Empty action used by the inner when's else branch.
     */
    private fun doNothing() {

    }

    /**
     * Runs the action only for types outside the address-list group. For example,
     * BIND_ACCOUNT_TM_CHAT runs it and BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST does not.
     */
    private fun invokeUnlessAddressList(messageType: MessageType, fmfAction: () -> Unit) {
        val tempList = arrayOf(
            MessageType.BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_TM_AGREE_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_TM_REFUSE_APPLY_ADDRESS_LIST
        )
        if (messageType !in tempList) {
            fmfAction()
        }
    }

    /**
     * Prepares the login screen for adding the message's account. It stores the account's login
     * name, or "" when the account or its name is null, and clears the stored password. It then
     * routes to LoginActivity in add-account mode, and the route's callback clears the stack and
     * retries the action.
     */
    private fun loginAndSwitchAccount(
        account: Account?,
        context: Context?,
        companyId: String,
        operatorNo: String,
        fmfAction: () -> Unit,
        needShowUserName: Boolean,
        reLogin: Boolean
    ) {
        var loginName = ""
        account?.let {
            loginName = it.loginName ?: ""
        }
        MmkvStore.putString("lastLoginName", loginName)
        MmkvStore.putString("lastLoginPassword", "")

        Router.getInstance().createRouteMeta("LoginActivity")
            .withBoolean("addAccount", true)
            .withBoolean("showLoginName", needShowUserName)
            .withCallback {
                clearStackAndRetry(companyId, operatorNo, fmfAction)
            }
            .navigation(context)
        // The custom transition only applies when the route was started from an Activity.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.W0, R.anim.g1)
        }
    }

    /**
     * Walks the activity stack in iteration order. On reaching HomeActivity it notifies it of the
     * switch, then finishes every activity iterated after it. Activities met before HomeActivity,
     * or all of them if there is none, are left alone. The action then runs only if the logged-in
     * user now matches the message's company and operator, so logging in as another account runs
     * nothing.
     */
    private fun clearStackAndRetry(companyId: String, operatorNo: String, fmfAction: () -> Unit) {
        var isRemoveAllStack = false
        ActivityStackManager.getActivityStack().forEach {
            when (it) {
                is HomeActivity -> {
                    isRemoveAllStack = true

                    it.onAccountSwitched()
                }
                else -> if (isRemoveAllStack) {
                    it?.finish()
                }
            }
        }

        // 账号切换成功后再执行消息动作
        if (LoginUserInfoManager.getInstance()
                .isSameCompanyAndOperator(
                    companyId,
                    operatorNo
                )
        ) {
            fmfAction()
        }
    }

    /**
     * Counterpart of invokeUnlessAddressList: runs the action only for the three address-list
     * types.
     */
    private fun invokeIfAddressList(messageType: MessageType, fmfAction: () -> Unit) {
        val tempList = arrayOf(
            MessageType.BIND_ACCOUNT_TM_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_TM_AGREE_APPLY_ADDRESS_LIST,
            MessageType.BIND_ACCOUNT_TM_REFUSE_APPLY_ADDRESS_LIST
        )
        if (messageType in tempList) {
            fmfAction()
        }
    }

    /**
     * Chat action for bound accounts; behaves exactly like startHomeWithParams.
     */
    private fun openHomeWithParams(activity: Context?, paramsMap: Map<String, String?>) {
        startHomeWithParams(activity, paramsMap)
    }

    /**
     * Video call action: opens home with the map, then passes the current top activity to the RTC
     * manager, skipping the call when there is none.
     */
    private fun startHomeWithRtcCall(activity: Context?, paramsMap: Map<String, String?>) {
        startHomeWithParams(activity, paramsMap)

        val topActivity = ActivityStackManager.getTopActivity()
        if (topActivity != null) {
            TrtcManager.getINSTANCE().onCallRtcActivity(topActivity)
        }
    }

    /**
     * context builds the Intent and activity starts it; the one caller passes the same object for
     * both.
     */
    private fun startTmVerificationList(context: Context?, activity: Context) {
        activity.startActivity(
            Intent(context, TMVerificationListActivity::class.java)
        )
    }

    /**
     * 获取Service
     */
    private fun loadSupplierService(): AccountBridge {
        // Resolved by interface class through ExpandListenerManager; called only by serviceLazy.
        return ExpandListenerManager.getListener(AccountBridge::class.java)
    }

    /**
     * Every use of the bridge goes through here, so the lookup happens only once.
     */
    private fun getSupplierService(): AccountBridge {
        return serviceLazy.value
    }

    /**
     * These types may open without a logged-in user, because autoIntent skips the loading screen
     * for them.
     */
    private fun isWebLink(messageLink: MessageType): Boolean {
        return messageLink == MessageType.WEB_URL || messageLink == MessageType.MESSAGE_NOTIFICATION_DETAIL ||
                messageLink == MessageType.SUPPLIER_TENCENT_APPLET
    }


    /**
     * Wraps the whole map in a MessageParamsMap and stores its parcel bytes under "messageParam",
     * the same extra autoIntent gives LoadingActivity. A null context starts nothing.
     */
    private fun startHomeWithParams(context: Context?, paramsMap: Map<String, String?>) {
        val intent = Intent(context, HomeActivity::class.java)
        val mapValue = MessageParamsMap()
        mapValue.map = paramsMap
        intent.putExtra("messageParam", ParcelUtils.toBytes(mapValue))
        context?.startActivity(intent)
    }

    /**
     * Entry point for a tapped push. A null context, or a map that fails checkCommonParams,
     * returns without reporting or navigating.
     */
    override fun autoIntent(context: Context?, paramsMap: Map<String, String?>?) {
        PushCommonUtils.logDebug(TAG, "[autoIntent] $paramsMap")

        // paramsMap 不能为空
        context ?: return
        if (!checkCommonParams(paramsMap)) return
        // Throws if the map is null at this point; otherwise paramsMap is treated as non-null for
        // the rest of the method.
        paramsMap!!

        val messageTypeStr = paramsMap["link"]
        val messageId = paramsMap["mId"]
        val messageParam = paramsMap["param"]

        // The optional "bi" value is parsed as a JSON object string, and a null value parses as an
        // empty object. sId is read from it when present, else it is "". A non-JSON "bi" value
        // throws JSONException here.
        val biDataObj = if (paramsMap.containsKey("bi")) {
            JSONObject(paramsMap["bi"] ?: "{}")
        } else {
            null
        }
        val sId = if (biDataObj != null && biDataObj.has("sId")) {
            biDataObj.getString("sId")
        } else {
            ""
        }

        //用户点击push，上报神策
        AnalyticsEvents.trackPushClick(
            messageId,
            paramsMap["msgType"], paramsMap["title"],
            messageTypeStr, paramsMap["bId"],
            sId
        )

        // This second report carries the message id, the device id and the link tag as keyed
        // values.
        AnalyticsHelper.logPageEvent(
            "310001",
            "T0058",
            messageId,
            "T0059",
            DeviceIdHelper.getDeviceId(),
            "T0060",
            "1",
            "T0062",
            messageTypeStr
        )
        // The server-side click report is keyed by message id and is sent before navigation,
        // whatever the login state.
        RequestCenter.reportPushClick(messageId)

        // A logged-out user gets LoadingActivity unless the type is a web link. The whole map goes
        // along as parcel bytes under the same extra startHomeWithParams uses, and dispatch is
        // skipped here.
        if (
            LoginUserInfoManager.getInstance().user == null
            && !isWebLink(MessageType.getValueByTag(messageTypeStr))
        ) {
            val intent = Intent(context, LoadingActivity::class.java)
            val mapValue = MessageParamsMap()
            mapValue.map = paramsMap
            intent.putExtra("messageParam", ParcelUtils.toBytes(mapValue))
            context.startActivity(intent)
            return
        }

        // Reached when a user is logged in, or when the type is a web link.
        dispatchMessage(context, paramsMap)
    }
}
