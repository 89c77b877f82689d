/*
 * Keeps a process-wide cache of the server's common config and app setting info, and fetches each
 * through RequestCenter when it is needed. getConfig returns the cached config or falls through to
 * requestConfig. requestConfig always sends a request; it stores the response, pushes the
 * company-info flag, records the licence flag, then moves to the UI thread to dismiss the optional
 * loading dialog and call success or failed. getMemberLimit reads the cache and, when the cache is
 * empty, starts ensureConfig and returns fixed defaults. ensureConfig also copies the server's
 * policy version into PrivacyManager. fetchSettingInfo follows the same cache-then-request pattern
 * for setting info.
 */
package com.britevik.suppliers.manager

import android.content.Context
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.setting.AppSettingInfo
import com.britevik.suppliers.module.setting.SettingInfoResponse
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import com.britevik.suppliers.widget_common.module.user.CommonConfigResponse
import com.britevik.widget.dialog.LoadingDialog
import com.tm.support.mic.tmsupmicsdk.utils.CompanyInfoUtils
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic
import org.jetbrains.anko.runOnUiThread
import app.common.ToastUtils

object ConfigsManager {

    private val tag = ConfigsManager::class.java.simpleName

    @Volatile
    private var commonConfig: CommonConfig? = null
    @Volatile
    private var settingInfo: AppSettingInfo? = null

    /**
     * Updated from each successful config response; it stays null until then, which isShowLicence
     * treats as false.
     */
    private var showLicence: String? = null

    @JvmStatic
    @JvmOverloads
    fun getConfig(
            context: Context?,
            success: (CommonConfig) -> Unit,
            failed: ((String, String) -> Unit)? = null,
            action: String? = null,
            needShowProgress: Boolean = false) {
        // A cache hit calls success at once on the caller's thread and shows no dialog. A miss
        // calls success later on the UI thread.
        commonConfig?.let(success) ?: kotlin.run {
            requestConfig(context, success, failed, action, needShowProgress)
        }
    }

    @JvmStatic
    fun requestConfig(
            context: Context?,
            success: ((CommonConfig) -> Unit)? = null,
            failed: ((String, String) -> Unit)? = null,
            action: String? = null,
            needShowProgress: Boolean = false) {
        // Every branch below dismisses the dialog under this same flag, so the flag must not
        // change between show and dismiss.
        if (needShowProgress) {
            LoadingDialog.getInstance().showLoading(context, context?.getString(R.string.aD))
        }
        // With a null context neither success nor failed runs, because both are reached only
        // through context?.runOnUiThread. The cached fields are still updated.
        RequestCenter.requestCommonConfig(action,
                object : ResponseCallbackWithUnit<CommonConfigResponse>(
                        null,
                        success = { rspObj ->
                            commonConfig = rspObj.content
                            commonConfig?.let {
                                // Pushed to CompanyInfoUtils on the callback thread, before any
                                // caller callback runs.
                                CompanyInfoUtils.setCompanyInfoComplete(it.isCompanyInfoComplement())
                            }

                            showLicence = rspObj.content?.showLicence
                            context?.runOnUiThread {
                                // A response whose content is null leaves commonConfig null, so
                                // this falls to the failure branch.
                                commonConfig?.let {
                                    if (needShowProgress) {
                                        LoadingDialog.getInstance().dismissLoading()
                                    }
                                    success?.invoke(it)
                                } ?: kotlin.run {
                                    // the response carried no config
                                    if (needShowProgress)
                                        LoadingDialog.getInstance().dismissLoading()
                                    // "-1" with an empty message marks a successful response that
                                    // carried no config, as opposed to a server error code.
                                    failed?.invoke("-1", "")
                                }
                            }
                        },
                        fail = { errorCode, errorMsg ->
                            Logger2.info("ConfigsManager", "getConfigInfo fail")
                            context?.runOnUiThread {
                                // The server message is shown as a toast before failed runs. A
                                // null message is passed on as "".
                                if (needShowProgress)
                                    LoadingDialog.getInstance().dismissLoading()
                                ToastUtils.showShort(context, errorMsg)
                                failed?.invoke(errorCode, errorMsg ?: "")
                            }
                        }
                ) {}
        )
    }

    /**
     * Always asks for the loading dialog, unlike getConfig's default.
     */
    private fun ensureConfig(context: Context?,
                             success: () -> Unit = emptyCallback,
                             failed: () -> Unit = emptyCallback) {
        requestConfig(context,
                success = { commonConfig ->
                    Logger2.info("ConfigsManager", "getConfigInfo success")
                    configLoaded = true
                    // keep the server's privacy policy version; it also becomes the agreed one while none is stored
                    if (commonConfig.policyVersion > 0) {
                        // Example: server version 3 with no stored agreement (0) sets both values
                        // to 3. With a stored agreement of 2, only privacyVersion becomes 3. A
                        // version of 0 or less changes neither.
                        PrivacyManager.privacyVersion = commonConfig.policyVersion
                        if (PrivacyManager.agreeVersion == 0) {
                            PrivacyManager.agreeVersion = commonConfig.policyVersion
                        }
                    }
                    success.invoke()
                },
                failed = { _, _ ->
                    Logger2.info("ConfigsManager", "getConfigInfo fail")
                    failed.invoke()
                },
                needShowProgress = true)
    }

    /**
     * Set true only by a successful ensureConfig and cleared by resetConfigLoaded.
     */
    private var configLoaded = false

    fun getSettingInfo() = settingInfo

    fun getMemberLimit(): Int {
        return commonConfig?.let {
            // Top-level users get the diamond limit and all other users get the golden limit.
            if (LoginUserInfoManager.getInstance().isTopCsLevel()) it.diamondMemberLimit else it.goldenMemberLimit
        } ?: kotlin.run {
            // config not loaded yet: request it and fall back to default limits
            ensureConfig(null)
            // Fallback values are used until a request fills commonConfig. Later calls then read
            // the server limits.
            if (LoginUserInfoManager.getInstance().isTopCsLevel()) 50 else 20
        }
    }

    private var deviceId: String? = null
    private var deviceToken: String? = null

    private val emptyCallback: () -> Unit = {}

    fun initDeviceInfo() {
        deviceId = DeviceInfo.getFirstToken()
        deviceToken = DeviceInfo.getCameraPixels()
    }

    /**
     * Only the exact string "1" enables the licence. Null or any other value returns false.
     */
    fun isShowLicence(): Boolean {
        return showLicence == "1"
    }

    fun resetConfigLoaded() {
        configLoaded = false
    }

    fun setCommonConfig(config: CommonConfig?) {
        commonConfig = config
    }

    fun setSettingInfo(info: AppSettingInfo?) {
        settingInfo = info
    }

    fun getLgToken() = commonConfig?.lgToken

    fun getCommonConfig() = commonConfig

    fun fetchSettingInfo(after: ((AppSettingInfo?) -> Unit)? = null) {
        // A cached value is returned synchronously and no request is sent.
        settingInfo?.let {
            after?.invoke(it)
            return
        }
        // The stored "push_way_type" string, or "" when none is stored, is sent with the request.
        RequestCenter.requestSettingInfo(
                MmkvStore.getString("push_way_type", ""),
                object : ResponseCallback<SettingInfoResponse>() {
                    override fun onFailure(errorCode: String, errorMsg: String?) {
                        // A failure passes null and leaves the cache empty, so the next call
                        // requests again.
                        after?.invoke(null)
                    }

                    override fun onMicSuccess(rspObj: SettingInfoResponse) {
                        // The response content is cached even when it is null, and the same value
                        // is handed to after.
                        setSettingInfo(rspObj.content)
                        after?.invoke(settingInfo)
                    }
                })
    }
}
