/*
 * Holds one observable string per registration field; the activity uses one instance as the input
 * form and another as the error form. toRegisterParams turns the values into request parameters.
 * The reset methods restore the error defaults, where email and password show hint text instead of
 * being empty.
 */
package com.britevik.suppliers.business.register

import androidx.databinding.ObservableField
import app.App
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.MyIpManager
import com.britevik.suppliers.module.register.RegisterParams

/**
 * 注册页面
 */
data class RegisterModel(
        var nameField: ObservableField<String> = ObservableField(),
        var comNameEnField: ObservableField<String> = ObservableField(),
        var comNameCnField: ObservableField<String> = ObservableField(),
        var emailField: ObservableField<String> = ObservableField(),
        var passwordField: ObservableField<String> = ObservableField(),
        var areaCodeField: ObservableField<String> = ObservableField(),
        var mobileField: ObservableField<String> = ObservableField(),
        var agreeRuleField: ObservableField<String> = ObservableField()
) {

    /**
     * Null values become empty strings. The arguments are positional, so their order must match
     * RegisterParams.
     */
    fun toRegisterParams() = RegisterParams(
            emailField.get() ?: "",
            passwordField.get() ?: "",
            nameField.get() ?: "",
            comNameEnField.get() ?: "",
            comNameCnField.get() ?: "",
            areaCodeField.get() ?: "",
            mobileField.get() ?: ""
    )

    fun getString(id: Int): String = App.getAppContext().getString(id)

    /* 默认邮箱 提示词 */
    fun resetEmailHint() {
        emailField.set(getString(R.string.register_email_hint))
    }

    /* 密码 提示词  密码信息 */
    fun resetPasswordHint() {
        passwordField.set(getString(R.string.register_password_hint))
    }

    /* 数据 全部 重置 */
    fun resetFields() {
        nameField.set("")
        comNameEnField.set("")
        comNameCnField.set("")
        // Area code is restored from MyIpManager rather than cleared, and email and password get
        // hint text, so after a reset only the other fields are empty.
        areaCodeField.set(MyIpManager.getAreaCode())
        mobileField.set("")
        agreeRuleField.set("")
        resetEmailHint()
        resetPasswordHint()
    }

}
