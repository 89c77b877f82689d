/*
 * Holds a share result as lists of succeeded and failed accounts, plus the inherited response
 * fields, with helpers that classify the outcome and build a short text naming the failed
 * accounts.
 */
package com.britevik.suppliers.module.sns.account

import com.prirator.britevik.httpclient.model.BaseResponse
import com.squareup.moshi.JsonClass

/**
 * 分享结果：分享成功与分享失败的账号列表
 */
@JsonClass(generateAdapter = true)
class AutoShareContent(
    var successList: List<ShareAccount>? = emptyList(),
    var failList: List<ShareAccount>? = emptyList()
) :
    BaseResponse() {

    /**
     * A null or empty successList counts as all failed; failList is not consulted.
     */
    fun isAllFailed(): Boolean {
        successList?.apply {
            return this.isEmpty()
        }
        return true
    }

    /**
     * True only when successList is non-null and non-empty and failList is null or empty.
     */
    fun isAllSuccess(): Boolean {
        successList?.apply {
            if (this.isNotEmpty() && failList.isNullOrEmpty()) {
                return true
            }
        }
        return false
    }

    fun getFailedAccount(): String {
        failList?.apply {
            // With five failures, the first three are joined by commas and 等 is appended; a null
            // failList yields "".
            return if(this.size > 3){
                take(3).joinToString(separator = ",") {
                     "${it.accountName}（${it.platformName()}）"
                } + "等"
            }else{
                joinToString(separator = ",") {
                    "${it.accountName}（${it.platformName()}）"
                }
            }
        }
        return ""
    }

}
