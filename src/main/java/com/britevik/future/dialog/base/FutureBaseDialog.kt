/*
 * Builds a full-window dialog from the future_dialog_base layout and keeps its look and behaviour
 * in a bean of type T. The init block inflates that layout, sizes the window to match parent and
 * wires two listeners: a tap listener that cancels the dialog and a show listener that clamps the
 * layout height. The setters for width, gravity, margin, padding, background and the like store
 * the value in the bean and then, where the target view is found, apply it to that view.
 * setInitialCustomViewBean replays a whole bean through these setters. The view getters look up
 * views by id under rootView on every call.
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
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.dialog.R
import com.britevik.future.dialog.model.FutureDialogBaseBean
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
abstract class FutureBaseDialog<T : FutureDialogBaseBean>(context: Context, themeResId: Int) :
    AppCompatDialog(context, themeResId), BeanCustomView<T> {

    private var frameContainer: FrameLayout? = null
    private var cardContainer: CardView? = null
    private var constraintContainer: ConstraintLayout? = null
    private var customContentView: View? = null
    /**
     * Filled by getInitialCustomViewBean while the constructor runs, before the init block, so
     * initListeners can read it. An override of that method runs before any subclass property is
     * initialized.
     */
    protected var bean: T = getInitialCustomViewBean()
    private var rootView: View? = null

    init {
        // Must come before setContentView, because Android rejects window feature requests once
        // content has been set.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        // Inflated with no parent, so the root's own layout params are dropped. The explicit
        // MATCH_PARENT params and the window size below make it fill the window instead.
        val view = layoutInflater.inflate(R.layout.future_dialog_base, null)
        rootView = view
        setContentView(rootView!!, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        initListeners()
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int

    /**
     * An override that skips super loses both the tap-to-cancel and the height clamp.
     */
    open fun initListeners() {
        getInnerView()?.setOnClickListener { v ->
            if (bean.cancelable && isShowing && shouldWindowCloseOnTouchOutside()) {
                cancel()
            }
        }
        // The clamp waits until the dialog is shown, so the card height it reads is not the one
        // from construction time.
        setOnShowListener { dialog ->
            adjustDialogHeight()
        }
    }

    protected open fun onCancelableChanged(cancelable: Boolean) = Unit

    /**
     * Compares the card's height against limits computed as percent times screen width, and
     * resizes the constraint container rather than the card. Example: a screen width of 1080 and
     * minHeightPercent 0.5 give a limit of 540, so a 400 px card sets the container to 540 and
     * requests layout. Both checks use the same original height. If min exceeds max and the height
     * lies between them, the max check runs last and wins.
     */
    open fun adjustDialogHeight() {
        getCardContainer()?.height?.let { height ->
            bean.minHeightPercent?.let { min ->
                val minHeight = min * AppContextUtils.getScreenWidth(context)
                if (height < minHeight) {
                    getConstraintContainer()?.layoutParams?.height = minHeight.toInt()
                    getConstraintContainer()?.requestLayout()
                }
            }
            bean.maxHeightPercent?.let { max ->
                val maxHeight = max * AppContextUtils.getScreenWidth(context)
                if (height > maxHeight) {
                    getConstraintContainer()?.layoutParams?.height = maxHeight.toInt()
                    getConstraintContainer()?.requestLayout()
                }
            }
        }
    }

    override fun initAttributes(attrs: AttributeSet?) = Unit

    override fun dismiss() {
        // Returns early when not showing, so repeated calls do nothing.
        if (!isShowing) return
        // Unwraps one ContextWrapper level. When the base is an Activity, dismissing is skipped
        // once that Activity is finishing or destroyed. Any exception from the real dismiss is
        // printed and swallowed.
        val context = (context as ContextWrapper).baseContext
        if (context is Activity) {
            val activity = context as Activity

            if (!activity.isFinishing && !activity.isDestroyed) {
                try {
                    super.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                super.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    protected fun getRootView(): View? {
        return rootView
    }
    /**
     * Stores the width, but applies it to the view only when the card's params are
     * FrameLayout.LayoutParams; otherwise just the bean changes.
     */
    fun setDialogWidth(@Px width: Int) {
        bean.width = width
        val lp = getCardContainer()?.layoutParams
        (lp as? FrameLayout.LayoutParams)?.width = width
    }

    /**
     * Each id getter searches rootView on every call and returns null when rootView is null or
     * lacks that id.
     */
    protected fun getInnerView(): View? {
        return rootView?.findViewById(R.id.future_dialog_outside)
    }

    protected fun getConstraintContainer(): ConstraintLayout? {
        return rootView?.findViewById(R.id.future_dialog_layout)
    }

    protected fun getCardContainer(): CardView? {
        return rootView?.findViewById(R.id.future_dialog_card)
    }

    protected fun getFrameContainer(): FrameLayout? {
        return rootView?.findViewById(R.id.future_dialog_frame)
    }

    fun getDialogLayout(): ConstraintLayout? {
        return getConstraintContainer()
    }

    /**
     * Replaces the tree that the id getters search, so later calls such as setDialogWidth or
     * adjustDialogHeight act on the new tree. The content view set in init stays as it is.
     */
    protected fun setRootView(rootView: View?) {
        this.rootView = rootView
    }

    override fun setCanceledOnTouchOutside(cancel: Boolean) {
        super.setCanceledOnTouchOutside(cancel)
        // Turns cancelable on when enabling touch-outside cancel, because the tap listener
        // requires both to be true.
        if (cancel && !bean.cancelable) {
            setCancelable(true)
        }
        bean.canceledOnTouchOutside = cancel
        // Marks the value as explicit, so shouldWindowCloseOnTouchOutside no longer reads the
        // theme and cannot overwrite it.
        bean.canceledOnTouchOutsideSet = true
    }

    override fun getCustomViewBean(): T = bean

    override fun setCustomViewBean(bean: T) {
        this.bean = bean
    }

    /**
     * On first use, reads windowCloseOnTouchOutside from the theme, falling back to the bean's
     * current value. It then sets the flag, so every later call returns the cached bean value.
     */
    protected fun shouldWindowCloseOnTouchOutside(): Boolean {
        if (!bean.canceledOnTouchOutsideSet) {
            val ta = context.obtainStyledAttributes(intArrayOf(android.R.attr.windowCloseOnTouchOutside))
            bean.canceledOnTouchOutside = ta.getBoolean(0, bean.canceledOnTouchOutside)
            ta.recycle()
            bean.canceledOnTouchOutsideSet = true
        }
        return bean.canceledOnTouchOutside
    }

    protected fun setCustomContentView(customContentView: View?) {
        this.customContentView = customContentView
    }

    protected fun setConstraintContainer(constraintContainer: ConstraintLayout?) {
        this.constraintContainer = constraintContainer
    }

    protected fun setCardContainer(cardContainer: CardView?) {
        this.cardContainer = cardContainer
    }

    protected fun setFrameContainer(frameContainer: FrameLayout?) {
        this.frameContainer = frameContainer
    }

    /**
     * Copies the given bean into this dialog's own bean through the setters instead of replacing
     * the field. Width, height limits and gravity are skipped when null. Order matters:
     * setCancelable runs before setCanceledOnTouchOutside, so cancelable false with
     * canceledOnTouchOutside true ends with cancelable true. That second call also marks the flag
     * as set, so the theme attribute is not consulted afterwards.
     */
    override fun setInitialCustomViewBean(bean: T) {
        setDialogBackground(bean.background)
        bean.width?.let { setDialogWidth(it) }
        bean.minHeightPercent?.let { setMinHeightPercent(it) }
        bean.maxHeightPercent?.let { setMaxHeightPercent(it) }
        setDialogMargin(bean.margin)
        setDialogPadding(bean.padding)
        bean.dialogGravity.gravity?.let { setDialogGravity(it) }
        setCornerRadius(
            bean.parentRadius.topLeftRadius,
            bean.parentRadius.topRightRadius,
            bean.parentRadius.bottomLeftRadius,
            bean.parentRadius.bottomRightRadius
        )
        setCancelable(bean.cancelable)
        setCanceledOnTouchOutside(bean.canceledOnTouchOutside)
        setDialogAnimStyle(bean.dialogAnimStyle)
    }

    override fun setCancelable(cancelable: Boolean) {
        // Keeps the bean in step with the Dialog's own flag, then notifies subclasses through
        // onCancelableChanged.
        super.setCancelable(cancelable)
        bean.cancelable = cancelable
        onCancelableChanged(cancelable)
    }


    /**
     * A null style is stored in the bean but leaves the window's current animations unchanged.
     */
    fun setDialogAnimStyle(@StyleRes dialogAnimStyle: Int?) {
        bean.dialogAnimStyle = dialogAnimStyle
        dialogAnimStyle?.let { window?.setWindowAnimations(it) }
    }


    fun setDialogBackground(background: Drawable?) {
        bean.background = background
        getConstraintContainer()?.background = background
    }

    fun setDialogGravity(gravity: Int) {
        bean.dialogGravity.gravity = gravity
        val lp = getCardContainer()?.layoutParams
        (lp as? FrameLayout.LayoutParams)?.gravity = gravity
    }

    /**
     * Margins reach the card only through FrameLayout.LayoutParams, which are handed to
     * LayoutUtils.applyMarginsFromModel; with any other params type only the bean is updated.
     */
    fun setDialogMargin(margin: FutureMargin) {
        bean.margin = margin
        val lp = getCardContainer()?.layoutParams as? FrameLayout.LayoutParams
        margin.let { lp?.let { x -> LayoutUtils.applyMarginsFromModel(x, margin) } }
    }

    /**
     * Only stored here. adjustDialogHeight reads it on each show, so a change made while the
     * dialog is showing takes effect at the next show.
     */
    fun setMaxHeightPercent(maxHeightPercent: Double) {
        bean.maxHeightPercent = maxHeightPercent
    }

    fun setMinHeightPercent(minHeightPercent: Double) {
        bean.minHeightPercent = minHeightPercent
    }

    fun setDialogPadding(padding: FuturePadding) {
        bean.padding = padding
        // setPaddingRelative treats left and right as start and end, so in a right-to-left layout
        // padding.left lands on the right side.
        getConstraintContainer()?.setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom)
    }

    fun setCornerRadius(
        @Px topLeftRadius: Float,
        @Px topRightRadius: Float,
        @Px bottomLeftRadius: Float,
        @Px bottomRightRadius: Float
    ) {
        // Only records the radii in the bean; no view is changed here.
        bean.parentRadius = FutureRadius(topLeftRadius, topRightRadius, bottomLeftRadius, bottomRightRadius)
    }


}
