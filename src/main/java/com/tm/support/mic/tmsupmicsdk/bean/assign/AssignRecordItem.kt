/*
 * One Moshi-decoded assignment record whose fields all default to null; two helpers classify it by
 * its historyType code.
 */
package com.tm.support.mic.tmsupmicsdk.bean.assign

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AssignRecordItem(
    var remark: String? = null,
    var assignTime: Long? = null,
    var ownerComId: String? = null,
    var historyType: Int? = null,
    var toDomainUserId: String? = null,
    var fromDomainUserId: String? = null,
    var sessionAssignEndTime: Long? = null,
    var assignId: String? = null,
    var sessionAssignBeginTime: Long? = null,
    var assignBusiMergeExtraId: String? = null,
    var firstAssign: Boolean? = null,
    var fromOssCheck: Boolean? = null,
    var toOriginalDomainUserId: String? = null,
) {
    /**
     * True for historyType 1 or 4; a null historyType yields false.
     */
    fun isOldAssign(): Boolean {
        return historyType == 1 || historyType == 4
    }

    /**
     * True only when historyType is 2, so null or any other value yields false.
     */
    fun isVisitorMerge(): Boolean {
        return historyType == 2
    }
}
