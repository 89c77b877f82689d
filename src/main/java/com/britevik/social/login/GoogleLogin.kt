/*
 * Handles Google sign-in and sign-out, turning a GoogleSignInAccount into a SocialLogin for a
 * SocialLoginListener. signIn builds options that request email and a server auth code, and checks
 * that Play services are available. It then either tries silentSignIn first or opens the sign-in
 * screen with request code 102. Results come back either from the silent task directly or through
 * handleActivityResult, which the host calls from onActivityResult; both paths end in
 * handleSignInAccount. signOut builds its own client against the top activity reported by
 * ActivityStackManager.
 */
package com.britevik.social.login

import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.prirator.frame.common.manager.ActivityStackManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.britevik.social.model.login.LoginPlatform
import com.britevik.social.model.login.SocialLogin
import social.login.SocialLoginListener

/**
 * Google登录工具类
 * 
 * 处理Google账号登录与登出操作
 */
object GoogleLogin {
    
    /**
     * Google登录 WebClient ID
     */
    const val webClientId =
        "YOUR_WEB_CLIENT_ID.apps.googleusercontent.com"

    /**
     * 发起Google登录请求
     * 
     * @param activity 当前Activity
     * @param listener 登录结果回调
     * @param defaultAccount 是否使用默认账号
     */
    fun signIn(
        activity: AppCompatActivity,
        listener: SocialLoginListener?,
        defaultAccount: Boolean = false
    ) {
        // 创建登录选项
        val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode(webClientId)
            .requestEmail()
            .build()
            
        // 构建登录客户端
        val signInClient = GoogleSignIn.getClient(activity, googleSignInOptions)
        
        // 检查Google Play服务是否可用
        if (isPlayServicesAvailable(activity)) {
            // 获取登录Intent
            val signInIntent = signInClient.signInIntent
            
            // With defaultAccount, a previously signed-in account can be returned without any UI.
            // If that fails, the same sign-in Intent built above is used instead.
            if (defaultAccount) {
                // 尝试静默登录（使用默认账号）
                signInClient.silentSignIn()
                    .addOnCompleteListener { task ->
                        onSilentSignInComplete(listener, activity, signInIntent, task)
                    }
            } else {
                // 启动Google登录界面
                activity.startActivityForResult(signInIntent, 102)
            }
        } else {
            // Google Play服务不可用
            listener?.onLoginError(LoginPlatform.GOOGLE, "google_not_available")
        }
    }

    /**
     * 处理静默登录完成结果
     * 
     * @param listener 登录回调
     * @param activity 当前Activity
     * @param signInIntent 登录Intent
     * @param task 登录任务
     */
    private fun onSilentSignInComplete(
        listener: SocialLoginListener?,
        activity: AppCompatActivity,
        signInIntent: Intent,
        task: Task<GoogleSignInAccount>
    ) {
        // Any unsuccessful silent attempt, whatever the cause, opens the interactive screen. The
        // listener then hears nothing until handleActivityResult runs with request code 102.
        if (task.isSuccessful) {
            // 静默登录成功
            val signInAccount = task.result
            // task.result is read only after isSuccessful has been checked.
            handleSignInAccount(signInAccount, listener)
        } else {
            // 启动正常登录流程
            activity.startActivityForResult(signInIntent, 102)
        }
    }

    /**
     * 处理Google账号信息
     * 
     * @param signInAccount Google账号信息
     * @param listener 登录回调
     */
    private fun handleSignInAccount(signInAccount: GoogleSignInAccount?, listener: SocialLoginListener?) {
        try {
            val socialLogin = SocialLogin()
            
            // A null account yields onLoginError with an empty message. platformTag is set only on
            // the non-null branch.
            if (null != signInAccount) {
                // 填充账号信息
                socialLogin.platformTag = LoginPlatform.getPlatformValue(LoginPlatform.GOOGLE)
                socialLogin.email = signInAccount.email
                socialLogin.name = signInAccount.displayName
                socialLogin.firstName = signInAccount.givenName
                socialLogin.lastName = signInAccount.familyName
                socialLogin.id = signInAccount.id
                // Filled from the server auth code that signIn requested with
                // requestServerAuthCode(webClientId).
                socialLogin.authCode = signInAccount.serverAuthCode

                // 通知登录成功
                listener?.onLoginSuccess(socialLogin)
            } else {
                // 账号为空
                listener?.onLoginError(LoginPlatform.GOOGLE, "")
            }
        } catch (e: ApiException) {
            // 处理API异常
            listener?.onLoginError(LoginPlatform.GOOGLE, e.message ?: "")
        }
    }

    /**
     * 处理登录Activity返回结果
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent数据
     * @param listener 登录结果回调
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: SocialLoginListener?) {
        // 102 must match the code passed to startActivityForResult in signIn and
        // onSilentSignInComplete. Other codes are ignored, so this can be called for every
        // activity result.
        if (requestCode == 102) {
            try {
                // 获取登录账号信息
                val signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(data)
                // getResult(ApiException::class.java) rethrows a failed sign-in as ApiException,
                // which the catch below reports with its message, or "" when the message is null.
                val signInAccount = signedInAccountFromIntent.getResult(ApiException::class.java)
                
                // 处理账号信息
                handleSignInAccount(signInAccount, listener)
            } catch (e: ApiException) {
                // 处理异常
                listener?.onLoginError(LoginPlatform.GOOGLE, e.message ?: "")
            }
        }
    }

    /**
     * 检查Google Play服务是否可用
     * 
     * @param context 上下文
     * @return true表示可用，false表示不可用
     */
    private fun isPlayServicesAvailable(context: Context): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        // Any status other than ConnectionResult.SUCCESS counts as unavailable, and signIn then
        // reports google_not_available.
        val isAvailable = googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
        return isAvailable
    }

    /**
     * 执行Google登出操作
     * 
     * 获取当前Activity对应的Google登录客户端并执行登出操作
     */
    fun signOut() {
        val topActivity = ActivityStackManager.getTopActivity()
        // With no top activity, nothing is signed out and no error is reported.
        if (null != topActivity) {
            // These options leave out requestServerAuthCode, unlike the ones built in signIn.
            val googleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
            val signInClient = GoogleSignIn.getClient(topActivity, googleSignInOptions)
            signInClient.signOut()
        }
    }
}
