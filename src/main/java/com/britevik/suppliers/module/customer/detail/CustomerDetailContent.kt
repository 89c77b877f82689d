/*
 * Holds one customer's detail record, read from JSON by a Moshi-generated adapter, and derives
 * display text and flags from it. Most contact fields exist twice, once in customer and once in
 * customerRemark. The ShowStr getters join each pair as "value(remark)", the Empty checks report
 * whether both are blank, and the call and visit getters pick the first non-empty one. Type and
 * tier checks read customerType and csLevel, account checks compare the userState string, and
 * follower text is built from buyerFollowers using strings from a passed Context. Every method
 * reads the mutable fields at call time, so later assignments show up on the next call.
 */
package com.britevik.suppliers.module.customer.detail

import android.content.Context
import android.text.TextUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.module.message.MessageBehaviorRecordBuyerHistoryBehaviour
import com.britevik.suppliers.module.message.MessageBehaviorRecordSessionDateContent
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.squareup.moshi.JsonClass

/**
 * Moshi generates the adapter from this annotation; keys absent from the JSON take the default
 * values given here.
 */
@JsonClass(generateAdapter = true)
data class CustomerDetailContent(
    var `as`: Boolean = false,//商机集市是否开通，开通展示该字段
    var auditLogoUrl: String = "",
    var avatar: String = "",
    var customerId: String = "",
    var tmUserId: String = "",
    var csLevel: Int = 0,//客户等级:0-未开通,30-高级供应商,50-diamond供应商
    var customerType: Int = 1,//客户的类型，0-不限，1-供应商（搜索默认为1），2-采购商，3-游客
    var emailVerified: Boolean = false,//邮箱是否已认证
    var lastLogonTime: Long = 0L,//最后登陆时间
    var lastLoginArea: String = "",//最后登陆地点
    var remark: String = "",//修改后的备注名
    var tips: String? = "",//备注名称
    var userDeleted: Boolean = false,//用户是否被删除,true-已删除
    var comDeleted: Boolean = false,//公司是否被删除,true-已删除
    var userState: String = "",//用户删除状态，1-删除但是没物理删除、2-冻结、3-删除并且已经物理删除
    var inBlackList: Boolean = false,
    var customer: CustomerDetail? = null,//客户详情
    var customerRemark: CustomerDetail? = null,//客户详情修改值
    var favorite: Boolean = false,//是否关注 ChatLabelTag.FAVORITE
    var blocked: Boolean = false,//是否屏蔽 ChatLabelTag.BLOCKED
    var label: MutableList<Label>? = mutableListOf(),//客户标签
    var favoriteNum: Int = 0,//我们想Favorite
    var blockedNum: Int = 0,//我们想屏蔽
    var session: MutableList<BehaviorRecordInquiryBetweenUs>? = mutableListOf(),//会话列表
    var sessionDate: MutableList<MessageBehaviorRecordSessionDateContent>? = mutableListOf(),//会话日期列表
    var reasons: MutableList<Item>? = mutableListOf(),//tag标签
    var behavior: MessageBehaviorRecordBuyerHistoryBehaviour? = null,//行为事件
    var buyerFollowers: MutableList<FollowerDetail>? = mutableListOf(), //商机状态
    var hasHistory: String? = null, //聊天记录过虑
    var auditLogoUrlV2: String? = "",//signature
    var domainUserId: String? = ""
) {
    // customerType defaults to 1, so a record whose JSON lacks that key counts as a supplier.
    fun isSupplier(): Boolean {
        return customerType == 1
    }

    fun isBuyer(): Boolean {
        return customerType == 2
    }

    fun isVisitor(): Boolean {
        return customerType == 3
    }

    // Each getter passes the matching pair of fields to getStrIncludeRemark; a null customer or
    // customerRemark counts as an empty value for that side.
    fun getPositionShowStr(): String = getStrIncludeRemark(customer?.position, customerRemark?.position)
    fun getNameShowStr(): String = getStrIncludeRemark(customer?.name, customerRemark?.name)
    fun getEmailShowStr(): String = getStrIncludeRemark(customer?.email, customerRemark?.email)
    fun getCompanyShowStr(): String = getStrIncludeRemark(customer?.company, customerRemark?.company)
    fun getCompanyTypeShowStr(): String = getStrIncludeRemark(customer?.companyType, customerRemark?.companyType)
    fun getBusinessTypeShowStr(): String = getStrIncludeRemark(customer?.businessType, customerRemark?.businessType)
    fun getBusinessRangeShowStr(): String = getStrIncludeRemark(customer?.businessRange, customerRemark?.businessRange)
    fun getDepartmentShowStr(): String = getStrIncludeRemark(customer?.department, customerRemark?.department)
    fun getAddressShowStr(): String = getStrIncludeRemark(customer?.address, customerRemark?.address)
    fun getRegionShowStr(): String = getStrIncludeRemark(customer?.region, customerRemark?.region)
    fun getZipCodeShowStr(): String = getStrIncludeRemark(customer?.zipCode, customerRemark?.zipCode)
    fun getSiteShowStr(): String = getStrIncludeRemark(customer?.site, customerRemark?.site)
    fun getTelShowStr(): String = getStrIncludeRemark(customer?.tel, customerRemark?.tel)
    fun getCellShowStr(): String = getStrIncludeRemark(customer?.cell, customerRemark?.cell)
    fun getFaxShowStr(): String = getStrIncludeRemark(customer?.fax, customerRemark?.fax)
    // TextUtils.isEmpty treats null and "" alike. For example, str "Anna" with remark "Sales"
    // gives "Anna(Sales)", str null with remark "Sales" gives "(Sales)", and both null gives "".
    private fun getStrIncludeRemark(str: String?, remark: String?): String {
        return if (TextUtils.isEmpty(remark)) {
            str ?: ""
        } else {
            (str ?: "") + "(" + remark + ")"
        }
    }

    // Unlike the ShowStr getters, these return one raw value for dialing or opening, preferring
    // customer's field, then customerRemark's, else "". The ?: "" is needed because the mutable
    // properties cannot be smart-cast after the isEmpty check.
    fun getMobileCall(): String = if (!TextUtils.isEmpty(customer?.cell)) customer?.cell ?: "" else if (!TextUtils.isEmpty(customerRemark?.cell)) customerRemark?.cell ?: "" else ""
    fun getPhoneCall(): String = if (!TextUtils.isEmpty(customer?.tel)) customer?.tel ?: "" else if (!TextUtils.isEmpty(customerRemark?.tel)) customerRemark?.tel ?: "" else ""
    fun getSiteVisit(): String = if (!TextUtils.isEmpty(customer?.site)) customer?.site ?: "" else if (!TextUtils.isEmpty(customerRemark?.site)) customerRemark?.site ?: "" else ""

    // True only when both sources are null or empty, which is exactly when the matching ShowStr
    // getter returns "".
    fun nameEmpty(): Boolean = isBothEmpty(customer?.name, customerRemark?.name)
    fun emailEmpty(): Boolean = isBothEmpty(customer?.email, customerRemark?.email)
    fun companyEmpty(): Boolean = isBothEmpty(customer?.company, customerRemark?.company)
    fun companyTypeEmpty(): Boolean = isBothEmpty(customer?.companyType, customerRemark?.companyType)
    fun businessTypeEmpty(): Boolean = isBothEmpty(customer?.businessType, customerRemark?.businessType)
    fun positionEmpty(): Boolean = isBothEmpty(customer?.position, customerRemark?.position)
    fun departmentEmpty(): Boolean = isBothEmpty(customer?.department, customerRemark?.department)
    fun addressEmpty(): Boolean = isBothEmpty(customer?.address, customerRemark?.address)
    fun regionEmpty(): Boolean = isBothEmpty(customer?.region, customerRemark?.region)
    fun zipCodeEmpty(): Boolean = isBothEmpty(customer?.zipCode, customerRemark?.zipCode)
    fun siteEmpty(): Boolean = isBothEmpty(customer?.site, customerRemark?.site)
    fun telEmpty(): Boolean = isBothEmpty(customer?.tel, customerRemark?.tel)
    fun cellEmpty(): Boolean = isBothEmpty(customer?.cell, customerRemark?.cell)
    fun faxEmpty(): Boolean = isBothEmpty(customer?.fax, customerRemark?.fax)
    fun businessRangeEmpty(): Boolean = isBothEmpty(customer?.businessRange, customerRemark?.businessRange)

    private fun isBothEmpty(a: String?, b: String?): Boolean = TextUtils.isEmpty(a) && TextUtils.isEmpty(b)

    // Every tier requires isSupplier, so a buyer with csLevel 30 is neither gold nor diamond. Any
    // csLevel other than 0, 30 or 50 makes all three tier checks false.
    fun isGoldMember(): Boolean = isSupplier() && csLevel == 30//高级会员
    fun isDiamondMember(): Boolean = isSupplier() && csLevel == 50//Diamond会员
    fun isAdvanceSupplier(): Boolean = isGoldMember() || isDiamondMember()
    fun isFreeSupplier(): Boolean = isSupplier() && csLevel == 0//未收费供应商

    // userState is compared as an exact string, so a value such as " 2" or "02" matches none of
    // these checks.
    fun hasUserFrozen(): Boolean {//帐号冻结
        return userState == "2"
    }

    fun hasUserDeletedNotPhysics(): Boolean {//主账号被删除但是没有物理删除
        return userState == "1"
    }

    // Covers states "1" and "3", so it is true whenever hasUserDeletedNotPhysics is, plus the
    // physically deleted case; the frozen state "2" is not counted.
    fun hasUserDeleted(): Boolean { //账号被删除
        return userState == "1" || userState == "3"
    }

    //是否有显示商机行为信息
    fun isShowHistoryBehavior(): Boolean {
        // Needs both a non-empty date list and a behaviour object; if either is missing, the
        // section is hidden.
        val isNotEmpty = !sessionDate.isNullOrEmpty() && behavior != null
        return isNotEmpty
    }

    //是否有显示商机Information信息
    fun isHasFollowerInfo(): Boolean {
        val isNotEmpty = !buyerFollowers.isNullOrEmpty()
        return isNotEmpty
    }

    // Builds one line of follower names. For state "-1" or "6", a resource string is appended to
    // the follower's name; for any other state, the name stays as is.
    fun getFollowerDetail(context: Context): String {
        val buyerFollowers = this.buyerFollowers
        if (buyerFollowers.isNullOrEmpty()) {
            return ""
        }
        val list = mutableListOf<String>()
        buyerFollowers.forEach {
            val sb = when (it.state) {
                "-1" -> it.userName + context.resources.getString(R.string.Xu)
                "6" -> it.userName + context.resources.getString(R.string.Yu)
                else -> {
                    it.userName
                }
            }
            // The else branch can yield null when userName is null, so null and empty entries are
            // dropped before joining.
            sb?.let {
                if (it.isNotEmpty()) list.add(it)
            }
        }
        // For example, followers "Li" and "Wang" give "Li、Wang", a single follower gives just that
        // name, and a list with no usable names gives "".
        if (list.isEmpty()) return ""
        return if (list.size > 1) list.joinToString("、") else list[0]
    }

    //是否可以显示communication menu
    fun isShowCommunicationHistory(): Boolean {
        // Returns true only when hasHistory is exactly "1" and either the logged-in user is at
        // premium level or this customer is marked favorite. A null hasHistory, or any other
        // value, returns false.
        if (hasHistory == "1") {
            return LoginUserInfoManager.getInstance().isPremiumLevel() || favorite
        }
        return false
    }

}
