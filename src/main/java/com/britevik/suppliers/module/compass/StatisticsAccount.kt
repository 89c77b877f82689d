/*
 * Describes a supplier account with product counts and nested per-account entries, made Parcelable
 * for passing between Android components and parsed from JSON by Moshi.
 */
package com.britevik.suppliers.module.compass

import android.os.Parcelable
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.Parcelize

@Parcelize
@JsonClass(generateAdapter = true)
data class StatisticsAccount(
        var account: String = "",
        var mainAccountFlag: String = "", // "1" marks the main account
        var accountStatus: String = "",
        var prodNum: Int = 0, // 商品数
        var mainProdNum: Int = 0, // 主推商品数
        var picUrl: String = "",
        var email: String = "",
        var registerTime: Long = 0,
        var list: List<StatisticsAccountInfo>? = mutableListOf()
) : Parcelable {
    fun isMainAccount() = mainAccountFlag == "1"

    /**
     * Only a flag of "0" together with status "deleted" counts; any other flag never matches.
     */
    fun subAccountDeleted() =
        mainAccountFlag == "0" && accountStatus == "deleted"
}
