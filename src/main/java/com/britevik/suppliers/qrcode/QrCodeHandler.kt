/*
 * Routes scanner results by kind for the ZXing callback. Scan-prefix URLs become a token login
 * that first passes a login gate, and other URLs open in the app or else in a WebView. Sign-in
 * data and other content go to QRCodeResultActivity, and one action opens a fixed web page.
 * Screens are started for a result under the REQUEST_ codes so the calling activity can tell the
 * replies apart.
 */
package com.britevik.suppliers.qrcode

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.common.ToastUtils
import com.google.zxing.result.CaptureResultCallBack
import com.britevik.router.Router
import com.britevik.suppliers.qrcode.login.QRCodeLoginActivity
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import org.json.JSONObject

class QrCodeHandler : CaptureResultCallBack<Activity> {
    companion object {
        private const val QR_SCAN_URL = "https://app.trade-portal.example/base/qr/scan"
        const val REQUEST_SCAN = 1
        const val REQUEST_RESULT = 2
        const val REQUEST_LOGIN = 3

        /**
         * A plain, case-sensitive prefix match, so a URL with any query string or further path
         * after the prefix still matches.
         */
        fun isQrScanUrl(url: String): Boolean {
            return url.startsWith(QR_SCAN_URL)
        }

        private fun loginWithToken(jsonObject: JSONObject, context: Activity) {
            // A missing token key and a blank token both end in the same invalid toast. Only a
            // non-blank token opens QRCodeLoginActivity, whose result comes back under
            // REQUEST_LOGIN.
            if (jsonObject.has("token")) {
                val token = jsonObject.getString("token")
                if (!token.isNullOrBlank()) {
                    Intent(context, QRCodeLoginActivity::class.java).apply {
                        putExtra("token", token)
                        context.startActivityForResult(this, REQUEST_LOGIN)
                    }
                } else {
                    ToastUtils.showShortRes(context, R.string.qrcode_invalid)
                }
            } else {
                ToastUtils.showShortRes(context, R.string.qrcode_invalid)
            }
        }
    }

    override fun onFailure(resultBundle: Bundle?) {
    }

    override fun checkIsMICUrl(url: String): Boolean {
        // A URL with no host returns false. The host is lowercased and must end with the dotted
        // suffix, so any subdomain in any letter case passes, while the bare domain itself fails
        // because the suffix starts with a dot.
        val host = Uri.parse(url).host ?: return false
        return host.lowercase().endsWith(".trade-portal.example")
    }

    override fun openMicSign(context: Activity, activityId: String, topicName: String, requestCode: Int?) {
        // 跳转扫码结果页，只负责将扫码数据传过去
        Intent(context, QRCodeResultActivity::class.java).apply {
            putExtra("fragment", "SignIn")//需要显示的fragment
            putExtra("activityId", activityId)//活动ID
            putExtra("topicName", topicName)//活动名称
            // The result comes back under REQUEST_RESULT whatever requestCode holds.
            context.startActivityForResult(this, REQUEST_RESULT)
        }
    }

    override fun openMicUrl(context: Activity, url: String, requestCode: Int?) {
        // openMicLogin applies its login gate before the token is checked, so a scan URL without
        // data can still prompt a login before the invalid toast shows.
        if (isQrScanUrl(url)) {
            val uri = Uri.parse(url)
            // If "data" is missing, the token is empty, so only the invalid toast shows.
            openMicLogin(context, JSONObject().put("token", uri.getQueryParameter("data").orEmpty()), requestCode)
        } else {
            // 先尝试在App内打开链接，打不开时用WebView打开
            if (!IntentHelper.tryOpenInApp(context, url)) {
                Router.getInstance().createRouteMeta("WebViewActivity")
                        .putString("targetUri", url).start(context)
            }
        }
    }

    override fun openOtherContent(context: Activity, content: String, requestCode: Int?) {
        Intent(context, QRCodeResultActivity::class.java).apply {
            // 其他内容交给扫码结果页显示
            putExtra("qrCodeContent", content)
            context.startActivityForResult(this, REQUEST_RESULT)
        }
    }


    override fun openOtherMicContent(context: Activity, action: String, paramContent: String, requestCode: Int?) {
        // action and paramContent are not read, so every such scan opens the same fixed page.
        Router.getInstance().createRouteMeta("FMFWebViewActivity").putString(
                        "targetUri",
                        "https://service1.trade-portal.example/app/recommend/10936.htm")
                .start(context)
    }

    override fun openMicLogin(context: Activity, jsonObject: JSONObject, requestCode: Int?) {
        // Wrapped in a lambda so token handling runs either at once or as the login route's
        // callback after sign-in.
        val afterLogin: () -> Unit = {
            loginWithToken(jsonObject, context)
        }
        // 未登录弹出登录框
        if (LoginUserInfoManager.getInstance().isUserMissing()) {
            Router.getInstance().createRouteMeta("LoginActivity")
                    .putBoolean("backAble", true)
                    .withCallback(afterLogin)
                    .start(context)
        } else {
            afterLogin.invoke()
        }
    }
}
