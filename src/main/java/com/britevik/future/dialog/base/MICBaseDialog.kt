/*
 * Base for dialogs configured by a MICDialogBaseBean. The constructor inflates a shared frame: an
 * outside view, then a card, then an inner constraint layout. applyBean then pushes the bean's
 * width, margins, padding, gravity, background, cancel flags and animation onto those views. Each
 * apply or set method changes the views and also writes its value back into the current bean, so
 * the bean keeps a record of what is shown. Height bounds are only stored; when the dialog shows,
 * the show listener measures the card and clamps the inner layout.
 */
package com.britevik.future.dialog.base

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.Px
import androidx.annotation.StyleRes
import androidx.appcompat.app.AppCompatDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.base.BaseCustomView
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.model.MICRadius
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.dialog.R
import com.britevik.future.dialog.model.MICDialogBaseBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 文件说明：对话框基类
 */
abstract class MICBaseDialog<T : MICDialogBaseBean>(
    context: Context,
    themeResId: Int
) :
    AppCompatDialog(context, themeResId),
    BaseCustomView<T> {

    private var rootView: View? = null
    private var outsideView: View? = null
    private var csParent: ConstraintLayout? = null
    private var mcvParent: CardView? = null
    private var flRoot: FrameLayout? = null

    fun applyAttributes(set: AttributeSet?) {

    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order, so this is assigned
     * before the init block below calls initListeners, which reads it.
     */
    protected var bean: T = getInitialCustomViewBean()

    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    protected fun setOutsideView(outsideView: View?) {
        this.outsideView = outsideView
    }

    protected fun setCsParent(csParent: ConstraintLayout?) {
        this.csParent = csParent
    }

    protected fun setMcvParent(mcvParent: CardView?) {
        this.mcvParent = mcvParent
    }

    protected fun setFlRoot(flRoot: FrameLayout?) {
        this.flRoot = flRoot
    }

    /**
     * FEATURE_NO_TITLE must be requested before setContentView. Both the content and the window
     * are sized MATCH_PARENT, so the inflated frame fills the screen instead of wrapping the card.
     */
    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        rootView =
            layoutInflater.inflate(R.layout.lib_widget_dialog_base, null)
        setContentView(
            rootView!!,
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        initListeners()
    }

    protected open fun onCancelableChanged(cancelable: Boolean) {

    }

    /**
     * The parameter shadows the field: values are read from the given bean, and each apply or set
     * call copies them into this.bean. A null width or null height percent is skipped, so the
     * current value is kept. setCancelable runs before setCanceledOnTouchOutside, so a bean with
     * cancelable false and canceledOnTouchOutside true ends with the dialog cancelable again.
     */
    fun applyBean(bean: T) {
        applyBackground(bean.background)
        if (bean.width != null) {
            setWidth(bean.width?.toInt()!!)
        }
        if (bean.minHeightPercent != null) {
            setMinHeightPercent(bean.minHeightPercent!!)
        }
        if (bean.maxHeightPercent != null) {
            setMaxHeightPercent(bean.maxHeightPercent!!)
        }
        applyMargin(bean.margin)
        applyPadding(bean.padding)

        if (bean.dialogGravity.gravity != null) {
            applyGravity(bean.dialogGravity.gravity!!)
        }
        applyParentRadius(
            bean.parentRadius.topLeftRadius, bean.parentRadius.topRightRadius,
            bean.parentRadius.bottomLeftRadius, bean.parentRadius.bottomRightRadius
        )
        setCancelable(bean.cancelable)
        setCanceledOnTouchOutside(bean.canceledOnTouchOutside)
        applyAnimStyle(bean.dialogAnimStyle)
    }

    /**
     * Compares the card's laid-out height with fractions of the screen height and sets the inner
     * layout's height when the card falls outside them. For example, with a 2000 px screen,
     * minHeightPercent 0.3 and a 450 px card, the height becomes 600. Both checks compare the same
     * original card height, and the minimum is applied first.
     */
    open fun refreshDialogHeight() {
        val realHeight = getMcvParent()?.height
        if (realHeight != null) {
            bean.minHeightPercent?.let {
                val minHeight = DensityUtil.getScreenHeight(context) * it
                // 如果当前高度比设置的最小值小 则增加高度
                if (realHeight < minHeight) {
                    getCsParent()?.layoutParams?.height = minHeight.toInt()
                    getCsParent()?.requestLayout()
                }
            }
            bean.maxHeightPercent?.let {
                val maxHeight = DensityUtil.getScreenHeight(context) * it
                // 如果当前高度比设置的最大值大 则减少高度
                if (realHeight > maxHeight) {
                    getCsParent()?.layoutParams?.height = maxHeight.toInt()
                    getCsParent()?.requestLayout()
                }
            }
        }
    }

    override fun getCustomViewBean(): T {
        return bean
    }

    override fun setCustomViewBean(bean: T) {
        this.bean = bean
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    protected fun getRootView(): View? {
        return rootView
    }

    protected fun getOutsideView(): View? {
        return rootView?.findViewById(R.id.lib_widget_dialog_id_view_outside) as View?
    }

    protected fun getCsParent(): ConstraintLayout? {
        return rootView?.findViewById(R.id.lib_widget_dialog_id_cs_parent) as ConstraintLayout?
    }

    protected fun getMcvParent(): CardView? {
        return rootView?.findViewById(R.id.lib_widget_dialog_id_mcv_parent) as CardView?
    }

    protected fun getFlRoot(): FrameLayout? {
        return rootView?.findViewById(R.id.lib_widget_dialog_id_fl_root) as FrameLayout?
    }

    fun getCsParentLayout(): ConstraintLayout? {
        return getCsParent()
    }

    open fun initListeners() {
        // Cancels only when the bean is cancelable, the dialog is showing and outside touches
        // should close it; the click is tracked in every case.
        getOutsideView()?.setOnClickListener {
            if (bean.cancelable) {
                if (isShowing) {
                    if (shouldWindowCloseOnTouchOutside()) {
                        cancel()
                    }
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // A Dialog holds one show listener, so a later setOnShowListener call replaces this height
        // adjustment.
        setOnShowListener {
            // 按最小/最大高度比例调整高度
            refreshDialogHeight()
        }
    }

    /**
     * Keeps the bean in step with the platform flag and then lets subclasses react through
     * onCancelableChanged.
     */
    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        bean.cancelable = flag
        onCancelableChanged(flag)
    }

    /**
     * Closing on outside touch forces cancelable to true. Marking the flag as set stops
     * shouldWindowCloseOnTouchOutside from reading the theme from then on.
     */
    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        if (cancel && !bean.cancelable) {
            setCancelable(true)
        }
        bean.canceledOnTouchOutside = cancel
        bean.canceledOnTouchOutsideSet = true
    }

    /**
     * Reads the theme's windowCloseOnTouchOutside at most once, using the bean's current value as
     * the fallback, and caches the result in the bean.
     */
    protected fun shouldWindowCloseOnTouchOutside(): Boolean {
        if (!bean.canceledOnTouchOutsideSet) {
            val a = context.obtainStyledAttributes(
                intArrayOf(
                    android.R.attr.windowCloseOnTouchOutside
                )
            )
            bean.canceledOnTouchOutside = a.getBoolean(0, bean.canceledOnTouchOutside)
            a.recycle()
            bean.canceledOnTouchOutsideSet = true
        }
        return bean.canceledOnTouchOutside
    }

    /**
     * Skips super.dismiss when the dialog is not showing, or when its base context is an Activity
     * that is finishing or destroyed. Any exception from super.dismiss is printed and not
     * rethrown. The cast throws if the context is not a ContextWrapper.
     */
    override fun dismiss() {
        if (!isShowing) {
            return
        }
        val contextWrapper = context as ContextWrapper
        val activity: Activity? = contextWrapper.baseContext as? Activity
        if (activity != null) {
            if (!activity.isFinishing && !activity.isDestroyed) {
                try {
                    super.dismiss()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        } else {
            try {
                super.dismiss()
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }
    }

    /**
     * A null style is recorded in the bean but leaves the window's current animations in place.
     */
    fun applyAnimStyle(@StyleRes animRes: Int?) {
        bean.dialogAnimStyle = animRes
        animRes?.let {
            window?.setWindowAnimations(it)
        }
    }

    fun applyBackground(background: Drawable?) {
        bean.background = background
        getCsParent()?.background = background
    }

    /**
     * Gravity, margin and width reach the card only when its layout params are
     * FrameLayout.LayoutParams. Otherwise, including when the params are null, only the bean
     * changes.
     */
    fun applyGravity(gravity: Int) {
        bean.dialogGravity.gravity = gravity
        getMcvParent()?.layoutParams.let {
            if (it is FrameLayout.LayoutParams) {
                it.gravity = gravity
            }
        }
    }

    fun applyMargin(margin: MICMargin) {
        bean.margin = margin
        getMcvParent()?.layoutParams.let {
            if (it is FrameLayout.LayoutParams) {
                LayoutUtils.setMargins(it, margin.left, margin.top, margin.right, margin.bottom)
            }
        }
    }

    /**
     * These values are only stored; they take effect when refreshDialogHeight runs, which the show
     * listener triggers.
     */
    fun setMaxHeightPercent(percent: Double) {
        bean.maxHeightPercent = percent
    }

    fun setMinHeightPercent(percent: Double) {
        bean.minHeightPercent = percent
    }

    /**
     * Padding is relative: left becomes start and right becomes end, so the two sides swap in
     * right-to-left layouts.
     */
    fun applyPadding(padding: MICPadding) {
        bean.padding = padding
        getCsParent()?.setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun applyParentRadius(
        @Px topLeftRadius: Float, @Px topRightRadius: Float,
        @Px bottomLeftRadius: Float, @Px bottomRightRadius: Float
    ) {
        // Only records the four radii in the bean as a new MICRadius; no view is changed.
        bean.parentRadius = MICRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
    }

    fun setWidth(@Px width: Int) {
        bean.width = width
        getMcvParent()?.layoutParams.let {
            if (it is FrameLayout.LayoutParams) {
                it.width = width
            }
        }
    }
}
