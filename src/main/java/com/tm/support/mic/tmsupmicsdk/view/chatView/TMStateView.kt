/*
 * A RelativeLayout that inflates its own child layout and shows one of four panels at a time,
 * chosen by currentState: empty, loading, skeleton loading or error. Each show method makes the
 * view visible and may first update text or an image. It then calls setState, which refreshes
 * panels only when the state actually changes. applyCurrentState hides every panel before
 * revealing the chosen one. Child lookups are lazy and every access is null-safe, so a missing id
 * turns the related setters into no-ops.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import app.tracking.ViewClickTracker

@NBSInstrumented
/**
 * 通用状态视图组件
 * - 支持：无数据、加载、加载骨架屏、错误状态切换
 * - 支持自定义文字、图片、颜色、大小
 */
class TMStateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    // ====================== 1. 枚举与监听 ======================
    /** 视图状态 */
    enum class ViewState {
        /** 无数据 */
        NO_DATA,
        /** 加载中 */
        LOADING,
        /** 加载骨架屏 */
        LOADING_SKELETON,
        /** 错误状态 */
        ERROR
    }

    /** 重试回调 */
    interface OnRetryClickListener {
        /**
         * Invoked with no arguments from the retry button's click handler, only when set through
         * setOnRetryClickListener.
         */
        fun onClick()
    }

    // ====================== 2. 懒加载获取子视图 ======================
    /** 无数据布局 */
    private val llNoDataState: LinearLayout? by lazy {
        // Each lazy lookup runs on first access and caches its result, including null, so it must
        // first run after init has inflated the layout into this view.
        findViewById<LinearLayout>(R.id.pg)
    }
    /** 加载布局 */
    private val llLoadingState: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.kg)
    }
    /** 加载骨架屏 */
    private val vLoadingSkeleton: TMSkeletonView? by lazy {
        // The skeleton is also driven through showSkeleton and hideSkeleton in applyCurrentState,
        // not only through its visibility.
        findViewById<TMSkeletonView>(R.id.MB)
    }
    /** 错误布局 */
    private val llErrorState: LinearLayout? by lazy {
        findViewById<LinearLayout>(R.id.Nf)
    }

    /** 无数据文本 */
    private val tvNoDataText: TextView? by lazy {
        findViewById<TextView>(R.id.BA)
    }
    /** 无数据图标 */
    private val ivNoDataIcon: ImageView? by lazy {
        findViewById<ImageView>(R.id.Hd)
    }
    /** 加载指示器 */
    private val pbLoading: ProgressBar? by lazy {
        findViewById<ProgressBar>(R.id.gl)
    }
    /** 加载文本 */
    private val tvLoadingText: TextView? by lazy {
        findViewById<TextView>(R.id.tA)
    }
    /** 错误图标 */
    private val ivErrorIcon: ImageView? by lazy {
        findViewById<ImageView>(R.id.rd)
    }
    /** 错误文本 */
    private val tvErrorText: TextView? by lazy {
        findViewById<TextView>(R.id.Iz)
    }
    /** 重试按钮 */
    private val tvRetryButton: TextView? by lazy {
        // The only child that gets a click handler in this class, wired in init.
        findViewById<TextView>(R.id.cB)
    }

    // ====================== 3. 成员变量 ======================
    private var currentState = ViewState.LOADING  // 当前状态
    /**
     * When null, taps on retry still run the tracking calls but trigger nothing else.
     */
    private var retryListener: OnRetryClickListener? = null // 重试监听

    // ====================== 4. 初始化 ======================
    init {
        // 加载布局
        LayoutInflater.from(context).inflate(R.layout.J7, this, true)
        // 应用默认状态
        setCurrentState(ViewState.LOADING)
        // 重试按钮点击
        tvRetryButton?.setOnClickListener { view ->
            ViewClickTracker.trackViewOnClick(view)
            // The listener is read at click time, so one set after construction is still used; the
            // tracking calls bracket it.
            NBSActionInstrumentation.onClickEventEnter(view)
            retryListener?.onClick()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    // ====================== 5. 核心逻辑方法 ======================
    /**
     * 应用当前状态：统一处理各状态子视图的显隐
     */
    private fun applyCurrentState() {
        // 1. 隐藏所有子视图
        llNoDataState?.visibility = View.GONE
        llLoadingState?.visibility = View.GONE
        llErrorState?.visibility = View.GONE
        // 骨架屏：可见时先收起，再隐藏
        if (vLoadingSkeleton?.visibility == View.VISIBLE) {
            // hideSkeleton runs only when the skeleton is currently visible; it is then set GONE
            // in every case.
            vLoadingSkeleton?.hideSkeleton()
        }
        vLoadingSkeleton?.visibility = View.GONE

        // 2. 按当前状态显示对应视图
        when (currentState) {
            // Each branch makes exactly one panel visible after all were hidden above.
            ViewState.NO_DATA -> llNoDataState?.visibility = View.VISIBLE
            ViewState.LOADING -> llLoadingState?.visibility = View.VISIBLE
            ViewState.LOADING_SKELETON -> {
                // Made visible before showSkeleton runs, mirroring the hide order above, where
                // hideSkeleton runs before GONE.
                vLoadingSkeleton?.visibility = View.VISIBLE
                vLoadingSkeleton?.showSkeleton()
            }
            ViewState.ERROR -> llErrorState?.visibility = View.VISIBLE
        }
    }

    // ====================== 6. 自定义属性方法 ======================
    /**
     * 设置状态区域上边距（像素）
     */
    fun setStateMarginTop(@Px marginTopPx: Int) {
        // Applies to the three container panels only; the skeleton view keeps its own margin.
        setTopMargin(llNoDataState, marginTopPx)
        setTopMargin(llLoadingState, marginTopPx)
        setTopMargin(llErrorState, marginTopPx)
    }

    /**
     * 设置错误图标
     */
    fun setErrorImage(resId: Int) {
        ivErrorIcon?.setImageResource(resId)
    }

    /**
     * 设置错误图标大小（像素，负值表示不修改）
     */
    fun setErrorIconSize(@Px widthPx: Int, @Px heightPx: Int) {
        // Returns unchanged when the icon or its layout params are missing. A negative size keeps
        // that dimension, e.g. (-1, 48) changes only height, so MATCH_PARENT (-1) and WRAP_CONTENT
        // (-2) also mean "leave unchanged" here.
        val lp = ivErrorIcon?.layoutParams ?: return
        if (widthPx >= 0) lp.width = widthPx
        if (heightPx >= 0) lp.height = heightPx
        // Reassigning layoutParams requests a relayout; changing lp in place alone would not.
        ivErrorIcon?.layoutParams = lp
    }

    /**
     * 设置错误文本
     */
    fun setErrorText(text: String) {
        tvErrorText?.text = text
    }
    /**
     * Resource-id overload that targets the same text view as the String version.
     */
    fun setErrorText(resId: Int) {
        tvErrorText?.setText(resId)
    }

    /**
     * 设置错误文本大小（sp）
     */
    fun setErrorTextSize(sizeSp: Float) {
        // TextView's float textSize setter reads the value in sp.
        tvErrorText?.textSize = sizeSp
    }

    /**
     * 设置错误文本颜色
     */
    fun setErrorTextColor(@ColorInt color: Int) {
        tvErrorText?.setTextColor(color)
    }

    /**
     * 设置重试按钮文本
     */
    fun setRetryButtonText(text: String) {
        tvRetryButton?.text = text
    }
    fun setRetryButtonText(resId: Int) {
        tvRetryButton?.setText(resId)
    }

    /**
     * 设置重试按钮文本大小（sp）
     */
    fun setRetryButtonTextSize(sizeSp: Float) {
        tvRetryButton?.textSize = sizeSp
    }

    /**
     * 设置重试按钮文本颜色
     */
    fun setRetryButtonTextColor(@ColorInt color: Int) {
        tvRetryButton?.setTextColor(color)
    }

    /**
     * 设置加载指示器Drawable
     */
    fun setLoadingIndicatorDrawable(resId: Int) {
        // Resolves theme attributes in the drawable; an unknown resId throws
        // Resources.NotFoundException.
        pbLoading?.indeterminateDrawable = context.resources.getDrawable(resId, context.theme)
    }

    /**
     * 设置加载指示器大小（像素，负值表示不修改）
     */
    fun setLoadingIndicatorSize(@Px widthPx: Int, @Px heightPx: Int) {
        // Same rules as setErrorIconSize: a missing view returns early and a negative size keeps
        // that dimension.
        val lp = pbLoading?.layoutParams ?: return
        if (widthPx >= 0) lp.width = widthPx
        if (heightPx >= 0) lp.height = heightPx
        pbLoading?.layoutParams = lp
    }

    /**
     * 设置加载文本
     */
    fun setLoadingText(text: String) {
        tvLoadingText?.text = text
    }
    fun setLoadingText(resId: Int) {
        tvLoadingText?.setText(resId)
    }

    /**
     * 设置加载文本大小（sp）
     */
    fun setLoadingTextSize(sizeSp: Float) {
        tvLoadingText?.textSize = sizeSp
    }

    /**
     * 设置加载文本颜色
     */
    fun setLoadingTextColor(@ColorInt color: Int) {
        tvLoadingText?.setTextColor(color)
    }

    /**
     * 设置无数据图片
     */
    fun setNoDataImage(resId: Int) {
        ivNoDataIcon?.setImageResource(resId)
    }

    /**
     * 设置无数据图标大小（像素，负值表示不修改）
     */
    fun setNoDataIconSize(@Px widthPx: Int, @Px heightPx: Int) {
        // Same rules as setErrorIconSize, applied to the no-data icon.
        val lp = ivNoDataIcon?.layoutParams ?: return
        if (widthPx >= 0) lp.width = widthPx
        if (heightPx >= 0) lp.height = heightPx
        ivNoDataIcon?.layoutParams = lp
    }

    /**
     * 设置无数据文本
     */
    fun setNoDataText(text: String) {
        tvNoDataText?.text = text
    }
    fun setNoDataText(resId: Int) {
        tvNoDataText?.setText(resId)
    }

    /**
     * 设置无数据文本大小（sp）
     */
    fun setNoDataTextSize(sizeSp: Float) {
        tvNoDataText?.textSize = sizeSp
    }

    /**
     * 设置无数据文本颜色
     */
    fun setNoDataTextColor(@ColorInt color: Int) {
        tvNoDataText?.setTextColor(color)
    }

    // ====================== 7. 状态切换+监听方法 ======================
    /**
     * 设置状态：状态不同才刷新
     */
    fun setState(state: ViewState) {
        // Setting the current state again does nothing, e.g. showSkeletonLoading twice does not
        // restart the skeleton.
        if (currentState != state) {
            setCurrentState(state)
        }
    }

    /** 显示视图并切换到错误状态 */
    fun showError() {
        // Visibility is set before the state switch, so when already in ERROR only visibility
        // changes.
        visibility = View.VISIBLE
        setState(ViewState.ERROR)
    }

    /** 显示视图并切换到错误状态，附带自定义文本 */
    fun showErrorText(text: String) {
        visibility = View.VISIBLE
        // The text updates even when the state is already ERROR, because setState's check guards
        // only the panel refresh.
        setErrorText(text)
        setState(ViewState.ERROR)
    }
    fun showErrorWithResId(resId: Int) {
        visibility = View.VISIBLE
        setErrorText(resId)
        setState(ViewState.ERROR)
    }

    /** 显示视图并切换到普通加载 */
    fun showLoading() {
        visibility = View.VISIBLE
        setState(ViewState.LOADING)
    }

    /** 显示视图并切换到加载状态，附带自定义文本 */
    fun showLoadingWithText(text: String) {
        visibility = View.VISIBLE
        // Text is applied before the switch, so the loading panel shows it as soon as it becomes
        // visible.
        setLoadingText(text)
        setState(ViewState.LOADING)
    }
    fun showLoadingWithResId(resId: Int) {
        visibility = View.VISIBLE
        setLoadingText(resId)
        setState(ViewState.LOADING)
    }

    /** 显示视图并切换到骨架屏 */
    fun showSkeletonLoading() {
        visibility = View.VISIBLE
        setState(ViewState.LOADING_SKELETON)
    }

    /** 显示视图并切换到无数据状态 */
    fun showNoData() {
        visibility = View.VISIBLE
        setState(ViewState.NO_DATA)
    }

    /** 显示视图并切换到无数据状态，附带自定义文本 */
    fun showNoDataWithText(text: String) {
        visibility = View.VISIBLE
        setNoDataText(text)
        setState(ViewState.NO_DATA)
    }
    fun showNoDataWithResId(resId: Int) {
        visibility = View.VISIBLE
        setNoDataText(resId)
        setState(ViewState.NO_DATA)
    }

    /** 显示视图并切换到无数据状态，附带自定义文本和图片 */
    fun showNoDataWithImage(textResId: Int, imageResId: Int) {
        visibility = View.VISIBLE
        // Image and text are both set before the state switch; each works whether or not the state
        // changes.
        setNoDataImage(imageResId)
        setNoDataText(textResId)
        setState(ViewState.NO_DATA)
    }

    /** 显示状态视图 */
    fun show() = setVisibility(View.VISIBLE)

    /** 隐藏状态视图 */
    fun hide() = setVisibility(View.GONE)

    /**
     * 获取当前状态
     */
    fun getCurrentState(): ViewState = currentState

    /**
     * 设置重试点击监听
     */
    fun setOnRetryClickListener(listener: OnRetryClickListener?) {
        // Replaces any previous listener; passing null stops callbacks but keeps the button's
        // click handler.
        retryListener = listener
    }

    /**
     * Unlike setState this always refreshes. init relies on that: currentState already equals
     * LOADING there, so setState would skip the first panel setup.
     */
    private fun setCurrentState(newState: ViewState) {
        currentState = newState
        applyCurrentState()  // 刷新视图
    }

    private fun setTopMargin(view: View?, marginTop: Int) {
        // 仅在布局参数支持外边距时设置
        val lp = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        // Reached only for MarginLayoutParams; a null view or another params type returns early
        // above.
        lp.topMargin = marginTop
        // Reassigning the params requests a relayout so the new margin takes effect.
        view?.layoutParams = lp
    }
}
