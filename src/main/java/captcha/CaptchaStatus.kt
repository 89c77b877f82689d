package captcha

/**
 *
 * 验证结果的枚举类型
 */
enum class CaptchaStatus() {
    /**
     * 验证成功
     */
    SUCCESS,

    /**
     * 服务错误
     */
    SERVICE_ERROR,

    /**
     * 参数错误
     */
    PARAM_NULL_ERROR,

    /**
     * 验证码错误
     */
    LOSE_CODE_ERROR,

    /**
     * 验证验证码失败
     */
    CAPTCHA_ERROR,

    /**
     * 验证码输入错误
     */
    CAPTCHA_CODE_ERROR,

    /**
     * 验证失败次数过多
     */
    FAILING_MANY_TIME,


    /**
     * 未知的错误
     */
    UNKNOWN_ERROR



}
