/*
 * Runs LinkedIn sign-in through an Intent supplied by the caller. startLogin launches it with
 * request code 2, and handleActivityResult reads the returned extras into a SocialLogin for the
 * listener. Only request code 2 is handled. RESULT_OK with non-null data gives onLoginSuccess, and
 * every other result code, or missing data, gives onLoginError with an empty message.
 */
package com.britevik.social.login

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.britevik.social.model.login.LoginPlatform
import com.britevik.social.model.login.SocialLogin
import social.login.SocialLoginListener

/**
 * LinkedIn登录类 - 处理LinkedIn认证及用户资料的获取
 * 
 * 实现流程：
 * 1. 启动传入的认证Intent
 * 2. 认证页面返回后，从返回的Intent中读取用户资料
 */
object LinkedInLogin {
    /**
     * LinkedIn认证URL地址
     */
    const val linkedInAuthUrl: String =
        "https://login.example/socialization.do?xcase=renderAuthPlatform&socialWebsite=LinkedIn"

    /**
     * 启动LinkedIn登录流程
     * 
     * 启动传入的认证Intent
     * 
     * @param activity 当前Activity
     * @param webViewIntent 包含认证参数的Intent对象
     */
    fun startLogin(activity: AppCompatActivity?, webViewIntent: Intent) {
        // A null activity launches nothing and notifies no listener.
        activity?.startActivityForResult(webViewIntent, 2)
    }

    /**
     * 处理LinkedIn登录的Activity结果
     * 
     * 认证页面返回结果时调用，解析用户资料并通过监听器回调结果
     * 
     * @param requestCode 请求码，与startActivityForResult中的请求码一致
     * @param resultCode 结果码，Activity.RESULT_OK表示成功
     * @param data 返回的Intent数据，包含用户资料
     * @param listener 登录结果回调接口
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?, listener: SocialLoginListener?) {
        when (requestCode) {
            // 处理LinkedIn登录结果
            2 -> {
                // Every result code other than RESULT_OK, including a cancel, is reported as an
                // error with an empty message.
                when (resultCode) {
                    // 登录成功，解析返回的用户数据
                    Activity.RESULT_OK -> {
                        run {
                            // 处理返回的用户数据
                            data?.let {
                                // 创建社交登录对象并填充用户数据
                                val socialLogin = SocialLogin()
                                // The extras "key", "email", "socialWebsite", "name" and
                                // "authCode" form the contract with the launched screen. Any
                                // missing extra becomes null in the result.
                                socialLogin.id = it.getStringExtra("key")
                                socialLogin.email = it.getStringExtra("email")
                                // platformTag is taken from the returned extra rather than from
                                // LoginPlatform.
                                socialLogin.platformTag = it.getStringExtra("socialWebsite")
                                socialLogin.name = it.getStringExtra("name")
                                socialLogin.authCode = it.getStringExtra("authCode")
                                
                                // 通知登录成功
                                listener?.onLoginSuccess(socialLogin)
                                // Because run is inline, this return exits handleActivityResult
                                // itself, which skips the empty-data error below.
                                return
                            }
                            // 处理空数据情况
                            listener?.onLoginError(LoginPlatform.LINKEDIN, "")
                        }
                    }
                    // 登录失败或被取消
                    else -> listener?.onLoginError(LoginPlatform.LINKEDIN, "")
                }
            }
        }
    }
}
