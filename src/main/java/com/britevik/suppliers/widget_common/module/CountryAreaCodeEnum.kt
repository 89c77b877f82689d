/*
 * Checks phone numbers against per-region rules, looked up by area code: an optional exact length
 * and an optional regex.
 */
package com.britevik.suppliers.widget_common.module

import java.util.regex.Pattern

enum class CountryAreaCodeEnum(var areaCode: String, var numberLength: Int? = null, var regular: String? = null) {
    CODE_CHINA("86", 11, "^1[0-9]{10}$"),
    CODE_CHINA_HONGKONG("852", null, "^\\d{7,9}$"),
    CODE_CHINA_MACAO("853", null, "^\\d{7,9}$"),
    CODE_CHINA_TAIWAN("886", null, "^\\d{7,9}$");


    companion object {
        /**
         * A null or empty number returns false. An unknown or null area code also returns false
         * and prints a stack trace. Any other number must pass every rule its region sets.
         */
        fun checkNumber(number: String?, areaCode: String?): Boolean {
            if (number.isNullOrEmpty()) {
                return false
            }
            val cace = values().firstOrNull {
                it.areaCode == areaCode
            }
            cace ?: run {
                Exception("CountryAreaCodeEnum not contain areaCode = ${areaCode} info").printStackTrace()
                return false
            }
            val numberLength = cace.numberLength
            // Example: for "86", "13800000000" has length 11 and matches ^1[0-9]{10}$, so it
            // returns true. For "852" there is no length rule, and "1234567" passes the
            // 7-to-9-digit regex.
            return (numberLength != null && number.length != numberLength).not()
                    && ((cace.regular != null && !Pattern.compile(cace.regular!!).matcher(number).matches()).not())
        }
    }
}
