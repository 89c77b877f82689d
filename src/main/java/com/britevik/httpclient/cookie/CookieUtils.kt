/*
 * Static helpers over FMFCookieManager that copy its cookies into mutable lists, join them into
 * one string, or remove them all.
 */
package com.britevik.httpclient.cookie

import com.prirator.frame.httpclient.cookie.FMFCookieManager
import okhttp3.Cookie
import okhttp3.HttpUrl

/**
 *
 * @description
 * 一些cookies的操作
 */
object CookieUtils {

    /**
     * 获取所有的cookies
     */
    @JvmStatic
    fun getCookies(): MutableList<Cookie> {
        // toMutableList builds a new list, so callers can add to or remove from the result without
        // changing the manager's own collection.
        val cookies = FMFCookieManager.getCookies().toMutableList()
        return cookies
    }

    /**
     * 将Cookies拼接成字符串
     */
    @JvmStatic
    fun getCookiesToString(): String {
        val cookies = getCookies()
        var sb = StringBuilder()
        for (index in cookies.indices) {
            // The separator goes only between entries. Cookies a and b give "a;b", and an empty
            // store gives an empty string; each cookie is appended in its toString form.
            sb.append(cookies[index]).append(if(index == cookies.size - 1){""}else {";"})
        }
        return sb.toString()
    }

    /**
     * 获取指定httpUrl的cookies
     */
    @JvmStatic
    fun getCookies(httpUrl: HttpUrl): MutableList<Cookie> {
        val cookies = FMFCookieManager[httpUrl].toMutableList()
        return cookies
    }

    /**
     * 清除Cookie
     */
    @JvmStatic
    fun clearCookies() {
        FMFCookieManager.removeAll()
    }

}
