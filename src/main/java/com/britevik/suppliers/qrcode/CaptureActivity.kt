/*
 * Extends the ZXing scan screen to handle two kinds of scan result itself. A scan-prefix URL with
 * a non-blank data parameter first passes a login gate, opening the login screen when no user is
 * present, and then goes to a server lookup. A JSON result with a param.token goes to the same
 * lookup without the gate. On success the looked-up content is stored in
 * QRCodeLoginActivity.lastScanResult and the caller's continuation runs; on failure a toast shows
 * and then either the invalid callback runs or the preview restarts. Every other result falls back
 * to the parent's handling.
 */
package com.britevik.suppliers.qrcode

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.router.Router
import com.britevik.suppliers.qrcode.http.QRCodeRequestHelper
import com.britevik.suppliers.qrcode.login.QRCodeLoginActivity
import com.britevik.suppliers.qrcode.module.QRScanResultRsp
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.json.JSONException
import org.json.JSONObject

/**
 * 实现条形码或二维码扫描功能的界面
 */
@NBSInstrumented
class CaptureActivity : com.google.zxing.CaptureActivity() {
    companion object {
        // 扫码登录后处理回调

        private fun handleLoginError(activity: CaptureActivity, afterInValid: () -> Unit, code: String, message: String?) {
            ToastUtils.showShort(activity, message)
            afterInValid.invoke()
        }

        private fun handleValidLogin(afterValid: () -> Unit, it: QRScanResultRsp) {
            QRCodeLoginActivity.lastScanResult = it.content
            afterValid.invoke()
        }

        /**
         * Precondition: checkResult only calls this after confirming that data is present and
         * non-blank, so the non-null assertion holds on that path.
         */
        private fun checkScanResultAfterLogin(uri: Uri, after: () -> Unit, activity: CaptureActivity) {
            // 先根据链接，请求到二维码相关信息，之后的操作全部根据二维码信息进行操作
            QRCodeRequestHelper.scanCode(uri.getQueryParameter("data")!!, callback = object : ResponseCallbackWithUnit<QRScanResultRsp>(
                    null,
                    success = {
                        handleScanResult(after, activity, it)
                    }, fail = { code, message ->
                        handleScanError(activity, code, message)
                    }) {})
        }

        /**
         * Whichever toast shows, the preview restarts after 3 000 ms so the user can scan again.
         */
        private fun handleScanError(activity: CaptureActivity, code: String, message: String?) {
            // code为1110时显示固定提示，否则显示返回的信息
            if (code == "1110") {
                ToastUtils.showShortRes(activity, R.string.qrcode_invalid)
            } else {
                ToastUtils.showShort(activity, message)
            }
            activity.restartPreviewAfterDelay(3_000L)
        }

        /**
         * Only content with a non-blank lgToken counts as a success. Null content and a blank
         * token both show the invalid toast and restart the preview, and after runs only on
         * success.
         */
        private fun handleScanResult(after: () -> Unit, activity: CaptureActivity, it: QRScanResultRsp) {
            it.content?.let { scanResult ->
                // lgToken为空时给出提示，并重新开始扫描
                if (scanResult.lgToken.isNullOrBlank()) {
                    ToastUtils.showShortRes(activity, R.string.qrcode_invalid)
                    activity.restartPreviewAfterDelay(3_000L)
                    return
                }
                // 将扫码结果返回到二维码登录界面，由二维码登录界面进行登录操作
                QRCodeLoginActivity.lastScanResult = it.content
                after.invoke()
            } ?: run {
                ToastUtils.showShortRes(activity, R.string.qrcode_invalid)
                activity.restartPreviewAfterDelay(3_000L)
            }
        }
    }

    @Throws(JSONException::class)
    override fun checkLoginToken(resultText: String, afterValid: () -> Unit, afterInValid: () -> Unit) {
        // JSONObject throws JSONException when the text is not a JSON object or has no param
        // object, so plain text never reaches handleToken.
        with(JSONObject(resultText).getJSONObject("param")) {
            handleToken(this, afterValid, afterInValid)
        }
    }

    private fun handleToken(jsonObject: JSONObject?, afterValid: () -> Unit, afterInValid: () -> Unit) {
        // takeIf yields null when token is absent or blank, and apply returns its receiver, so the
        // elvis branch runs only in that case; inside that fallback, this is the activity.
        jsonObject?.takeIf {
            it.has("token") && !it.getString("token").isNullOrBlank()
        }?.apply {
            // 先根据扫描二维码的结果进行查询，之后的操作全部根据查询到的结果进行操作
            QRCodeRequestHelper.scanCode(getString("token"), callback = object : ResponseCallbackWithUnit<QRScanResultRsp>(null, success = {
                handleValidLogin(afterValid, it)
            }, fail = { code, message ->
                handleLoginError(this@CaptureActivity, afterInValid, code, message)
            }) {})
        } ?: apply {
            ToastUtils.showShortRes(this, R.string.qrcode_invalid)
            afterInValid.invoke()
        }
    }

    override fun checkResult(resultText: String, after: () -> Unit) {
        // 只处理QR链接
        if (QrCodeHandler.isQrScanUrl(resultText)) {
            Uri.parse(resultText).let {
                // 检查查询参数是否包含"data"
                if (it.queryParameterNames.contains("data") && !it.getQueryParameter("data").isNullOrBlank()) {
                    // Wrapped in a lambda so the same lookup can run either at once or from the
                    // login screen's callback after the user signs in.
                    val afterLogin: () -> Unit = {
                        checkScanResultAfterLogin(it, after, this)
                    }
                    // 判断是否已经登录了，未登录弹出登录框
                    if (LoginUserInfoManager.getInstance().isUserMissing()) {
                        // With no user logged in, the lookup is handed to the login route as its
                        // callback, so it runs only through that route.
                        Router.getInstance().createRouteMeta("LoginActivity")
                            .putBoolean("backAble", true)
                            .withCallback(afterLogin)//登陆后处理
                            .start(this@CaptureActivity)
                    } else {
                        afterLogin.invoke()
                    }
                } else {
                    super.checkResult(resultText, after)
                }
            }
        } else {
            super.checkResult(resultText, after)
        }
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setFitSystemWindow(false)
                .setStatusBarColor(ContextCompat.getColor(this, android.R.color.black)).setLightStatusBar(false)
                .build()
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // The enter and exit instrumentation calls bracket the whole body, with click tracking at
        // both ends, so their order around super.onClick matters.
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        // Clicks on the ZXing back button log page event 12003 before the parent's click handling
        // runs; clicks on other views only pass through.
        v?.let {
            if (com.google.zxing.R.id.zxing_capture_tv_back == it.id) {
                //返回按钮
                AnalyticsHelper.logPageEvent("12003")
            }
        }
        super.onClick(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Logs the same page event as the on-screen back button, after the parent has handled the
     * press.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        //返回按钮
        AnalyticsHelper.logPageEvent("12003")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Logs P0024 on every resume, not only after the first creation.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0024")
    }
}
