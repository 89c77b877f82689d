/*
 * Single entry point that dispatches login, logout and activity results to the per-platform
 * objects. Each login stores the platform's value in MmkvStore under lastLoginPlatformKey and
 * keeps the listener in pendingCallback. handleActivityResult later reads that stored platform to
 * pick which handler receives the result. The stored platform is persisted, while pendingCallback
 * lives only in memory. handleActivityResult clears pendingCallback after every call, and logOut
 * clears both the record and the callback.
 */
package com.britevik.social.login

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.prirator.frame.common.manager.MmkvStore
import com.britevik.social.model.login.LoginPlatform
import social.login.SocialLoginListener

/**
 * 社交登录管理器，统一管理多平台登录功能
 *
 * 提供统一的社交登录入口，支持Facebook、Google、Twitter、LinkedIn等平台
 */
object SocialLoginManager {
    /** 存储最后登录平台的键名 */
    private const val lastLoginPlatformKey: String = "lastLoginPlatform"
    /** 待处理的登录回调 */
    private var pendingCallback: SocialLoginListener? = null

    /**
     * 启动登录流程
     *
     * @param activity 当前Activity
     * @param loginPlatform 登录平台类型（Facebook、Google等）
     * @param loginCallBack 登录结果回调
     */
    @JvmStatic
    fun login(
        activity: AppCompatActivity?,
        loginPlatform: LoginPlatform,
        loginCallBack: SocialLoginListener
    ) {
        // 防止空指针异常
        if (null == activity) {
            // A null activity returns before anything is stored, so the previous platform and
            // callback remain.
            return
        }
        // LINKEDIN and any other value fall into the empty branch. LinkedIn goes through
        // loginWithLinkedIn, because it needs a caller-built Intent.
        when (loginPlatform) {
            LoginPlatform.FACEBOOK -> {
                // 保存登录平台信息
                MmkvStore.putString(lastLoginPlatformKey, loginPlatform.toValue())
                // 保存回调以供后续使用
                pendingCallback = loginCallBack
                // Facebook and Twitter keep the listener inside their own callbacks.
                // pendingCallback is only handed on for Google and LinkedIn results.
                FacebookLogin.login(activity , loginCallBack)
            }
            LoginPlatform.GOOGLE -> {
                MmkvStore.putString(lastLoginPlatformKey, loginPlatform.toValue())
                // 保存回调以供后续使用
                pendingCallback = loginCallBack
                GoogleLogin.signIn(activity , loginCallBack)
            }
            LoginPlatform.TWITTER -> {
                MmkvStore.putString(lastLoginPlatformKey, loginPlatform.toValue())
                // 保存回调以供后续使用
                pendingCallback = loginCallBack
                TwitterLogin.login(activity, loginCallBack)
            }
            else -> {
            }
        }
    }

    /**
     * LinkedIn登录流程
     *
     * @param activity 当前Activity
     * @param loginPlatform 登录平台类型（LinkedIn）
     * @param loginIntent 包含登录参数的Intent
     * @param loginCallBack 登录结果回调
     */
    @JvmStatic
    fun loginWithLinkedIn(
        activity: AppCompatActivity?,
        loginPlatform: LoginPlatform,
        loginIntent: Intent,
        loginCallBack: SocialLoginListener
    ) {
        // 防止空指针异常
        if (null == activity) {
            return
        }

        // 仅处理LinkedIn平台登录
        if (loginPlatform == LoginPlatform.LINKEDIN) {
            // 保存登录平台信息
            MmkvStore.putString(lastLoginPlatformKey, loginPlatform.toValue())
            // 保存回调以供后续使用
            pendingCallback = loginCallBack
            // 启动LinkedIn登录流程
            LinkedInLogin.startLogin(activity, loginIntent)
        }
    }

    /**
     * 登出操作
     * 根据上次登录的平台执行相应的登出流程
     */
    @JvmStatic
    fun logOut() {
        // 获取最后登录平台
        val lastLoginPlatformValue: String = MmkvStore.getString(lastLoginPlatformKey, "")
        // Only Facebook and Google have a platform sign-out call. For any other result of
        // getLoginPlatform, only the local record is removed.
        when (LoginPlatform.getLoginPlatform(lastLoginPlatformValue)) {
            LoginPlatform.FACEBOOK -> FacebookLogin.logOut()
            LoginPlatform.GOOGLE -> GoogleLogin.signOut()
            else -> {
            }
        }
        // 移除登录平台记录
        MmkvStore.remove(lastLoginPlatformKey)
        // Clearing this drops any listener still held here for a login in progress.
        pendingCallback = null
    }

    /**
     * 处理登录回调的Activity结果
     * 该方法需要在Activity的onActivityResult中调用
     *
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data 返回的Intent数据
     */
    @JvmStatic
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 获取最后登录平台
        val lastLoginPlatformValue: String = MmkvStore.getString(lastLoginPlatformKey, "")
        // Routing uses the last stored platform, not the request code. Each platform handler then
        // filters by its own code: 64206, 102, the Twitter client's requestCode, or 2.
        when (LoginPlatform.getLoginPlatform(lastLoginPlatformValue)) {
            LoginPlatform.FACEBOOK -> {
                FacebookLogin.handleActivityResult(requestCode, resultCode, data)
            }
            LoginPlatform.GOOGLE -> {
                GoogleLogin.handleActivityResult(requestCode, resultCode, data, pendingCallback)
            }
            LoginPlatform.TWITTER -> {
                TwitterLogin.handleActivityResult(requestCode, resultCode, data)
            }
            LoginPlatform.LINKEDIN -> {
                LinkedInLogin.handleActivityResult(requestCode, resultCode, data, pendingCallback)
            }
            else -> {
            }
        }
        // Cleared after every call, including calls whose request code no platform handler
        // matched. A later Google or LinkedIn result then receives a null listener.
        pendingCallback = null
    }
}
