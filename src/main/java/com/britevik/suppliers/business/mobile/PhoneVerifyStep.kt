/*
 * Lists each phone-verification scenario with a numeric type code and three display strings. It
 * maps each scenario to a title resource, to a following step, and to whether it finishes the
 * flow. The two-step change flows chain STEP1 to STEP2 through getNextStep, and hasNextStep and
 * isCompletionStep let callers decide whether to continue or finish.
 */
package com.britevik.suppliers.business.mobile

import com.britevik.suppliers.R

/**
 * value is not unique: ADD and LOGIN_BIND both carry 1, so a lookup by code alone cannot tell them
 * apart.
 */
enum class PhoneVerifyStep(var value: Int, var description: String, var serviceName: String, var cancelTipsName: String) {
    ADD(1, "绑定安全手机", "绑定安全手机", "安全手机的绑定"),//绑定安全手机
    LOGIN_BIND(1, "绑定安全手机", "绑定安全手机", "安全手机的绑定"),//登录绑定
    CHANGE_STEP1(2, "验证当前手机", "修改安全手机", "安全手机的修改"),//修改安全手机第一步
    CHANGE_STEP2(3, "修改安全手机", "修改安全手机", "安全手机的修改"),//修改安全手机第二步
    BIND_SUB_STEP1(6, "验证当前手机", "绑定子账户安全手机", "安全手机的绑定"),//绑定子账户安全手机
    BIND_SUB_STEP2(7, "绑定子账户安全手机", "绑定子账户安全手机", "安全手机的绑定"),//绑定子账户安全手机第二步
    CHANGE_SUB_STEP1(8, "验证当前手机", "修改子账户安全手机", "安全手机的修改"),//修改子账户安全手机第一步
    CHANGE_SUB_STEP2(9, "修改子账户安全手机", "修改子账户安全手机", "安全手机的修改"),//修改子账户安全手机第二步
    /**
     * 登录
     */
    LOGIN(12, "验证手机", "登录", "登录"),
    /**
     * 重置密码
     */
    RESET_PASSWORD(15, "验证手机", "找回密码", "修改密码"),
    /**
     * 绑定前验证
     */
    SET_SAFETY_SERVICE(5, "验证当前手机", "设置安全手机服务", "手机验证"),
    /**
     * 绑定前验证 子账户
     */
    SET_SUB_SAFETY_SERVICE(11, "验证当前手机", "设置子账户安全手机服务", "手机验证"),
    /**
     * 新建账户
     */
    REGISTER(20, "新建账户", "验证手机", "验证手机"),
    /**
     * 设置登录手机
     */
    SET_LOGIN_PHONE(30, "验证当前手机", "设置安全手机服务", "安全手机的设置");

    /**
     * code and getTypeCode both read value, and cancelTips and getActionName both read
     * cancelTipsName.
     */
    val code: Int
        get() = value

    val cancelTips: String
        get() = cancelTipsName

    fun getTypeCode(): Int = value

    fun getActionName(): String = cancelTipsName

    /**
     * Returns the title resource chosen by getTitleResId, not a resource derived from
     * cancelTipsName.
     */
    fun getCancelTipRes(): Int = getTitleResId()

    fun hasNextStep(): Boolean = getNextStep() != null

    fun isLoginOrRegister(): Boolean = this == LOGIN || this == REGISTER

    fun getTitleResId(): Int {
        return when (this) {
            // Bind flows share one title and change flows another; LOGIN, RESET_PASSWORD, REGISTER
            // and every remaining step fall to the default.
            ADD, BIND_SUB_STEP1, BIND_SUB_STEP2 -> R.string.gl
            CHANGE_STEP1, CHANGE_STEP2, CHANGE_SUB_STEP1, CHANGE_SUB_STEP2 -> R.string.il
            else -> R.string.nl
        }
    }

    /**
     * 修改流程 返回下一阶段
     */
    fun getNextStep(): PhoneVerifyStep? {
        // Only the two change flows chain, so hasNextStep is true for just these two STEP1
        // entries; for example, CHANGE_SUB_STEP1 yields CHANGE_SUB_STEP2, which itself yields
        // null.
        return when (this) {
            CHANGE_STEP1 -> CHANGE_STEP2
            CHANGE_SUB_STEP1 -> CHANGE_SUB_STEP2
            else -> null
        }
    }

    /**
     * 是否是完结阶段
     */
    fun isCompletionStep(): Boolean {
        return when (this) {
            ADD, BIND_SUB_STEP2, CHANGE_STEP2, CHANGE_SUB_STEP2, LOGIN_BIND -> true
            else -> false
        }

    }

    fun isRegister(): Boolean {
        return this == REGISTER
    }
}
