/*
 * Holds a bound account's nullable profile fields and decides whether it is the logged-in user by
 * matching the login manager's user key against its domain id.
 */
package com.britevik.suppliers.module.account

import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class Account(
    var logoUrl: String? = "",
    var userName: String? = "",
    var unreadMessageNum: Int? = 0,
    var comId: String? = "",
    var operatorNo: String? = "",
    var loginName: String? = "",
    var order: Int? = 0
) {
    fun hasLogin(): Boolean =
        !LoginUserInfoManager.getInstance().isUserMissing && LoginUserInfoManager.getInstance().userKey == getDomainUserId()

    /**
     * Nulls become empty text, so comId "7" with operatorNo null gives "7_".
     */
    fun getDomainUserId() = "${comId ?: ""}_${operatorNo ?: ""}"
}
