/*
 * Holds one inquiry mail as a Moshi-parsed data class and turns its string-coded status fields
 * into boolean checks. The read-status method combines those checks with the logged-in operator
 * from LoginUserInfoManager to decide whether the read flag is shown.
 */
package com.norlavo.tm.module

import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.message.MessageDetailProduct
import com.squareup.moshi.JsonClass

/**
 * Every constructor parameter has a default, so a key missing from the JSON keeps its default
 * value.
 */
@JsonClass(generateAdapter = true)
data class InquiryCardInfo(
    var mailId: String? = "",
    var encodeMailId: String? = "", /*加密的mailId*/

    var subject: String? = "",
    var attachNum: Int = 0,/*附件数*/

    var productId: String? = "",
    var mailContent: String? = "",

    var inquiryStatus    : String? = "", /*（1：无效； 2：删除； 3：TM； 5：访客已注册）*/
    var replyStatus : String?="", //询盘回复状态  1 已回复  3: 不需要回复 ，2: 部分回复,4: 全部回复
    var senderComId: String? = "",/*发件人公司id*/
    var senderOperatorNo: String? = "",/*发件人员工号*/
    var receiverComId: String? = "",
    var receiverOperatorNo: String? = "",
    var date: String? = "",/*时间*/

    var senderCompanyName: String? = "",/*发件人公司*/
    var senderFullName: String? = "",/*发件人姓名*/
    var receiverFullName: String? = "",
    var receiverCompanyName: String? = "",

    var payTemplateFlag: String? = "",

    var mailSite: String? = "",/*询盘来源*/
    /**
     * 翻译标志, 1: 可以翻译
     */
    var translationFlag: String? = "",
    var products: ArrayList<MessageDetailProduct>? = null,//询盘关联产品列表
    var assign: Boolean? = false,/*业务员手动派配询盘标志*/
    var onlyOssCheckAssign: Boolean? = false,/*系统自动派配询盘标志*/
    var contactReadFlag: String? = "", /* 业务员联系在询盘流中的已读未读标记*/
    var jumpToTarget: String? = "",/* 跳转用*/
    var userNickName:String? = ""   /*业务员昵称*/
) {
    /**
     * The literal is compared first, so a null status gives false instead of throwing.
     */
    fun visitorRegistered(): Boolean {
        return "5" == inquiryStatus
    }

    /**
     * The Boolean? is compared to true, so null counts as not assigned.
     */
    fun inquirySystemAssignment(): Boolean {
        return onlyOssCheckAssign == true
    }
    fun inquiryAssignment(): Boolean {
        return assign == true
    }

    fun inquiryInValid(): Boolean {
        return "1" == inquiryStatus
    }

    fun inquiryDeleted(): Boolean {
        return "2" == inquiryStatus
    }

    fun inquiryFromTM(): Boolean {
        return "3" == inquiryStatus
    }
    fun noNeedReply(): Boolean {
        return "3" == replyStatus
    }

    fun canTranslate(): Boolean {
        return "1" == translationFlag
    }
    fun hasReplied(): Boolean {
        // Status "3" returns false here, so a mail that needs no reply does not count as replied.
        val ret = "1" == replyStatus || "2" == replyStatus || "4" == replyStatus
        return ret
    }
    /**
     * Action "1" matches the current operator against the sender and "0" against the receiver; any
     * other action, including null, returns false.
     */
    fun isCurrentMail(action: String?): Boolean {
        val relevant = ("1" == action && senderOperatorNo == LoginUserInfoManager.getInstance().getOperatorId())
                || ("0" == action
                && receiverOperatorNo == LoginUserInfoManager.getInstance().getOperatorId())
        return relevant
    }
    /**
     * Returns an empty string to hide the flag. For example, a TM inquiry that is not expanded
     * returns an empty string. If it is expanded, is valid and is unassigned, it returns
     * contactReadFlag, or an empty string when that is null.
     */
    fun getInquiryReadStatus(tmInquiryExpand:Boolean) : String {
//        TM询盘在没展开之前不需要显示已读未读状态
        return if (tmInquiryExpand || !inquiryFromTM()) {
//            无效询盘不显示已读未读状态;
            if (inquiryInValid()) {
                ""
//                指派过的询盘，非默认业务员不需要显示已读未读状态
            } else if (inquiryAssignment() && !LoginUserInfoManager.getInstance().isDefaultOperator()) {
                ""
            } else contactReadFlag?:""
        } else {
            ""
        }
    }
}
