package com.britevik.suppliers.widget_common.module

import android.os.Build
import analytics.ProductAnalyticsContract
import com.prirator.frame.common.util.ProductAnalyticsPresenter
import com.prirator.frame.common.util.UserUtils

/**
 * Defaults are evaluated per instance, so userPkId reflects the login state when the body is
 * built; a null name or channel becomes an empty string.
 */
open class BaseRequestBody {

    //平台名称
    var platformName: String = "android"
    //系统版本
    var systemVersion: String = Build.VERSION.SDK_INT.toString()
    //app 版本号
    var versionCode: String? = ProductAnalyticsContract.getVersionCode()
    //登录用户id
    var userPkId: String = UserUtils.getUserPkId()
    //产品名称
    var productName: String = ProductAnalyticsContract.getProductName() ?: ""
    //产品渠道
    var productChannel: String = ProductAnalyticsContract.getProductChannel() ?: ""
    //版本号
    var productVersion: String = ProductAnalyticsPresenter.getProductVersion()
}
