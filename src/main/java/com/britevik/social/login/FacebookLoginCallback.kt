/*
 * Maps Facebook's three login outcomes onto a SocialLoginListener. Success passes the token into
 * FacebookLogin's profile request, while cancel and error both become onLoginError with fixed
 * messages.
 */
package com.britevik.social.login

import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import com.britevik.social.model.login.LoginPlatform
import social.login.SocialLoginListener
import com.prirator.frame.common.util.Logger2

/**
 * Facebook登录回调类
 * 
 * 实现FacebookCallback接口，用于处理Facebook登录的不同结果状态
 */
class FacebookLoginCallback(private val listener: SocialLoginListener?) : FacebookCallback<LoginResult> {

    /**
     * 登录成功回调
     * 
     * @param loginResult 登录结果对象，包含AccessToken
     */
    override fun onSuccess(loginResult: LoginResult) {
        FacebookLogin.handleAccessToken(loginResult.accessToken, listener)
    }

    /**
     * 用户取消登录回调
     * 通知监听器登录被取消
     */
    override fun onCancel() {
        // A user cancel is reported as an error here, whereas FacebookLogin.login reports an
        // invalid activity through onLoginCancel.
        listener?.onLoginError(LoginPlatform.FACEBOOK, "Login Cancelled")
    }

    /**
     * 登录错误回调
     * 
     * @param e Facebook异常对象
     */
    override fun onError(e: FacebookException) {
        e.printStackTrace()
        
        // 记录错误日志
        Logger2.d("LoginWithFacebook", "<initListener> onError = ${e.message}")
        
        // The listener gets a fixed message; the exception's own message goes only to the log.
        listener?.onLoginError(LoginPlatform.FACEBOOK, "Problem connecting to Facebook")
    }
}
