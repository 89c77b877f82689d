/*
 * Switches the signed-in supplier account to another company and operator pair, either directly
 * through switchAccount or through a transparent SwitchAccountActivity that runs the same flow and
 * then finishes itself. A loading dialog is shown and the switch request is sent. On success the
 * session is refreshed and the new user's info is fetched. onUserLoaded then rewrites the local
 * user caches and stored login data, re-registers push, and logs the chat SDK out and back in
 * under the new ids. Rejections are mapped by server code to toasts and needReLogin signals. The
 * activity path reads its callbacks from companion statics that start sets before launch and
 * onDestroy clears.
 */
package com.britevik.suppliers.business.account

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent

import app.App

import cn.pelmelix.utils.ChatMessageUtils

import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.britevik.business.http.MobRequestCenter
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.norlavo.tm.config.ChatSdkConfig
import com.norlavo.tm.utils.TMUtils
import com.britevik.future.toast.FutureToast
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.business.login.AccountItemAdapter
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.account.Account
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.ProfileUserInfoCache
import com.britevik.suppliers.widget_common.module.notify.NotifyType
import com.britevik.suppliers.widget_common.module.user.User
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

import loginlog.LoginEventTracker

import app.common.ToastUtils

/**
 * @Des 切换账号
 */
@NBSInstrumented
class SwitchAccountActivity : Activity() {
    companion object {

        /**
         * Kept static so onCreate can pick up the callbacks that start registered before
         * launching. There is only one slot per callback, so a second start before the first
         * activity is destroyed replaces them.
         */
        private var afterSwitch: Function0<Unit>? = null
        /**
         * Only onSwitchFailed invokes it: with (true, false) for code 200002, and with (false,
         * true) for codes 200003 and 200004.
         */
        private var needReLogin: Function2<Boolean, Boolean, Unit>? = null //参数1：是否重新登录；参数2：是否需要重新买套餐
        private var afterTmLogin: Function0<Unit>? = null

        fun setAfterSwitch(function: Function0<Unit>?) {
            afterSwitch = function
        }

        fun getAfterSwitch(): Function0<Unit>? {
            return afterSwitch
        }

        fun setNeedReLogin(function: Function2<Boolean, Boolean, Unit>?) {
            needReLogin = function
        }

        fun getNeedReLogin(): Function2<Boolean, Boolean, Unit>? {
            return needReLogin
        }

        fun setAfterTmLogin(function: Function0<Unit>?) {
            afterTmLogin = function
        }

        fun getAfterTmLogin(): Function0<Unit>? {
            return afterTmLogin
        }

        /**
         * The setters run before startActivity because onCreate reads the statics; only the two
         * ids travel in the Intent extras.
         */
        fun start(
            context: Context,
            companyId: String,
            operatorNo: String,
            afterSwitch: Function0<Unit>?,
            needReLogin: Function2<Boolean, Boolean, Unit>?,
            afterTmLogin: Function0<Unit>?
        ) {
            setAfterSwitch(afterSwitch)
            setNeedReLogin(needReLogin)
            setAfterTmLogin(afterTmLogin)
            context.startActivity(Intent(context, SwitchAccountActivity::class.java).apply {
                putExtra("companyId", companyId)
                putExtra("operatorNo", operatorNo)
            })
        }

        /**
         * @param companyId 换绑的公司id
         * @param operatorNo 换绑的操作员id
         * @param afterSwitch 切换账号过程没有发生错误才会回调
         * @param needReLogin 1:参数是否重新登录; 2:是否重新购买套餐
         */
        fun switchAccount(
            context: Context,
            companyId: String,
            operatorNo: String,
            afterSwitch: Function0<Unit>?,
            needReLogin: Function2<Boolean, Boolean, Unit>?,
            afterTmLogin: Function0<Unit>?,
            afterFailure: Function0<Unit>?
        ) {
            // The dialog stays up until a terminal handler dismisses it: onUserLoaded,
            // onLoginFailed or onSwitchFailed.
            val loadingText = context.getString(R.string.aD)
            val loadingDialog = LoadingDialogHelper.showLoadingDialog(context, loadingText)
            loadingDialog.show()
            // Looked up before the request so both result handlers can reuse its loginName. If no
            // saved account matches, this is null and an empty login name is stored later.
            val account =
                AccountItemAdapter.findByCompanyAndOperator(companyId, operatorNo)
            LoginEventTracker.logEvent("SwitchAccount", "companyId:$companyId, operatorNo:$operatorNo")
            RequestCenter.switchAccount(
                companyId,
                operatorNo,
                object : ResponseCallbackWithUnit<BaseResponse>(
                    null,
                    { it: BaseResponse ->
                        onSwitchSuccess(companyId, operatorNo, account, context, afterSwitch, loadingDialog, afterFailure, afterTmLogin, it)
                    },
                    { code, msg ->
                        onSwitchFailed(loadingDialog, context, account, needReLogin, afterFailure, code, msg)
                    }
                ) {}
            )
        }

        /**
         * The server has accepted the switch at this point; the new user's details are only
         * fetched here and applied in onUserLoaded.
         */
        private fun onSwitchSuccess(
            companyId: String,
            operatorNo: String,
            account: Account?,
            context: Context,
            afterSwitch: Function0<Unit>?,
            loadingDialog: Dialog,
            afterFailure: Function0<Unit>?,
            afterTmLogin: Function0<Unit>?,
            switchResponse: BaseResponse
        ) {
            RequestCenter.refreshAfterLogin()
            RequestCenter.getUserInfo(
                companyId,
                operatorNo,
                object : ResponseCallbackWithUnit<User>(
                    null,
                    {
                        onUserLoaded(account, context, afterSwitch, loadingDialog, afterFailure, afterTmLogin, it)
                    },
                    { code, msg ->
                        onLoginFailed(loadingDialog, context, afterFailure, code, msg)
                    }
                ) {}
            )


            // This is logged as soon as getUserInfo is issued, before its result arrives, so a
            // "success" entry does not mean the user data loaded.
            LoginEventTracker.logEvent(
                "SwitchAccount",
                "success, companyId:$companyId, operatorNo:$operatorNo"
            )
        }

        /**
         * A failed chat login is ignored here, and afterTmLogin runs only when success is true.
         */
        private fun onTmLoginResult(
            afterTmLogin: Function0<Unit>?,
            success: Boolean
        ) {
            if (success) {
                afterTmLogin?.invoke()
            }
        }

        /**
         * Both user caches are cleared because the server-side switch already happened, so the old
         * user's cached data no longer matches the session. The server message is then shown and
         * afterFailure is called.
         */
        private fun onLoginFailed(
            loadingDialog: Dialog,
            context: Context,
            afterFailure: Function0<Unit>?,
            code: String,
            msg: String?
        ) {
            LoginUserInfoManager.getInstance().clearUser()
            ProfileUserInfoCache.clearUser()
            loadingDialog.dismiss()
            ToastUtils.showShort(context, msg)
            afterFailure?.invoke()
        }

        /**
         * Order matters: the caches are cleared and setUser2 installs the new user before the
         * Account below reads the manager getters, so the saved entry describes the new account,
         * not the old one.
         */
        private fun onUserLoaded(
            account: Account?,
            context: Context,
            afterSwitch: Function0<Unit>?,
            loadingDialog: Dialog,
            afterFailure: Function0<Unit>?,
            afterTmLogin: Function0<Unit>?,
            user: User
        ) {
            LoginUserInfoManager.getInstance().clearUser()
            ProfileUserInfoCache.clearUser()//清除个人资料缓存信息
            LoginUserInfoManager.getInstance().setUser2(user)

            // 缓存登录数据
            //loginName
            MmkvStore.putString("lastLoginName", account?.loginName ?: "")
            //登录密码置空
            MmkvStore.putString("lastLoginPassword", "")
            // Saves the new account's logo, name, encrypted company id and operator id, keeping
            // the login name from the pre-switch lookup.
            AccountItemAdapter.saveAccount(
                Account(
                    logoUrl = LoginUserInfoManager.getInstance().getCompanyLogo(),
                    userName = LoginUserInfoManager.getInstance().getFullName(),
                    comId = LoginUserInfoManager.getInstance().getCompanyIdEnc(),
                    operatorNo = LoginUserInfoManager.getInstance().getOperatorId(),
                    loginName = account?.loginName ?: ""
                )
            )
            //跟新推送信息
            val pushType = MmkvStore.getString("push_way_type", "")
            // Push is re-registered with the stored push way; the push settings update happens
            // only if this registration succeeds.
            MobRequestCenter.register(
                NotifyType.getPushType(),
                "",
                pushType,
                object : ResponseCallback<BaseResponse>() {
                    override fun onMicSuccess(obj: BaseResponse) {
                        RequestCenter.updatePushSettings(null, true)
                    }
                }
            )
            // Any old chat session is closed first. The SDK is re-initialised when its service is
            // not running, and then the SDK logout runs before the login below uses the new ids.
            ChatMessageUtils.sendNotification("logout")
            if (!MTSDKCore.getDefault().checkServiceStatus()) {
                ChatSdkConfig.resetSession(App.getApp())
                ChatSdkConfig.init(App.getApp())
            }
            MTSDKCore.getDefault().asyncSwitchLoginOut()
            val companyId = LoginUserInfoManager.getInstance().companyId
            val operatorId = LoginUserInfoManager.getInstance().operatorId
            val sessionId = LoginUserInfoManager.getInstance().sid
            // The new company id, operator id and session id are persisted together, all taken
            // from the manager after setUser2.
            MmkvStore.putString("companyId", companyId)
            MmkvStore.putString("operatorId", operatorId)
            MmkvStore.putString("sessionId", sessionId)

            // The result comes back through the lambda into onTmLoginResult, so this code sets no
            // order between afterTmLogin and afterSwitch.
            TMUtils.loginWithAccount(
                "",
                "",
                companyId,
                operatorId,
                sessionId,
                true
            ) { onTmLoginResult(afterTmLogin, it) }
            //这里需要finish所有页面, 通知homeActivity去更新界面
            val list = ActivityStackManager.getActivityStack()
            // Example: for a list [Login, Home, Detail, this activity], Home gets
            // onAccountSwitched and Detail is finished. Login comes before any HomeActivity and is
            // kept, and the passed context is never finished.
            val needFinishActivityList = arrayListOf<Activity>()
            var hasFindUserHomeActivity = false
            // Every HomeActivity is notified. Once the first one is seen, each later non-Home
            // activity other than context is queued for finishing.
            for (activity in list.filterNotNull()) {
                if (activity is HomeActivity) {
                    activity.onAccountSwitched()
                    hasFindUserHomeActivity = true
                } else {
                    if (hasFindUserHomeActivity &&
                        activity != context //比较Activity的地址进行比较
                    ) {
                        needFinishActivityList.add(activity)
                    }
                }
            }
            if (needFinishActivityList.size > 0) {
                for (needFinishActivity in needFinishActivityList) {
                    needFinishActivity.finish()
                }
            }
            // Success toast; it is shown before the callbacks below run.
            FutureToast.showDefault(context, context.getString(R.string.iv))
            afterSwitch?.invoke()
            loadingDialog.dismiss()
            // afterFailure also runs on success. For the activity path it is the finish() lambda,
            // so the activity closes whether the switch succeeds or fails.
            afterFailure?.invoke()
        }

        /**
         * Handles a rejected switch request. The local user caches are not touched here, unlike
         * onLoginFailed.
         */
        private fun onSwitchFailed(
            loadingDialog: Dialog,
            context: Context,
            account: Account?,
            needReLogin: Function2<Boolean, Boolean, Unit>?,
            afterFailure: Function0<Unit>?,
            code: String,
            msg: String?
        ) {
            loadingDialog.dismiss()
            // 200002 asks for a fresh login and keeps the login name with a blank password. 200003
            // and 200004 signal a repurchase with different toasts. Any other code only shows a
            // generic toast and logs an error.
            when (code) {
                "200002" -> {
                    FutureToast.showDefault(context, context.getString(R.string.fv))
                    // Only this branch stores the login name, so the re-login screen can prefill
                    // it; the password is cleared as in onUserLoaded.
                    MmkvStore.putString("lastLoginName", account?.loginName ?: "")
                    //登录密码置空
                    MmkvStore.putString("lastLoginPassword", "")
                    needReLogin?.invoke(true, false)
                    LoginEventTracker.logEvent(
                        "SwitchAccount",
                        "fail code:$code, msg:$msg"
                    )
                }

                "200003" -> {
                    FutureToast.showDefault(context, context.getString(R.string.Td0))
                    needReLogin?.invoke(false, true)
                    LoginEventTracker.logEvent(
                        "SwitchAccount",
                        "fail code:$code, msg:$msg"
                    )
                }

                "200004" -> {
                    FutureToast.showDefault(context, context.getString(R.string.Ud0))
                    needReLogin?.invoke(false, true)
                    LoginEventTracker.logEvent(
                        "SwitchAccount",
                        "fail code:$code, msg:$msg"
                    )
                }

                else -> {
                    // needReLogin is not called for unknown codes, so callers receive no re-login
                    // or repurchase signal.
                    ToastUtils.showRes(context, R.string.l40, 0)
                    LoginEventTracker.logError("login_switch", code, msg)
                }
            }
            // Runs for every failure code after the branch, closing the activity on its own path.
            afterFailure?.invoke()
        }

    }

    /**
     * Read lazily from the launching Intent; a missing extra becomes an empty string and is sent
     * to the server as is.
     */
    private val companyId: String by lazy { intent.getStringExtra("companyId") ?: "" }
    private val operatorNo: String by lazy { intent.getStringExtra("operatorNo") ?: "" }

    /**
     * The touch is forwarded to gesture instrumentation before normal dispatch.
     */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    /**
     * No layout is set and the window background is transparent, so only the loading dialog and
     * toasts are visible. finish() is passed as afterFailure, which every outcome calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        switchAccount(
            this,
            companyId,
            operatorNo,
            afterSwitch,
            needReLogin,
            afterTmLogin
        ) {
            finish()
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The statics are cleared so the stored lambdas, and whatever they capture, are not held after
     * this activity goes away. Each later launch must register them again through start.
     */
    override fun onDestroy() {
        super.onDestroy()
        afterSwitch = null
        needReLogin = null
        afterTmLogin = null
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Only reports the Intent to push tracking; setIntent is not called, so the lazy ids still
     * come from the first Intent and no new switch starts.
     */
    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    /**
     * These lifecycle overrides just wrap the super calls with instrumentation begin and end
     * markers, and add no behaviour of their own.
     */
    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
