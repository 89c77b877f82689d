/*
 * Builds a full-screen, title-less dialog from an inflated base layout in which a card sits over
 * an outside view, and mirrors every styling call into a view bean of type T. Each setter stores
 * its value in the bean and, where it can, applies it to a view looked up by id in rootView.
 * bindBean replays a whole bean through those same setters. Cancel flags also live in the bean,
 * and the outside-view click reads them to decide whether to cancel. When the dialog is shown,
 * clampHeight caps the card height at the bean's maximum share of the screen.
 */
package com.britevik.widget.dialog.base

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout
import androidx.annotation.LayoutRes
import androidx.annotation.Px
import androidx.appcompat.app.AppCompatDialog
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.widget.common.base.CustomView
import com.britevik.widget.common.model.ClearPadding
import com.britevik.widget.common.model.CornerRadius
import com.britevik.widget.common.model.Margin
import com.britevik.suppliers.util.DensityUtil as ScreenUtils
import com.britevik.widget.dialog.R
import com.britevik.widget.dialog.bean.DialogViewBean
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

/**
 * 弹窗基类
 */
abstract class MICBaseDialog<T : DialogViewBean> : AppCompatDialog, CustomView<T> {

    /**
     * Dialog context
     */
    private var dialogContext: Context

    /**
     * Dialog 样式bean
     */
    private var viewBean: T = getInitialCustomViewBean()

    /**
     * 根布局View
     */
    private var rootView: View? = null

    /**
     * Dialog 外部 View
     */
    private var outsideView: View? = null

    /**
     * 内容布局父 View
     */
    private var constraintParent: ConstraintLayout? = null

    /**
     * CardView
     */
    private var cardParent: CardView? = null

    /**
     * FrameLayout
     */
    private var rootLayout: FrameLayout? = null

    /**
     * Steps run in a fixed order: the no-title feature must be requested before setContentView,
     * and setupListeners must come after inflation because it looks up the outside view inside
     * rootView.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {

        this.supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        this.dialogContext = context
        this.rootView =
            layoutInflater.inflate(R.layout.lib_widget_dialog_base, null)
        this.setContentView(
            this.rootView!!, ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        )

        // Matching the window to the screen lets the root layout cover it, so taps around the card
        // land on the outside view rather than outside the window.
        this.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        this.setupListeners()
    }

    /**-----------------------------------------Setter/Getter Start-----------------------------------------*/

    @LayoutRes
    abstract fun getLayoutId(): Int

    /**
     * Hook called after every setCancelable, including the one that setCanceledOnTouchOutside can
     * make; it does nothing unless overridden.
     */
    protected open fun onCancelableChanged(cancelable: Boolean) = Unit

    protected fun setViewBean(viewBean: T) {
        this.viewBean = viewBean
    }

    protected fun setRootView(rootView: View?){
        this.rootView = rootView
    }

    protected fun setOutsideView(outsideView: View?) {
        this.outsideView = outsideView
    }

    protected fun setConstraintParent(constraintParent: ConstraintLayout?) {
        this.constraintParent = constraintParent
    }

    protected fun setCardParent(cardParent: CardView?) {
        this.cardParent = cardParent
    }

    protected fun setRootLayout(rootLayout: FrameLayout?) {
        this.rootLayout = rootLayout
    }

    override fun applyAttributes(attrs: AttributeSet?) {
        // do nothing
    }

    /**
     * Width, minimum and maximum height and gravity are applied only when non-null. Cancelable is
     * set before canceledOnTouchOutside, so a true outside flag can still switch cancelable on
     * instead of being undone by it.
     */
    override fun bindBean(bean: T) {
        this.setContentBackground(bean.background)
        bean.width?.let {
            this.setDialogWidth(it)
        }
        bean.minHeightPercent?.let {
            this.setMinHeightPercent(it)
        }
        bean.maxHeightPercent?.let {
            this.setMaxHeightPercent(it)
        }
        this.setContentMargin(bean.margin)
        this.setContentPadding(bean.padding)
        bean.layoutConfig.gravity?.let {
            this.setLayoutGravity(it)
        }
        this.setCornerRadius(
            bean.cornerRadius.topLeft,
            bean.cornerRadius.topRight,
            bean.cornerRadius.bottomLeft,
            bean.cornerRadius.bottomRight
        )
        this.setCancelable(bean.cancelable)
        this.setCanceledOnTouchOutside(bean.canceledOnTouchOutside)
    }

    /**
     * Limits the card height to the configured share of the screen height
     */
    open fun clampHeight() {
        // Returns early when there is no card or no maximum percent. Example: a screen height of
        // 2000 px and a percent of 0.6 give a cap of 1200, so a card measured at 1500 is set to
        // 1200 and laid out again, while one at 900 is left alone.
        val height = getCardParent()?.height ?: return
        val percent = getViewBean().maxHeightPercent ?: return
        val maxHeight = ScreenUtils.getScreenHeight(context) * percent
        if (height > maxHeight) {
            getCardParent()?.layoutParams?.height = maxHeight.toInt()
            getCardParent()?.requestLayout()
        }
    }

    override fun getCustomViewBean(): T = this.viewBean

    protected fun getDialogContext() = this.dialogContext

    protected fun getViewBean() = this.viewBean

    protected fun getRootView() = this.rootView

    /**
     * These getters look the views up by id in rootView on each call rather than reading the
     * stored fields.
     */
    protected fun getOutsideView(): View? = this.rootView?.findViewById(R.id.lib_widget_dialog_id_view_outside)

    protected fun getConstraintParent(): ConstraintLayout? = this.rootView?.findViewById(R.id.lib_widget_dialog_id_cs_parent)

    protected fun getCardParent(): CardView? = this.rootView?.findViewById(R.id.lib_widget_dialog_id_mcv_parent)

    protected fun getRootLayout(): FrameLayout? = this.rootView?.findViewById(R.id.lib_widget_dialog_id_fl_root)

    fun getContentLayout(): ConstraintLayout? = this.getConstraintParent()

    override fun setCustomViewBean(bean: T) {
        this.viewBean = bean
    }

    fun setContentBackground(background: Drawable?) {
        this.viewBean.background = background
        this.getConstraintParent()?.background = background
    }

    /**
     * Gravity, like the margin and width below, reaches the card only when its layout params are
     * FrameLayout params; otherwise only the bean changes.
     */
    fun setLayoutGravity(gravity: Int) {
        this.viewBean.layoutConfig.gravity = gravity
        (this.getCardParent()?.layoutParams as? FrameLayout.LayoutParams)?.gravity = gravity
    }

    override fun setCancelable(cancelable: Boolean) {
        super.setCancelable(cancelable)
        this.viewBean.cancelable = cancelable
        this.onCancelableChanged(cancelable)
    }

    /**
     * Turning outside cancel on while the dialog is not cancelable also makes it cancelable, since
     * the outside click requires both flags.
     */
    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        if (cancel && !this.viewBean.cancelable) {
            this.setCancelable(true)
        }
        this.viewBean.canceledOnTouchOutside = cancel
        // Marks the value as explicit, so shouldWindowCloseOnTouchOutside stops consulting the
        // theme.
        this.viewBean.canceledOnTouchOutsideSet = true
    }

    protected fun shouldWindowCloseOnTouchOutside(): Boolean {
        // The first time it is asked with no explicit value, it reads windowCloseOnTouchOutside
        // from the theme, falls back to the bean's current value, and caches the result as if it
        // had been set.
        if (!this.viewBean.canceledOnTouchOutsideSet) {
            // If attribute is unset, get default value
            val array: TypedArray = this.context.obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
            viewBean.canceledOnTouchOutside = array.getBoolean(0, viewBean.canceledOnTouchOutside)
            array.recycle()
            this.viewBean.canceledOnTouchOutsideSet = true
        }
        return this.viewBean.canceledOnTouchOutside
    }

    fun setContentMargin(margin: Margin) {
        this.viewBean.margin = margin
        (getCardParent()?.layoutParams as? FrameLayout.LayoutParams)?.setMargins(margin.left, margin.top, margin.right, margin.bottom)
    }

    fun setMaxHeightPercent(maxHeightPercent: Double) {
        this.viewBean.maxHeightPercent = maxHeightPercent
    }

    fun setMinHeightPercent(minHeightPercent: Double) {
        this.viewBean.minHeightPercent = minHeightPercent
        // Example: a 2000 px screen and 0.3 give the card a minimum height of 600 px.
        getCardParent()?.minimumHeight = (ScreenUtils.getScreenHeight(context) * minHeightPercent).toInt()
    }

    fun setContentPadding(padding: ClearPadding) {
        this.viewBean.padding = padding
        getConstraintParent()?.setPadding(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun setCornerRadius(
        @Px topLeftRadius: Float,
        @Px topRightRadius: Float,
        @Px bottomLeftRadius: Float,
        @Px bottomRightRadius: Float
    ) {
        // Only records the radii in the bean; no view is changed here.
        this.viewBean.cornerRadius =
            CornerRadius(
                topLeftRadius,
                topRightRadius,
                bottomLeftRadius,
                bottomRightRadius
            )
    }

    fun setDialogWidth(@Px width: Int) {
        this.viewBean.width = width
        (this.getCardParent()?.layoutParams as? FrameLayout.LayoutParams)?.width = width
    }

    protected fun setDialogContext(dialogContext: Context) {
        this.dialogContext = dialogContext
    }

    /**-----------------------------------------Setter/Getter End-----------------------------------------*/

    protected open fun setupListeners() {
        // Cancels only when the bean says cancelable, the dialog is showing and outside taps may
        // close it; the analytics click is recorded either way.
        getOutsideView()?.setOnClickListener { view ->
            if (getViewBean().cancelable) {
                // Checking window close flags
                if (this.isShowing && this.shouldWindowCloseOnTouchOutside()) {
                    this.cancel()
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // Clamping is deferred to show rather than done in the constructor, where the card has no
        // measured height yet.
        this.setOnShowListener {
            this.clampHeight()
        }
    }
}
