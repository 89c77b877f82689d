/*
 * Adds login environment and connection state to LoginUserInfoManager as extension members, plus a
 * cookie lookup on FMFCookieManager. The environment and the connection address go through
 * MmkvPrimitiveDelegate under fixed keys, with empty defaults. The three environment flags compare
 * that value exactly. The connection site and the callbacks live in top-level variables, so every
 * receiver shares one value.
 */
@file:JvmName("LoginUserInfoKt")

package com.britevik.suppliers.widget_common.manager

import com.prirator.frame.httpclient.cookie.FMFCookieManager
import com.britevik.suppliers.widget_common.module.user.User

/**
 * 用户登录环境
 */
var LoginUserInfoManager.loginEnv by MmkvPrimitiveDelegate("tm_login_environment", "")

/**
 * TM连接地址
 */
var LoginUserInfoManager.appTmConnectAddr by MmkvPrimitiveDelegate("app_tm_connect_addr", "")

var appTmConnectSiteFor = ""

var envCallback: ((String) -> Unit)? = null

var userCallback: ((User) -> Unit)? = null

val LoginUserInfoManager.isPreEnv: Boolean
    get() = loginEnv == "pre"

val LoginUserInfoManager.isPublishEnv: Boolean
    get() = loginEnv == "publish"

val LoginUserInfoManager.isTestEnv: Boolean
    get() = loginEnv == "test"

fun LoginUserInfoManager.getEnvCallback(): ((String) -> Unit)? = envCallback

fun LoginUserInfoManager.setEnvCallback(action: ((String) -> Unit)?) {
    envCallback = action
}

/**
 * TM连接站点，保存在appTmConnectSiteFor中
 */
var LoginUserInfoManager.appTmConnectSite: String
    get() = appTmConnectSiteFor
    set(value) {
        appTmConnectSiteFor = value
    }

/**
 * 根据key获取对应的Cookie Value
 */
fun FMFCookieManager.getCookieValue(name: String): String {
    // Returns the value of the first cookie whose name matches exactly. If no cookie matches, it
    // returns an empty string.
    val cookie = FMFCookieManager
        .getCookies()
        .firstOrNull {
            it.name == name
        }
    return cookie?.value ?: ""
}
