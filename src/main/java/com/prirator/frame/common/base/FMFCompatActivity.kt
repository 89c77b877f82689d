/*
 * Serves as a base activity for four jobs: it wraps the base context with a configured locale, can
 * carry intent extras across recreation through the saved-instance bundle, sends Android 13+ back
 * callbacks to onBackPressed, and lays content out edge to edge. Every setContentView overload
 * first reads the config from getDefaultEdgeToEdgeConfig, applies window flags and adds status and
 * navigation placeholder views. It then installs one insets listener on android.R.id.content,
 * which sets the content padding and the placeholder heights. Last-applied values are kept so
 * unchanged insets cause no layout request. EdgeToEdgeConfig is immutable and made by its builder.
 */
package com.prirator.frame.common.base

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcel
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.config2.CommonConfig2
import app.tracking.ViewClickTracker
import com.prirator.frame.common.util.AppUtils
import com.prirator.frame.common.util.Logger2
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * 统一规范Activity
 */
@NBSInstrumented
open class FMFCompatActivity : AppCompatActivity(), View.OnClickListener {

    companion object {
        /**
         * Bundle 警告阈值（约 900KB）
         */
        const val WARNING_THRESHOLD_BYTES = 900 * 1024

        /**
         * These tags let applyEdgeToEdgeConfig skip a placeholder that is already in the decor
         * view and let initWindowInsets find both placeholders to cache them.
         */
        const val STATUS_BAR_TAG = "status_bar_bg"
        const val NAV_BAR_TAG = "nav_bar_bg"
        const val MAX_THRESHOLD_BYTES = 1 * 1024 * 1024
    }

    /**
     * All three overloads keep this order: the window setup runs before the content is set and the
     * insets listener is installed after it. Both steps are guarded, so only the first call in an
     * activity's life does the work.
     */
    override fun setContentView(view: View?) {
        initEdgeToEdgeBeforeContentView()
        super.setContentView(view)
        initEdgeToEdgeAfterContentView()
    }


    override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        initEdgeToEdgeBeforeContentView()
        super.setContentView(view, params)
        initEdgeToEdgeAfterContentView()
    }

    override fun setContentView(layoutResID: Int) {
        initEdgeToEdgeBeforeContentView()
        super.setContentView(layoutResID)
        initEdgeToEdgeAfterContentView()
    }


    /**
     * autoSave stores the intent extras under this key, and onCreate reads them back from it.
     */
    private val SAVE_BUNDLE = "savebundle"

    /**
     * Only reports the click to the tracking libraries; a subclass that overrides onClick must
     * call super to keep its clicks recorded.
     */
    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    /**
     * Runs before onCreate, so resources loaded by this activity already use the locale from
     * CommonConfig2.getLocale(); subclasses can override overrideAttachBaseContext to wrap the
     * context another way.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(overrideAttachBaseContext(newBase))
    }

    open fun overrideAttachBaseContext(newBase: Context): Context =
        AppUtils.wrapWithLocale(newBase, CommonConfig2.getLocale())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation with auto-save on, the extras that autoSave stored are merged back into
        // the current intent, and the extra "savedInstanceState" is set to true so code that reads
        // the intent can tell a restored launch from a fresh one.
        if (CommonConfig2.isAutoSaveBundle && savedInstanceState?.getBundle(SAVE_BUNDLE) != null) {
            intent.putExtras(savedInstanceState.getBundle(SAVE_BUNDLE)!!)
            intent.putExtra("savedInstanceState", true)
        }
        initBackCompat()
    }

    private var backInvokedCallback: android.window.OnBackInvokedCallback? = null

    /**
     * On API 33 and above, registers one callback at default priority that forwards system back
     * events to onBackPressed, so back handling belongs in onBackPressed; the null check stops a
     * second registration.
     */
    private fun initBackCompat() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (backInvokedCallback == null) {
                backInvokedCallback = android.window.OnBackInvokedCallback {
                    onBackPressed()
                }

                onBackInvokedDispatcher.registerOnBackInvokedCallback(
                    android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT,
                    backInvokedCallback!!
                )
            }

        }
    }


    @Deprecated(
        message = "Android16及以上此方法如果使用了KEY_BACK，系统已不再调用，请实现onBackPressed方法",
        replaceWith = ReplaceWith("onBackPressed()"),
        level = DeprecationLevel.WARNING
    )
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes initBackCompat under the same API level check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            backInvokedCallback?.let {
                onBackInvokedDispatcher.unregisterOnBackInvokedCallback(it)
                backInvokedCallback = null
            }
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (CommonConfig2.isAutoSaveBundle) {
            autoSave(outState)
        }
    }


    /**
     * Stores the extras only when their parceled size is at most WARNING_THRESHOLD_BYTES
     * (921,600): a 600 KB bundle is saved under SAVE_BUNDLE, while a 950 KB one is only logged and
     * is not restored later. A failed measurement returns -1, which passes the check, so the
     * bundle is still saved.
     */
    open fun autoSave(outState: Bundle) {
        val bundle = intent.extras
        if (getBundleSizeInBytes(bundle) <= WARNING_THRESHOLD_BYTES) {
            outState.putBundle(SAVE_BUNDLE, bundle)
        } else {
            Logger2.warn(
                "FMFCompatActivity",
                "Bundle size exceeds warning threshold: ${getBundleSizeInBytes(bundle)} bytes"
            )
        }
    }

    /**
     * Measures the bundle by writing it into a fresh Parcel and reading dataSize(). It returns 0
     * for null and -1 if writing throws, and the parcel is recycled on every path.
     */
    fun getBundleSizeInBytes(bundle: Bundle?): Int {
        return if (bundle == null) {
            0
        } else {
            val parcel = Parcel.obtain()
            try {
                parcel.writeBundle(bundle)
                parcel.dataSize()
            } catch (e: Exception) {
                Logger2.errorWithThrowable(
                    "getBundleSizeInBytes",
                    "Failed to calculate bundle size",
                    e
                )
                -1
            } finally {
                parcel.recycle()
            }
        }
    }


    /** 缓存布局引用，避免每次 setPadding 都 findViewWithTag */
    private var cachedStatusBarView: View? = null
    /**
     * Each view stays null when its placeholder was not added, and the insets listener then skips
     * it.
     */
    private var cachedNavBarView: View? = null
    private var insetsInstalled = false

    /** 上一轮的值，用于diff判断，避免无意义的 requestLayout */
    private var lastStatusBarHeight = -1
    /**
     * -1 is below any real height, so the first insets pass always writes the heights and the
     * padding.
     */
    private var lastNavBarHeight = -1
    private var lastBottomPadding = -1

    /** 当前使用的 Edge-to-Edge 配置 */
    private var decorViewInsetsConfig: EdgeToEdgeConfig? = null
    /**
     * Set after the first window setup. decorViewInsetsConfig is still replaced on each
     * setContentView, but the insets listener keeps the config it captured the first time.
     */
    private var isInsetsInitialized = false
    /**
     * Default config: status placeholder and keyboard handling on, navigation handling off,
     * edge-to-edge on, white placeholders and dark icons. Override this to return another builder
     * result.
     */
    open fun getDefaultEdgeToEdgeConfig(): EdgeToEdgeConfig {
        return EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().build()

    }

    private fun initEdgeToEdgeAfterContentView() {
        decorViewInsetsConfig?.let {
            initWindowInsets(it)
        }
    }

    private fun initEdgeToEdgeBeforeContentView() {
        getDefaultEdgeToEdgeConfig().also {
            decorViewInsetsConfig = it
        }

        if (!isInsetsInitialized) {
            decorViewInsetsConfig?.let {
                applyEdgeToEdgeConfig(it)
            }
            isInsetsInitialized = true
        }
    }

    /**
     * Makes both bars transparent and passes fitSystemWindow to the decor. When it is true, the
     * system pads the content and no placeholders are added. Otherwise a zero-height top view is
     * added when needsImePadding() is true and a bottom view when needsNavBarPadding() is true,
     * each only if its tag is absent; applyInsetsDiff sets their heights later.
     */
    private fun applyEdgeToEdgeConfig(config: EdgeToEdgeConfig) {
        val window = window

        // 1. 设置系统栏颜色
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT

        // 2. 核心：设置是否由系统自动适配
        WindowCompat.setDecorFitsSystemWindows(window, config.isFitSystemWindow())

        val decorView = window.decorView as? ViewGroup ?: return
        /**
         * 虚拟占位View：
         *
         * 未交给系统适配时，为状态栏和导航栏添加背景占位 View
         */
        if (config.isFitSystemWindow()) return
        // 3. 补状态栏背景
        if (config.needsImePadding() && decorView.findViewWithTag<View>(STATUS_BAR_TAG) == null) {
            val statusBar = View(this).apply {
                tag = STATUS_BAR_TAG
                setBackgroundColor(config.getStatusBarColor())
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    0, // 初始高度为0，待 Inset 分发后调整
                    Gravity.TOP
                )
            }
            decorView.addView(statusBar)
        }

        // 4. 补导航栏背景
        if (config.needsNavBarPadding() && decorView.findViewWithTag<View>(NAV_BAR_TAG) == null) {
            val navBar = View(this).apply {
                tag = NAV_BAR_TAG
                setBackgroundColor(config.getNavBarColor())
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    0, // 初始高度为0
                    Gravity.BOTTOM
                )
            }
            decorView.addView(navBar)
        }


    }


    /** 上一次 IME 是否可见，用于状态切换检测 */
    private var lastImeVisible = false

    /**
     * Runs at most once per activity: insetsInstalled is set before the lookups, so a missing
     * decor or content view means no retry. The content padding is reset because the listener owns
     * it from now on, and requestApplyInsets starts the first pass.
     */
    private fun initWindowInsets(config: EdgeToEdgeConfig) {

        if (insetsInstalled) return
        insetsInstalled = true
        val decorHeight = window.decorView as? ViewGroup ?: return
        val contentHeight = decorHeight.findViewById<ViewGroup>(android.R.id.content) ?: return
        // 重置内容容器 padding，由 insets 监听重新设置
        contentHeight.setPadding(0, 0, 0, 0)

        // 缓存占位 View 引用
        cachedStatusBarView = decorHeight.findViewWithTag(STATUS_BAR_TAG)
        cachedNavBarView = decorHeight.findViewWithTag(NAV_BAR_TAG)


        // Returns the insets unconsumed so that child views still receive them. With
        // fitSystemWindow true, every needs* check is false, so each pass sets the top and bottom
        // padding to zero.
        ViewCompat.setOnApplyWindowInsetsListener(contentHeight) { view, insets ->

            applyInsetsDiff(view, insets, config)


            insets
        }
        ViewCompat.requestApplyInsets(contentHeight)

        // 设置系统栏图标外观
        WindowInsetsControllerCompat(window, decorHeight).apply {
            isAppearanceLightStatusBars = config.isLightStatusBar() // true 时状态栏使用深色图标
            isAppearanceLightNavigationBars = config.isLightNavigationBar() // true 时导航栏使用深色图标
        }
    }

    /**
     * 仅在值发生变化时才更新占位 View 高度和内容 padding
     * 虚拟占位View，setPadding状态栏和虚拟按键的背景色
     */
    private fun applyInsetsDiff(
        content: View,
        insets: WindowInsetsCompat,
        config: EdgeToEdgeConfig
    ) {
        // systemBars holds only the status bar insets; navigation and keyboard insets are read
        // separately.
        val systemBars =
            insets.getInsets(WindowInsetsCompat.Type.statusBars())
        val navInsets =
            insets.getInsets(WindowInsetsCompat.Type.navigationBars())
        val imeInsets = insets.getInsets(WindowInsetsCompat.Type.ime())
        val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
        // 更新状态栏占位高度
        val statusH =
            if (config.needsImePadding()) systemBars.top else 0
        // statusH is the status bar height, or 0 when needsImePadding() is false; it is also the
        // content's top padding below.
        cachedStatusBarView?.let { statusBarView ->
            if (statusH != lastStatusBarHeight) {
                lastStatusBarHeight = statusH
                statusBarView.layoutParams.height = statusH
                statusBarView.requestLayout()
            }
        }
        // 更新导航栏占位高度
        val navH = if (!imeVisible && config.needsNavBarPadding()) navInsets.bottom
        else 0
        // While the keyboard shows, the navigation placeholder is GONE at height 0. With a 48 px
        // bar it goes 48 → 0 when the keyboard opens and back to 48 and VISIBLE when it closes.
        // The keyboard flag is compared as well, so a change of visibility at the same height
        // still updates the view.
        cachedNavBarView?.let { navBarView ->
            if (navH != lastNavBarHeight || imeVisible != lastImeVisible) {
                lastNavBarHeight = navH
                lastImeVisible = imeVisible
                navBarView.visibility = if (imeVisible) View.GONE else View.VISIBLE
                navBarView.layoutParams.height = navH
                navBarView.requestLayout()
            }
        }


        // 内容区域 padding — 仅在值变化时赋值
        val requiredBottom = when {
            // With a 48 px navigation bar and navigation handling on, a 900 px keyboard gives 900
            // and a hidden keyboard gives 48. With keyboard handling off, the padding stays 48
            // even while the keyboard shows.
            config.needsStatusBarPadding() -> if (imeVisible) {
                imeInsets.bottom
            } else if (config.needsNavBarPadding()) navInsets.bottom else 0

            config.needsNavBarPadding() -> navInsets.bottom

            else -> 0
        }

        // The top is compared against the view's actual paddingTop, so any top padding set
        // elsewhere is overwritten on the next pass; left and right padding are kept.
        if (requiredBottom != lastBottomPadding || content.paddingTop != statusH) {
            lastBottomPadding = requiredBottom
            content.setPadding(
                content.paddingLeft, statusH,
                content.paddingRight, requiredBottom
            )
        }
    }


    /**
     * Edge-to-Edge 配置
     *
     * @property enableKeyboardAdjust 是否处理键盘适配
     * @property enableNavBar 是否处理导航栏适配
     * @property statusBarColor 状态栏占位背景色
     * @property navBarColor 导航栏占位背景色
     * @property lightStatusBar 状态栏是否为亮色外观（true=深色图标，false=浅色图标）
     * @property lightNavigationBar 导航栏是否为亮色外观（true=深色图标，false=浅色图标）
     * @property enableStatusBar 是否处理状态栏适配
     * @property fitSystemWindow 是否禁用 Edge-to-Edge（true=关闭，false=开启）
     *  - true: 关闭 Edge-to-Edge，内容不绘制到系统栏下方（padding 由系统自动处理）
     *  - false: 开启 Edge-to-Edge，手动处理 padding
     */
    class EdgeToEdgeConfig private constructor(
        private val enableStatusBar: Boolean,
        private val enableNavBar: Boolean,
        @param:ColorInt @field:ColorInt
        private val statusBarColor: Int,
        @param:ColorInt @field:ColorInt
        private val navBarColor: Int,
        private val lightNavigationBar: Boolean,
        private val lightStatusBar: Boolean,
        /**
         * 是否禁用 Edge-to-Edge（即不绘制到系统栏下方）
         */
        private val fitSystemWindow: Boolean,
        private val enableKeyboardAdjust: Boolean,

        ) {

        fun isFitSystemWindow(): Boolean = fitSystemWindow


        /**
         * This reads enableKeyboardAdjust and gates the keyboard-driven bottom padding, while
         * needsImePadding() reads enableStatusBar and gates the status placeholder and top
         * padding. All three return false when fitSystemWindow is true.
         */
        fun needsStatusBarPadding(): Boolean {
            return enableKeyboardAdjust && !fitSystemWindow
        }

        fun needsNavBarPadding(): Boolean {
            return enableNavBar && !fitSystemWindow
        }

        fun needsImePadding(): Boolean {
            return enableStatusBar && !fitSystemWindow
        }


        fun isLightNavigationBar(): Boolean = lightNavigationBar
        fun isLightStatusBar(): Boolean = lightStatusBar
        fun getNavBarColor() = navBarColor
        fun getStatusBarColor() = statusBarColor


        /**
         * 配置构建器
         */
        class EdgeToEdgeConfigBuilder {
            /** 是否处理键盘适配，默认 true */
            private var enableKeyboardAdjust = true

            /** 是否禁用 Edge-to-Edge，默认 false（开启） */
            private var fitSystemWindow = false

            /** 是否处理状态栏适配，默认 true */
            private var enableStatusBar = true

            /** 状态栏背景色：白色 */
            @ColorInt
            private var statusBarColor = Color.WHITE

            /** 导航栏背景色：白色 */
            @ColorInt
            private var navBarColor = Color.WHITE

            /** 导航栏是否为亮色外观：默认 true */
            private var lightNavigationBar = true

            /** 状态栏是否为亮色外观：默认 true */
            private var lightStatusBar = true

            /** 是否处理导航栏适配，默认 false */
            private var enableNavBar = false

            /**
             * 构建配置对象
             *
             * @return Edge-to-Edge 配置
             */
            fun build(): EdgeToEdgeConfig {
                // Copies the current values into an immutable config, so the builder can be
                // changed and built again without touching configs already built.
                return EdgeToEdgeConfig(
                    enableStatusBar = enableStatusBar,
                    enableKeyboardAdjust = enableKeyboardAdjust,
                    statusBarColor = statusBarColor,
                    navBarColor = navBarColor,
                    lightNavigationBar = lightNavigationBar,
                    enableNavBar = enableNavBar,
                    lightStatusBar = lightStatusBar,
                    fitSystemWindow = fitSystemWindow
                )
            }

            /**
             * 设置是否处理键盘适配
             *
             * @param enable 是否处理
             */
            fun setEnableKeyboardAdjust(enable: Boolean): EdgeToEdgeConfigBuilder {
                enableKeyboardAdjust = enable
                return this
            }

            /**
             * 设置是否处理导航栏适配
             *
             * @param enable 是否处理
             */
            fun setEnableNavBar(enable: Boolean): EdgeToEdgeConfigBuilder {
                enableNavBar = enable
                return this
            }

            /**
             * 设置是否处理状态栏适配
             *
             * @param enable 是否处理
             */
            fun setEnableStatusBar(enable: Boolean): EdgeToEdgeConfigBuilder {
                enableStatusBar = enable
                return this
            }

            /**
             * 设置是否禁用 Edge-to-Edge
             * <p>
             * true: 关闭 Edge-to-Edge，content 不绘制到系统栏
             * false: 开启 Edge-to-Edge，content 绘制到系统栏下方
             * </p>
             *
             * @param fit 是否禁用
             */
            fun setFitSystemWindow(fit: Boolean): EdgeToEdgeConfigBuilder {
                fitSystemWindow = fit
                return this
            }

            fun setLightNavigationBar(light: Boolean): EdgeToEdgeConfigBuilder {
                lightNavigationBar = light
                return this

            }

            fun setLightStatusBar(light: Boolean): EdgeToEdgeConfigBuilder {
                lightStatusBar = light
                return this

            }

            fun setNavBarColor(@ColorInt color: Int): EdgeToEdgeConfigBuilder {
                navBarColor = color
                return this

            }

            fun setStatusBarColor2(@ColorInt color: Int): EdgeToEdgeConfigBuilder{
                statusBarColor = color
                return this

            }

            fun setStatusBarColor(@ColorInt color: Int) = setStatusBarColor2(color)
            fun statusBarColor(@ColorInt color: Int) = setStatusBarColor2(color)
            fun setNavigationBarColor(@ColorInt color: Int) = setNavBarColor(color)
            fun navigationBarColor(@ColorInt color: Int) = setNavBarColor(color)
            fun lightStatusBar(light: Boolean) = setLightStatusBar(light)
            fun lightNavigationBar(light: Boolean) = setLightNavigationBar(light)
            fun fitsSystemWindows(fit: Boolean) = setFitSystemWindow(fit)
            /**
             * The methods above forward to the setters. setEnabled inverts its argument:
             * setEnabled(true) sets fitSystemWindow to false, which turns edge-to-edge on.
             */
            fun setEnabled(enabled: Boolean) = setFitSystemWindow(!enabled)

        }
    }
}
