/*
 * Hosts a ComponentsWebViewFragment under a native title bar whose layout and colours come from a
 * WebViewBuilder, and animates page changes with screenshot shade views. The builder is set
 * through setWebViewBuilder, rebuilt from the saved-state Bundle, or created with defaults in
 * onViewStateRestored. onViewStateRestored then runs initView, which configures the bar, wires the
 * child fragment's callbacks and commits it into the web view container. Navigation-bar JSON from
 * the page arrives through onJsDataReceived. It is merged into the same builder and re-applied by
 * configNewTitleBar. loadUrl records back-forward indices in pageHistory, and goBack uses them to
 * decide whether to play the slide-out shade animation.
 */
package com.prirator.britevik.webview

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import app.tracking.ViewClickTracker
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.common.util.Logger2
import com.prirator.frame.common.util.dp2Px
import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper
import com.prirator.frame.httpclient.module.FMFExecutorType
import com.prirator.britevik.webview.module.WebViewBarContent
import com.prirator.britevik.webview.module.WebViewFloatBarMode
import com.prirator.britevik.webview.module.WebViewProgressType
import com.prirator.britevik.webview.module.WebViewTitleBarMode
import com.prirator.britevik.webview.module.WebViewUIMode
import com.prirator.britevik.webview.transition.TransitionWebViewFragment
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import java.util.ArrayDeque

/**
 * Owns the builder, the bound views and the history stack; the views are bound in onViewCreated
 * and only configured after onViewStateRestored has settled the builder.
 */
@NBSInstrumented
open class MicWebViewFragment : Fragment() {

    private lateinit var ivWebBack: ImageView
    /**
     * Public so callers can style the title; updateTitlePadding checks isInitialized on it before
     * touching padding, because the padding can be requested before onViewCreated has run.
     */
    lateinit var tvTitle: TextView
    private lateinit var pageContent: RelativeLayout
    private lateinit var webViewContainer: FrameLayout
    private lateinit var bottomShadeView: ImageView
    private lateinit var topShadeView: ImageView
    private lateinit var titleBarLayout: ConstraintLayout

    /**
     * Supplied by setWebViewBuilder before the view exists, or settled in onViewStateRestored;
     * setNavigationBarConfig mutates this same instance, so a later saveBuilderState captures the
     * page's bar settings too.
     */
    private lateinit var builder: WebViewBuilder

    /**
     * Replaced, not added to, by setWebTitleCallback; onTitleReceived invokes it with every title
     * the child reports while this fragment is attached.
     */
    private var webTitleCallback: ((String) -> Unit)? = null

    /**
     * Receives the builder after each onJsDataReceived call, whether or not the JSON parsed or
     * changed anything.
     */
    private var jsDataCallback: ((WebViewBuilder) -> Unit)? = null

    // 承载 WebView 的子 Fragment
    val componentsFragment: ComponentsWebViewFragment by lazy { createComponentsFragment() }

    // 栈式记录历史条目位置，用于正确判断 topShadeView 动画时机
    private val pageHistory = ArrayDeque<Int>()

    /**
     * Create components fragment
     */
    private fun createComponentsFragment(): ComponentsWebViewFragment {
        // Called once through the lazy delegate, so initView, the back handler and every WebView
        // lookup share one child instance.
        return ComponentsWebViewFragment()
    }

    /**
     * 判断当前页面是否是 pageHistory 中最后记录的历史条目位置。
     */
    private fun isAtLastHistoryEntry(): Boolean {
        // No WebView means no comparison is possible, so the caller treats the page as not one
        // that loadUrl recorded.
        val webView = componentsFragment.getWebView() ?: return false
        // An empty pageHistory gives null, which never equals an Int index, so the result is
        // false. Example: loadUrl at index 2 pushes 3; once the WebView reports currentIndex 3,
        // this returns true.
        return pageHistory.lastOrNull() == webView.copyBackForwardList().currentIndex
    }

    companion object {
        private const val SAVED_STATE_KEY = "saved_builder_state"
        private const val TAG = "MicWebViewFragment"
    }

    /**
     * 安全的 Builder 状态恢复方法
     */
    private fun restoreBuilderState(savedInstanceState: Bundle) {
        // Any exception leaves builder uninitialized because the assignment happens only at the
        // end; onViewStateRestored then falls back to createDefaultBuilder.
        try {
            val stateBundle = savedInstanceState.getBundle(SAVED_STATE_KEY)
            if (stateBundle == null) {
                Logger2.warn(TAG, "No saved builder state found")
                return
            }

            Logger2.debug(TAG, "Restoring builder state from saved instance")

            // A fresh instance is filled field by field and assigned last, so a partial failure
            // never leaves a half-restored builder in use.
            val restoredBuilder = WebViewBuilder()

            // 安全地恢复配置参数
            restoredBuilder.autoClearCache = stateBundle.getBoolean("_isAutoClearCache", true)
            restoredBuilder.showNativeBar = stateBundle.getBoolean("_isShowNativeBar", false)

            // 类型安全的 enum 恢复
            restoredBuilder.backBtnMode =
                parseEnumOrNull<WebViewUIMode>(stateBundle.getString("_backBtnMode")) ?: WebViewUIMode.DARK

            // Each key must match the one written in saveBuilderState character for character, or
            // getBoolean silently returns the default shown here.
            restoredBuilder.showBackBtn = stateBundle.getBoolean("_isShowBackBtn", false)
            restoredBuilder.showTitle = stateBundle.getBoolean("_isShowTitle", false)

            // A missing or unknown name yields null from parseEnumOrNull and the DARK default
            // applies.
            restoredBuilder.titleMode =
                parseEnumOrNull<WebViewUIMode>(stateBundle.getString("_titleMode")) ?: WebViewUIMode.DARK

            // A null saved title stays null, and later code treats null and empty alike via
            // TextUtils.isEmpty.
            restoredBuilder.titleName = stateBundle.getString("_titleName")
            restoredBuilder.currency = stateBundle.getString("_currency")

            // The default Color.WHITE is -1, the value showTitleBarLight and showTitleBarDark
            // treat as "leave the background unchanged".
            restoredBuilder.titleBarBackgroundColor =
                stateBundle.getInt("_titleBarBackgrondColor", Color.WHITE)

            // Only exactly 1.0f lets configNewTitleBar show the native bar, so the default keeps
            // the bar showable.
            restoredBuilder.titleBarBackgroundColorAlpha =
                stateBundle.getFloat("_titleBarBackgroundColorAlpha", 1.0f)

            // Without a saved value the more-menu defaults to hidden and, on the next line, the
            // close-menu to shown.
            restoredBuilder.showFloatBarMoreMenu =
                stateBundle.getBoolean("_isShowFloatBarMoreMenu", false)
            restoredBuilder.showFloatBarCloseMenu =
                stateBundle.getBoolean("_isShowFloatBarCloseMenu", true)

            // Enum fields are stored by name(), so restoring goes through the case-sensitive name
            // lookup in parseEnumOrNull.
            restoredBuilder.titleBarMode =
                parseEnumOrNull<WebViewTitleBarMode>(stateBundle.getString("_titleBarMode"))
                    ?: WebViewTitleBarMode.SHOW_LIGHT

            restoredBuilder.floatBarMode =
                parseEnumOrNull<WebViewFloatBarMode>(stateBundle.getString("_floatBarMode"))
                    ?: WebViewFloatBarMode.HIDE

            // A null URL is restored as null; nothing here loads it.
            restoredBuilder.targetUrl = stateBundle.getString("_targetUrl")

            restoredBuilder.progressType =
                parseEnumOrNull<WebViewProgressType>(stateBundle.getString("_progressType"))
                    ?: WebViewProgressType.TOP_HORIZONTAL

            // Stored as a resource id integer; without a saved value, R.color.U is used.
            restoredBuilder.colorId = stateBundle.getInt("_indicatorColor", R.color.U)
            // The remaining flags default to the same values createDefaultBuilder sets, except
            // that this path leaves showNativeBar false.
            restoredBuilder.webViewMatchParent = stateBundle.getBoolean("_isWebViewMatchParent", true)
            restoredBuilder.enableCookie = stateBundle.getBoolean("_enableCookie", true)
            restoredBuilder.initOldConfig = stateBundle.getBoolean("_isInitOldConfig", false)
            restoredBuilder.unitApp = stateBundle.getBoolean("_isUnitApp", false)
            restoredBuilder.enableStatusBar = stateBundle.getBoolean("_enableStatusBar", true)

            // 安全地恢复 headers Map
            val headersBundle = stateBundle.getBundle("_headers")
            // The headers sub-bundle is absent when the builder had null headers at save time, and
            // then restoredBuilder.headers is not assigned here.
            if (headersBundle != null) {
                // A key whose string is null becomes an empty value through orEmpty, so the map
                // never holds null.
                val headersMap = mutableMapOf<String, String>()
                try {
                    headersBundle.keySet().forEach { key ->
                        headersMap[key] = headersBundle.getString(key).orEmpty()
                    }
                    // Assigned only after all keys are copied; a failure inside the loop logs and
                    // leaves the headers unset while the rest of the restore continues.
                    restoredBuilder.headers = headersMap
                } catch (e: Exception) {
                    Logger2.warnWithThrowable(TAG, "Failed to restore headers", e)
                }
            }

            // The single point where the restored state takes effect.
            builder = restoredBuilder

            Logger2.debug(TAG, "Builder state restored successfully, title: ${builder.titleName}")

        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Failed to restore builder state", e)
        }
    }

    /**
     * 安全的 enum 解析方法
     */
    private inline fun <reified T : Enum<T>> parseEnumOrNull(value: String?): T? {
        // Null, empty and whitespace-only strings short-circuit to null without calling
        // enumValueOf or logging.
        return if (value.isNullOrBlank()) {
            null
        } else {
            try {
                // Matches the exact constant name: "SHOW_DARK" resolves, while "show_dark" throws
                // and is logged, then mapped to null so the caller's default applies.
                enumValueOf<T>(value)
            } catch (e: IllegalArgumentException) {
                Logger2.warn(TAG, "Invalid enum value: $value for ${T::class.java.simpleName}")
                null
            }
        }
    }

    /**
     * 安全的 Builder 状态保存方法
     */
    private fun saveBuilderState(outState: Bundle) {
        // Nested under SAVED_STATE_KEY so restoreBuilderState can tell "nothing saved" (null
        // bundle) from saved defaults.
        val stateBundle = Bundle()

        // 保存所有必要字段
        stateBundle.putBoolean("_isAutoClearCache", builder.autoClearCache)
        // Keys here and in restoreBuilderState form a pair; renaming one side makes the other read
        // its default silently.
        stateBundle.putBoolean("_isShowNativeBar", builder.showNativeBar)
        // A null enum stores a null string, which restoreBuilderState maps back to its default
        // rather than to null.
        stateBundle.putString("_backBtnMode", builder.backBtnMode?.name)
        stateBundle.putBoolean("_isShowBackBtn", builder.showBackBtn)
        stateBundle.putBoolean("_isShowTitle", builder.showTitle)
        stateBundle.putString("_titleMode", builder.titleMode?.name)
        stateBundle.putString("_titleName", builder.titleName)
        stateBundle.putString("_currency", builder.currency)
        // The key spelling is reproduced exactly by restoreBuilderState and must stay in step with
        // it.
        stateBundle.putInt("_titleBarBackgrondColor", builder.titleBarBackgroundColor)
        stateBundle.putFloat("_titleBarBackgroundColorAlpha", builder.titleBarBackgroundColorAlpha)
        stateBundle.putBoolean("_isShowFloatBarMoreMenu", builder.showFloatBarMoreMenu)
        stateBundle.putBoolean("_isShowFloatBarCloseMenu", builder.showFloatBarCloseMenu)
        stateBundle.putString("_titleBarMode", builder.titleBarMode?.name)
        stateBundle.putString("_floatBarMode", builder.floatBarMode?.name)
        stateBundle.putString("_targetUrl", builder.targetUrl)
        stateBundle.putString("_progressType", builder.progressType?.name)
        // Saves the resource id itself, which is only meaningful for the same build of the app.
        stateBundle.putInt("_indicatorColor", builder.colorId)
        stateBundle.putBoolean("_isWebViewMatchParent", builder.webViewMatchParent)
        stateBundle.putBoolean("_enableCookie", builder.enableCookie)
        stateBundle.putBoolean("_isInitOldConfig", builder.initOldConfig)
        stateBundle.putBoolean("_isUnitApp", builder.unitApp)
        stateBundle.putBoolean("_enableStatusBar", builder.enableStatusBar)

        // 安全地保存 headers
        builder.headers?.let { headers ->
            val headersBundle = Bundle()
            // Entries with a null key or value are dropped, since Bundle string values would come
            // back as empty strings anyway.
            headers.forEach { (key, value) ->
                // 确保 key 和 value 都不为空
                if (key != null && value != null) {
                    headersBundle.putString(key, value)
                }
            }
            // Written even when empty, so restore still assigns an empty map rather than leaving
            // headers unset.
            stateBundle.putBundle("_headers", headersBundle)
        }

        // Callers must ensure builder is initialized first; onSaveInstanceState checks this.
        outState.putBundle(SAVED_STATE_KEY, stateBundle)
    }

    /**
     * Must run after the views are bound and builder is settled, which onViewStateRestored
     * guarantees.
     */
    private fun initView() {
        // initOldConfig picks the bar style; both paths return early if the fragment is not
        // attached with a view.
        if (!builder.initOldConfig) {
            configNewTitleBar()
        } else {
            configOldTitleBar()
        }
        configTitle(old = true)
        // The back arrow delegates through onBackButtonClick, which picks the parent or the child
        // as handler.
        ivWebBack.setOnClickListener(this::onBackButtonClick)
        // The child receives the builder before being committed, so its first load can use the
        // same settings.
        componentsFragment.setWebViewBuilder(builder)
        // Only a non-empty configured title is shown up front; otherwise onTitleReceived fills in
        // the page's title later.
        if(builder.titleName != null && !TextUtils.isEmpty(builder.titleName))
            tvTitle.setText(builder.titleName)
        componentsFragment.setWebTitleCallback(this::onTitleReceived)
        // The child reports show/version pairs here, which re-run the bar configuration.
        componentsFragment.setProgressCallback(this::onTitleBarChanged)
        componentsFragment.setNavigationBarController(this::onBarParamsReceived)
        // Replaces whatever occupies the container found by R.id.S1, the same view bound as
        // webViewContainer; commit is asynchronous.
        childFragmentManager.beginTransaction()
            .replace(R.id.S1, componentsFragment)
            .commit()
    }

    /**
     * Registered in initView as the child's progress callback; titleBarVersion is only forwarded
     * on the new-config path.
     */
    private fun onTitleBarChanged(show: Boolean, titleBarVersion: Int) {
        // 如果Fragment不安全，跳过UI更新但不抛异常
        if (!isFragmentSafe(this)) {
            return
        }

        // show=true re-applies the configured style; show=false always falls back to
        // configOldTitleBar regardless of initOldConfig.
        if (show){
            if(builder.initOldConfig) configOldTitleBar() else configNewTitleBar(titleBarVersion)
        } else configOldTitleBar()
        return
    }

    /**
     * Registered as the child's navigation-bar controller, so page JSON takes the same route as a
     * direct onJsDataReceived call.
     */
    private fun onBarParamsReceived(navigationBarConfig: String?) {
        onJsDataReceived(navigationBarConfig)
    }

    /**
     * Tracking enter and exit calls bracket the handling so the click is recorded around the
     * delegated back action.
     */
    @SensorsDataInstrumented
    private fun onBackButtonClick(view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)

        // 检查父Fragment类型
        val parent = parentFragment
        // Inside a TransitionWebViewFragment the parent decides how back works; anywhere else the
        // child handles its own WebView history.
        when (parent) {
            is TransitionWebViewFragment -> {
                // 从TransitionWebViewFragment管理的WebView中，委托给父Fragment处理
                parent.handleBackPressed()
            }
            else -> {
                // 其他情况，交给子 Fragment 处理返回
                componentsFragment.handleBackPress()
            }
        }

        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Invoked by the child with each title it receives; skipped entirely if the fragment has no
     * view, so the external callback is not called then either.
     */
    private fun onTitleReceived(title: String) {
        if (!isFragmentSafe(this)) {
            return
        }

        // 只有在builder.titleName为空时才更新UI
        if (TextUtils.isEmpty(builder.titleName)) {
            // A configured titleName, even one set later by setNavigationBarConfig, takes
            // precedence over page titles.
            tvTitle.text = title
        }

        // 通知标题已变化
        webTitleCallback?.invoke(title)
    }

    /**
     * Check if Fragment is in a safe state for UI operations
     */
    private fun isFragmentSafe(fragment: Fragment?): Boolean {
        // Null counts as unsafe, letting callers pass parentFragment results directly.
        if (fragment == null) {
            return false
        }
        // All five conditions must hold: added, not being removed, not detached, attached to an
        // activity and with a created view.
        return fragment.isAdded && !fragment.isRemoving && !fragment.isDetached &&
            fragment.activity != null && fragment.view != null
    }

    /**
     * Delegates to updateTitlePadding with no width, which, under a TransitionWebViewFragment
     * parent, measures the menu container after its next layout pass.
     */
    private fun configTitle(old:Boolean=false) {
        updateTitlePadding()
    }

    /**
     * Used when initOldConfig is set and whenever onTitleBarChanged reports show=false.
     */
    private fun configOldTitleBar() {
        if (!isFragmentSafe(this)) {
            Logger2.warn(TAG, "configOldTitleBar: Fragment not safe, skip config")
            return
        }

        // Without the native bar, the bar is GONE. Outside unitApp and with enableStatusBar set,
        // webViewContainer instead gets its top margin from FMFStatusBarUtil.getStatusBarHeight.
        if (!builder.showNativeBar) {
            // With the native bar off, only the status-bar margin on webViewContainer remains to
            // configure.
            titleBarLayout.visibility = View.GONE
            // Neither unitApp nor disabled enableStatusBar touches the container margin or icon
            // colour here.
            if (!builder.unitApp) {
                if(builder.enableStatusBar) {
                    (webViewContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        FMFStatusBarUtil.getStatusBarHeight(activity)
                    FMFStatusBarUtil.setDarkIcons(activity)
                }
            }
        } else {
            // The native-bar branch colours the status bar with R.color.c0 and pushes the bar down
            // by the status-bar height.
            titleBarLayout.visibility = View.VISIBLE

            activity?.let { activity ->
                FMFStatusBarUtil.setStatusBarColor(activity, ContextCompat.getColor(activity, R.color.c0))
            }

            (titleBarLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = FMFStatusBarUtil.getStatusBarHeight(activity)

            // A null titleBarMode matches no branch, leaving the bar's contents as they were.
            when(builder.titleBarMode){
                WebViewTitleBarMode.SHOW_LIGHT -> showTitleBarLight()
                WebViewTitleBarMode.SHOW_DARK -> showTitleBarDark()
                WebViewTitleBarMode.HIDE_LIGHT -> hideTitleBarLight()
                WebViewTitleBarMode.HIDE_DARK -> hideTitleBarDark()
            }
        }
    }

    /**
     * Used unless initOldConfig is set, and after every parsed JS navigation config;
     * titleBarVersion is passed in but not read in this body.
     */
    private fun configNewTitleBar(titleBarVersion: Int? = 1) {
        // Bails out before touching layout params, which would fail without a view.
        if (!isFragmentSafe(this)) {
            Logger2.warn(TAG, "configNewTitleBar: Fragment not safe, skip config")
            return
        }

        (titleBarLayout.layoutParams as RelativeLayout.LayoutParams).topMargin = FMFStatusBarUtil.getStatusBarHeight(requireContext())

        // The bar shows only with showNativeBar and an alpha of exactly 1f; an opacity of "0.8"
        // from JS leads to the else branch and a hidden bar.
        if (builder.showNativeBar && builder.titleBarBackgroundColorAlpha == 1f) {
            // The status bar and the bar background share titleBarBackgroundColor so they read as
            // one strip.
            titleBarLayout.visibility = View.VISIBLE
            FMFStatusBarUtil.setStatusBarColor(activity, builder.titleBarBackgroundColor)

            titleBarLayout.setBackgroundColor(builder.titleBarBackgroundColor)

            // With alpha 1f the container gets fresh params placed below titleBarLayout (R.id.R0);
            // new params also drop any earlier top margin.
            if(builder.titleBarBackgroundColorAlpha == 1f){
                (webViewContainer.setLayoutParams(
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    ).apply {
                        addRule(RelativeLayout.BELOW, R.id.R0)
                    }
                ))
            } else {
                // Params without rules let the container fill the parent.
                webViewContainer.setLayoutParams(
                    RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                    )
                )
            }

            // The back icon resource follows backBtnMode: LIGHT selects X0, anything else,
            // including null, selects W0.
            if (builder.showBackBtn){
                ivWebBack.visibility = View.VISIBLE
                // Uses the same pairing as showTitleBarDark, which also shows X0.
                if (builder.backBtnMode == WebViewUIMode.LIGHT)
                    ivWebBack.setImageResource(R.drawable.X0)
                else ivWebBack.setImageResource(R.drawable.W0)
            } else {
                ivWebBack.visibility = View.GONE
            }

            // titleMode drives both the title text colour and the status-bar icon tint, so they
            // change together.
            if (builder.showTitle){
                tvTitle.visibility = View.VISIBLE
                // LIGHT pairs light status icons with R.color.c0 text; any other mode pairs dark
                // icons with R.color.Z; both are skipped when detached from the activity.
                if(builder.titleMode == WebViewUIMode.LIGHT) {
                    activity?.let { activity ->
                        FMFStatusBarUtil.setLightIcons(activity)
                        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.c0))
                    }
                } else {
                    activity?.let { activity ->
                        FMFStatusBarUtil.setDarkIcons(activity)
                        tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.Z))
                    }
                }
                // An empty titleName keeps whatever title is already on screen, such as one from
                // onTitleReceived.
                if (!TextUtils.isEmpty(builder.titleName))
                    tvTitle.text = builder.titleName
            } else {
                // Hiding the title does not clear its text, so showing it again restores the last
                // text.
                tvTitle.visibility = View.GONE
            }
        } else {
            // The page fills the parent. Outside unitApp and with enableStatusBar set, it gets the
            // top margin from FMFStatusBarUtil.getStatusBarHeight.
            titleBarLayout.visibility = View.GONE
            // Dark icons are set without unitApp or enableStatusBar checks in this branch.
            FMFStatusBarUtil.setDarkIcons(activity)
            // Fresh params clear any BELOW rule from the shown-bar branch before the margin is
            // reapplied.
            webViewContainer.setLayoutParams(RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            ))
            // unitApp or a disabled enableStatusBar leave the top margin at 0.
            if(!builder.unitApp){
                if(builder.enableStatusBar) {
                    (webViewContainer.layoutParams as RelativeLayout.LayoutParams).topMargin =
                        FMFStatusBarUtil.getStatusBarHeight(activity)
                }
            }
        }
    }

    /**
     * Used only by onViewStateRestored when neither setWebViewBuilder nor saved state supplied a
     * builder; it shows the native bar with a dark style and an empty title.
     */
    private fun createDefaultBuilder(): WebViewBuilder {
        return WebViewBuilder().apply {
            withShowNativeBar(true)
            withShowBackBtn(true)
            withShowTitle(true)
            withTitleName("")
            withBackBtnMode(WebViewUIMode.DARK)
            withTitleMode(WebViewUIMode.DARK)
            withTitleBarMode(WebViewTitleBarMode.SHOW_DARK)
            withFloatBarMode(WebViewFloatBarMode.HIDE)
            withProgressType(WebViewProgressType.CENTER_FULL)
            withWebViewMatchParent(true)
            withEnableCookie(true)
            withInitOldConfig(false)
            withUnitApp(false)
            withEnableStatusBar(true)
        }
    }

    /**
     * requireView throws when the view is gone, so call this only while the view exists, as
     * loadUrl and goBack do.
     */
    private val isRtl get() = ViewCompat.getLayoutDirection(requireView()) == ViewCompat.LAYOUT_DIRECTION_RTL

    /**
     * Any floatBarMode other than SHOW, including null, counts as hidden for title padding.
     */
    private val isFloatBarShown get() = builder.floatBarMode == WebViewFloatBarMode.SHOW

    /**
     * Keeps the bar visible with background R.color.V while hiding its contents, and drops the
     * BELOW rule so the container is no longer placed under titleBarLayout.
     */
    private fun hideTitleBarDark() {
        titleBarLayout.visibility = View.VISIBLE
        titleBarLayout.setBackgroundResource(R.color.V)
        ivWebBack.visibility = View.GONE
        tvTitle.visibility = View.GONE
        FMFStatusBarUtil.setDarkIcons(activity)
        webViewContainer.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Receives page JSON via onJsDataReceived; after it returns, jsDataCallback runs even when
     * this exits early.
     */
    private fun setNavigationBarConfig(barParams: String?) {
        if (!isFragmentSafe(this)) {
            Logger2.warn(TAG, "setNavigationBarConfig: Fragment not safe, skip config")
            return
        }
        
        // Parsed with Moshi into WebViewBarContent; a parse that yields null leaves the builder
        // and the bar untouched.
        val navConfig = FMFHttpClientConvertHelper.parseObject(barParams, WebViewBarContent::class.java, FMFExecutorType.MOSHI) ?: return

        val nativeBar = navConfig.nativeBar
        // A missing nativeBar object is treated the same as isShowNativeBar=false.
        if (nativeBar != null && nativeBar.isShowNativeBar) {
            builder.withShowNativeBar(true)
            builder.withTitleBarBackgroundColor(nativeBar.nativeBarBackgroundColor)
            // The opacity string is parsed as a float, and anything unparseable or absent becomes
            // 1f, which keeps the bar showable in configNewTitleBar.
            builder.withTitleBarBackgroundColorAlpha(nativeBar.opacity?.toFloatOrNull() ?: 1f)

            val backBtn = nativeBar.btnBack
            // A missing btnBack hides the back button, like isShowNativeBackBtn=false.
            if (backBtn != null && backBtn.isShowNativeBackBtn) {
                builder.withShowBackBtn(true)
                builder.withBackBtnMode(backBtn.nativeBackBtnMode)
            } else {
                builder.withShowBackBtn(false)
            }

            val title = nativeBar.nativeTitle
            // A missing nativeTitle hides the title.
            if (title != null && title.isShowNativeTitle) {
                builder.withShowTitle(true)
                builder.withTitleMode(title.nativeTitleMode)
                // An empty content keeps the previous titleName instead of blanking it.
                if (!TextUtils.isEmpty(title.content)) {
                    builder.withTitleName(title.content)
                }
            } else {
                builder.withShowTitle(false)
            }
        } else {
            // All three visibility flags are cleared together so configNewTitleBar takes its
            // full-screen branch.
            builder.withShowNativeBar(false)
            builder.withShowBackBtn(false)
            builder.withShowTitle(false)
        }

        val floatMenu = navConfig.floatMenu
        // Search takes precedence: when it is shown, the more/close menu flags keep their previous
        // values.
        if (floatMenu != null && floatMenu.isShowNativeSearch) {
            builder.withSearchEntrance(true)
            // The search router comes from routerParam, which may be null.
            builder.withSearchRouter(navConfig.routerParam?.showSearch)
        } else {
            builder.withSearchEntrance(false)
            // Without a floatMenu object the more-menu is hidden and the close-menu shown,
            // matching the restore defaults.
            if (floatMenu != null) {
                builder.withShowFloatBarMoreMenu(floatMenu.isShowNativeMoreMenu)
                builder.withShowFloatBarCloseMenu(floatMenu.isShowNativeCloseMenu)
            } else {
                builder.withShowFloatBarMoreMenu(false)
                builder.withShowFloatBarCloseMenu(true)
            }
        }

        // Always applies the new-style bar, even when initOldConfig is set; a missing version
        // becomes 1.
        configNewTitleBar(navConfig.version?.toInt() ?: 1)
    }

    /**
     * Snapshots pageContent into the bottom shade for loadUrl or the top shade for goBack;
     * drawToBitmap throws if the view has not been laid out.
     */
    private fun captureShadeView(isBottom: Boolean) {
        try {
            // Any failure is caught and printed, leaving the shade showing its previous bitmap.
            val screenShot = pageContent.drawToBitmap()

            // The shade keeps the bitmap after it is hidden, until the next capture replaces it.
            if (isBottom) bottomShadeView.setImageBitmap(screenShot)
            else topShadeView.setImageBitmap(screenShot)
            println("drawToBitmap.width:" + screenShot.width + "  drawToBitmap.height:" + screenShot.height)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns false when the child has no WebView yet; the log line only reports the current
     * history index.
     */
    fun canGoBack(): Boolean {
        Logger2.info("TAG", "canGoBack: ${componentsFragment.getWebView()?.copyBackForwardList()?.currentIndex}")
        // Defers to the WebView's own history, independent of pageHistory.
        return componentsFragment.getWebView()?.canGoBack()?:false
    }

    /**
     * Null when there is no WebView or its back-forward list has no current item.
     */
    fun getCurrentUrl():String? = componentsFragment.getWebView()?.copyBackForwardList()?.currentItem?.url

    /**
     * Leaves titleBarLayout visibility alone, so it relies on a caller such as configOldTitleBar
     * having made the bar visible.
     */
    fun showTitleBarLight() {
        // -1 is Color.WHITE, so a white builder colour leaves the current background in place.
        if (builder.titleBarBackgroundColor != -1) {
            titleBarLayout.setBackgroundColor(builder.titleBarBackgroundColor)
        }

        ivWebBack.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
        // The light bar uses the W0 icon with dark status icons and R.color.Z title text.
        ivWebBack.setImageResource(R.drawable.W0)
        activity?.let { activity ->
            FMFStatusBarUtil.setDarkIcons(activity)
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.Z))
        }

        // Fresh params place the container below titleBarLayout and discard any earlier top
        // margin.
        webViewContainer.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.BELOW, R.id.R0)
        }
    }

    /**
     * Same steps as showTitleBarLight with the opposite pairing: X0 icon, light status icons and
     * R.color.c0 text.
     */
    fun showTitleBarDark() {
        if (builder.titleBarBackgroundColor != -1) {
            titleBarLayout.setBackgroundColor(builder.titleBarBackgroundColor)
        }

        ivWebBack.visibility = View.VISIBLE
        tvTitle.visibility = View.VISIBLE
        // The dark-bar icon choice matches the LIGHT backBtnMode path in configNewTitleBar.
        ivWebBack.setImageResource(R.drawable.X0)
        activity?.let { activity ->
            FMFStatusBarUtil.setLightIcons(activity)
            tvTitle.setTextColor(ContextCompat.getColor(activity, R.color.c0))
        }

        webViewContainer.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        ).apply {
            addRule(RelativeLayout.BELOW, R.id.R0)
        }
    }

    /**
     * Has the same body as hideTitleBarDark, so both hide modes look identical here.
     */
    fun hideTitleBarLight() {
        titleBarLayout.visibility = View.VISIBLE
        titleBarLayout.setBackgroundResource(R.color.V)
        ivWebBack.visibility = View.GONE
        tvTitle.visibility = View.GONE
        FMFStatusBarUtil.setDarkIcons(activity)
        webViewContainer.layoutParams = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Call before the view state is restored: onViewStateRestored only restores or creates
     * defaults when builder is still uninitialized, so a builder set here wins.
     */
    fun setWebViewBuilder(webViewBuilder: WebViewBuilder) {
        this.builder = webViewBuilder
    }

    /**
     * Does nothing unless the parent is a TransitionWebViewFragment.
     */
    fun openNewPage(url: String) {
        val parent = parentFragment
        if (parent is TransitionWebViewFragment) {
            // Copies the parent's builder, not this fragment's possibly JS-modified one, and only
            // the URL is changed before pushing.
            val newBuilder = WebViewBuilder.copy(parent.builder)
            newBuilder.targetUrl = url
            parent.pushWebView(newBuilder)
        }
    }

    /**
     * Apply title padding
     */
    private fun applyTitlePadding(containerWidth:Int){
        // Left padding is 44dp in every case; only the right padding depends on which menus occupy
        // the bar.
        try {
            // searchEntrance is compared with true, so null counts as off.
            if (builder.searchEntrance == true){
                // Right padding clears the menu container plus a 10dp gap; for example, a 96 px
                // container gives 96 px plus dp2Px of 10.
                val rightPadding = containerWidth + 10.dp2Px()
                tvTitle.leftPadding = 44.dp2Px()
                tvTitle.rightPadding = rightPadding
            } else if (isFloatBarShown && (builder.showFloatBarMoreMenu || builder.showFloatBarCloseMenu)) {
                // Applies only when the float bar is shown with at least one of its menus.
                val rightPadding = containerWidth + 10.dp2Px()
                tvTitle.leftPadding = 44.dp2Px()
                tvTitle.rightPadding = rightPadding
            } else {
                // Without search or float menus, the title needs just the 10dp gap on the right.
                tvTitle.leftPadding = 44.dp2Px()
                tvTitle.rightPadding = 10.dp2Px()
            }
            Logger2.debug(TAG, "Title padding updated: container width = $containerWidth")
        } catch (e: Exception) {
            Logger2.errorWithThrowable(TAG, "Error applying title padding", e)
        }
    }

    /**
     * Runs from a posted Runnable, so the fragment may have been detached since; hence the
     * re-check.
     */
    private fun onContainerLaidOut(layout: RelativeLayout) {
        // Skipped silently when unsafe, with no warning logged.
        if (!isFragmentSafe(this)) {
            return
        }
        val width = layout.width
        applyTitlePadding(width)
    }

    /**
     * Update title padding based on menu container width
     */
    fun updateTitlePadding(containerWidth: Int? = null) {
        // Nothing is applied when the parent is not a TransitionWebViewFragment; the warning is
        // logged only when the fragment or its views are not ready.
        if (isFragmentSafe(this) && this::tvTitle.isInitialized && this::builder.isInitialized) {
            val parent = parentFragment
            if (parent is TransitionWebViewFragment) {
                // A caller-supplied positive width is used directly; zero or null means the
                // container must be measured.
                if (containerWidth != null && containerWidth > 0) {
                    applyTitlePadding(containerWidth)
                } else {
                    // The parent's view may be gone, which throws; that is logged instead of
                    // propagating.
                    try {
                        // 等待菜单容器完成布局后再读取其宽度
                        val container = parent.requireView().findViewById<RelativeLayout>(R.id.p4)
                        // Posting defers reading the width until after the pending layout pass,
                        // when it is no longer 0.
                        container?.post { onContainerLaidOut(container) }
                    } catch (e: Exception) {
                        Logger2.errorWithThrowable(TAG, "Error in updateTitlePadding", e)
                    }
                }
            }
            // Returns whether or not padding was applied, so the warning below only covers the
            // not-ready case.
            return
        }
        // With no retry scheduled, padding stays as it was until the next call.
        Logger2.warn(TAG, "updateTitlePadding: Fragment or views not ready")
    }

    /**
     * 处理JS端传递的导航栏参数
     * @param barParams JSON格式的导航栏配置参数
     */
    fun onJsDataReceived(barParams: String?) {
        // 解析并设置导航栏配置
        setNavigationBarConfig(barParams)
        
        // 通知导航栏配置已更新
        jsDataCallback?.invoke(builder)
    }

    /**
     * Decides before navigating whether the current page is the last one loadUrl recorded; only
     * then does the top shade animate.
     */
    fun goBack() {
        // Must be read before goBack changes the WebView's current index.
        val isLastPage = isAtLastHistoryEntry()
        // The snapshot of the outgoing page is taken and shown over the content before navigation
        // starts.
        if (isLastPage) {
            captureShadeView(false)
            topShadeView.visibility = View.VISIBLE
        }

        // Back navigation happens even without the animation; with no WebView nothing navigates.
        componentsFragment.getWebView()?.goBack()

        if (isLastPage) {
            // Safe to pop: isLastPage is only true when lastOrNull was non-null.
            pageHistory.removeLast()
            // Slides the shade off to the right, or to the left in RTL, by the container's full
            // width.
            val targetX = if (isRtl) -webViewContainer.width.toFloat() else webViewContainer.width.toFloat()
            // With fillAfter false the shade snaps back, so onAnimationEnd hides it to avoid it
            // reappearing.
            val animation = TranslateAnimation(0f, targetX, 0f, 0f).apply {
                duration = 300
                fillAfter = false
                setAnimationListener(object : Animation.AnimationListener {
                    override fun onAnimationStart(p0: Animation?) {}
                    override fun onAnimationEnd(p0: Animation?) {
                        topShadeView.visibility = View.GONE
                    }

                    override fun onAnimationRepeat(p0: Animation?) {}
                })
            }
            topShadeView.startAnimation(animation)
        }
    }

    /**
     * Open so subclasses can change reload behaviour; the child's no-argument loadUrl performs the
     * load.
     */
    open fun reload() {
        componentsFragment.loadUrl()
    }

    /**
     * Results go to the child too, since the child is a separate fragment that does not receive
     * this fragment's results.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward activity result to components fragment
        componentsFragment.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The tracking begin and end calls bracket the inflation.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?{
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // Inflated without attaching to container, as the fragment manager attaches it.
        return inflater.inflate(R.layout.U, container, false).also {
            NBSFragmentSession.fragmentOnCreateViewEnd(this)
        }
    }

    /**
     * Reports hidden state changes to tracking after the normal handling.
     */
    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    /**
     * Reports the pause to tracking after the normal handling.
     */
    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    /**
     * Tracking begin/end calls bracket super.onResume.
     */
    @SensorsDataInstrumented
    override fun onResume(){
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        // The WebView may not exist yet; when it does, this fragment is stored on it under tag key
        // R.id.d6, and any exception is printed.
        try{
            componentsFragment.getWebView()?.let { webView ->
                webView.setTag(R.id.d6,this)
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    /**
     * Saving is skipped when builder was never set, since reading it would throw.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Returns early so saveBuilderState never reads an uninitialized builder.
        if (!::builder.isInitialized) {
            return
        }

        // 保存 Builder 状态
        saveBuilderState(outState)
    }

    /**
     * Tracking begin/end calls bracket super.onStart.
     */
    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    /**
     * Only binds views and notifies tracking; builder configuration waits for onViewStateRestored,
     * which runs after this.
     */
    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 只初始化 UI 组件，不配置 builder、不调用 initView
        ivWebBack = view.findViewById(R.id.p2)
        // Each lateinit view is assigned here, so anything using views must run after this
        // callback.
        tvTitle = view.findViewById(R.id.j6)
        pageContent = view.findViewById(R.id.o4)
        webViewContainer = view.findViewById(R.id.S1)
        bottomShadeView = view.findViewById(R.id.n2)
        topShadeView = view.findViewById(R.id.o2)
        titleBarLayout = view.findViewById(R.id.R0)
        // initView is deliberately not called here; it runs once builder is known.
        Logger2.debug(TAG, "onViewCreated - deferring initView until state restoration")
        // Two tracking helpers, from different packages, are notified of view creation.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    /**
     * Settles the builder in priority order: one set through setWebViewBuilder, then saved state,
     * then defaults.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // 恢复 Builder 状态
        if (savedInstanceState != null && !::builder.isInitialized) {
            // Skipped when setWebViewBuilder already supplied a builder, so saved state never
            // overwrites it.
            restoreBuilderState(savedInstanceState)
        }

        // 如果没有恢复到状态，使用默认配置
        if (!::builder.isInitialized) {
            // Reached on first creation without setWebViewBuilder, or when restoring failed or
            // found nothing.
            Logger2.warn(TAG, "WebViewBuilder not restored, using default configuration")
            builder = createDefaultBuilder()
        }

        // Runs on every view restore, so the bar is reconfigured and the child fragment
        // re-committed each time the view is recreated.
        initView()
        Logger2.debug(TAG, "initView called after state restoration, title: ${builder.titleName}")
    }

    /**
     * Forwards visibility hints to tracking after the normal handling.
     */
    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this as Fragment, isVisibleToUser)
    }

    /**
     * 设置WebTitle回调
     */
    fun setWebTitleCallback(onReceiveWebTitle: (String) -> Unit) {
        // Only the latest callback is kept.
        webTitleCallback = onReceiveWebTitle
    }

    /**
     * 设置JS数据回调
     */
    fun setJsDataCallback(onReceiveJsData: (WebViewBuilder) -> Unit) {
        // Only the latest callback is kept; it receives the builder after each JS navigation
        // update.
        jsDataCallback = onReceiveJsData
    }

    /**
     * 在当前WebView中加载新URL，并执行动画效果
     * @param url 要加载的URL
     */
    fun loadUrl(url: String) {
        // Loads through NBSWebLoadInstrument when the child's WebView exists.
        val webView = componentsFragment.getWebView()
        // The load is asynchronous, so currentIndex still names the old page when it is read
        // below.
        if (webView != null) {
            NBSWebLoadInstrument.loadUrl(webView, url)
        }

        // 记录历史条目位置
        componentsFragment.getWebView()?.let { currentWebView ->
            pageHistory.addLast(currentWebView.copyBackForwardList().currentIndex + 1)
        }
        // Captures the still-visible old page into the bottom shade before the new page renders.
        captureShadeView(true)
        // The shade stays visible while pageContent slides and is hidden in onAnimationEnd.
        bottomShadeView.visibility = View.VISIBLE

        // Starts a full container width off-screen, on the right or on the left in RTL.
        val startX = if (isRtl) -webViewContainer.width.toFloat() else webViewContainer.width.toFloat()
        // Slides to 0 over 300 ms; fillAfter false is harmless because the end position is the
        // resting position.
        val animation = TranslateAnimation(startX, 0f, 0f, 0f).apply {
            duration = 300
            fillAfter = false
            setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation?) {}
                override fun onAnimationEnd(animation: Animation?) {
                    bottomShadeView.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation?) {}
            })
        }
        // The content itself moves, not the shade, so the new page slides in over the snapshot.
        pageContent.startAnimation(animation)
    }
}
