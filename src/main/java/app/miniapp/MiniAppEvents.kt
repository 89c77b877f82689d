package app.miniapp

object MiniAppEvents {

    const val APP_NAME = "miniApp"

    const val CONFIG_INFO_URL = "$APP_NAME://ConfigInfo"

    const val PREPARE_BUSINESS_INFO_URL = "$APP_NAME://prepareBusinessInfo"

    const val CLOSE_WEBVIEW_URL = "$APP_NAME://CloseWebView"

    const val SOURCE_PREPARED_READY_URL = "$APP_NAME://sourcePreparedReady"

    const val ANALYTICS_ENTER_EXTRA_INFO_URL = "$APP_NAME://AnalyticsEnterGetExtraInfo"

    const val ANALYTICS_BACK_EXTRA_INFO_URL = "$APP_NAME://AnalyticsBackWithExtraInfo"

}
