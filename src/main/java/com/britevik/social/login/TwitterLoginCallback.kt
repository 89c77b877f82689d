/*
 * Receives the Twitter authorization outcome. A non-null result chains into requestEmail with a
 * TwitterProfileCallback, which builds the final SocialLogin. A failure or a null result cancels
 * authorization on the shared TwitterLogin.authClient and reports onLoginError.
 */
package com.britevik.social.login

import com.britevik.social.model.login.LoginPlatform
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import social.login.SocialLoginListener

/**
 * Twitter登录回调处理类
 *
 * 处理Twitter OAuth认证流程的回调，包括成功和失败的情况
 */
class TwitterLoginCallback(private val listener: SocialLoginListener?) : Callback<TwitterSession>() {

    /**
     * 认证过程出错时的回调
     *
     * @param exception 包含错误信息的异常对象
     */
    override fun failure(exception: TwitterException) {
        // 取消授权流程
        TwitterLogin.authClient.cancelAuthorize()

        // 通知监听器登录错误
        listener?.onLoginError(LoginPlatform.TWITTER, exception.message ?: "")
    }

    /**
     * 认证成功时的回调
     *
     * @param result 包含认证会话结果的对象
     */
    override fun success(result: Result<TwitterSession>?) {
        // 获取认证会话信息
        val session = result?.data
        // Only result is checked here, so session may still be null when passed on.
        // TwitterProfileCallback reads it only through ?. access.
        if (result != null) {
            // 使用授权客户端获取用户邮箱，通过TwitterProfileCallback处理结果
            TwitterLogin.authClient.requestEmail(session, TwitterProfileCallback(session, listener))
            return
        }

        // 认证失败
        TwitterLogin.authClient.cancelAuthorize()
        // A null result is reported with an empty message, after authorization has been cancelled.
        listener?.onLoginError(LoginPlatform.TWITTER, "")
    }
}
