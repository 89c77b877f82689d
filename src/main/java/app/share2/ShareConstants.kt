/*
 * Compile-time string constants: two WeChat identifiers and the names of four share channels.
 */
package app.share2

object ShareConstants {
    const val WX_APP_ID: String = "YOUR_WECHAT_APP_ID"
    const val WX_MINI_USER_NAME: String = "YOUR_MINI_PROGRAM_USER_NAME"
    const val CHANNEL_WEIXIN: String = "WEIXIN"
    const val CHANNEL_WEIXIN_CIRCLE: String = "WEIXIN_CIRCLE"
    const val CHANNEL_COPY_LINK: String = "COPY_LINK"
    const val CHANNEL_SAVE_PIC: String = "SAVE_PIC"
}
