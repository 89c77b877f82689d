/*
 * Builds a centered alert-style dialog whose content panel stacks an optional bold title, an
 * optional description and, depending on contentType, an edit field or a caller-supplied view,
 * with one or two buttons below. The Builder fills FutureDialogCommonBean defaults in createBean,
 * and its setters change that bean and return the builder for chaining. The create*View callbacks
 * then read the bean to build the views; because createTitleView returns null, the title is drawn
 * inside the content panel instead. Each button click reports the index stored in the button's tag
 * to the bean's DialogButtonListener. Many setters are aliases that forward to the description,
 * size, color or button setters.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.graphics.Typeface
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.prirator.frame.common.manager.ActivityStackManager
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.base.FutureBaseDialogBuilder
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.future.dialog.model.common.FutureDialogCommonBean
import com.britevik.future.dialog.model.common.FutureDialogDescriptionBean
import com.britevik.future.editview.view.FutureClearEditText
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import listener.DialogButtonListener

/***
 * Describe: 简单居中浮窗弹框（包含主标题 + 描述 + 输入框/自定义）
 */
open class FutureCommonDialog : FutureBaseDialog<FutureDialogCommonBean> {
    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    /**
     * Returns the same bean instance that the builder fills, not a copy.
     */
    override fun createCustomViewBean(): FutureDialogCommonBean {
        return bean
    }

    /**
     * A fresh bean without any of the Builder's defaults from createBean.
     */
    override fun getInitialCustomViewBean(): FutureDialogCommonBean {
        return FutureDialogCommonBean()
    }

    override fun setInitialCustomViewBean(bean: FutureDialogCommonBean) {
        super.setInitialCustomViewBean(bean)
    }

    override fun getLayoutResId(): Int {
        return R.layout.future_dialog_base_layout
    }

    override fun initListeners() {
        super.initListeners()
    }

    /**
     * Describe : Builder
     */
    @NBSInstrumented
    open class Builder(context: Context) :
            FutureBaseDialogBuilder<FutureCommonDialog, Builder, FutureDialogCommonBean>(context) {
        /**
         * Defaults: the dialog cannot be cancelled by back or by an outside touch, it has 10dp
         * corners on both the background and parentRadius, a 270dp width, and a 16sp description.
         * At density 3, for example, the width is 810px and the corner radius is 30px. The
         * background radius is computed with appContext while the other sizes use context.
         */
        override fun createBean(context: Context): FutureDialogCommonBean {
            return FutureDialogCommonBean().apply {
                dialogAnimStyle = R.style.FutureCommonDialogAnim
                cancelable = false
                canceledOnTouchOutside = false
                canceledOnTouchOutsideSet = false
                background = DrawableUtils.createRoundDrawable(FutureRadius(DensityUtils.dipToPx(appContext, 10f), DensityUtils.dipToPx(appContext, 10f), DensityUtils.dipToPx(appContext, 10f), DensityUtils.dipToPx(appContext, 10f)), ContextCompat.getColor(context, R.color.future_dialog_background_color))
                // 默认主要宽度设置
                width = DensityUtils.dipToPx(context, 270f).toInt()
                parentRadius = FutureRadius(DensityUtils.dipToPx(context, 10f), DensityUtils.dipToPx(context, 10f), DensityUtils.dipToPx(context, 10f), DensityUtils.dipToPx(context, 10f))
                centerContentDescription = FutureDialogDescriptionBean().apply {
                    this.descriptionColor = ContextCompat.getColor(context, R.color.future_dialog_text_color)
                    // 16sp is converted to pixels and truncated to Int, because the description
                    // size is stored as whole pixels.
                    this.descriptionSize = DensityUtils.spToPx(context, 16f).toInt()
                }
            }
        }

        override fun createDialog(
            context: Context,
            themeResId: Int
        ): FutureCommonDialog {
            return FutureCommonDialog(context, themeResId)
        }

        override fun createButtonView(
            dialog: FutureCommonDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // The button row exists only when at least one button text was added; otherwise null
            // is returned.
            var buttonView: View? = null
            if (!bean.bottomButton.buttons.isNullOrEmpty()) {
                buttonView =
                    LayoutInflater.from(context).inflate(R.layout.future_dialog_common_buttons, null)
                val txt1 =
                    buttonView.findViewById<TextView>(R.id.future_dialog_left_button)
                val line1 = buttonView.findViewById<View>(R.id.future_dialog_button_divider)
                val txt2 =
                    buttonView.findViewById<TextView>(R.id.future_dialog_right_button)
                // The right button is tinted with the global app color only when that value is not
                // -99998; otherwise it keeps the layout's color.
                if (GlobalConfig.getGlobalColor().initialAppColor != -99998) {
                    txt2.setTextColor(GlobalConfig.getGlobalColor().initialAppColor)
                }

                // A single button shows only the right view, with tag 0. Two or more buttons show
                // left with tag 0 and right with tag 1, and texts after the second are not shown.
                // Example: ["Cancel", "OK"] puts "Cancel" on the left (0) and "OK" on the right
                // (1).
                if (bean.bottomButton.buttons.size == 1) {
                    txt1.visibility = View.GONE
                    line1.visibility = View.GONE
                    txt2.text = bean.bottomButton.buttons.getOrNull(0)
                    txt2.tag = 0
                } else {
                    txt1.visibility = View.VISIBLE
                    line1.visibility = View.VISIBLE
                    txt1.text = bean.bottomButton.buttons.getOrNull(0)
                    txt1.tag = 0
                    txt2.text = bean.bottomButton.buttons.getOrNull(1)
                    txt2.tag = 1
                }

                // 按钮的tag即为点击回调中的序号
                txt1.setOnClickListener { view ->
                    bean.bottomButton.onClickListener?.onButtonClick(
                        dialog,
                        view,
                        view.tag?.toString()?.toIntOrNull() ?: -1
                    )
                }
                // The listener is read from the bean at click time; if it is null the click does
                // nothing, and a tag that is not a number reports -1.
                txt2.setOnClickListener { view ->
                    bean.bottomButton.onClickListener?.onButtonClick(
                        dialog,
                        view,
                        view.tag?.toString()?.toIntOrNull() ?: -1
                    )
                }
            }
            return buttonView
        }

        /**
         * Always returns the panel, even when it ends up with no children.
         */
        override fun createContentView(
            dialog: FutureCommonDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            var contentView: View? = null
            val contentPanel = LinearLayout(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                orientation = LinearLayout.VERTICAL
                // Padding is 15dp at the start, 20dp at the top, 15dp at the end and 15dp at the
                // bottom.
                setPaddingRelative(15.dpToPx().toInt(), 20.dpToPx().toInt(), 15.dpToPx().toInt(), 15.dpToPx().toInt())
            }

            // Records whether a title was added, so the description can drop its top gap when
            // there is none.
            var topTitleIsAbsent = false
            // The title is added only for non-empty text; its color comes from the bean and its
            // size is in pixels.
            if (!bean.topTitle.titleContent.isNullOrEmpty()) {
                topTitleIsAbsent = false
                val titleView = TextView(context).apply {
                    id = R.id.future_dialog_title
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = bean.topTitle.titleContent
                    setTypeface(null, Typeface.BOLD)
                    setTextColor(bean.topTitle.titleContentColor)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, bean.topTitle.titleContentSize)
                }
                contentPanel.addView(titleView)
            } else {
                topTitleIsAbsent = true
            }

            if (!bean.centerContentDescription.descriptionContent.isNullOrEmpty()) {
                val titleView = TextView(context).apply {
                    id = R.id.future_dialog_description
                    // The 10dp gap appears only below a title; with no title, the description
                    // starts flush with the panel padding.
                    setPaddingRelative(0, if (topTitleIsAbsent) 0 else {
                        10.dpToPx().toInt()
                    }, 0, 0)
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = bean.centerContentDescription.descriptionContent
                    // Color and size are applied only when non-null, leaving the TextView defaults
                    // otherwise; createBean sets both.
                    bean.centerContentDescription.descriptionColor?.let {
                        setTextColor(it)
                    }
                    bean.centerContentDescription.descriptionSize?.let {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                    }
                }
                contentPanel.addView(titleView)
            }
            // Only TYPE_EDIT and TYPE_EXTERNAL_CUSTOMIZE add a view below the text; any other type
            // adds nothing.
            when (bean.contentType) {
                FutureDialogContentTypeEnum.TYPE_EDIT -> {
                    // Uses the top activity as the context when one is available and falls back to
                    // the passed context.
                    contentView = FutureClearEditText(ActivityStackManager.getTopActivity() ?: context).apply {
                        id = R.id.future_dialog_edit_text
                        bean.centerEditTypeTextWatcher?.let {
                            addTextChangedListener(it)
                        }
                        background = ContextCompat.getDrawable(
                            context,
                            R.drawable.future_dialog_edit_background
                        )
                        // The textSize property is in sp, unlike the pixel sizes used for the
                        // title and description.
                        textSize = 14f
                        setTextColor(ContextCompat.getColor(context, R.color.future_dialog_text_color))
                        setPaddingRelative(
                            DensityUtils.dipToPx(context, 8f).toInt(),
                            DensityUtils.dipToPx(context, 5f).toInt(),
                            DensityUtils.dipToPx(context, 5f).toInt(),
                            DensityUtils.dipToPx(context, 8f).toInt()
                        )
                        // Full width with a wrapped height and an 8dp top margin; these
                        // LinearLayout params match the panel the field is added to.
                        val listParams = LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                        listParams.topMargin = 8.dpToPx().toInt()
                        layoutParams = listParams
                    }
                }
                FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> {
                    // Comes from getCustomContentView and may be null, in which case nothing is
                    // added.
                    contentView = getCustomContentView(dialog, parent, context)
                }
                else -> {
                }
            }
            contentView?.let {
                contentPanel.addView(contentView)
            }
            return contentPanel
        }

        override fun createTitleView(
            dialog: FutureCommonDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // The title is placed inside the content panel by createContentView, so there is no
            // separate title view.
            return null
        }

        /**
         * Feeds the description row; null or empty text means the row is not added.
         */
        open fun setDescription(description: String?): Builder {
            bean.centerContentDescription.descriptionContent = description
            return this
        }

        open fun setDescriptionColor(@ColorInt colorId: Int): Builder {
            bean.centerContentDescription.descriptionColor = colorId
            return this
        }

        /**
         * Size in pixels, applied with COMPLEX_UNIT_PX when the view is built.
         */
        open fun setDescriptionSize(@Px size: Int): Builder {
            bean.centerContentDescription.descriptionSize = size
            return this
        }

        /**
         * Attached only when contentType is TYPE_EDIT, because only that branch creates the edit
         * field.
         */
        open fun setTextWatcher(textWatcher: TextWatcher): Builder {
            bean.centerEditTypeTextWatcher = textWatcher
            return this
        }

        open fun setOneButton(
            button: String,
            buttonOnClickListener: DialogButtonListener? = null
        ): Builder {
            addButton(button)
            // Assignment replaces any earlier listener, so the listener from the last button call
            // handles every button.
            bean.bottomButton.onClickListener = buttonOnClickListener
            return this
        }

        open fun setTwoButtons(
            leftButton: String,
            rightButton: String,
            buttonOnClickListener: DialogButtonListener? = null
        ): Builder {
            addButtons(mutableListOf(leftButton, rightButton))
            bean.bottomButton.onClickListener = buttonOnClickListener
            return this
        }

        open fun setMessage(message: String?): Builder = setDescription(message)

        /**
         * The resource is resolved at once against appContext and stored as plain text.
         */
        open fun setMessage(@StringRes messageRes: Int): Builder = setDescription(appContext.getString(messageRes))

        open fun setContent(content: String?): Builder = setDescription(content)

        open fun setContentTextSize(@Px size: Int): Builder = setDescriptionSize(size)

        open fun setContentTextColor(@ColorInt color: Int): Builder = setDescriptionColor(color)

        open fun setTitleSize(@Px size: Int): Builder {
            // Stored as a Float pixel size and applied with COMPLEX_UNIT_PX.
            bean.topTitle.titleContentSize = size.toFloat()
            return this
        }

        open fun setTitleColor(@ColorInt color: Int): Builder {
            bean.topTitle.titleContentColor = color
            return this
        }

        open fun setPositiveButton(button: String, buttonOnClickListener: DialogButtonListener?): Builder =
            setOneButton(button, buttonOnClickListener)

        open fun setConfirmButton(button: String, buttonOnClickListener: DialogButtonListener?): Builder =
            setOneButton(button, buttonOnClickListener)

        open fun setButtons(leftButton: String, rightButton: String, buttonOnClickListener: DialogButtonListener?): Builder =
            setTwoButtons(leftButton, rightButton, buttonOnClickListener)
    }
}
