/*
 * Result of a bind check, with an account bind test.
 */
package com.britevik.suppliers.module.sns.account

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class BindCheckContent(
    var bind: Boolean? = false,
    var bindName: String? = "",
    // 1 账号绑定
    var bindType: String? = ""
) {
    /**
     * True only when bind is exactly true and bindType is "1"; a null bind gives false.
     */
    fun alreadyBindAccount() = bind == true && bindType == "1"
}
