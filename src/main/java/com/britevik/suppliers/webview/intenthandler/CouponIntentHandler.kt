/*
 * Opens WebViewActivity for a coupon page. It passes the handler's item as "targetUri" and the
 * coupon type string as "targetType". launch does nothing when the context is null, and no share
 * source type is given.
 */
package com.britevik.suppliers.webview.intenthandler

import android.content.Context
import android.content.Intent
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.webview.WebViewActivity

class CouponIntentHandler(context: Context?, targetUrl: String?): WebViewIntentHandler<String>(context, targetUrl) {

    override fun launch() = context?.let {
        val intent = Intent(it, WebViewActivity::class.java)
        intent.putExtra("targetUri", item)
        intent.putExtra("targetType", getTargetType())
        it.startActivity(intent)
    } ?: Unit

    override fun getTargetType(): String = WebViewType.getValue(WebViewType.Coupon)

    override fun getShareFromType(): String? {
        return null
    }
}
