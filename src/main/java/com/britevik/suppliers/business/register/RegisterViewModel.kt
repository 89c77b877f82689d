/*
 * Drives a supplier registration form, with inputForm holding the entered values and errorForm the
 * per-field messages. submit hides the keyboard, shows a loading dialog and, in viewModelScope,
 * runs checkParams, which calls the server on the IO dispatcher and returns what
 * CheckParamsCallback stored. Back on the main thread it dismisses the dialog, toasts a bare
 * error, copies the server's field messages into errorForm, and may show an email-exists dialog.
 * It opens VerifyMobileActivity only when the check succeeded and the agreement box is ticked.
 */
package com.britevik.suppliers.business.register

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.view.View
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mobile.PhoneVerifyStep
import com.britevik.suppliers.business.mobile.VerifyMobileActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.register.RegisterCheckRsp
import com.britevik.suppliers.util.DensityUtil
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import app.common.CrashLogger
import app.common.ToastUtils
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import loginlog.LoginEventTracker

/**
 * 注册
 */
class RegisterViewModel : ViewModel() {

    /**
     * 注册表单相关
     */
    var agreementChecked = ObservableField(false)
    var passwordVisible = ObservableField(true)
    var inputForm = RegisterModel()
    /**
     * Starts already reset, the same state validateInputs clears it to before checking.
     */
    var errorForm = RegisterModel().apply {
        resetFields()
    }

    // 输入栏清空事件
    var onClearEmailClick = View.OnClickListener { v: View? -> inputForm.emailField.set("") }
    var onClearPasswordClick = View.OnClickListener { v: View? -> inputForm.passwordField.set("") }
    var onClearNameClick = View.OnClickListener { v: View? -> inputForm.nameField.set("") }
    var onClearComNameEnClick =
        View.OnClickListener { v: View? -> inputForm.comNameEnField.set("") }
    var onClearComNameCnClick =
        View.OnClickListener { v: View? -> inputForm.comNameCnField.set("") }
    var onClearMobileClick = View.OnClickListener { v: View? -> inputForm.mobileField.set("") }
    /**
     * Flips the password visibility flag; since passwordVisible starts true, the first tap hides
     * the password.
     */
    var onTogglePasswordClick = View.OnClickListener { v: View? ->
        passwordVisible.set(!(passwordVisible.get() as Boolean))
    }

    var nameError = ObservableField(false)
    var passwordError = ObservableField(false)
    var comNameEnError = ObservableField(false)
    var comNameCnError = ObservableField(false)
    var mobileError = ObservableField(false)
    var emailError = ObservableField(false)

    var loginClick: View.OnClickListener? = null
    var termsClick: View.OnClickListener? = null
    var emailExistsClick: View.OnClickListener? = null
    var backClick: View.OnClickListener? = null
    var registerClick: View.OnClickListener? = null
    var policyClick: View.OnClickListener? = null
    var scanClick: View.OnClickListener? = null

    /**
     * 点击注册
     */
    fun submit(v: View) {
        val activity = v.context.findActivity()
        activity?.let {
            DensityUtil.hideSoftInput(it)
        }

        // The shared loading dialog is dismissed on the main thread after the check on every
        // outcome, including a null result.
        LoadingDialog.getInstance().show(v.context, v.context.getString(R.string.loading))
        viewModelScope.launch {
            val result = checkParams(v.context)
            withContext(Dispatchers.Main) {
                LoadingDialog.getInstance().dismiss()

                // No content means there is no field-level result: err, as set by the failure path
                // of CheckParamsCallback, is toasted when not blank, and a null result shows
                // nothing here.
                result?.content ?: let {
                    if (result?.err?.isNotBlank() == true) {
                        ToastUtils.showShort(v.context, result.err)
                    }
                }

                // The agreement message is set after every check from the local checkbox,
                // independent of the server, and cleared to an empty string once the box is
                // ticked.
                errorForm.agreeRuleField.set(
                    if (agreementChecked.get() != true) {
                        v.context.getString(R.string.register_agree_rule_unchecked)
                    } else ""
                )
                // Server messages overwrite every field message; an empty email or password
                // message triggers the matching reset call instead of staying empty.
                result?.content?.let {
                    errorForm.nameField.set(it.userName)
                    errorForm.passwordField.set(it.password)
                    errorForm.emailField.set(it.email)
                    errorForm.comNameCnField.set(it.companyNameCn)
                    errorForm.comNameEnField.set(it.companyNameEn)
                    errorForm.mobileField.set(it.mobile)
                    if (errorForm.emailField.get().isNullOrEmpty()) {
                        errorForm.resetEmailHint()
                    }
                    if (errorForm.passwordField.get().isNullOrEmpty()) {
                        errorForm.resetPasswordHint()
                    }

                    // 邮箱已存在
                    if (it.emailExsit.isNotBlank()) {
                        val dialog = CommonDialog(v.context)
                            .setTitle(R.string.register_email_exists_title)
                            .setConfirmText(R.string.register_email_exists_confirm).setConfirmListener {
                                emailExistsClick?.onClick(null)
                            }.create(v.context.getString(R.string.register_email_exists_message))
                        dialog.setCancelable(true)
                        dialog.setCanceledOnTouchOutside(true)
                        dialog.show()
                    }
                }

                // 校验通过，跳转到手机号验证界面
                if (result?.checkSuccess() == true && agreementChecked.get() == true) {
                    v.context.findActivity()?.let { activity ->
                        val intent = Intent(activity, VerifyMobileActivity::class.java)
                        // The form is passed on as register params plus the raw mobile and area
                        // code, with step REGISTER, under request code 201.
                        intent.putExtra("registerParams", inputForm.toRegisterParams())
                        intent.putExtra("type", PhoneVerifyStep.REGISTER)
                        intent.putExtra("mobile", inputForm.mobileField.get())
                        intent.putExtra("areaCode", inputForm.areaCodeField.get())
                        activity.startActivityForResult(
                            intent,
                            201
                        )
                    }
                }
            }
        }
    }

    /**
     * 校验参数
     */
    private fun validateInputs(context: Context): Boolean {
        // Checks every required field rather than stopping at the first failure, and comNameCn is
        // never flagged; an empty email with an unticked box returns false with two messages set.
        var isValid = true
        // Clears earlier messages so a field fixed since the last check shows no stale error.
        errorForm.resetFields()
        if (inputForm.emailField.get().isNullOrBlank()) {
            isValid = false
            errorForm.emailField.set(context.getString(R.string.register_email_empty))
        }
        if (inputForm.passwordField.get().isNullOrBlank()) {
            isValid = false
            errorForm.passwordField.set(context.getString(R.string.register_password_empty))
        }
        if (inputForm.nameField.get().isNullOrBlank()) {
            isValid = false
            errorForm.nameField.set(context.getString(R.string.register_name_empty))
        }
        if (inputForm.comNameEnField.get().isNullOrBlank()) {
            isValid = false
            errorForm.comNameEnField.set(context.getString(R.string.register_company_name_en_empty))
        }
        if (inputForm.mobileField.get().isNullOrBlank()) {
            isValid = false
            errorForm.mobileField.set(context.getString(R.string.register_mobile_empty))
        }
        if (agreementChecked.get() != true) {
            isValid = false
            errorForm.agreeRuleField.set(context.getString(R.string.register_agree_rule_unchecked))
        }
        return isValid
    }

    /**
     * 校验参数
     */
    private suspend fun checkParams(context: Context) : RegisterCheckRsp? {
        // The callback writes into this holder, which is read right after the IO block returns; a
        // response is seen only if the callback has run by then, otherwise null is returned.
        val result = Ref.ObjectRef<RegisterCheckRsp?>()
        withContext(Dispatchers.IO) {
            LoginEventTracker.logEvent("registerCheckParams", "email:${inputForm.emailField.get()}, name:${inputForm.nameField.get()}, comNameEn:${inputForm.comNameEnField.get()}, comNameCn:${inputForm.comNameCnField.get()}, areaCode:${inputForm.areaCodeField.get()}, mobile:${inputForm.mobileField.get()}")
            RequestCenter.checkRegisterParams(
                inputForm.emailField.get(),
                CrashLogger.encrypt(inputForm.passwordField.get().orEmpty()),
                inputForm.nameField.get(),
                inputForm.comNameEnField.get(),
                inputForm.comNameCnField.get(),
                inputForm.areaCodeField.get(),
                inputForm.mobileField.get(),
                "",
                CheckParamsCallback(result)
            )
        }
        return result.element
    }

    /**
     * Unwraps nested ContextWrapper layers through baseContext until an Activity appears, and
     * returns null when the chain ends without one.
     */
    private fun Context.findActivity(): Activity? {
        var mContext = this
        while (mContext is ContextWrapper) {
            if (mContext is Activity) {
                return mContext
            }
            mContext = mContext.baseContext
        }

        return null
    }

}
