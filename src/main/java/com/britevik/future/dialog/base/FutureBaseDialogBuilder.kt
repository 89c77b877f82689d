/*
 * Collects dialog settings into a bean of type K and turns them into a FutureBaseDialog subclass.
 * The fluent setters write the bean and return this cast to the self type T, so a chained call on
 * a subclass keeps the subclass type. build, create, show and setTheme all go through buildDialog.
 * buildDialog asks the subclass for the dialog and for title, content and button views, stacks
 * those views in the dialog's constraint layout, then copies the bean into the dialog. The dialog
 * and view fields hold the result of the latest build, and the next build overwrites them.
 */
package com.britevik.future.dialog.base

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.annotation.StyleRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.dialog.R
import com.britevik.future.dialog.model.FutureDialogBaseBean
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum

abstract class FutureBaseDialogBuilder<D : FutureBaseDialog<K>, T : FutureBaseDialogBuilder<D, T, K>, K : FutureDialogBaseBean>(
    private val mContext: Context
) {

    /**
     * Created by the abstract createBean while this base constructor runs, so an override cannot
     * rely on the subclass's own properties yet.
     */
    protected var bean: K = createBean(mContext)

    protected fun getViewBean(): K = bean
    private var dialog: D? = null
    private var rootLayout: ConstraintLayout? = null
    private var titleView: View? = null
    private var contentView: View? = null
    private var buttonView: View? = null
    private var dimAmount: Float? = null
    private var dialogTheme: Int? = null


    abstract fun createBean(context: Context): K

    protected abstract fun createDialog(context: Context, @StyleRes dialogTheme: Int): D


    /**
     * The setters in this class only change the bean. Nothing reaches a dialog until buildDialog
     * passes the bean to setInitialCustomViewBean.
     */
    fun setCancelable(cancelable: Boolean): T {
        bean.cancelable = cancelable
        return this as T
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): T {
        bean.canceledOnTouchOutside = canceledOnTouchOutside
        return this as T
    }

    fun setCustomContentView(customView: View?): T {
        bean.centerContentCustomView = customView
        return this as T
    }

    fun setContentType(type: FutureDialogContentTypeEnum): T {
        bean.contentType = type
        return this as T
    }

    fun setDialogAnimStyle(@StyleRes dialogAnimStyle: Int?): T {
        bean.dialogAnimStyle = dialogAnimStyle
        return this as T
    }


    fun setDialogGravity(gravity: Int): T {
        bean.dialogGravity.gravity = gravity
        return this as T
    }


    fun setMaxHeightPercent(height: Double): T {
        bean.maxHeightPercent = height
        return this as T
    }

    fun setMinHeightPercent(height: Double): T {
        bean.minHeightPercent = height
        return this as T
    }

    /**
     * The ratio and percent names are aliases. setHeightRatio and setHeightPercent set only the
     * maximum, not a fixed height.
     */
    fun setMaxHeightRatio(height: Double): T = setMaxHeightPercent(height)

    fun setMinHeightRatio(height: Double): T = setMinHeightPercent(height)

    fun setHeightRatio(height: Double): T = setMaxHeightPercent(height)

    fun setHeightPercent(height: Double): T = setMaxHeightPercent(height)

    fun setParentRadius(radius: FutureRadius): T {
        bean.parentRadius = radius
        return this as T
    }

    /**
     * Uses one radius for all four corners.
     */
    fun setCornerRadius(radius: Float): T = setParentRadius(FutureRadius(radius, radius, radius, radius))

    fun setTitleRes(resId: Int): T = setTitle(mContext.resources.getString(resId))

    fun setTitle(title: String?): T {
        // Null or empty input keeps the previous title. Otherwise the string resource
        // future_dialog_title_suffix is appended, and a second call replaces the title instead of
        // adding to it.
        if (!title.isNullOrEmpty()) {
            bean.topTitle.titleContent = title + mContext.getString(R.string.future_dialog_title_suffix)
        }
        return this as T
    }

    fun addButton(button: String?): T {
        // Null is ignored. Duplicates are kept, because each call appends to the list.
        button?.let { bean.bottomButton.buttons.add(button) }
        return this as T
    }

    fun addButtons(button: List<String>?): T {
        // A null or empty list is ignored; otherwise all entries are appended in order.
        if (button.isNullOrEmpty().not()) {
            button?.let { bean.bottomButton.buttons.addAll(it) }
        }
        return this as T
    }


    protected abstract fun createTitleView(dialog: D, parent: ConstraintLayout, context: Context): View?

    protected abstract fun createContentView(dialog: D, parent: ConstraintLayout, context: Context): View?

    protected abstract fun createButtonView(dialog: D, parent: ConstraintLayout, context: Context): View?

    protected fun setDialog(dialog: D?) {
        this.dialog = dialog
    }

    protected fun setRootLayout(rootLayout: ConstraintLayout?) {
        this.rootLayout = rootLayout
    }

    protected fun setTitleView(titleView: View?) {
        this.titleView = titleView
    }

    protected fun setButtonView(buttonView: View?) {
        this.buttonView = buttonView
    }


    fun setContentView(contentView: View?): T = setCustomContentView(contentView)

    fun setView(view: View?): T = setCustomContentView(view)

    fun setCustomView(view: View?): T = setCustomContentView(view)

    /**
     * Applied to the window of each dialog that build creates.
     */
    fun setDimAmount(dimAmount: Double): T {
        // Held until a build runs. While it is null, buildDialog leaves the window's dim amount
        // untouched.
        this.dimAmount = dimAmount.toFloat()
        return this as T
    }

    fun show(): D {
        // Builds a new dialog on every call, so calling show twice gives two separate dialogs.
        val d = build()
        d.show()
        return d
    }

    fun create(): D = build()

    /**
     * Builds the dialog with the given theme.
     */
    fun setTheme(@StyleRes dialogTheme: Int): D = buildDialog(dialogTheme)

    fun build(): D {
        // Uses the theme from setStyle, else the default one; call buildDialog directly for another.
        return buildDialog(dialogTheme ?: R.style.FutureDialogTheme)
    }

    fun setStyle(@StyleRes style: Int): T {
        // Read only by build; setTheme and direct calls to buildDialog ignore it.
        dialogTheme = style
        return this as T
    }

    /**
     * Child views are added before the bean is applied, and the dim amount and onDialogCreated
     * come last. If getDialogLayout returns null, no child views are added, but the bean is still
     * applied to the dialog.
     */
    @SuppressLint("InflateParams")
    open fun buildDialog(@StyleRes dialogTheme: Int): D {
        val newDialog = createDialog(mContext, dialogTheme)
        dialog = newDialog
        // The dialog's context is used instead of mContext, so views created from it carry the
        // theme passed to createDialog.
        val context = newDialog.context
        rootLayout = dialog!!.getDialogLayout()
        rootLayout?.let { rootLayout ->
            onDialogLayoutReady(rootLayout)
            addChildViews(context, rootLayout)
        }
        dialog!!.setInitialCustomViewBean(bean)
        dimAmount?.let { dialog!!.window?.setDimAmount(it) }
        onDialogCreated(dialog, rootLayout, context)
        return dialog!!
    }

    /**
     * True when the bean holds a non-empty title, which in this class only setTitle and
     * setTitleRes set.
     */
    protected fun hasTitle(): Boolean = bean.topTitle.titleContent.isNullOrEmpty().not()


    protected fun onDialogLayoutReady(container: ConstraintLayout) = Unit

    /**
     * Pins the title to the parent's top; addChildViews sets its bottom.
     */
    open fun getTitleLayoutParams(context: Context): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        }

    /**
     * Has no vertical constraints; addChildViews adds both the top and the bottom.
     */
    open fun getContentLayoutParams(context: Context): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }

    /**
     * Pins the buttons to the parent's bottom; addChildViews sets their top.
     */
    open fun getButtonLayoutParams(context: Context): ConstraintLayout.LayoutParams =
        ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        }

    /**
     * The subclass factories run in title, content, button order, and each may return null to
     * leave its slot out.
     */
    protected fun addChildViews(context: Context, dialogView: ConstraintLayout) {

        titleView = createTitleView(dialog!!, dialogView, context)
        contentView = createContentView(dialog!!, dialogView, context)
        buttonView = createButtonView(dialog!!, dialogView, context)


        // The constraints below refer to these ids; a view that already has an id keeps it.
        assignViewId(dialogView, R.id.future_dialog_layout)
        assignViewId(titleView, R.id.future_dialog_title)
        assignViewId(contentView, R.id.future_dialog_content)
        assignViewId(buttonView, R.id.future_dialog_button)


        // This is a plain let, not ?.let, so this block and the nested content and button blocks
        // run even when the title is null; the checks inside decide what is added.
        titleView.let {
            if (it != null) {
                val lp: ConstraintLayout.LayoutParams = getTitleLayoutParams(context)

                // The title's bottom attaches to the next view present. Example: with only a title
                // and buttons, this gives title.bottomToTop = button, and the button block gives
                // button.topToBottom = title, chaining the two.
                when {
                    contentView != null -> {
                        lp.bottomToTop = contentView!!.id
                    }

                    buttonView != null -> {
                        lp.bottomToTop = buttonView!!.id
                    }

                    else -> {
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                }
                dialogView.addView(it, lp)
            }


            contentView.let {
                if (it != null) {
                    // The content's top goes to the title or else the parent, and its bottom to
                    // the buttons or else the parent.
                    val lp: ConstraintLayout.LayoutParams = getContentLayoutParams(context)

                    //上面的约束
                    if (titleView != null) {
                        lp.topToBottom = titleView!!.id
                    } else {
                        lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    //下面的约束
                    if (buttonView != null) {
                        lp.bottomToTop = buttonView!!.id
                    } else {
                        lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
                    }
                    dialogView.addView(contentView, lp)
                }
            }
            buttonView.let {
                if (it != null) {
                    val lp: ConstraintLayout.LayoutParams = getButtonLayoutParams(context)
                    // The buttons' top attaches to the nearest view above: the content, else the
                    // title, else the parent.
                    when {
                        contentView != null -> {
                            lp.topToBottom = contentView!!.id
                        }

                        titleView != null -> {
                            lp.topToBottom = titleView!!.id
                        }

                        else -> {
                            lp.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
                        }
                    }
                    dialogView.addView(buttonView, lp)
                }
            }
        }
    }
    protected fun assignViewId(view: View?, id: Int) {
        // Leaves an existing id in place, so a subclass view's own id is the one the constraints
        // use.
        if (view != null && view.id == View.NO_ID) {
            view.id = id
        }
    }
    fun getCurrentContentView(): View? {
        return contentView
    }

    /**
     * Returns the view given to setCustomContentView or its aliases, or null if none was set.
     */
    protected fun getCustomContentView(dialog: D, parent: ConstraintLayout, context: Context): View? =
        bean.centerContentCustomView




    protected val appContext: Context
        get() = mContext

    protected fun getDialog(): D? = dialog

    protected fun getRootLayout(): ConstraintLayout? = rootLayout

    protected fun getTitleView(): View? = titleView

    protected fun getButtonView(): View? = buttonView

    protected fun getContentView(): View? = contentView

    /**
     * Both dimensions are WRAP_CONTENT.
     */
    protected fun createFrameLayoutParams(): FrameLayout.LayoutParams =
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    protected fun onDialogCreated(
        dialog: FutureBaseDialog<*>?,
        rootLayout: ConstraintLayout?,
        context: Context?
    ) = Unit

}
