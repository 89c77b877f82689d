/*
 * Builds a centered common dialog with a title, a description plus one kind of center content (an
 * edit box, an image or a caller-supplied view) and one or two bottom buttons. CommonDialogBuilder
 * first fills a MICDialogCommonBean with defaults in initCustomViewBean. Its setters then change
 * that same customViewBean. The create* overrides read the bean to produce each section, and
 * return null for sections the bean leaves empty. MICCommonDialog itself only names the layout and
 * exposes the bean, and its refresh performs no view work. TYPE_IMAGE is the one mode where the
 * dialog padding and the button insets differ.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.britevik.future.button.model.MICButtonBean
import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.button.view.MICCombinationButton
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.model.MICRadius
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.common.utils.DrawableUtils
import com.britevik.future.common.utils.ButtonStyleDefaults
import com.britevik.future.common.utils.ViewHelper
import com.britevik.future.common.view.radiusview.MICRadiusImageView
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.MICBaseDialog
import com.britevik.future.dialog.base.BaseDialogBuilder
import com.britevik.future.dialog.model.MICDialogContentTypeEnum
import com.britevik.future.dialog.model.common.DialogContentImageLoadListener
import com.britevik.future.dialog.model.common.MICDialogCommonBean
import com.britevik.future.dialog.model.common.MICDialogDescriptionBean
import com.britevik.future.dialog.model.common.MICDialogTopTitleBean
import com.britevik.future.editview.model.MICCombinationEditViewType
import com.britevik.future.editview.view.MICCombinationEditView

import listener.ButtonClickListener

/**
 * 公共弹框
 */
open class MICCommonDialog constructor(context: Context, themeResId: Int) :
    MICBaseDialog<MICDialogCommonBean>(context, themeResId) {

    /**
     * The same base layout resource is used by MICLoadingDialog, so both dialogs differ only in
     * the views their builders create.
     */
    override fun getLayoutResId(): Int = R.layout.lib_widget_dialog_base

    /**
     * Only delegates to the base class; it adds no listeners of its own.
     */
    override fun initListeners() {
        super.initListeners()
    }

    override fun getInitialCustomViewBean() = MICDialogCommonBean()

    /**
     * Adds nothing to the base behaviour; kept as an override point for subclasses, since the
     * class is open.
     */
    override fun setCustomViewBean(bean: MICDialogCommonBean) {
        super.setCustomViewBean(bean)
    }

    /**
     * Returns the current bean as is and does not re-read or re-render any view.
     */
    override fun refresh(): MICDialogCommonBean = dialogBean

    /**
     * Open, so subclasses can override the create* hooks or reuse the button helpers while keeping
     * the defaults below.
     */
    open class CommonDialogBuilder(context: Context) :
        BaseDialogBuilder<MICCommonDialog, CommonDialogBuilder, MICDialogCommonBean>(context) {

        /**
         * Each builder starts from these defaults: not cancelable by back or by an outside touch,
         * 13 dp rounded white background, 270 dp width, 15/20 dp padding, 16 sp title and 13 sp
         * description. Later setter calls overwrite individual fields.
         */
        override fun initCustomViewBean(context: Context): MICDialogCommonBean {
            return MICDialogCommonBean().apply {
                dialogAnimStyle = R.style.lib_widget_dialog_center_small_anim
                isCancelable = false
                isCanceledOnTouchOutside = false
                isCanceledOnTouchOutsideSet = false
                // The corner radii stay as floats, while width and padding below are truncated
                // with toInt. If DensityUtils.dp returned 40.5 for 15 dp, the padding would be 40
                // px but a radius would keep 40.5.
                background = DrawableUtils.createBackground(
                    radius = MICRadius(
                        DensityUtils.dp(this@CommonDialogBuilder.context, 13f),
                        DensityUtils.dp(this@CommonDialogBuilder.context, 13f),
                        DensityUtils.dp(this@CommonDialogBuilder.context, 13f),
                        DensityUtils.dp(this@CommonDialogBuilder.context, 13f)
                    ),
                    solidColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_white)
                )
                // Stored in pixels, so the dialog width scales with screen density rather than
                // using a raw 270.
                width = DensityUtils.dp(context, 270F).toInt()
                padding = MICPadding(
                    leftPx = DensityUtils.dp(context, 15F).toInt(),
                    topPx = DensityUtils.dp(context, 20F).toInt(),
                    rightPx = DensityUtils.dp(context, 15F).toInt(),
                    bottomPx = DensityUtils.dp(context, 20F).toInt())
                // Uses the same 13 dp value as the background corners so that the parent clipping
                // and the drawn background match.
                parentRadius = MICRadius(
                    DensityUtils.dp(context, 13F),
                    DensityUtils.dp(context, 13F),
                    DensityUtils.dp(context, 13F),
                    DensityUtils.dp(context, 13F)
                )
                // The title size is converted with sp here, so createTopTitle must apply it as
                // COMPLEX_UNIT_PX to avoid scaling it twice.
                topTitle = MICDialogTopTitleBean().apply {
                    titleContentColor = ContextCompat.getColor(context, R.color.lib_widget_common_color_222222)
                    titleContentSize = DensityUtils.sp(context, 16F).toInt()
                }
                centerContentDescription = MICDialogDescriptionBean().apply {
                    descriptionColor =  ContextCompat.getColor(context, R.color.lib_widget_common_color_555555)
                    descriptionSize = DensityUtils.sp(context, 13F).toInt()
                }
            }
        }

        override fun createDialog(context: Context, themeResId: Int): MICCommonDialog {
            return MICCommonDialog(context, themeResId)
        }

        override fun createTopTitle(
            dialog: MICCommonDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // A null or empty titleContent yields no title view at all, not an empty TextView.
            // Color and size are applied only when set, so a null size falls back to the TextView
            // default.
            return when (customViewBean.topTitle.titleContent.isNullOrEmpty()) {
                true -> null
                false -> TextView(context).apply {
                    id = R.id.lib_widget_dialog_id_tv_title
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = customViewBean.topTitle.titleContent
                    customViewBean.topTitle.titleContentColor?.let { setTextColor(it) }
                    customViewBean.topTitle.titleContentSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
                }
            }
        }

        override fun createCenterContent(
            dialog: MICCommonDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // Vertical container, so the description always sits above whatever content-type view
            // is added after it.
            val layout = LinearLayout(context).apply {
                gravity = Gravity.CENTER_HORIZONTAL
                orientation = LinearLayout.VERTICAL
            }
            // The when result is discarded; the branch is used only to add the description when
            // descriptionContent is non-empty. For null or "", the layout may end up holding only
            // the typed content, or nothing.
            when (customViewBean.centerContentDescription.descriptionContent.isNullOrEmpty()) {
                true -> null
                false -> TextView(context).apply {
                    id = R.id.lib_widget_dialog_id_tv_description
                    // Padding comes from descriptionPadding and is applied relative, so left and
                    // right swap in RTL layouts.
                    setPaddingRelative(
                        customViewBean.centerContentDescription.descriptionPadding.left,
                        customViewBean.centerContentDescription.descriptionPadding.top,
                        customViewBean.centerContentDescription.descriptionPadding.right,
                        customViewBean.centerContentDescription.descriptionPadding.bottom
                    )
                    gravity = Gravity.CENTER_HORIZONTAL
                    text = customViewBean.centerContentDescription.descriptionContent
                    customViewBean.centerContentDescription.descriptionColor?.let { setTextColor(it) }
                    customViewBean.centerContentDescription.descriptionSize?.let { setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat()) }
                }.run {
                    layout.addView(this)
                }
            }
            // Every branch yields a View or null, and the run block below adds only non-null
            // results. Any content type not listed here adds nothing.
            when (customViewBean.contentType) {
                MICDialogContentTypeEnum.TYPE_EDIT -> { //可编辑
                    // The edit view's bean is filled in first, and setCustomViewBean(this) is
                    // called last inside run, so every field set above is in place when the view
                    // receives the bean.
                    MICCombinationEditView(context).apply {
                        id = R.id.lib_widget_dialog_id_cs_input
                        getCustomViewBean().run {
                            editViewParams = MICLayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT)
                            // Normal and focused states use the same drawable, so focusing the
                            // field does not change its frame.
                            editTextAndRightLayoutNormalBg = context.resources.getDrawable(R.drawable.lib_widget_dialog_common_edit)
                            editTextAndRightLayoutFocusedBg = context.resources.getDrawable(R.drawable.lib_widget_dialog_common_edit)
                            editViewSize = DensityUtils.sp(context, 14F).toInt()
                            editViewColor =  ContextCompat.getColor(context, R.color.lib_widget_common_color_222222)
                            editTextAndRightLayoutMargin = MICMargin(
                                leftPx = 0,
                                topPx = DensityUtils.dp(context, 15F).toInt(),
                                rightPx = 0,
                                bottomPx = 0,
                            )
                            editViewPadding = MICPadding(
                                leftPx = DensityUtils.dp(context, 2F).toInt(),
                                topPx = DensityUtils.dp(context, 5F).toInt(),
                                rightPx = DensityUtils.dp(context, 10F).toInt(),
                                bottomPx = DensityUtils.dp(context, 5F).toInt(),
                            )
                            background = context.resources.getDrawable(R.color.lib_widget_common_color_transparent)
                            isShowErrorMessage = true
                            errorMessageColor =  ContextCompat.getColor(context, R.color.lib_widget_common_color_e64545)
                            errorMessageSize = DensityUtils.sp(context, 13F).toInt()
                            isShowClear = true
                            setCustomViewBean(this)
                        }
                        // The watcher is attached only if one was supplied and findEditView
                        // returns an EditText. If the safe cast fails, the watcher is silently not
                        // registered.
                        customViewBean.centerEditTypeTextWatcher?.apply {
                            (findEditView(MICCombinationEditViewType.CUSTOM_COMBINATION_EDIT_VIEW) as? EditText)
                                ?.addTextChangedListener(this)
                        }
                        // Runs after the watcher is attached, as the final step of building the
                        // edit view.
                        ViewHelper.refresh(this)
                    }
                }
                MICDialogContentTypeEnum.TYPE_IMAGE -> { //图片
                    // This mutates the shared bean: the padding from initCustomViewBean is
                    // replaced by a default-constructed MICPadding, and it stays replaced if the
                    // builder creates the dialog again.
                    customViewBean.padding = MICPadding()
                    MICRadiusImageView(this@CommonDialogBuilder.context).apply {
                        id = R.id.lib_widget_dialog_id_iv_image
                        // The first two radii are 13 dp and the last two are 0, matching the
                        // dialog's 13 dp corner value on one side only.
                        setCornerRadii(
                            DensityUtils.dp(context, 13F),
                            DensityUtils.dp(context, 13F),
                            0F,
                            0F)
                        // The image is never loaded here. Without a listener set through
                        // setCenterContentImageLoadListener, the view stays empty.
                        customViewBean.centerContentImage.imageLoadListener?.onLoad(this)
                    }
                }
                MICDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE -> { //外部自定义
                    // Delegates to createCustomContent with the same dialog, parent and context. A
                    // null result is skipped like the other branches.
                    createCustomContent(dialog, parent, context)
                }
                else -> null
            }.run {
                if (this != null) {
                    layout.addView(this)
                }
            }
            return layout
        }

        override fun createBottomButton(
            dialog: MICCommonDialog,
            parent: ConstraintLayout,
            context: Context
        ): View? {
            // No bottom view is created when the button list is null or empty.
            return when (customViewBean.bottomButton.buttons.isNullOrEmpty()) {
                true -> null
                false -> {
                    MICCombinationButton(context).apply {
                        setButtons(
                            customViewBean.bottomButton.buttons,
                            object : MICCombinationButton.CombinationButtonListener {
                                // Forwards the clicked position and view together with the dialog
                                // to whichever listener the last setOneBtnDialog or
                                // setTwoBtnDialog call stored.
                                override fun onItemClick(position: Int, bean: Any, view: View) {
                                    customViewBean.bottomButton.onClickListener?.onClick(dialog, view, position)
                                }
                            },
                            DensityUtils.dp(context, 15F).toInt())
                        // In image mode the dialog padding was reset in createCenterContent, so
                        // the buttons get their own 20/15/20/20 dp inset. Other modes rely on the
                        // dialog padding and add only 15 dp above the buttons.
                        if (customViewBean.contentType == MICDialogContentTypeEnum.TYPE_IMAGE) {
                            setPaddingRelative(
                                DensityUtils.dp(context, 20F).toInt(),
                                DensityUtils.dp(context, 15F).toInt(),
                                DensityUtils.dp(context, 20F).toInt(),
                                DensityUtils.dp(context, 20F).toInt()
                            )
                        } else {
                            setPaddingRelative(0, DensityUtils.dp(context, 15F).toInt(), 0, 0)
                        }
                    }
                }
            }
        }

        /**
         * 设置可编辑框状态下文字监听
         */
        fun setCenterEditTypeTextWatcher(textWatcher: TextWatcher) = apply {
            // Read only when contentType is TYPE_EDIT; in other modes it has no effect.
            customViewBean.centerEditTypeTextWatcher = textWatcher
        }

        /**
         * 监听加载图片
         */
        fun setCenterContentImageLoadListener(imageLoadListener: DialogContentImageLoadListener) = apply {
            // Called with the MICRadiusImageView only in TYPE_IMAGE mode.
            customViewBean.centerContentImage.imageLoadListener = imageLoadListener
        }

        /**
         * 描述
         */
        fun setDescriptionContent(description: String?) = apply {
            // Passing null or "" removes the description view entirely.
            customViewBean.centerContentDescription.descriptionContent = description
        }
        fun setDescriptionColor(@ColorInt descriptionColor: Int) = apply {
            customViewBean.centerContentDescription.descriptionColor = descriptionColor
        }
        /**
         * Expected in pixels, because createCenterContent applies it as COMPLEX_UNIT_PX.
         */
        fun setDescriptionSize(@Px size: Int) = apply {
            customViewBean.centerContentDescription.descriptionSize = size
        }

        /**
         * 添加一个按钮
         * @param button 按钮文案
         * @param buttonColor 按钮颜色
         * @param buttonBg 按钮背景
         * @param buttonOnClickListener 按钮监听
         */
        fun setOneBtnDialog(
            button: String,
            @ColorInt buttonColor: Int? = null,
            buttonBg: Drawable? = ButtonStyleDefaults.defaultBackground(),
            buttonOnClickListener: ButtonClickListener? = null
        ): CommonDialogBuilder {
            // One fixed-size button of 107 × 37 dp with weight 0, so it keeps that size instead of
            // stretching. The text color is changed only when buttonColor is given.
            addButton(
                MICCombinationButtonBean(
                    MICButtonBean(
                        radius = DensityUtils.dp(context, 30F).toInt(),
                        background = buttonBg,
                        text = button
                    ).apply {
                        if (buttonColor != null) {
                            this.textColor = buttonColor
                        }
                    },
                    null,
                    layoutWidth = DensityUtils.dp(context, 107F).toInt(),
                    layoutHeight = DensityUtils.dp(context, 37F).toInt(),
                    weight = 0F
                )
            )
            // Assigned, not added: a later setOneBtnDialog or setTwoBtnDialog call replaces this
            // listener.
            customViewBean.bottomButton.onClickListener = buttonOnClickListener
            return this
        }

        /**
         * 添加二个按钮
         * @param leftButton 左侧按钮文案
         * @param rightButton 右侧按钮文案
         * @param leftButtonColor 左侧按钮文案颜色
         * @param leftButtonBg 左侧按钮背景
         * @param rightButtonColor 右侧按钮文案颜色
         * @param rightButtonBg 右侧按钮背景
         * @param buttonOnClickListener 按钮监听
         */
        fun setTwoBtnDialog(
            leftButton: String, rightButton: String,
            leftButtonColor: ColorStateList? = ButtonStyleDefaults.defaultTextColors(),
            leftButtonBg: Drawable? = ButtonStyleDefaults.defaultLeftBackground(),
            @ColorInt rightButtonColor: Int? = null,
            rightButtonBg: Drawable? = ButtonStyleDefaults.defaultBackground(),
            buttonOnClickListener: ButtonClickListener? = null
        ): CommonDialogBuilder {
            // Both buttons have width 0 and weight 1, so they split the row equally. The left
            // button takes a ColorStateList through textColors, while the right takes a single Int
            // through textColor.
            addButtons(
                mutableListOf(
                    MICCombinationButtonBean(
                        MICButtonBean(
                            background = leftButtonBg,
                            text = leftButton,
                        ).apply {
                            if (leftButtonColor != null) {
                                this.textColors = leftButtonColor
                            }
                        },
                        null,
                        layoutWidth = 0,
                        layoutHeight = DensityUtils.dp(context, 37F).toInt(),
                        weight = 1F
                    ),
                    MICCombinationButtonBean(
                        MICButtonBean(
                            background = rightButtonBg,
                            text = rightButton,
                        ).apply {
                            if (rightButtonColor != null) {
                                this.textColor = rightButtonColor
                            }
                        },
                        null,
                        layoutWidth = 0,
                        layoutHeight = DensityUtils.dp(context, 37F).toInt(),
                        weight = 1F
                    ),
                )
            )
            // Replaces any earlier listener, so one listener serves both buttons and must tell
            // them apart by position.
            customViewBean.bottomButton.onClickListener = buttonOnClickListener
            return this
        }
    }
}
