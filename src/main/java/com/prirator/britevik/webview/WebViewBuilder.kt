/*
 * Holds the settings for a WebView page as mutable public properties with defaults. Each with*
 * method assigns one property and returns the same builder, so calls can be chained. Because every
 * setter just overwrites its field, calls can come in any order, the last write for a field wins,
 * and setting a property directly has the same effect. Nothing in this class reads the values or
 * creates a WebView. The companion copy builds a second builder from an existing one: most values
 * are shared by reference, and only the two mutable maps are duplicated.
 */
package com.prirator.britevik.webview

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.annotation.ColorRes
import androidx.annotation.FloatRange
import app.tracking3.TrackingReporter
import app.webbridge.WebActionCallback
import com.prirator.frame.webview.setting.webchromeclient.MiddlewareWebChromeClient
import com.prirator.frame.webview.setting.webviewclient.MiddlewareWebClientBase
import com.prirator.britevik.webview.module.WebViewFloatBarMode
import com.prirator.britevik.webview.module.WebViewProgressType
import com.prirator.britevik.webview.module.WebViewTitleBarMode
import com.prirator.britevik.webview.module.WebViewUIMode
import handler.IntentHandlerProvider

/**
 * WebViewBuilder类用于构建和配置WebView的实例。
 */
class WebViewBuilder {

    /** 业务中间件 */
    var businessMiddleWareWebClient: MiddlewareWebClientBase? = null

    /** 业务通信机制 */
    var businessMiddlewareWebChrome: MiddlewareWebChromeClient? = null

    /** webview拦截fun */
    var webViewOverrideUrlLoading: ((context: Activity?, request: WebResourceRequest?, webView: WebView?) -> Boolean)? = null

    /** webview onPageStarted回调 */
    var webViewOnPageStart: ((view: WebView?, url: String?, favicon: Bitmap?) -> Unit)? = null

    /** webview onPageFinished回调 */
    var webViewOnPageFinished: ((view: WebView?, url: String?) -> Unit)? = null

    /** webview onProgressChanged回调 */
    var webViewOnProgressChanged: ((view: WebView?, newProgress: Int) -> Unit)? = null

    /** h5使用原来老的集成   */
    var initOldConfig: Boolean = false

    /** 是否为单元web   */
    var unitApp: Boolean = false

    /**
     * 以[key,value]的形式传递给webView的header
     * */
    var headers: Map<String, String>? = null

    /**
     * 是否使用title条(总开关，统一标题条和悬浮条）
     */
    var showNativeBar = false

    /** 是否使用标题条上的返回按钮 */
    var showBackBtn = false

    /** 是否使用标题条上的标题文本 */
    var showTitle = false

    /** webview顶部导航titleBar的文案 */
    var titleName: String? = null

    /** 是否显示悬浮条更多菜单 */
    var showFloatBarMoreMenu: Boolean = false

    /** 是否显示悬浮条关闭菜单 */
    var showFloatBarCloseMenu: Boolean = false

    /** 搜索框入口是否展示*/
    var searchEntrance: Boolean? = null

    /** 点击搜索框跳转搜索页面的路由 */
    var searchRouter: String? = null

    /** 选择后币种*/
    var currency: String? = null

    /** 点击搜索 */
    var searchEntranceClick: ((position: String) -> Unit)? = null

    /** 目标url */
    var targetUrl: String? = null

    /**
     * webview加载失败时显示的错误视图
     */
    var errorView: View? = null

    /**
     * 神策埋点
     */
    var sensorTrack: ((webView: WebView) -> Unit)? = null

    /**
     * js使用本地对象的映射map
     * key-前端调用的js对象名称,不能重复
     * value-提供给前端使用的本地对象
     */
    var jsInterfaceMap: MutableMap<String, IntentHandlerProvider>? = null

    /** 页面注入js或css文件 */
    var injectionFileMap: MutableMap<String, Pair<String, String>>? = null

    /** 通用js动作 */
    var commonJsAction: WebActionCallback? = null

    /** 是否自动清除缓存*/
    var autoClearCache: Boolean = true

    /** 返回键模式*/
    var backBtnMode: WebViewUIMode = WebViewUIMode.DARK

    /** 标题模式*/
    var titleMode: WebViewUIMode = WebViewUIMode.DARK

    /** 标题条背景色*/
    var titleBarBackgroundColor: Int = Color.WHITE

    /** 标题条背景色透明度*/
    @FloatRange(from = 0.0, to = 1.0)
    var titleBarBackgroundColorAlpha: Float = 1f

    /** 标题条模式*/
    var titleBarMode: WebViewTitleBarMode = WebViewTitleBarMode.SHOW_LIGHT

    /** 浮条模式*/
    var floatBarMode: WebViewFloatBarMode = WebViewFloatBarMode.HIDE

    /** 进度条 默认顶部横向 */
    var progressType: WebViewProgressType = WebViewProgressType.TOP_HORIZONTAL

    /** 控制标题条返回按钮、标题文字等渲染颜色 */
    @ColorRes
    var colorId: Int = R.color.web_title_bar_tint

    /**
     * webview是否使用MatchParent
     */
    var webViewMatchParent = true

    /** webview 全局注入cookie控制 开关*/
    var enableCookie = true

    /** 状态栏开关*/
    var enableStatusBar = true

    /**
     * 链接上传回调
     */
    var transportUrlCallback: TrackingReporter? = null

    /** set功能 */
    fun withAutoClearCache(isAutoClearCache: Boolean): WebViewBuilder {
        // autoClearCache defaults to true, so passing false is how a builder turns it off.
        // Returning this lets further setters follow in the same expression.
        this.autoClearCache = isAutoClearCache
        return this
    }

    /** set功能 */
    fun withBackBtnMode(backBtnMode: WebViewUIMode): WebViewBuilder {
        // Overrides the DARK default for the back button only; titleMode is a separate field and
        // keeps its own value.
        this.backBtnMode = backBtnMode
        return this
    }

    /**
     * set功能
     * 设置业务子类webchrome
     */
    fun withBusinessMiddlewareWebChrome(businessMiddlewareWebChrome: MiddlewareWebChromeClient): WebViewBuilder {
        // The parameter is non-null, so this setter cannot clear the field back to null; assign
        // the property directly for that.
        this.businessMiddlewareWebChrome = businessMiddlewareWebChrome
        return this
    }

    /** set功能 */
    fun withBusinessMiddleWareWebClient(businessMiddleWareWebClient: MiddlewareWebClientBase): WebViewBuilder {
        // Stored as given. copy later hands this same client object to the new builder rather than
        // creating another.
        this.businessMiddleWareWebClient = businessMiddleWareWebClient
        return this
    }

    /** set功能 */
    fun withCommonJsAction(commonJsAction: WebActionCallback): WebViewBuilder {
        // The callback object is kept by reference and is shared with any builder made by copy.
        this.commonJsAction = commonJsAction
        return this
    }

    /** set功能 */
    fun withCurrency(currency: String?): WebViewBuilder {
        // Accepts null, so it can also clear a currency set earlier.
        this.currency = currency
        return this
    }

    /** set功能 */
    fun withEnableCookie(enableCookie: Boolean): WebViewBuilder {
        // Cookie injection starts enabled; this is the setter that turns it off for one builder.
        this.enableCookie = enableCookie
        return this
    }

    /** set功能 */
    fun withEnableStatusBar(enableStatusBar: Boolean): WebViewBuilder {
        // enableStatusBar also defaults to true, so only false changes anything here.
        this.enableStatusBar = enableStatusBar
        return this
    }

    /** set功能 */
    fun withErrorView(errorView: View): WebViewBuilder {
        // The View instance itself is stored, and a builder made by copy refers to this same View
        // object.
        this.errorView = errorView
        return this
    }

    /** set功能 */
    fun withFloatBarMode(floatBarMode: WebViewFloatBarMode): WebViewBuilder {
        this.floatBarMode = floatBarMode
        return this
    }

    /** set功能 */
    fun withFloatBarModeByValue(floatBarMode: String): WebViewBuilder {
        // The string is converted by WebViewFloatBarMode.getTypeByValue at call time, so the field
        // keeps the resulting enum value, not the text.
        this.floatBarMode = WebViewFloatBarMode.getTypeByValue(floatBarMode)
        return this
    }

    /** set功能 */
    fun withHeaders(headers: Map<String, String>): WebViewBuilder {
        // The reference is kept, not copied, and copy shares it as well. If the caller passes a
        // mutable map, later changes to it show up in every builder that holds it.
        this.headers = headers
        return this
    }

    /**
     * set功能
     * 是否初始化旧版本配置
     */
    fun withInitOldConfig(isInitOldConfig: Boolean): WebViewBuilder {
        this.initOldConfig = isInitOldConfig
        return this
    }

    /** set功能 */
    fun withInjectionFileMap(injectionFileMap: MutableMap<String, Pair<String, String>>): WebViewBuilder {
        // Each key maps to a Pair of two strings. The caller's map object is stored as passed, so
        // the caller's later edits are visible here, while copy gives a new builder its own map.
        this.injectionFileMap = injectionFileMap
        return this
    }

    /** set功能 */
    fun withUnitApp(isUnitApp: Boolean): WebViewBuilder {
        // Stored as a plain flag; the builder applies no rule linking it to initOldConfig.
        this.unitApp = isUnitApp
        return this
    }

    /** set功能 */
    fun withJsInterfaceMap(jsInterfaceMap: MutableMap<String, IntentHandlerProvider>): WebViewBuilder {
        // Keys are the names the page uses to reach each provider. A map holds each key once, so
        // putting a second provider under the same name replaces the first.
        this.jsInterfaceMap = jsInterfaceMap
        return this
    }

    /** set功能 */
    fun withColorId(@ColorRes colorId: Int): WebViewBuilder {
        // This is a color resource id to be resolved later, unlike titleBarBackgroundColor, which
        // holds a ready color int such as Color.WHITE.
        this.colorId = colorId
        return this
    }

    /** set功能 */
    fun withProgressType(progressType: WebViewProgressType): WebViewBuilder {
        this.progressType = progressType
        return this
    }

    /** set功能 */
    fun withSearchEntrance(searchEntrance: Boolean): WebViewBuilder {
        // searchEntrance starts as null, meaning unset. This non-null parameter can set true or
        // false but can never put the field back to null.
        this.searchEntrance = searchEntrance
        return this
    }

    /** set功能 */
    fun withSearchEntranceClick(searchEntranceClick: ((position: String) -> Unit)): WebViewBuilder {
        this.searchEntranceClick = searchEntranceClick
        return this
    }

    /** set功能 */
    fun withSearchRouter(searchRouter: String?): WebViewBuilder {
        // Nullable, so passing null clears a route set earlier.
        this.searchRouter = searchRouter
        return this
    }

    /** set功能 */
    fun withSensorTrack(sensorTrack: (webView: WebView) -> Unit): WebViewBuilder {
        this.sensorTrack = sensorTrack
        return this
    }

    /** set功能 */
    fun withShowBackBtn(isShowBackBtn: Boolean): WebViewBuilder {
        this.showBackBtn = isShowBackBtn
        return this
    }

    /** set功能 */
    fun withShowFloatBarCloseMenu(isShowFloatBarCloseMenu: Boolean): WebViewBuilder {
        this.showFloatBarCloseMenu = isShowFloatBarCloseMenu
        return this
    }

    /** set功能 */
    fun withShowFloatBarMoreMenu(isShowFloatBarMoreMenu: Boolean): WebViewBuilder {
        this.showFloatBarMoreMenu = isShowFloatBarMoreMenu
        return this
    }

    /** set功能 */
    fun withShowNativeBar(isShowNativeBar: Boolean): WebViewBuilder {
        // showNativeBar defaults to false, so the title and float bar flags set by the
        // neighbouring setters stay inactive unless this is turned on.
        this.showNativeBar = isShowNativeBar
        return this
    }

    /** set功能 */
    fun withShowTitle(isShowTitle: Boolean): WebViewBuilder {
        this.showTitle = isShowTitle
        return this
    }

    /** set功能 */
    fun withTargetUrl(targetUrl: String): WebViewBuilder {
        // The parameter is non-null, while the property starts as null until this or a direct
        // assignment sets it.
        this.targetUrl = targetUrl
        return this
    }

    /** set功能 */
    fun withTitleBarBackgroundColor(titleBarBackgroundColor: Int): WebViewBuilder {
        // Expects a color int. Transparency is held separately in titleBarBackgroundColorAlpha
        // rather than being combined into this value.
        this.titleBarBackgroundColor = titleBarBackgroundColor
        return this
    }

    /** set功能 */
    fun withTitleBarBackgroundColorAlpha(@FloatRange(from = 0.0, to = 1.0) titleBarBackgroundColorAlpha: Float): WebViewBuilder {
        // FloatRange is only a lint hint. The value is stored without clamping, so 1.5f would be
        // kept as 1.5f.
        this.titleBarBackgroundColorAlpha = titleBarBackgroundColorAlpha
        return this
    }

    /** set功能 */
    fun withTitleBarMode(titleBarMode: WebViewTitleBarMode): WebViewBuilder {
        this.titleBarMode = titleBarMode
        return this
    }

    /** set功能 */
    fun withTitleMode(titleMode: WebViewUIMode): WebViewBuilder {
        this.titleMode = titleMode
        return this
    }

    /** set功能 */
    fun withTitleName(titleName: String?): WebViewBuilder {
        // Accepts null, so the title text can be cleared as well as set.
        this.titleName = titleName
        return this
    }

    /** set功能 */
    fun withTransportUrlCallback(transportUrlCallback: TrackingReporter): WebViewBuilder {
        this.transportUrlCallback = transportUrlCallback
        return this
    }

    /** set功能 */
    fun withWebViewMatchParent(isWebViewMatchParent: Boolean): WebViewBuilder {
        this.webViewMatchParent = isWebViewMatchParent
        return this
    }

    /** set功能 */
    fun withWebViewOnPageFinished(webViewOnPageFinished: ((view: WebView?, url: String?) -> Unit)): WebViewBuilder {
        // Like the other callback setters, this stores the function object; copy passes the same
        // lambda to the new builder.
        this.webViewOnPageFinished = webViewOnPageFinished
        return this
    }

    /** set功能 */
    fun withWebViewOnPageStart(webViewOnPageStart: (view: WebView?, url: String?, favicon: Bitmap?) -> Unit): WebViewBuilder {
        this.webViewOnPageStart = webViewOnPageStart
        return this
    }

    /** set功能 */
    fun withWebViewOnProgressChanged(webViewOnProgressChanged: (view: WebView?, newProgress: Int) -> Unit): WebViewBuilder {
        this.webViewOnProgressChanged = webViewOnProgressChanged
        return this
    }

    /** set功能 */
    fun withWebViewOverrideUrlLoading(webViewOverrideUrlLoading: (context: Activity?, request: WebResourceRequest?, webView: WebView?) -> Boolean): WebViewBuilder {
        // The lambda's Boolean result is only stored here; this class never calls it or gives true
        // or false a meaning.
        this.webViewOverrideUrlLoading = webViewOverrideUrlLoading
        return this
    }

    /**
     * Holds copy, the only way shown here to create one builder from another.
     */
    companion object {
        /**
         * 复制构造函数
         * @param other WebViewBuilder类型的其他实例，用于复制属性
         * @return 返回一个新的WebViewBuilder实例，其属性值与other相同
         */
        fun copy(other: WebViewBuilder) = WebViewBuilder().apply {
            // Every property of the class is assigned in this block. A field added to the class
            // must also be added here, or copies will keep that field's default value.
            autoClearCache = other.autoClearCache
            showNativeBar = other.showNativeBar
            backBtnMode = other.backBtnMode
            showBackBtn = other.showBackBtn
            showTitle = other.showTitle
            titleMode = other.titleMode
            titleName = other.titleName
            titleBarBackgroundColor = other.titleBarBackgroundColor
            titleBarBackgroundColorAlpha = other.titleBarBackgroundColorAlpha
            showFloatBarMoreMenu = other.showFloatBarMoreMenu
            showFloatBarCloseMenu = other.showFloatBarCloseMenu
            searchEntrance = other.searchEntrance
            searchRouter = other.searchRouter
            currency = other.currency
            searchEntranceClick = other.searchEntranceClick
            titleBarMode = other.titleBarMode
            floatBarMode = other.floatBarMode
            targetUrl = other.targetUrl
            // Only the reference is copied, so both builders share one headers map.
            headers = other.headers
            progressType = other.progressType
            // The copy points to the same View object, not a new one.
            errorView = other.errorView
            sensorTrack = other.sensorTrack
            colorId = other.colorId
            webViewMatchParent = other.webViewMatchParent
            businessMiddleWareWebClient = other.businessMiddleWareWebClient
            businessMiddlewareWebChrome = other.businessMiddlewareWebChrome
            webViewOverrideUrlLoading = other.webViewOverrideUrlLoading
            webViewOnPageStart = other.webViewOnPageStart
            webViewOnPageFinished = other.webViewOnPageFinished
            webViewOnProgressChanged = other.webViewOnProgressChanged
            enableCookie = other.enableCookie
            initOldConfig = other.initOldConfig
            unitApp = other.unitApp
            enableStatusBar = other.enableStatusBar
            transportUrlCallback = other.transportUrlCallback
            commonJsAction = other.commonJsAction
            // toMutableMap makes a new map, so adding or removing entries in one builder does not
            // touch the other. The IntentHandlerProvider values are still the same objects, and a
            // null map stays null through the safe call.
            jsInterfaceMap = other.jsInterfaceMap?.toMutableMap()
            // Pair.copy() makes a new Pair holding the same two String references. For example,
            // "a" to ("x", "y") gives a new map with a new Pair that holds the same "x" and "y".
            // Strings cannot be changed, so the two builders' maps cannot affect each other.
            injectionFileMap = other.injectionFileMap?.mapValues { it.value.copy() }?.toMutableMap()
        }
    }
}
