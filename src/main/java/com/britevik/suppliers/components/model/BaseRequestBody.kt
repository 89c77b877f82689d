/*
 * Gathers device, app, analytics and login values into public fields when an instance is created,
 * and exposes them either as a two-entry map or as a flat JSONObject. Each field is read from its
 * source only once, at construction, so later changes in those sources show up only if a field is
 * reassigned. The class is open, so subclasses inherit these fields along with both export
 * methods.
 */
package com.britevik.suppliers.components.model

import android.os.Build
import app.config2.CommonConfig2
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.DeviceIdHelper
import com.britevik.suppliers.components.analytics.sensors.SensorsTracker
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import org.json.JSONException
import org.json.JSONObject

open class BaseRequestBody {

    /**平台名称*/
    var platformName: String = "android"
    /**系统版本*/
    var systemVersion: String = Build.VERSION.SDK_INT.toString()
    /**客户端内部版本号*/
    var versionCode: String? = CommonConfig2.getVersionCode()
    /**设备id*/
    var userPkId: String = DeviceIdHelper.getDeviceId()
    /**产品名*/
    var productName: String = CommonConfig2.getProductName() ?: ""
    /**产品渠道*/
    var productChannel: String = CommonConfig2.getProductChannel() ?: ""
    /**客户端外部版本号*/
    var productVersion: String = AppUtils.versionName
    /**神策埋点使用的distinctId*/
    var distinctId: String = SensorsTracker.getDistinctId()
    /**
     * The type comes from getLoginState(). getExtraParams places this value in a Map<String,
     * String>, so the call must yield a String.
     */
    var loginFlag = LoginUserInfoManager.getInstance().getLoginState()

    /**
     * Returns only distinctId and loginFlag as a read-only map. The other fields appear only in
     * toJSONObject.
     */
    fun getExtraParams(): Map<String, String> {
        return mapOf(
            Pair("distinctId", distinctId),
            Pair("loginFlag", loginFlag)
        )

    }

    @Throws(JSONException::class)
    fun toJSONObject(): JSONObject {
        // org.json drops a key whose value is null, so a null versionCode leaves "versionCode" out
        // of the object. "lan" is always the fixed "zh", whatever the device locale, and is the
        // only key that has no matching field.
        return JSONObject()
            .put("platformName", platformName)
            .put("systemVersion", systemVersion)
            .put("versionCode", versionCode)
            .put("userPkId", userPkId)
            .put("lan", "zh")
            .put("productName", productName)
            .put("productChannel", productChannel)
            .put("productVersion", productVersion)
            .put("distinctId", distinctId)
            .put("loginFlag", loginFlag)
    }
}
