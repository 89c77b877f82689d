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
        var name: ObservableField<String> = ObservableField(),
        var comNameEn: ObservableField<String> = ObservableField(),
        var comNameCn: ObservableField<String> = ObservableField(),
        var email: ObservableField<String> = ObservableField(),
        var password: ObservableField<String> = ObservableField(),
        var areaCode: ObservableField<String> = ObservableField(),
        var mobile: ObservableField<String> = ObservableField(),
        var agreeRule: ObservableField<String> = ObservableField()
) {

    /**
     * Null fields become empty strings, so RegisterParams never receives null.
     */
    fun toRegisterParams() = RegisterParams(
            email.get() ?: "",
            password.get() ?: "",
            name.get() ?: "",
            comNameEn.get() ?: "",
            comNameCn.get() ?: "",
            areaCode.get() ?: "",
            mobile.get() ?: ""
    )

    /**
     * Uses the application context, so it works without an activity.
     */
    fun getString2(id: Int): String = App.getContext().getString(id)

    /* 默认邮箱 提示词 */
    fun resetEmailHint() {
        email.set(getString2(R.string.register_email_hint))
    }

    /* 密码 提示词  密码信息 */
    fun resetPasswordHint() {
        password.set(getString2(R.string.register_password_hint))
    }

    /* 数据 全部 重置 */
    fun resetFields() {
        name.set("")
        comNameEn.set("")
        comNameCn.set("")
        // The area code is reset to the IP-derived value rather than blank, and email and password
        // get hint text instead of being emptied.
        areaCode.set(MyIpManager.areaCode)
        mobile.set("")
        agreeRule.set("")
        resetEmailHint()
        resetPasswordHint()
    }

}
