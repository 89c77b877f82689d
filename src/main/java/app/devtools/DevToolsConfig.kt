/*
 * Holds the constant preference keys, preference file name and header and value strings used by
 * developer tooling, plus a list of internal link strings.
 */
package app.devtools

object DevToolsConfig {
    // SharedPreferences keys
    const val PREVIEW_MODE_KEY = "sp_key_preview_mode"
    const val NET_CAPTURE_MODE_KEY = "sp_key_net_capture_mode"
    const val ANALYTICS_MODE_KEY = "sp_key_analytics_mode"
    const val ABCONFIG_ENABLED_KEY = "enable_abconfig"
    const val AUTO_ENABLE_DEVTOOLS_KEY = "auto_enable_devtools"
    const val DEVTOOLS_PREFS_NAME = "sp_name_devtools"
    const val DEVTOOLS_VALUE = "devTools"
    const val APP_TEST_HEADER = "x-app-test"
    const val TRIAL_VALUE = "trial"
    const val WEBVIEW_CONFIG_ENABLED_KEY = "enable_webview_config"     // 启用 WebView 配置
    const val APPLET_BIZ_VERSION_KEY = "sp_applet_biz_version"     // 小程序 bizVersion 选择键
    const val APPLET_DEBUG_URL_KEY = "sp_applet_debug_url"          // 小程序调试 URL 保存键
    const val APPLET_DEBUG_URL_SAVE_LOCAL_KEY = "sp_applet_debug_url_save_local"  // 小程序调试 URL 是否保存到本地
    /**
     * internalLinks is a mutable ArrayList behind a val, so the reference stays fixed but any
     * caller can add or remove entries at runtime.
     */
    val internalLinks = arrayListOf(
        "http://jira.company.example",
        "https://wiki.company.example",
        "https://oa.company.example")
}
