/*
 * Holds one bound social account: its name, bind time, share count, a status code and a platform
 * code, all stored as strings or nullable values. Derived flags compare those codes with fixed
 * values. unBind sets the status to "2", after which isStatusUnbind reports true.
 */
package com.britevik.suppliers.module.sns.account

import com.britevik.suppliers.util.DateUtil
import com.squareup.moshi.JsonClass

/**
 * Codes matched against platform by isFacebookAccount and isLinkedinAccount.
 */
const val PLATFORM_LINKEDIN = "4"
const val PLATFORM_FACEBOOK = "1"

@Suppress("VariableNaming")
@JsonClass(generateAdapter = true)
data class AccountItem(var accountName: String? = "",// 账号名字
                  var bindTime: Long? = 0L,//账号绑定时间
                  var shareNum: String? = "", // 已使用的分享次数
                  var accountStatus: String? = "",//0:正常，1：暂停分发，2：已经解绑
                  var platform: String? = "", //典型渠道  1:facebook,4:linkedin
                  var accountId: String? = "") : BaseAccountItem {

    fun unBind(){
        this.accountStatus="2"
    }
    /**
     * selected is declared outside the constructor, so it takes no part in the data class's
     * equals, hashCode, copy or componentN functions.
     */
    var selected: Boolean = false

    val isFacebookAccount: Boolean
        get() = platform == PLATFORM_FACEBOOK

    val isLinkedinAccount: Boolean
        get() = platform == PLATFORM_LINKEDIN

    val isStatusUnbind: Boolean
        get() = accountStatus == "2"

    val isStatusDistribute: Boolean
        get() = accountStatus == "1"

    val isStatusNormal: Boolean
        get() {
            return accountStatus == "0"
        }

    /**
     * The possibly null bindTime is passed to DateUtil as it stands.
     */
    val bindTimeForShow: String
        get() = DateUtil.formatDate(bindTime, "yyyy-MM-dd HH:mm:ss")

    override fun getItemType(): Int =
        1
}
