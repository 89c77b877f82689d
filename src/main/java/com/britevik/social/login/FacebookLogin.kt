/*
 * Drives Facebook sign-in and turns its result into a SocialLogin for a SocialLoginListener. login
 * checks the activity first. startLogin then either reuses a current unexpired AccessToken, or
 * starts the native-only LoginManager flow with the stored permissions and registers a
 * FacebookLoginCallback on a fresh CallbackManager. The login result reaches that callback only
 * when the host passes onActivityResult through handleActivityResult, so startLogin must have set
 * callbackManager first. Both paths end in requestUserProfile, whose asynchronous Graph request
 * feeds buildLoginResult, which merges the profile JSON, the current Profile and the token.
 */
package com.britevik.social.login

import android.app.Activity
import android.content.Intent
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.Profile
import com.facebook.login.LoginBehavior
import com.facebook.login.LoginManager
import com.britevik.social.model.login.LoginPlatform
import com.britevik.social.model.login.SocialLogin
import social.login.SocialLoginListener
import commonutil.StringUtils2

/**
 * Facebook登录工具类
 * 
 * 用于处理Facebook社交登录功能，包括登录、登出、权限管理等
 */
object FacebookLogin {

    /**
     * Stays null until registerLoginCallback runs. Each launched login replaces it, so only the
     * most recent login's callback receives forwarded results.
     */
    private var callbackManager: CallbackManager? = null
    
    /**
     * Facebook登录所需的权限列表
     */
    private var permissions: List<String> = mutableListOf(
        "email",            // 访问邮箱权限
        "public_profile",   // 访问公开资料权限
        "user_friends"      // 访问好友列表权限
    )

    /**
     * 获取当前设置的权限列表
     * 
     * @return 权限列表
     */
    fun getPermissions(): List<String> {
        // Returns the held list itself, not a copy.
        return permissions
    }

    /**
     * 设置登录权限
     * 
     * @param permissions 权限列表
     */
    fun setPermissions(permissions: List<String>) {
        // Takes effect on the next login that reaches logInWithReadPermissions. Reusing an
        // existing token in startLogin never consults permissions.
        this.permissions = permissions
    }

    /**
     * 处理Activity结果
     * 
     * @param requestCode 请求码
     * @param resultCode 结果码
     * @param data Intent数据
     */
    fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Facebook登录回调的请求码
        if (requestCode == 64206) {
            // Results with any other request code are ignored. If no login has registered a
            // callback yet, the ?. call drops the result without notifying anyone.
            callbackManager?.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * 处理AccessToken，获取用户资料
     * 
     * @param token AccessToken对象
     * @param listener 登录结果回调
     */
    internal fun handleAccessToken(token: AccessToken, listener: SocialLoginListener?) {
        // Called by FacebookLoginCallback once the login flow yields a token. It shares the
        // profile path with the token-reuse branch of startLogin.
        requestUserProfile(token, listener)
    }

    /**
     * 执行Facebook登出操作
     */
    fun logOut() {
        LoginManager.getInstance().logOut()
    }

    /**
     * 执行Facebook登录操作
     * 
     * @param activity 当前Activity
     * @param listener 登录结果回调
     */
    fun login(activity: Activity, listener: SocialLoginListener) {
        // When StringUtils2.isActivityInvalid returns true, the listener gets onLoginCancel and no
        // login is attempted.
        if (!StringUtils2.isActivityInvalid(activity)) {
            startLogin(activity, listener)
        } else {
            listener.onLoginCancel(LoginPlatform.FACEBOOK)
        }
    }

    /**
     * 开始登录流程，检查现有令牌并在需要时启动登录
     * 
     * @param activity 当前Activity
     * @param listener 登录结果回调
     */
    private fun startLogin(activity: Activity, listener: SocialLoginListener?) {
        // 检查是否有有效的访问令牌
        val currentAccessToken: AccessToken? = AccessToken.getCurrentAccessToken()
        // Only a non-null, unexpired token skips the login screen. For example, a token that
        // exists but has expired falls through to a fresh login.
        if (currentAccessToken != null && !currentAccessToken.isExpired) {
            // 如果令牌有效，直接使用现有令牌获取用户资料
            requestUserProfile(currentAccessToken, listener)
            // Returning here registers no new callback, so callbackManager keeps whatever an
            // earlier login left in it.
            return
        }
        
        // 设置登录行为为仅使用原生应用
        LoginManager.getInstance().setLoginBehavior(LoginBehavior.NATIVE_ONLY)
        
        // 开始登录流程
        LoginManager.getInstance().logInWithReadPermissions(activity, permissions)
        
        // 注册登录回调
        registerLoginCallback(listener)
    }

    /**
     * 注册Facebook登录回调
     * 
     * @param listener 登录结果回调
     */
    private fun registerLoginCallback(listener: SocialLoginListener?) {
        // This runs after logInWithReadPermissions has launched the flow. That order still works
        // because the outcome only arrives later, through handleActivityResult.
        callbackManager = CallbackManager.Factory.create()
        // Registers on the shared LoginManager instance, each time with a new
        // FacebookLoginCallback bound to this login's listener.
        LoginManager.getInstance().registerCallback(
            callbackManager, 
            FacebookLoginCallback(listener)
        )
    }

    /**
     * 请求用户Facebook资料
     * 
     * @param token AccessToken对象
     * @param listener 登录结果回调
     */
    private fun requestUserProfile(token: AccessToken, listener: SocialLoginListener?) {
        // Requests exactly id, name, email and gender, the same four keys that buildLoginResult
        // reads.
        val graphRequest = GraphRequest.newGraphPathRequest(token, "/me?fields=id,name,email,gender") {
            response ->
            onProfileResponse(token, listener, response)
        }
        // The request runs asynchronously, so login returns before the listener is notified from
        // the response lambda.
        graphRequest.executeAsync()
    }

    /**
     * 處理用戶資料响应
     *
     * @param token AccessToken對象
     * @param listener 登入結果回調
     * @param response GraphResponse對象
     */
    private fun onProfileResponse(
        token: AccessToken,
        listener: SocialLoginListener?, 
        response: GraphResponse
    ) {
        // Passes the token along so buildLoginResult can attach its string to the result.
        buildLoginResult(response, token, listener)
    }

    /**
     * 構建登入結果
     *
     * @param graphResponse GraphResponse對象
     * @param listener 登入結果回調
     */
    private fun buildLoginResult(
        graphResponse: GraphResponse,
        accessToken: AccessToken?,
        listener: SocialLoginListener?
    ) {
        // With no listener, the response is discarded and nothing is built.
        if (listener == null) {
            return
        }

        val socialLogin = SocialLogin()
        // The platform tag is set whether or not the Graph response carried JSON.
        socialLogin.platformTag = LoginPlatform.getPlatformValue(LoginPlatform.FACEBOOK)
        
        // 提取用戶資料
        val jsonObject = graphResponse.jsonObject
        // A response with no JSON still produces onLoginSuccess, carrying only the tag, Profile
        // data and token. optString returns "" for a missing key, so a user without an email gets
        // "" rather than null.
        if (null != jsonObject) {
            socialLogin.email = jsonObject.optString("email")
            socialLogin.id = jsonObject.optString("id")
            socialLogin.gender = jsonObject.optString("gender")
            socialLogin.name = jsonObject.optString("name")
        }
        
        // 從Facebook Profile補充資料
        Profile.getCurrentProfile()?.let { profile ->
            if (!profile.name.isNullOrEmpty()) {
                // A non-empty Profile name overrides the Graph name. firstName and lastName come
                // only from Profile.
                socialLogin.name = profile.name
            }
            socialLogin.firstName = profile.firstName
            socialLogin.lastName = profile.lastName
        }
        
        // 設置令牌
        accessToken?.let {
            // Stores the raw access-token string, not the AccessToken object.
            socialLogin.token = it.token
        }
        
        listener.onLoginSuccess(socialLogin)
    }
}
