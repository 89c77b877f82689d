/*
 * Second step of Twitter login. After TwitterLoginCallback requests the user's email, this
 * callback combines that email with the session's user name and id into a SocialLogin. On failure
 * it cancels authorization on TwitterLogin.authClient. It reports exception.toString(), which
 * includes the exception class name, unlike the message-only text that TwitterLoginCallback sends.
 */
package com.britevik.social.login

import com.britevik.social.model.login.LoginPlatform
import com.britevik.social.model.login.SocialLogin
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import social.login.SocialLoginListener

/**
 * Twitter用户资料回调处理类
 *
 * 处理获取Twitter用户邮箱信息的请求结果
 */
internal class TwitterProfileCallback(
    private val mTwitterSession: TwitterSession?,
    private val listener: SocialLoginListener?
) : Callback<String>() {

    /**
     * 获取用户资料出错时的回调
     *
     * @param exception 错误异常对象
     */
    override fun failure(exception: TwitterException) {
        // 取消授权流程
        TwitterLogin.authClient.cancelAuthorize()

        // 通知监听器登录错误
        listener?.onLoginError(LoginPlatform.TWITTER, exception.toString())
    }

    /**
     * 获取用户资料成功时的回调
     *
     * @param result 包含用户邮箱地址的结果对象
     */
    override fun success(result: Result<String>) {
        // 创建社交登录对象
        val socialLogin = SocialLogin()

        // 设置平台标识
        socialLogin.platformTag = LoginPlatform.getPlatformValue(LoginPlatform.TWITTER)

        // 设置用户信息
        socialLogin.name = mTwitterSession?.userName  // Twitter用户名
        // With a null session, toString on the nullable userId yields the string "null" rather
        // than a null id.
        socialLogin.id = mTwitterSession?.userId.toString()  // Twitter用户ID
        // result.data holds the email string that requestEmail delivered.
        socialLogin.email = result.data  // 用户邮箱

        // 通知监听器登录成功
        listener?.onLoginSuccess(socialLogin)
    }
}
