/*
 * Lists payment-flow event names: recharge results, pay pages, order payment, and prepay and SDK
 * results for two payment providers. Payment errors are reported as one string that joins the code
 * and message.
 */
package app.tracking2

import app.analytics.AnalyticsSdk

object PayEvents {
    const val rechargePayResult = "recharge_pay_result"
    const val payPageDetail = "pay_page_detail"
    const val payResult = "pay_result"
    const val orderPayInfo = "order_pay_info"
    const val orderConfirmPay = "order_confirm_pay"
    const val alipayPrepay = "alipay_prepay"
    const val alipaySdkResult = "alipay_sdk_result"
    const val wechatPrepay = "wechat_prepay"
    const val wechatSdkResult = "wechat_sdk_result"

    @JvmStatic
    fun logError(errorName: String, code: String?, msg: String?) {
        // A missing code or message leaves an empty value after its label.
        AnalyticsSdk.Reporter.reportError(errorName, "errorCode:${code ?: ""} errMsg:${msg ?: ""}")
    }
}
