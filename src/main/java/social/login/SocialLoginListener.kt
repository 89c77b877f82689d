package social.login

import com.britevik.social.model.login.LoginPlatform
import com.britevik.social.model.login.SocialLogin

/**
 * @className: SocialLoginListener
 *
 *
 */
interface SocialLoginListener {
    /**
     * 登录成功
     */
    fun onLoginSuccess(socialLogin: SocialLogin)

    /**
     * 登录失败
     * @param platform 第三方平台
     * @param error 错误信息
     */
    fun onLoginError(platform: LoginPlatform, error: String)

    /**
     * 登录取消
     * @param platform 第三方平台
     */
    fun onLoginCancel(platform: LoginPlatform)
}
