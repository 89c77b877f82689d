/*
 * Builds the User-Agent string from the product, app version and device details. The string
 * carries a MICAPP prefix only when a product group is configured.
 */
package com.prirator.britevik.httpclient.util

import android.os.Build
import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import java.util.Locale

object MICHttpClientUtils {
    fun getUserAgent(): String {

        // 格式：[MICAPP/分组/]产品名/版本名/版本号 (Android;系统版本;品牌;机型;语言)
        val group = CommonConfig2.getProductGroup()
        // A null or empty group omits the prefix; for example, group "shop" produces
        // "MICAPP/SHOP/" followed by the name, version name and version code.
        return if (group.isNullOrEmpty()) {
            "${CommonConfig2.getProductName()}/${AppUtils.getVersionName()}/${AppUtils.getVersionCode()} (Android;${Build.VERSION.RELEASE};${Build.BRAND};${Build.MODEL};${Locale.getDefault().language})"
        } else {
            "MICAPP/${group.uppercase(Locale.ROOT)}/${CommonConfig2.getProductName()}/${AppUtils.getVersionName()}/${AppUtils.getVersionCode()} (Android;${Build.VERSION.RELEASE};${Build.BRAND};${Build.MODEL};${Locale.getDefault().language})"
        }
    }
}
