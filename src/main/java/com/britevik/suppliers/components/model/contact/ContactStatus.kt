/*
 * Holds one contact's problem and block state as nullable code strings that Moshi fills from JSON,
 * with the code values kept as constants in the companion. defaultStatue looks the contact up in
 * the current value of ContactStatusManager's flow and builds a normal record when nothing
 * matches. The remaining helpers compare raw code strings.
 */
package com.britevik.suppliers.components.model.contact

import com.britevik.suppliers.components.manager.ContactStatusManager
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ContactStatus(
    var mailIdentity: String? = null,
    var domainUserId: String? = null,
    var problemContactStatus: String? = null, //0:正常
    var problemContactStatusDesc: String? = null,
    var problemContactTag: String? = null, //0:正常；1:有问题未拉黑；2:去除有问题去除拉黑；3:有问题拉黑；
    var blockType: String? = null // 00:无拉黑；01:对方拉黑；10:拉黑对方；11:双向拉黑
) {
    companion object {
        const val STATUS_NORMAL = "0"      // 正常
        const val TAG_NORMAL = "0"          //正常，无标记
        const val TAG_PROBLEM_NO_BLOCK = "1"   //有问题，未拉黑
        const val TAG_NO_PROBLEM_BLOCK = "2"  //无问题去除拉黑
        const val TAG_PROBLEM_BLOCK = "3"  //有问题拉黑
        const val TAG_BLOCK_TYPE_STATUS_NORMAL = "00"  //无拉黑
        const val TAG_BLOCK_TYPE_OTHER_BLOCK = "01" //对方拉黑
        const val TAG_BLOCK_TYPE_MY_BLOCK = "10"  //拉黑对方
        const val TAG_BLOCK_TYPE_ALL_BLOCK = "11"//双向拉黑

        /**
         * Matches by mailIdentity when one is given, and otherwise by domainUserId. The first
         * match wins. With no match, it returns a new record with STATUS_NORMAL and an empty
         * description, and that record is not added to the flow.
         */
        fun defaultStatue(mailIdentity: String = "", domainUserId: String = ""): ContactStatus {
            return ContactStatusManager.getContactStatusFlow().value.firstOrNull {
                if (mailIdentity.isNotEmpty()) mailIdentity == it.mailIdentity
                else domainUserId == it.domainUserId
            } ?: ContactStatus(mailIdentity, domainUserId, STATUS_NORMAL, "")
        }

        fun isFlagUser(status: String?): Boolean {
            // "1" and "2" equal TAG_PROBLEM_NO_BLOCK and TAG_NO_PROBLEM_BLOCK, so a null or any
            // other code gives false.
            return status == "1" || status == "2"
        }

        fun isShowBottom(status: String?): Boolean {
            return status == "3" || status == "4" || status == "5" || status == "6" || status == "7" || status == "8" || status == TAG_BLOCK_TYPE_STATUS_NORMAL
        }
    }

    fun isBlockUser(status: String?): Boolean {
        return status == "10" || status == "11"
    }

    fun isProblemContact(): Boolean {
        // A null problemContactStatus also counts as a problem, because only the exact string "0"
        // is treated as normal.
        return problemContactStatus != "0"
    }

}
