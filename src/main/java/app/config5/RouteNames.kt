/*
 * Holds scheme names, route paths and activity names as string constants for navigation.
 */
package app.config5

object RouteNames {
    /**
     * Scheme路由
     */
    const val SCHEME_SUPPLIER = "supplier"
    const val SCHEME_MIC_SUPPLIER = "micsupplier"
    /**
     * The three hybrid routes below build on this prefix through string templates, so changing it
     * changes all three; for example, the React Native route becomes
     * "NativeToHybird/ReactNativeRouter".
     */
    const val NATIVE_TO_HYBIRD = "NativeToHybird"

    /**
     * 跳转到RN
     */
    const val ROUTE_REACT_NATIVE_ROUTER = "${NATIVE_TO_HYBIRD}/ReactNativeRouter"
    /**
     * 跳转到Flutter
     */
    const val ROUTE_FLUTTER_ROUTER = "${NATIVE_TO_HYBIRD}/FlutterRouter"

    /**
     * 跳转到InnerWeb
     */
    const val ROUTE_INNER_WEB_VIEW = "${NATIVE_TO_HYBIRD}/InnerWebView"

    /**
     * 询价详情
     */
    const val ROUTE_INQUIRY_DETAIL = "Inquiry/InquiryDetail"

    /**
     * 在线沟通
     */
    const val ROUTE_TM_CHAT = "TM/TMChat"

    const val ROUTE_TM_LIST = "TM/List"

    /**
     * 产品详情
     */
    const val ROUTE_PRODUCT_DETAIL = "Productdetail"

    /**
     * 文件详情
     */
    const val ROUTE_ATTACHMENT_DETAIL = "AttachmentDetail"

    /**
     * 产品详情
     */
    const val ACTIVITY_PRODUCT_DETAIL = "ProductDetailActivity"
    /**
     * 检测报告 - 报告列表
     */
    const val ACTIVITY_INTELLIGENT_REPORT_LIST = "IntelligentReportListActivity"
    /**
     * 检测报告 - 报告详情
     */
    const val ACTIVITY_INTELLIGENT_REPORT_DETAIL = "IntelligentReportDetailActivity"
    /**
     * Activity names are plain strings with no slash-separated path, unlike the module routes
     * above.
     */
    const val ACTIVITY_WEB_VIEW = "WebViewActivity"
    const val ACTIVITY_LOGIN = "LoginActivity"
    const val ACTIVITY_FMF_WEB_VIEW = "FMFWebViewActivity"
    const val ACTIVITY_BROADCAST = "BroadCastActivity"
    const val ACTIVITY_MAIL_DETAIL = "MailDetailActivity"
    const val ACTIVITY_HOME = "HomeActivity"
    const val ACTIVITY_ATTACHMENT_DOWNLOAD = "AttachmentDownloadActivity"
    /**
     * 大图预览
     */
    const val ACTIVITY_IMAGE_BROWSER = "ImageBrowser"
}
