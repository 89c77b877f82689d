/*
 * Checks and masks phone numbers. Null or empty input is rejected, and any other input goes to
 * CountryAreaCodeEnum.checkNumber, which the checkPhoneNumber extension also reaches.
 */
package com.britevik.suppliers.widget_common.util

import com.britevik.suppliers.widget_common.module.CountryAreaCodeEnum
import kotlin.jvm.JvmStatic

object PhoneNumberUtils {
    /**
     * 校验手机号是否正确
     */

    @JvmStatic
    fun isPhoneNumberValid(phoneNumber: String?, areaCode: String?): Boolean {
        return if (phoneNumber?.isNotEmpty() == true) {
            CountryAreaCodeEnum.checkNumber(phoneNumber, areaCode)
        } else {
            false
        }
    }


    fun String?.checkPhoneNumber(areaCode: String?): Boolean {
      return  PhoneNumberUtils.isPhoneNumberValid(this, areaCode)
    }

    fun String?.maskPhoneNumber(): String {
        if (this == null) return ""
        val length = this.length
        // Lengths 7 to 10 keep two characters at each end, so 12345678 becomes 12****78. Length 11
        // keeps three characters in front and four behind, so 13812345678 becomes 138****5678.
        // Other lengths are returned unchanged.
        return if (length in 7 until 11) {
            this.replaceRange(2, length - 2, "****")
        } else if (length == 11) {
            this.replaceRange(3, 7, "****")
        } else {
            this
        }
    }
}
