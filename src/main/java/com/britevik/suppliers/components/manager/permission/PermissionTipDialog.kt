/*
 * Builds and sizes a rounded, non-cancelable permission tip dialog on top of FutureCommonDialog.
 * The Builder keeps text, listener and layout settings in a FutureDialogCommonBean, whose defaults
 * come from createBean, and keeps button colors and backgrounds in its own fields.
 * createContentView and createButtonView build the views by reading that state, so the with...
 * setters only take effect if they are called before those methods run. adjustDialogHeight reads
 * measured heights, so its result is only meaningful after layout. It clamps the container between
 * bean percentages of the screen width, then shrinks the centre view to fit.
 */
package com.britevik.suppliers.components.manager.permission

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.prirator.frame.common.manager.ActivityStackManager
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialogBuilder
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.future.dialog.model.common.FutureDialogCommonBean
import com.britevik.future.dialog.model.common.FutureDialogDescriptionBean
import com.britevik.future.dialog.model.common.FutureDialogTopTitleBean
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.editview.view.FutureClearEditText
import listener.DialogButtonListener

class PermissionTipDialog(context: Context, themeResId: Int) : FutureCommonDialog(context, themeResId) {

    /**
     * Measures the card container but resizes the constraint container, scaling both bounds from
     * the screen width rather than its height. For example, with a width of 1080 px and a
     * minHeightPercent of 0.5, a card 400 px high gets its container raised to 540 px.
     */
    override fun adjustDialogHeight() {
        val totalHeight = getCardContainer()?.height
        // A null height, meaning no card container, leaves every size untouched.
        if (totalHeight != null) {
            bean.minHeightPercent?.apply {
                val minHeight = AppContextUtils.getScreenWidth(context) * this
                if (totalHeight < minHeight) {
                    getConstraintContainer()?.layoutParams?.height = minHeight.toInt()
                    getConstraintContainer()?.requestLayout()
                }
            }
            // This runs after the minimum check, so if both fire, the max height is what stays on
            // the constraint container.
            bean.maxHeightPercent?.apply {
                val maxHeight = AppContextUtils.getScreenWidth(context) * this
                if (totalHeight > maxHeight) {
                    getConstraintContainer()?.layoutParams?.height = maxHeight.toInt()
                    getConstraintContainer()?.requestLayout()
                }
                // Each view is looked up by id, and any view that is absent counts as zero height
                // and zero margin in the sum below.
                val rv = findViewById<View>(R.id.future_dialog_title)
                val msg = findViewById<View>(R.id.future_dialog_center)
                val title = findViewById<View>(R.id.future_dialog_bottom)
                // The centre view's budget is the max height minus the container's vertical
                // padding, the heights and margins of rv and title, the margins of msg, and the
                // status bar height. For example: 800 - (20+20) - 60 - 100 - (10+10) - 80 = 500.
                // It is computed even when the container was not clamped.
                val avaliableHeight = (maxHeight - (getConstraintContainer()?.paddingTop ?: 0))
                    .minus(
                        getConstraintContainer()?.paddingBottom ?: 0
                    )
                    .minus((rv?.height ?: 0))
                    .minus((rv?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    .minus((rv?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    .minus(title?.height ?: 0)
                    .minus((title?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    .minus((title?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    .minus((msg?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0)
                    .minus((msg?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0)
                    .minus(FMFStatusBarUtil.getStatusBarHeight(context))
                // This only ever shrinks msg, truncating the budget to Int; a msg that already
                // fits keeps its own height.
                if ((msg?.height ?: 0) > avaliableHeight) {
                    msg?.layoutParams?.height = avaliableHeight.toInt()
                    msg?.requestLayout()
                }
            }
        }
    }

    class Builder(context: Context) : FutureBaseDialogBuilder<PermissionTipDialog, PermissionTipDialog.Builder, FutureDialogCommonBean>(context) {

        /**
         * These button styles live outside the bean, and createButtonView applies each one only
         * when it is non-null, so a null keeps the layout's own look.
         */
        private var leftButtonColor: ColorStateList? = null
        private var leftButtonBg: Drawable? = null
        private var rightButtonColor: Int? = null
        private var rightButtonBg: Drawable? = null

        /**
         * @param textWatcher [TextWatcher] 输入框内容改变时的监听事件
         */
        fun withCenterEditTextWatcher(textWatcher: TextWatcher): Builder {
            // The watcher is used only when bean.contentType is TYPE_EDIT, where createContentView
            // attaches it to the edit field.
            bean.centerEditTypeTextWatcher = textWatcher
            return this
        }

        /**
         * @param description 内容的描述
         */
        fun withDescription(description: String?): Builder {
            // A null or empty description makes createContentView skip the description TextView
            // entirely.
            bean.centerContentDescription.descriptionContent = description
            return this
        }

        /**
         * @param descriptionColor [ColorInt] 内容描述的字体颜色
         */
        fun withDescriptionColor(@ColorInt descriptionColor: Int): Builder {
            bean.centerContentDescription.descriptionColor = descriptionColor
            return this
        }

        /**
         * @param descriptionSize [Px] 内容描述的字体大小
        */
        fun withDescriptionSize(@Px descriptionSize: Int): Builder {
            // The size is in pixels and is applied with COMPLEX_UNIT_PX. It replaces the default
            // of 13sp converted to pixels set in createBean.
            bean.centerContentDescription.descriptionSize = descriptionSize
            return this
        }

        /**
         * @param button 底部按钮
         * @param buttonColor [ColorInt] 按钮的字体颜色
         * @param buttonBg [Drawable] 按钮的背景
         * @param buttonOnClickListener [DialogButtonListener] 按钮点击事件
         * 仅有一个按钮时，使用此方法替代 [withButtons]
         */
        fun withButton(
            button: String,
            @ColorInt buttonColor: Int? = null,
            buttonBg: Drawable? = GlobalConfig.backgroundDrawable,
            buttonOnClickListener: DialogButtonListener? = null
        ): Builder {
            // With a single label, createButtonView hides the left button and the divider and puts
            // this label on the right button with tag 0.
            addButton(button)
            // A null color leaves the right button on the global initial app color, if one is
            // configured, or on the layout's color.
            this.rightButtonColor = buttonColor
            this.rightButtonBg = buttonBg
            this.bean.bottomButton.onClickListener = buttonOnClickListener
            return this
        }

        fun withButtons(
            leftButton: String,
            rightButton: String,
            leftButtonColor: ColorStateList? = GlobalConfig.colorStateList,
            leftButtonBg: Drawable? = GlobalConfig.foregroundDrawable,
            @ColorInt rightButtonColor: Int? = null,
            rightButtonBg: Drawable? = GlobalConfig.backgroundDrawable,
            buttonOnClickListener: DialogButtonListener? = null
        ): Builder {
            // The order fixes the click index: leftButton gets tag 0 and rightButton gets tag 1.
            addButtons(listOf(leftButton, rightButton))
            this.leftButtonColor = leftButtonColor
            this.leftButtonBg = leftButtonBg
            this.rightButtonColor = rightButtonColor
            this.rightButtonBg = rightButtonBg
            // One listener serves both buttons and tells them apart only by the index argument.
            this.bean.bottomButton.onClickListener = buttonOnClickListener
            return this
        }

        /**
         * Sets the defaults: not cancelable, no dismissal on an outside touch, a 270dp width, 13dp
         * corners on all four sides, and the title and description colors and sizes. The with...
         * setters then change fields of this bean.
         */
        override fun createBean(context: Context): FutureDialogCommonBean {
            val commonBean = FutureDialogCommonBean().apply {
                dialogAnimStyle = R.style.FutureDialogAnim
                cancelable = false
                canceledOnTouchOutside = false
                canceledOnTouchOutsideSet = false

                background = DrawableUtils.createRoundDrawable(
                    FutureRadius(
                        DensityUtils.dipToPx(appContext, 13f),
                        DensityUtils.dipToPx(appContext, 13f),
                        DensityUtils.dipToPx(appContext, 13f),
                        DensityUtils.dipToPx(appContext, 13f)
                    ),
                    ContextCompat.getColor(context, R.color.future_dialog_background)
                )
                // This fixed width is 810 px at a density of 3.
                width = DensityUtils.dipToPx(context, 270f).toInt()
                parentRadius = FutureRadius(
                    DensityUtils.dipToPx(context, 13f),
                    DensityUtils.dipToPx(context, 13f),
                    DensityUtils.dipToPx(context, 13f),
                    DensityUtils.dipToPx(context, 13f)
                )

                topTitle = FutureDialogTopTitleBean().apply {
                    titleContentColor = ContextCompat.getColor(context, R.color.future_text_primary)
                    // titleContentSize stays a float in pixels, while the description size below
                    // is truncated to Int.
                    titleContentSize = DensityUtils.spToPx(context, 16f)
                }

                centerContentDescription = FutureDialogDescriptionBean().apply {
                    descriptionColor = ContextCompat.getColor(context, R.color.future_text_secondary)
                    descriptionSize = DensityUtils.spToPx(context, 13f).toInt()
                }
            }
            return commonBean
        }

        override fun createDialog(context: Context, themeResId: Int): PermissionTipDialog = PermissionTipDialog(context, themeResId)

        /**
         * Returns null because any title is built inside createContentView instead, using the id
         * future_dialog_title that adjustDialogHeight measures.
         */
        override fun createTitleView(dialog: PermissionTipDialog, parent: ConstraintLayout, context: Context): View? = null

        /**
         * Stacks an optional bold title, an optional description and an optional edit field or
         * custom view in a vertical, horizontally centred LinearLayout with 15/20/15/15dp padding.
         */
        override fun createContentView(dialog: PermissionTipDialog, parent: ConstraintLayout, context: Context): View? {
            val root = LinearLayout(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                orientation = LinearLayout.VERTICAL
                setPaddingRelative(dpToPx(15).toInt(), dpToPx(20).toInt(), dpToPx(15).toInt(), dpToPx(15).toInt())
            }

            // An empty title means no title view, and it also removes the description's 10dp top
            // padding below.
            val titleIsEmpty = bean.topTitle.titleContent.isNullOrEmpty()
            if (!titleIsEmpty) {
                TextView(context).apply {
                    val titleView = this
                    id = R.id.future_dialog_title
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = bean.topTitle.titleContent
                    setTypeface(null, Typeface.BOLD)
                    setTextColor(bean.topTitle.titleContentColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.topTitle.titleContentSize)
                    root.addView(titleView)
                }
            }

            val descriptionIsEmpty = bean.centerContentDescription.descriptionContent.isNullOrEmpty()
            if (!descriptionIsEmpty) {
                TextView(context).apply {
                    val description = this
                    id = R.id.future_dialog_description
                    setPaddingRelative(0, if (titleIsEmpty) 0 else dpToPx(10).toInt(), 0, 0)
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = bean.centerContentDescription.descriptionContent
                    // A null color or size leaves the TextView's defaults in place.
                    bean.centerContentDescription.descriptionColor?.apply {
                        description.setTextColor(this)
                    }
                    bean.centerContentDescription.descriptionSize?.apply {
                        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.toFloat())
                    }
                    root.addView(description)
                }
            }

            var contentView: View? = null
            when (bean.contentType) {
                FutureDialogContentTypeEnum.TYPE_EDIT -> {
                    // Uses the top activity as the context when there is one, and falls back to
                    // the passed context otherwise.
                    contentView = FutureClearEditText(ActivityStackManager.getTopActivity() ?: context).apply {
                        id = R.id.future_dialog_edit
                        // The watcher is read once, here at creation, so only a watcher set on the
                        // builder before this runs is attached.
                        bean.centerEditTypeTextWatcher?.apply {
                            addTextChangedListener(this)
                        }
                        this.background = ContextCompat.getDrawable(context, R.drawable.future_dialog_edit_background)
                        this.textSize = 14f
                        this.setTextColor(ContextCompat.getColor(context, R.color.future_text_primary))
                        this.setPaddingRelative(
                            DensityUtils.dipToPx(context, 8f).toInt(),
                            DensityUtils.dipToPx(context, 5f).toInt(),
                            DensityUtils.dipToPx(context, 5f).toInt(),
                            DensityUtils.dipToPx(context, 8f).toInt()
                        )
                        this.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            topMargin = dpToPx(8).toInt()
                        }
                    }
                }
                // Custom content comes from getCustomContentView. A null result, or any other
                // content type, adds nothing after the description.
                FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> contentView = getCustomContentView(dialog, parent, context)
                else -> {
                }
            }
            if (contentView != null) {
                root.addView(contentView)
            }
            return root
        }

        /**
         * Returns null when no button labels are set, so the dialog gets no button row; otherwise
         * it fills one or two buttons from the shared bottom layout.
         */
        override fun createButtonView(dialog: PermissionTipDialog, parent: ConstraintLayout, context: Context): View? {
            var rootView: View? = null
            if (bean.bottomButton.buttons?.isNotEmpty() == true) {
                // With a null parent, the layout_* attributes on the inflated root are not
                // applied.
                rootView = LayoutInflater.from(context).inflate(R.layout.future_dialog_bottom_buttons, null)
                with(rootView) {
                    val cancel = findViewById<TextView>(R.id.future_dialog_left_button)
                    val view1 = findViewById<View>(R.id.future_dialog_button_divider)
                    val confirm = findViewById<TextView>(R.id.future_dialog_right_button)

                    // -99998 marks that no initial app color is configured
                    if (GlobalConfig.getGlobalColor().initialAppColor != -99998) {
                        confirm.setTextColor(GlobalConfig.getGlobalColor().initialAppColor)
                    }

                    // Any size other than 1 takes the two-button branch and reads only the first
                    // two labels, so a third label is never shown.
                    if (bean.bottomButton.buttons.size == 1) {
                        cancel.visibility = View.GONE
                        view1.visibility = View.GONE
                        confirm.text = bean.bottomButton.buttons.elementAt(0)
                        confirm.tag = 0
                    } else {
                        cancel.visibility = View.VISIBLE
                        view1.visibility = View.VISIBLE
                        cancel.text = bean.bottomButton.buttons.elementAt(0)
                        cancel.tag = 0
                        confirm.text = bean.bottomButton.buttons.elementAt(1)
                        confirm.tag = 1
                    }

                    // These are applied after the global color, so an explicit rightButtonColor or
                    // background wins over it.
                    rightButtonColor?.let { confirm.setTextColor(it) }
                    rightButtonBg?.let { confirm.background = it }
                    leftButtonColor?.let { cancel.setTextColor(it) }
                    leftButtonBg?.let { cancel.background = it }

                    // The tag set above becomes the index passed to onButtonClick, and a missing
                    // or non-numeric tag gives -1. Clicks do not dismiss the dialog here; the
                    // listener receives the dialog to do so itself.
                    cancel.setOnClickListener {
                        bean.bottomButton.onClickListener?.apply {
                            onButtonClick(dialog, it, it.tag?.toString()?.toIntOrNull() ?: -1)
                        }
                    }

                    confirm.setOnClickListener {
                        bean.bottomButton.onClickListener?.apply {
                            onButtonClick(dialog, it, it.tag?.toString()?.toIntOrNull() ?: -1)
                        }
                    }
                }
            }

            return rootView
        }
    }
}
