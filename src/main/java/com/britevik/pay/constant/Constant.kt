/*
 * Holds compile-time string constants for partner and app identifiers, a success key and a
 * preferences name.
 */
package com.britevik.pay.constant

class Constant {
    companion object {
        const val PARTNER_ID = "YOUR_PARTNER_ID"

        const val ALI_PAY_APP_ID = ""

        const val WE_CHAT_PAY_APP_ID = "YOUR_WECHAT_PAY_APP_ID"

        const val WE_CHAT_PAY_SUCCESS = "WE_CHAT_PAY_SUCCESS"
        const val SP_NAME = "SharedPreferences"
    }

}
