/*
 * Holds fixed captcha settings: the base URL chosen from two private constants at compile time,
 * plus the block-move type, offline flag and version strings.
 */
package captcha

/**
 * desc   : 配置类
 *
 */
object CaptchaConfig {
    private const val PRIVATE_BASE_URL = "https://captcha.example/"
    private const val DEV_BASE_URL = "http://203.0.113.10:8087/"

    /**
     * 服务host 及 文件夹
     */
    const val BASE_URL = PRIVATE_BASE_URL;

    /**
     * 验证类型，滑动拼图
     */
    const val BLOCK_MOVE_TYPE = "mobileBlockMove"

    //离线码
    const val OFFLINE_FLAG = "FCAPTCHA_OFFLINE";

    /**
     * 版本
     */
    const val VERSION = "1.0.0"
}
