/*
 * Maps each login platform to a display string and back. Lookups by string fall back to UNKNOWN
 * instead of failing.
 */
package com.britevik.social.model.login

import android.text.TextUtils

enum class LoginPlatform(private val value: String) {

    FACEBOOK("Facebook"),

    LINKEDIN("LinkedIn"),

    GOOGLE("Google"),

    TWITTER("Twitter"),

    UNKNOWN("UnKnown");

    fun toValue(): String {
        return this.value
    }

    companion object {
        /**
         * The match is exact and case-sensitive, so "facebook" yields UNKNOWN. Null or empty input
         * returns UNKNOWN before the loop.
         */
        fun getLoginPlatform(target: String?): LoginPlatform {
            if (TextUtils.isEmpty(target)) return UNKNOWN
            for (loginPlatform in values()) {
                if (loginPlatform.value == target) {
                    return loginPlatform
                }
            }
            return UNKNOWN
        }

        fun getPlatformValue(target: LoginPlatform): String {
            return target.value
        }
    }
}
