/*
 * Decides whether the privacy dialog is needed by comparing the agreed version with the latest
 * known policy version, both stored in MMKV. checkPrivacyNeedShow either shows PrivacySwitchDialog
 * or notifies listeners and refreshes the policy version from the server config. When the user
 * agrees, agreeVersion becomes 0 until the server's version arrives.
 */
package com.britevik.suppliers.manager

import android.content.Context
import androidx.fragment.app.FragmentManager
import com.prirator.frame.common.util.Logger2
import com.britevik.suppliers.business.loading.privacyswitch.PrivacySwitchDialog
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * 获取和保存Privacy版本相关
 */
object PrivacyManager {

    private const val privacyVersionKey = "privacy_version"
    private const val agreeVersionKey = "agree_version"

    // 默认int最大值，用于判定隐私政策版本
    @JvmStatic
    var privacyVersion: Int by MmkvPrimitiveDelegate(privacyVersionKey, Int.MAX_VALUE)

    // 默认值-1，用于判定用户同意版本
    @JvmStatic
    var agreeVersion: Int by MmkvPrimitiveDelegate(agreeVersionKey, -1)

    /**
     * Copy-on-write lets callbacks add or remove themselves during notifyCallbacks without a
     * ConcurrentModificationException.
     */
    private val callbacks = CopyOnWriteArrayList<PrivacyCallback>()

    interface PrivacyCallback {
        fun onAgreeChanged(isAgree: Boolean)
    }

    fun addCallback(callback: PrivacyCallback) {
        // Duplicates are ignored, so each listener hears a change once.
        if (!callbacks.contains(callback)) {
            callbacks.add(callback)
        }
    }

    fun removeCallback(callback: PrivacyCallback) {
        callbacks.remove(callback)
    }

    private fun notifyCallbacks(isAgree: Boolean) {
        for (callback in callbacks) {
            callback.onAgreeChanged(isAgree)
        }
    }

    /**
     * 检查是否需要隐私政策弹窗
     * @return true 需要弹窗提示，false 不需要做弹窗提示
     */
    @JvmOverloads
    @JvmStatic
    fun checkPrivacyNeedShow(
        context: Context?,
        fragmentManager: FragmentManager,
        doAfter: (agreedIfShowDialog: Boolean) -> Unit = {}
    ): Boolean {
        // Returns true only when the dialog was shown. doAfter(false) runs at once on the skip
        // path, and doAfter(true) runs later on agreement.
        var isNeedShow = true
        Logger2.error("checkPrivacyNeedShow", "agreeVersion:${agreeVersion},privacyVersion:${privacyVersion}")
        if (!isPrivacyNeedShow()) {
            showPrivacyDialog(context, fragmentManager, doAfter)
        } else {
            notifyCallbacks(true)
            isNeedShow = false
            doAfter.invoke(false)
            ConfigsManager.getConfig(context, { response ->
                ConfigsManager.setCommonConfig(response)
                if (response.policyVersion > 0) {
                    privacyVersion = response.policyVersion
                    // A pending agreement of 0 is settled to the fetched version here; for
                    // example, agree 0 with policy 5 becomes agree 5.
                    if (agreeVersion == 0) {
                        agreeVersion = privacyVersion
                    }
                }
            })
        }
        return isNeedShow
    }

    private fun needShowPrivacy(): Boolean {
        return isPrivacyNeedShow()
    }

    // 已同意且同意版本不在[1, privacyVersion)区间内时返回true，表示不需要弹窗
    @JvmStatic
    fun isPrivacyNeedShow(): Boolean {
        // The default of -1 (never agreed) yields false. Agree 3 with privacy 5 also yields false,
        // so the dialog returns for the newer policy; agree 0 or agree 5 yields true.
        return if (agreeVersion < 0) {
            false
        } else {
            val privacy = privacyVersion
            val agree = agreeVersion
            agree < 1 || agree >= privacy
        }
    }

    private fun showPrivacyDialog(
        context: Context?,
        fragmentManager: FragmentManager,
        doAfter: (agreedIfShowDialog: Boolean) -> Unit
    ) {
        PrivacySwitchDialog().apply {
            setAgreeAfter {
                notifyCallbacks(true)
                doAfter.invoke(true)
                // isPrivacyNeedShow treats 0 as agreed, so a restart before the config returns
                // does not prompt again.
                agreeVersion = 0 // 在获取服务成功或失败时更新同意版本
                ConfigsManager.getConfig(context, { response ->
                    ConfigsManager.setCommonConfig(response)
                    val policyVersion = if (response.policyVersion > 0) {
                        privacyVersion = response.policyVersion
                        response.policyVersion
                    } else {
                        // Without a positive server version, agreeVersion stays at 0, which still
                        // counts as agreed.
                        0
                    }
                    agreeVersion = policyVersion
                }, { _, _ ->
                    agreeVersion = 0
                })
            }
        }.show(fragmentManager, "PrivacySwitchDialog")
    }

    @JvmStatic
    fun resetPrivacy() {
    }

    @JvmStatic
    fun clearAgreement() {
    }
}
