/*
 * Collects platform, system, app version, device id and product fields when each instance is
 * created, as a base for request bodies.
 */
package com.britevik.suppliers.widget_common.module

import android.os.Build
import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper

/**
 * Null product name or channel from config becomes an empty string; versionCode keeps null.
 */
open class BaseRequestBody {

    //平台名称
    var platformName: String = "android"
    //系统版本
    var systemVersion: String = Build.VERSION.SDK_INT.toString()
    //app 版本号
    var versionCode: String? = CommonConfig2.getVersionCode()
    //登录用户id
    var userPkId: String = DeviceIdHelper.getDeviceId()
    //产品名称
    var productName: String = CommonConfig2.getProductName() ?: ""
    //产品渠道
    var productChannel: String = CommonConfig2.getProductChannel() ?: ""
    //版本号
    var productVersion: String = AppUtils.versionName
}
