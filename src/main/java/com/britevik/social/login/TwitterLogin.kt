package com.britevik.social.login

import android.app.Activity
import android.content.Intent
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import social.login.SocialLoginListener

/**
 * Twitter登录类 - 管理Twitter OAuth认证流程
 * 
 * 负责Twitter授权客户端的创建和管理，以及登录结果的处理
 */
object TwitterLogin {
    
    /**
     * Twitter授权客户端单例实例
     */
    var authClient = TwitterAuthClient()

    /**
     * 处理Activity结果，用于接收Twitter登录回调
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent数据
     */
    fun handleActivityResult(
        requestCode: Int, 
        resultCode: Int,
        data: Intent?
    ) {
        // 检查请求码是否匹配Twitter认证请求码
        if (authClient.requestCode == requestCode) {
            // 将结果传递给Twitter授权客户端处理
            authClient.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 发起Twitter登录请求
     * 
     * @param activity 当前活动
     * @param listener 登录结果监听器
     */
    fun login(activity: Activity, listener: SocialLoginListener?) {
        // 发起Twitter认证，使用TwitterLoginCallback处理结果
        authClient.authorize(activity, TwitterLoginCallback(listener))
    }
}
