/*
 * Receives callbacks from the WeChat SDK. onCreate gets an IWXAPI and hands it the launching
 * intent, and the SDK then calls onReq or onResp on this activity. onReq turns a message opened
 * from WeChat into an in-app route and records launch analytics. It then either restarts the app
 * through its launcher with the route stored in WebPageArgs, or routes directly. onResp shows a
 * toast. Both callbacks finish the activity, and the NBS calls wrap each lifecycle method with
 * begin and end instrumentation.
 */
package com.britevik.suppliers.wxapi

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.message.MessageCenterFragment
import com.britevik.suppliers.business.mail.detail.MailDetailActivity
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.module.h5.H5SchemeObj
import com.britevik.suppliers.module.wx.WxLaunch
import com.britevik.suppliers.widget_common.router.WidgetRouter
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity
import app.notify2.NotifySettings
import app.common.ToastUtils
import app.web.WebPageArgs
import app.web.WebStringStore
import social.SocialManager
import app.social.WeChatProvider

/**
 * 微信活动回调页面
 */
@NBSInstrumented
class WXEntryActivity : Activity(), IWXAPIEventHandler {

    /**
     * Each touch is reported to the NBS gesture hook before normal dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this@WXEntryActivity)
        super.onCreate(savedInstanceState)
        try {
            // The WeChat provider registered with SocialManager builds the API. If that lookup or
            // creation throws, the catch block builds one directly with WXAPIFactory so the intent
            // is still handled.
            val api: IWXAPI? = SocialManager.findListener(WeChatProvider::class.java).createWxApi(this)
            if (api != null) {
                api.handleIntent(intent, this)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            val api: IWXAPI? = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
            if (api != null) {
                api.handleIntent(intent, this)
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * This only calls super. A later intent delivered to a running instance is not passed to
     * handleIntent, unlike in WXPayEntryActivity.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
    }

    /**
     * Acts only on ShowMessageFromWX requests. A null request or any other type goes straight to
     * finish().
     */
    override fun onReq(req: BaseReq?) {

        //微信点击推送下来的通知消息
        if (req != null && req.type == ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX && req is ShowMessageFromWX.Req) {
            val wxMsg = req.message
            val extInfo = WidgetUtils.decodeUrl(wxMsg?.messageExt)
            Logger2.info("WXEntryActivity", "<onReq> extInfo = ${extInfo} " + " " +
                    "isHomeActivityVisible = ${NotifySettings.isVibrateEnabled}")
            var wxLaunch: WxLaunch? = null
            try {
                // A parse failure is caught and leaves wxLaunch null, so the router, the UTM
                // values and pushMessageId below all fall back to null.
                wxLaunch = FMFHttpClientConvertHelper.parseObject(extInfo, WxLaunch::class.java, FMFExecutorType.MOSHI)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // WebStringStore.value is overwritten only when a push message id is present;
            // otherwise its previous value stays.
            wxLaunch?.pushMessageId?.let { WebStringStore.value = it }
            val router = WidgetUtils.decodeUrl(wxLaunch?.router)
            val path = router?.let {
                // Appends launch_type=wechatlink plus the receiver id and account to the decoded
                // router. With no router, path stays null.
                WidgetUtils.buildUrlWithParams(it, mapOf(
                        "launch_type" to "wechatlink",
                        "receiverUserId" to wxLaunch?.receiverUserId,
                        "receiverAccount" to wxLaunch?.receiverAccount))
            }
            Logger2.info("WXEntryActivity", "<onReq> router = $path")
            AnalyticsEvents.trackAppLaunch(
                    "wechatlink", when {
                // The conditions are checked in order, and the first substring match names the
                // page reported to analytics. A null path, or one matching none, reports an empty
                // string.
                path != null && path.contains("Inquiry/InquiryDetail") -> {
                    MailDetailActivity::class.java.name
                }
                path != null && path.contains("TM/TMChat") -> {
                    ChatListActivity::class.java.name
                }
                path != null && path.contains("TM/List") -> {
                    MessageCenterFragment::class.java.name
                }
                else -> {
                    ""
                }
            },
                    WidgetUtils.decodeUrl(wxLaunch?.utm_source),
                    WidgetUtils.decodeUrl(wxLaunch?.utm_medium),
                    WidgetUtils.decodeUrl(wxLaunch?.utm_campaign),
                    WidgetUtils.decodeUrl(wxLaunch?.utm_content),
                    WidgetUtils.decodeUrl(wxLaunch?.utm_term)
            )
            if (!path.isNullOrEmpty()) {
                // When NotifySettings.isVibrateEnabled is false, the route is stored in
                // WebPageArgs.h5SchemeObj and the app is started through its package launch
                // intent. When it is true, WidgetRouter opens the path directly from this
                // activity.
                if (!NotifySettings.isVibrateEnabled) {
                    val obj = H5SchemeObj()
                    obj.target = path
                    WebPageArgs.h5SchemeObj = obj
                    val launchIntent = packageManager.getLaunchIntentForPackage(packageName)
                    startActivity(launchIntent)
                } else {
                    WidgetRouter.routeWithPageParams(this, path)
                }

            }
        }
        // The activity closes after every request, whether handled or not.
        finish()
    }

    /**
     * Shows the same string resource for any response type or error code, then closes.
     */
    override fun onResp(resp: BaseResp?) {
        ToastUtils.showLongRes(this, R.string.ma0)
        finish()
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@WXEntryActivity)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@WXEntryActivity)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this@WXEntryActivity)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this@WXEntryActivity)
        super.onStop()
    }
}
