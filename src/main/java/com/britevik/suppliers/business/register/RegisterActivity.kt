/*
 * Drives the registration screen by binding the layout to a RegisterViewModel and routing each
 * edit text's focus changes and each click into handlers that update the view model's error flags
 * and error form. Clicks and page views are logged through AnalyticsHelper. The click listeners
 * are set on the view model in onCreate, and submitting is left to the view model. A result for
 * REQUEST_CODE_REGISTER or REQUEST_CODE_VERIFY either closes this screen with RESULT_OK or writes
 * a returned email or mobile value into the error form.
 */
package com.britevik.suppliers.business.register

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.suppliers.R
import com.britevik.suppliers.business.loading.privacyswitch.PrivacyWebViewActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.components.manager.MyIpManager
import com.britevik.suppliers.databinding.ActivityRegisterBinding
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

/**
 * 注册页面
 */
class RegisterActivity : BaseCompatActivity() {

    /**
     * Codes checked in onActivityResult: REQUEST_CODE_REGISTER and REQUEST_CODE_VERIFY both lead
     * to closing with RESULT_OK, while RESULT_CODE_PREFILL is handled only when paired with
     * REQUEST_CODE_REGISTER.
     */
    companion object {

        const val REQUEST_CODE_REGISTER = 0xC9
        const val RESULT_CODE_PREFILL = 0xCA
        const val REQUEST_CODE_VERIFY = 0xCB
    }

    /**
     * Built directly by NewInstanceFactory, so each activity instance gets its own
     * RegisterViewModel rather than one kept in a ViewModelStore; it is created on first access in
     * onCreate.
     */
    private val viewModel: RegisterViewModel by lazy {
        ViewModelProvider.NewInstanceFactory().create(RegisterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActivityRegisterBinding = DataBindingUtil.setContentView(this, R.layout.activity_register)
        binding.viewModel = viewModel
        // Each focus listener copies hasFocus into the matching error flag, so the flag is true
        // while the field is focused and false after focus leaves. The field's error text is
        // cleared or reset both when it gains focus and when it loses it.
        binding.thirdEditText.setOnFocusChangeListener { view, hasFocus -> onEmailFocusChanged(view, hasFocus) }
        binding.xEditText.setOnFocusChangeListener { view, hasFocus -> onPasswordFocusChanged(view, hasFocus) }
        binding.seventhEditText.setOnFocusChangeListener { view, hasFocus -> onNameFocusChanged(view, hasFocus) }
        binding.secondEditText.setOnFocusChangeListener { view, hasFocus -> onComNameEnFocusChanged(view, hasFocus) }
        binding.firstEditText.setOnFocusChangeListener { view, hasFocus -> onComNameCnFocusChanged(view, hasFocus) }
        binding.sixthEditText.setOnFocusChangeListener { view, hasFocus -> onMobileFocusChanged(view, hasFocus) }
        binding.checkBox.setOnClickListener { view -> onAgreeRuleClick(view) }
        viewModel.registerClick = View.OnClickListener { view -> onRegisterClick(binding, view) }
        viewModel.backClick = View.OnClickListener { view -> onBackClick(view) }
        viewModel.loginClick = View.OnClickListener { view -> onLoginClick(view) }
        viewModel.termsClick = View.OnClickListener { view -> onAgreementClick(view) }
        viewModel.policyClick = View.OnClickListener { view -> onPrivacyClick(view) }
        // The area code starts from MyIpManager, the same source RegisterModel.resetFields uses.
        viewModel.inputForm.areaCodeField.set(MyIpManager.getAreaCode())
    }

    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0206")
    }

    override fun finish() {
        super.finish()
        // Runs on every way this screen closes, including back, the login return and results
        // handled in onActivityResult.
        DensityUtil.hideSoftInput(this)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnabled(true).build()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Either successful request passes RESULT_OK on to this screen's own caller and closes it.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_CODE_REGISTER || requestCode == REQUEST_CODE_VERIFY)) {
            setResult(RESULT_OK)
            finish()
        }
        // The error form is reset first, then email takes precedence over mobile, so an intent
        // carrying both sets only emailField; with null data nothing changes.
        if (resultCode == RESULT_CODE_PREFILL && requestCode == REQUEST_CODE_REGISTER) {
            data?.let {
                viewModel.errorForm.resetFields()
                if (it.hasExtra("email")) {
                    viewModel.errorForm.emailField.set(it.getStringExtra("email"))
                } else if (it.hasExtra("mobile")) {
                    viewModel.errorForm.mobileField.set(it.getStringExtra("mobile"))
                }
            }
        }
    }

    /***
     * 清除协议错误提示
     */
    private fun onAgreeRuleClick(view: View) {
        AnalyticsHelper.logPageEvent("26011")
        viewModel.errorForm.agreeRuleField.set("")
    }

    private fun onRegisterClick(binding: ActivityRegisterBinding, view: View) {
        AnalyticsHelper.logPageEvent("26012")
        // Moving focus to the content container lets a focused edit text lose focus, so its focus
        // handler can run before submit validates.
        binding.llRegisterContent.requestFocus()
        viewModel.submit(view)
    }

    private fun onBackClick(view: View) {
        AnalyticsHelper.logPageEvent("26010")
        finish()
    }

    private fun onLoginClick(view: View) {
        AnalyticsHelper.logPageEvent("26002")
        // When the launch intent has fromLogin true, this returns RESULT_CANCELED with forLogin
        // true and closes instead of starting a new LoginActivity.
        if (intent.getBooleanExtra("fromLogin", false)) {
            val result = Intent().apply {
                putExtra("forLogin", true)
            }
            setResult(RESULT_CANCELED, result)
            finish()
        } else {
            LoginActivity.start(this)
        }
    }

    private fun onAgreementClick(view: View) {
        PrivacyWebViewActivity.openUserAgreement(this)
    }

    private fun onPrivacyClick(view: View) {
        PrivacyWebViewActivity.openPrivacyPolicy(this)
    }

    private fun onEmailFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.emailError.set(hasFocus)
        // Email and password get their hint text back, while the other fields' error text is set
        // to an empty string.
        viewModel.errorForm.resetEmailHint()
    }

    private fun onPasswordFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.passwordError.set(hasFocus)
        viewModel.errorForm.resetPasswordHint()
    }

    private fun onNameFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.nameError.set(hasFocus)
        viewModel.errorForm.nameField.set("")
    }

    private fun onComNameEnFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.comNameEnError.set(hasFocus)
        viewModel.errorForm.comNameEnField.set("")
    }

    private fun onComNameCnFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.comNameCnError.set(hasFocus)
        viewModel.errorForm.comNameCnField.set("")
    }

    private fun onMobileFocusChanged(view: View, hasFocus: Boolean) {
        viewModel.mobileError.set(hasFocus)
        viewModel.errorForm.mobileField.set("")
    }

}
