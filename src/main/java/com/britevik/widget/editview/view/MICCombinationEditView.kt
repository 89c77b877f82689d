/*
 * Builds a text-input widget from an inflated layout: an optional title, a framed row holding a
 * MICClearEditView and a right-hand image, a character count row and an error message.
 * Construction first reads the XML attributes into the mutable CustomViewBean held in
 * customViewBean. It then inflates the layout, looks up the children and pushes the bean into them
 * through updateViews. That bean stays shared afterwards: the focus listener reads its two frame
 * backgrounds on each focus change, and LimitTextWatcher reads its colors and error flag on each
 * text change. Callers can swap the bean and redraw with updateViews, reach single children
 * through getViewByType, and hear about text longer than the limit through
 * OnWordLimitReachedListener.
 */
package com.britevik.widget.editview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.britevik.widget.common.base.CustomView
import com.britevik.widget.common.model.ClearPadding
import com.britevik.widget.common.model.CustomLayoutParams
import com.britevik.widget.common.model.Margin
import com.britevik.widget.editview.R
import com.britevik.widget.editview.model.CustomViewBean
import com.britevik.widget.editview.model.ViewType

/**
 * All three constructors chain into the three-argument one, so every instance runs applyAttributes
 * and then initViews. Reading attributes first matters because initViews hands the filled bean to
 * updateViews and decides from it whether to attach the length watcher.
 */
class MICCombinationEditView : ConstraintLayout, CustomView<CustomViewBean> {
    /**
     * Called by LimitTextWatcher on every text change that leaves the length above the limit, not
     * just once when the limit is first crossed.
     */
    interface OnWordLimitReachedListener {
        fun onWordLimitReached()
    }

    /**
     * 标题
     */
    private lateinit var mCustomCombinationTitleTv: TextView

    /**
     * 带有编辑框和右边布局的父对象
     */
    private lateinit var mCustomCombinationCl: ConstraintLayout

    /**
     * 可清空编辑框
     */
    private lateinit var mCustomCombinationEt: MICClearEditView

    /**
     * 右边的布局图片
     */
    private lateinit var mCustomCombinationRightIv: ImageView

    /**
     * 文字限制字数布局父级布局
     */
    private lateinit var mCustomCombinationLimitMessageLl: LinearLayout

    /**
     * 文字限制字数布（超出最大限制时的布局）
     */
    private lateinit var mCustomCombinationLimitMessageErrorTv: TextView

    /**
     * 文字限制字数布局（正常跟正在输入时的布局）
     */
    private lateinit var mCustomCombinationLimitMessageNormalTv: TextView

    /**
     * 错误信息布局
     */
    private lateinit var mCustomCombinationErrorMessageTv: TextView

    /**
     * A single listener slot; setOnWordLimitReachedListener overwrites it. While it is null, going
     * over the limit only updates the count and error views.
     */
    private var wordLimitListener: OnWordLimitReachedListener? = null

    /**
     * 自定义属性文件
     * 内部维护和各种显示视图的更新
     */
    private var customViewBean: CustomViewBean = getInitialCustomViewBean()

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Kotlin runs the customViewBean property initializer after the superclass constructor and
     * before this body, so applyAttributes writes into the default bean from
     * getInitialCustomViewBean rather than into an unset field.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // 更新属性
        applyAttributes(attrs)
        // Must come after applyAttributes and before any other use of the children. The lateinit
        // view fields are assigned only inside initViews, and updateViews would throw if it ran
        // before them.
        initViews()
    }

    /**
     * Passing this as the root makes View.inflate attach the layout's views under this
     * ConstraintLayout, which is why the findViewById calls below can find them on this view.
     */
    private fun initViews() {
        // 布局加载
        inflate(context, R.layout.lib_editview_custom_combination, this)

        // 寻找控件
        mCustomCombinationTitleTv = findViewById(R.id.tv_custom_combination_title)
        mCustomCombinationCl = findViewById(R.id.cl_custom_combination_editview)
        mCustomCombinationEt = findViewById(R.id.et_custom_combination_editview)
        mCustomCombinationRightIv = findViewById(R.id.iv_custom_combination_editview)
        mCustomCombinationLimitMessageLl = findViewById(R.id.ll_custom_combination_limit_message)
        mCustomCombinationLimitMessageErrorTv = findViewById(R.id.tv_custom_combination_limit_message_error)
        mCustomCombinationLimitMessageNormalTv = findViewById(R.id.tv_custom_combination_limit_message_normal)
        mCustomCombinationErrorMessageTv = findViewById(R.id.tv_custom_combination_error_message)

        // Runs only after all eight lateinit fields are assigned. updateViews also reassigns
        // customViewBean, here to the same object.
        updateViews(customViewBean)
        //监听获取焦点，更新背景
        mCustomCombinationEt.onFocusChangeListener = object : OnFocusChangeListener {
            // Reads customViewBean when focus changes instead of capturing the drawables now.
            // Backgrounds changed through setEditTextBackgrounds, or a new bean passed to
            // updateViews, therefore show up on the next focus change, and a null drawable leaves
            // the frame with no background.
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    mCustomCombinationCl.background = customViewBean.editTextAndRightLayoutFocusedBg
                } else {
                    mCustomCombinationCl.background = customViewBean.editTextAndRightLayoutNormalBg
                }
            }
        }

        // The limit is read once, here. A bean later passed to updateViews with a different
        // limitMessageMaxLength changes the "/limit" label, but the watcher keeps comparing
        // against this value. Each constructed view attaches at most one watcher.
        customViewBean.limitMessageMaxLength?.takeIf { it > 0 }?.let {
            mCustomCombinationEt.addTextChangedListener(LimitTextWatcher(it, this))
        }

    }


    /**
     * 统一对一些视图不同属性的相同部分的统一设置
     *
     * @param view 用于当前设置的View
     * @param customLayoutParams 对宽高的设置部分（Width，Height）
     * @param padding 对当前View的padding属性设置
     * @param margin 对当前view的margin属性设置
     * **/
    private fun applyLayout(
        view: View,
        customLayoutParams: CustomLayoutParams?,
        padding: ClearPadding?,
        margin: Margin?
    ) {
        // The existing LayoutParams object is changed in place, not reassigned. The -2 and -1
        // cases map to the WRAP_CONTENT and MATCH_PARENT constants, whose values are those same
        // numbers, and any other width or height is taken as pixels.
        val layoutParam = view.layoutParams

        // A null padding leaves the view's current padding alone. A non-null one overwrites all
        // four sides, zeros included.
        padding?.let {
            view.setPadding(padding.left, padding.top, padding.right, padding.bottom)
        }

        // A null size object leaves both width and height as the layout set them.
        customLayoutParams?.let {
            when (customLayoutParams.width) {
                -2 -> layoutParam.width = LayoutParams.WRAP_CONTENT
                -1 -> layoutParam.width = LayoutParams.MATCH_PARENT
                else -> {
                    layoutParam.width = customLayoutParams.width
                }
            }
            when (customLayoutParams.height) {
                -2 -> layoutParam.height = LayoutParams.WRAP_CONTENT
                -1 -> layoutParam.height = LayoutParams.MATCH_PARENT
                else -> {
                    layoutParam.height = customLayoutParams.height
                }
            }
        }

        // Margins are applied only when the params are MarginLayoutParams. For any other params
        // type the safe cast yields null and the margin is skipped.
        margin?.let {
            (layoutParam as? ViewGroup.MarginLayoutParams)?.setMargins(
                margin.left,
                margin.top,
                margin.right,
                margin.bottom
            )
        }


    }


    /**
     * Does nothing when attrs is null, as with the one-argument constructor, so the initial bean
     * stays as built. Otherwise each styleable is written into the existing bean with its own
     * fallback. For colors, -2 and for text sizes, -1 are "not set" markers that updateViews
     * skips. Widths and heights default to -2, meaning wrap content. Padding and margin default to
     * 0, and line counts to -1, which updateViews does not apply. A few fields fall back to the
     * bean's current value instead, so the defaults from getInitialCustomViewBean survive.
     */
    override fun applyAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val ta =
                context.obtainStyledAttributes(attrs, R.styleable.CustomCombinationEditView, 0, 0)
            try {
                // Null when the attribute is missing. updateViews passes it straight to setText,
                // which then shows an empty title.
                customViewBean.titleContent = ta.getString(R.styleable.CustomCombinationEditView_ccet_titleContent)
                customViewBean.titleColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_titleColor, -2
                )

                // getLayoutDimension converts to whole pixels, which is why updateViews applies
                // the size with COMPLEX_UNIT_PX. For example, 14sp with a scaled density of 2.0
                // arrives here as 28.
                customViewBean.titleSize = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleSize,
                    -1
                )

                // The title is hidden unless this attribute is set to true.
                customViewBean.isShowTitle =
                    ta.getBoolean(R.styleable.CustomCombinationEditView_ccet_isShowTitle, false)

                // If the attribute is written as wrap_content or match_parent, getLayoutDimension
                // returns -2 or -1, and applyLayout turns these back into the layout constants.
                customViewBean.titleLayoutParams.width = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleWidth,
                    -2
                )
                customViewBean.titleLayoutParams.height = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleHeight,
                    -2
                )

                // The title padding object is always handed to applyLayout. Once attributes have
                // been read, any side left unset is therefore written as 0 and replaces the
                // padding the inflated layout gave the title.
                customViewBean.titlePadding.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titlePaddingTop,
                    0
                )

                customViewBean.titlePadding.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titlePaddingBottom,
                    0
                )

                customViewBean.titlePadding.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titlePaddingLeft,
                    0
                )

                customViewBean.titlePadding.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titlePaddingRight,
                    0
                )

                customViewBean.titleMargin.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleMarginTop,
                    0
                )

                customViewBean.titleMargin.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleMarginBottom,
                    0
                )

                customViewBean.titleMargin.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleMarginLeft,
                    0
                )

                customViewBean.titleMargin.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_titleMarginRight,
                    0
                )


                // Only values above 0 are applied by updateViews, so the -1 default leaves the
                // edit field's line limits as the layout set them.
                customViewBean.editViewMaxLines = ta.getInt(
                    R.styleable.CustomCombinationEditView_ccet_editViewMaxLines,
                    -1
                )
                customViewBean.editViewMinLines = ta.getInt(
                    R.styleable.CustomCombinationEditView_ccet_editViewMinLines,
                    -1
                )


                // Any number other than 1 to 4, including the -1 default, yields null. updateViews
                // then leaves the field's ellipsizing unchanged.
                customViewBean.editViewEllipsize = ta.getInt(
                    R.styleable.CustomCombinationEditView_ccet_editViewEllipsize,
                    -1
                ).run {
                    when (this) {
                        1 -> TextUtils.TruncateAt.START
                        2 -> TextUtils.TruncateAt.MIDDLE
                        3 -> TextUtils.TruncateAt.END
                        4 -> TextUtils.TruncateAt.MARQUEE
                        else -> null
                    }
                }

                customViewBean.editViewHint =
                    ta.getString(R.styleable.CustomCombinationEditView_ccet_editViewHint)

                customViewBean.editViewLayoutParams.width = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewWidth,
                    -2
                )
                customViewBean.editViewLayoutParams.height = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewHeight,
                    -2
                )


                customViewBean.editViewPadding.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewPaddingTop,
                    0
                )

                customViewBean.editViewPadding.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewPaddingBottom,
                    0
                )

                customViewBean.editViewPadding.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewPaddingLeft,
                    0
                )

                customViewBean.editViewPadding.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewPaddingRight,
                    0
                )

                customViewBean.editViewMargin.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewMarginTop,
                    0
                )

                customViewBean.editViewMargin.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewMarginBottom,
                    0
                )

                customViewBean.editViewMargin.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewMarginLeft,
                    0
                )

                customViewBean.editViewMargin.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewMarginRight,
                    0
                )

                // Null when absent. updateViews then keeps whatever left compound drawable the
                // field already has.
                customViewBean.editViewLeftDrawable = ta.getDrawable(
                    R.styleable.CustomCombinationEditView_ccet_editViewLeftDrawable
                )


                customViewBean.editViewRightDrawable = ta.getDrawable(
                    R.styleable.CustomCombinationEditView_ccet_editViewRightDrawable
                )

                // Defaults to 0 rather than null. Whenever attributes are read, updateViews
                // therefore always sets the compound drawable padding, replacing any value from
                // the layout.
                customViewBean.editViewDrawablePadding = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewDrawablePadding,
                    0
                )

                // Unlike the compound drawables, this one is assigned even when null. A missing
                // attribute thus removes the edit field's background when updateViews runs.
                customViewBean.editViewBackground = ta.getDrawable(
                    R.styleable.CustomCombinationEditView_ccet_editViewBackground
                )

                customViewBean.editViewColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_editViewColor,
                    -2
                )

                // Falls back to the bean's current value because updateViews applies the hint
                // color unconditionally and has no "not set" marker to skip.
                customViewBean.editViewHintColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_editViewHintColor,
                    customViewBean.editViewHintColor
                )

                // Pixels, applied only when 0 or more, so the -1 default keeps the layout's text
                // size.
                customViewBean.editViewSize = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_editViewSize,
                    -1
                )

                customViewBean.textCursorDrawable =
                    ta.getDrawable(R.styleable.CustomCombinationEditView_ccet_textCursorDrawable)


                // Null when absent; updateViews then shows an empty error text.
                customViewBean.errorMessageContent =
                    ta.getString(R.styleable.CustomCombinationEditView_ccet_errorMessageContent)

                customViewBean.errorMessageColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageColor,
                    -2
                )

                customViewBean.errorMessageSize = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageSize,
                    -1
                )


                // Read only by LimitTextWatcher, in the over-limit branch. updateViews never
                // changes the error message's visibility.
                customViewBean.isShowErrorMessage =
                    ta.getBoolean(R.styleable.CustomCombinationEditView_ccet_isShowErrorMessage,false)

                customViewBean.errorMessageLayoutParams.width = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageWidth,
                    -2
                )
                customViewBean.errorMessageLayoutParams.height = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageHeight,
                    -2
                )


                customViewBean.errorMessagePadding.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessagePaddingTop,
                    0
                )

                customViewBean.errorMessagePadding.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessagePaddingBottom,
                    0
                )

                customViewBean.errorMessagePadding.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessagePaddingLeft,
                    0
                )

                customViewBean.errorMessagePadding.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessagePaddingRight,
                    0
                )

                customViewBean.errorMessageMargin.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageMarginTop,
                    0
                )

                customViewBean.errorMessageMargin.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageMarginBottom,
                    0
                )

                customViewBean.errorMessageMargin.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageMarginLeft,
                    0
                )

                customViewBean.errorMessageMargin.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_errorMessageMarginRight,
                    0
                )

                customViewBean.limitMessageLayoutParams.width = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageWidth,
                    -2
                )
                customViewBean.limitMessageLayoutParams.height = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageHeight,
                    -2
                )


                customViewBean.limitMessagePadding.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessagePaddingTop,
                    0
                )

                customViewBean.limitMessagePadding.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessagePaddingBottom,
                    0
                )

                customViewBean.limitMessagePadding.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessagePaddingLeft,
                    0
                )

                customViewBean.limitMessagePadding.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessagePaddingRight,
                    0
                )

                customViewBean.limitMessageMargin.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageMarginTop,
                    0
                )

                customViewBean.limitMessageMargin.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageMarginBottom,
                    0
                )

                customViewBean.limitMessageMargin.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageMarginLeft,
                    0
                )

                customViewBean.limitMessageMargin.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageMarginRight,
                    0
                )

                // With the default -1, neither the count text nor the watcher is set up; both
                // require a value above 0.
                customViewBean.limitMessageMaxLength = ta.getInt(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageMaxLength,
                    -1
                )

                // With the -2 default, the watcher does not recolor the count when over the limit.
                // The count keeps the last color set, normally limitMessageErrorStartColor from
                // the previous in-range change.
                customViewBean.limitMessageErrorColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageErrorColor,
                    -2
                )

                // Used by the watcher for counts from 1 up to the limit.
                customViewBean.limitMessageErrorStartColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageErrorStartColor,
                    customViewBean.limitMessageErrorStartColor
                )

                // Used by the watcher for a count of 0, and by updateViews for both count labels.
                customViewBean.limitMessageNormalColor = ta.getColor(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageNormalColor,
                    customViewBean.limitMessageNormalColor
                )

                customViewBean.limitMessageSize = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_limitMessageSize,
                    -1
                )

                // Controls the whole count row only. The watcher still rewrites the count text
                // while the row is hidden.
                customViewBean.isShowLimitMessage = ta.getBoolean(
                    R.styleable.CustomCombinationEditView_ccet_isShowLimitMessage,
                    false
                )

                // When true, updateViews hands a clear icon to setClearOptions: the right drawable
                // if one is given, otherwise the library default.
                customViewBean.isShowClear =
                    ta.getBoolean(R.styleable.CustomCombinationEditView_ccet_isShowClear, false)

                // When false, updateViews does not touch the icon at all, neither its visibility
                // nor its drawable or layout.
                customViewBean.isShowRightIcon = ta.getBoolean(
                    R.styleable.CustomCombinationEditView_ccet_isShowRightIcon,
                    false
                )

                // Keeps the bean's existing icon when the attribute is absent, instead of storing
                // null.
                customViewBean.rightIcon = ta.getDrawable(
                    R.styleable.CustomCombinationEditView_ccet_rightIcon
                ) ?: customViewBean.rightIcon


                customViewBean.rightIconLayoutParams.width = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconWidth,
                    -2
                )
                customViewBean.rightIconLayoutParams.height = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconHeight,
                    -2
                )


                customViewBean.rightIconPadding.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconPaddingTop,
                    0
                )

                customViewBean.rightIconPadding.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconPaddingBottom,
                    0
                )

                customViewBean.rightIconPadding.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconPaddingLeft,
                    0
                )

                customViewBean.rightIconPadding.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconPaddingRight,
                    0
                )

                customViewBean.rightIconMargin.top = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconMarginTop,
                    0
                )

                customViewBean.rightIconMargin.bottom = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconMarginBottom,
                    0
                )

                customViewBean.rightIconMargin.left = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconMarginLeft,
                    0
                )

                customViewBean.rightIconMargin.right = ta.getLayoutDimension(
                    R.styleable.CustomCombinationEditView_ccet_rightIconMarginRight,
                    0
                )


                // Both frame backgrounds fall back to the defaults from getInitialCustomViewBean
                // when the XML sets none.
                customViewBean.editTextAndRightLayoutNormalBg = ta.getDrawable(
                    R.styleable.CustomCombinationEditView_ccet_editTextAndRightLayoutNormalBg
                )
                    ?: customViewBean.editTextAndRightLayoutNormalBg


                customViewBean.editTextAndRightLayoutFocusedBg = ta.getDrawable(
                    R.styleable.CustomCombinationEditView_ccet_editTextAndRightLayoutFocusedBg
                )
                    ?: customViewBean.editTextAndRightLayoutFocusedBg

            } finally {
                // TypedArray 是一个共享的资源，不需要的时候就要回收
                ta.recycle()
            }
        }
    }


    /**
     * 文字限制字数填写的Watcher
     * 用于文字更改时增加字数的限制
     * @param limit 输入框内容字数最大值
     * @param view  需要更改内容的View
     * */
    private class LimitTextWatcher(private val limit: Int, private val view: MICCombinationEditView) :
        TextWatcher {

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Uses the edit field's current text length rather than s. It only reports overflow;
         * nothing here trims or blocks input. The comparison is strict. With a limit of 10, a
         * length of 10 stays in range and is drawn in limitMessageErrorStartColor. A length of 11
         * shows the error message if enabled, may recolor the count and calls the listener. Every
         * later change that still leaves 11 or more, deletions included, calls it again.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val size = view.mCustomCombinationEt.text?.length

            size?.let {
                // Only the bare number is written here. The "/limit" part lives in the other
                // label, set by updateViews.
                view.mCustomCombinationLimitMessageErrorTv.text = size.toString()
                val currentWords = size

                //达到最大值时显示
                if (currentWords > limit) {
                    //是否显示提示
                    if (view.customViewBean.isShowErrorMessage) {
                        view.mCustomCombinationErrorMessageTv.visibility = View.VISIBLE
                    } else {
                        view.mCustomCombinationErrorMessageTv.visibility = View.GONE
                    }

                    // Runs after the error visibility is set, so a listener can inspect it. It
                    // fires on every over-limit change, not once per crossing.
                    view.wordLimitListener?.onWordLimitReached()
                    //是否有特殊颜色
                    view.customViewBean.limitMessageErrorColor?.let { color ->
                        if (color != -2) {
                            view.mCustomCombinationLimitMessageErrorTv.setTextColor(color)
                        }
                    }
                } else {
                    //回到正确字数
                    view.mCustomCombinationErrorMessageTv.visibility = View.GONE
                    // An empty field uses the normal color, matching what updateViews gives both
                    // labels. Any count from 1 to the limit switches to
                    // limitMessageErrorStartColor.
                    if (currentWords == 0)
                        view.mCustomCombinationLimitMessageErrorTv.setTextColor(view.customViewBean.limitMessageNormalColor)
                    else
                        view.mCustomCombinationLimitMessageErrorTv.setTextColor(view.customViewBean.limitMessageErrorStartColor)
                }
            }
        }

        override fun afterTextChanged(s: Editable?) {

        }

    }

    /**
     * Returns the live child, not a copy. Changes made through it bypass the bean and can be
     * overwritten by the next updateViews. The when has no else, so it covers every ViewType, and
     * since the fields are non-null the result is never null here.
     */
    fun getViewByType(type: ViewType): View? {
        return when (type) {
            ViewType.CUSTOM_COMBINATION_TITLE -> mCustomCombinationTitleTv
            ViewType.CUSTOM_COMBINATION_EDIT_VIEW -> mCustomCombinationEt
            ViewType.CUSTOM_COMBINATION_LIMIT_MESSAGE_PARENT -> mCustomCombinationLimitMessageLl
            ViewType.CUSTOM_COMBINATION_LIMIT_MESSAGE_NORMAL -> mCustomCombinationLimitMessageNormalTv
            ViewType.CUSTOM_COMBINATION_LIMIT_MESSAGE_ERROR -> mCustomCombinationLimitMessageErrorTv
            ViewType.CUSTOM_COMBINATION_ERROR_MESSAGE -> mCustomCombinationErrorMessageTv
            ViewType.CUSTOM_COMBINATION_RIGHT_ICON -> mCustomCombinationRightIv
            ViewType.CUSTOM_COMBINATION_VIEW_WITH_EDIT_RIGHT -> mCustomCombinationCl
        }
    }

    /**
     * Replaces any previous listener; only one is kept.
     */
    fun setOnWordLimitReachedListener(addOnWordLimitReachedListener: OnWordLimitReachedListener) {
        this.wordLimitListener = addOnWordLimitReachedListener
    }

    /**
     * 设置编辑框的光标样式
     **/
    fun setTextCursorDrawable(
        textCursorDrawable: Drawable?
    ) {
        // The drawable is stored in the bean even when null or on older platforms, so a later
        // updateViews reapplies it where supported. Cursor drawables need API 29 (Q); below that,
        // or when null is passed, the field keeps its current cursor.
        customViewBean.textCursorDrawable = textCursorDrawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && textCursorDrawable != null) {
            mCustomCombinationEt.textCursorDrawable = textCursorDrawable
        }
    }

    /**
     * 设置编辑框的背景
     * @param editTextAndRightLayoutNormalBg 默认背景
     * @param editTextAndRightLayoutFocusedBg 获取焦点的背景
     * **/
    fun setEditTextBackgrounds(
        editTextAndRightLayoutNormalBg: Drawable?,
        editTextAndRightLayoutFocusedBg: Drawable?
    ) {
        // Only the bean changes here; nothing is redrawn. The frame shows the new drawables on the
        // next focus change, through the listener from initViews, or when updateViews runs, which
        // applies the normal one.
        customViewBean.editTextAndRightLayoutNormalBg = editTextAndRightLayoutNormalBg
        customViewBean.editTextAndRightLayoutFocusedBg = editTextAndRightLayoutFocusedBg
    }


    /**
     * Adopts bean as the shared state first, so the focus listener and LimitTextWatcher read its
     * values from then on, then pushes its fields into each child. Most properties are written
     * only when the bean holds a usable value: a color other than -2, a size of 0 or more, a line
     * count above 0, or a non-null drawable. Absent values leave the current setting in place.
     * Title text, frame and edit backgrounds, hint text and color, error text and count colors are
     * always written.
     */
    override fun updateViews(bean: CustomViewBean) {
        setCustomViewBean(bean)

        mCustomCombinationTitleTv.text = bean.titleContent

        bean.titleColor?.let { color ->
            if (color != -2) {
                mCustomCombinationTitleTv.setTextColor(color)
            }
        }

        bean.titleSize?.let { textSize ->
            if (textSize >= 0) {
                mCustomCombinationTitleTv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize.toFloat()
                )
            }
        }
        mCustomCombinationTitleTv.visibility = if (bean.isShowTitle) View.VISIBLE else View.GONE

        applyLayout(mCustomCombinationTitleTv, bean.titleLayoutParams, bean.titlePadding, bean.titleMargin)

        // Resets the frame to the normal background even if the field has focus. The focused
        // background returns only on the next focus gain.
        mCustomCombinationCl.background = bean.editTextAndRightLayoutNormalBg

        // The frame always gets full width and wrapped height, with its padding untouched; only
        // its margin comes from the bean.
        applyLayout(mCustomCombinationCl, CustomLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT), null, bean.editTextAndRightLayoutMargin)


        if (bean.isShowRightIcon) {
            mCustomCombinationRightIv.visibility = View.VISIBLE
            // Set as the ImageView's background rather than its image, so the drawable is
            // stretched to the view's bounds.
            mCustomCombinationRightIv.background = bean.rightIcon
            applyLayout(mCustomCombinationRightIv, bean.rightIconLayoutParams, bean.rightIconPadding, bean.rightIconMargin)
        }


        if (bean.editViewMaxLines > 0) {
            mCustomCombinationEt.setMaxLines(bean.editViewMaxLines)
            // A maximum of exactly 1 also turns on single-line mode. This keeps the text on one
            // scrolling line instead of only capping how many lines are shown.
            if (bean.editViewMaxLines == 1)
                mCustomCombinationEt.setSingleLine(true)
        }

        if (bean.editViewMinLines > 0) {
            mCustomCombinationEt.setMinLines(bean.editViewMinLines)
        }

        bean.editViewEllipsize?.let { ellipsize ->
            mCustomCombinationEt.setEllipsize(ellipsize)
        }

        mCustomCombinationEt.setHint(bean.editViewHint)

        // When the padding equals ClearPadding(), null is passed so the edit field keeps its
        // existing padding. Otherwise all four sides from the bean are applied.
        if (bean.editViewPadding == ClearPadding()) {
            applyLayout(mCustomCombinationEt, bean.editViewLayoutParams, null, bean.editViewMargin)
        }
        else {
            applyLayout(mCustomCombinationEt, bean.editViewLayoutParams, bean.editViewPadding, bean.editViewMargin)
        }

        // For a limit of 100 with 7 characters already entered, the normal label reads "/100" and
        // the count label "7". A null limit, or one of 0 or less, leaves both labels as they were.
        bean.limitMessageMaxLength?.let {
            if (it > 0) {
                mCustomCombinationLimitMessageNormalTv.text = "/" + it
                mCustomCombinationLimitMessageErrorTv.text = mCustomCombinationEt.text?.length.toString()
            }
        }

        // 左、上、右、下四个方向的 drawable
        val drawables = mCustomCombinationEt.compoundDrawables

        // setCompoundDrawables, used below, draws each drawable at the bounds it already has.
        // Bounds are therefore set to the intrinsic size first; with empty bounds the drawable
        // would not show.
        bean.editViewLeftDrawable?.let { drawable ->
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawables[0] = drawable
        }

        if(bean.isShowClear){
            mCustomCombinationEt.setClearOptions(
                true,
                bean.editViewRightDrawable ?: ContextCompat.getDrawable(
                    context,
                    R.drawable.lib_widget_editview_ic_clear
                ),
                ClearPadding()
            )
        }
        // The right drawable also goes into slot 2 of the array, whether or not isShowClear is
        // set.
        bean.editViewRightDrawable?.let { drawable ->
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            drawables[2] = drawable
        }

        // Writes all four slots in one call. Top and bottom are passed back unchanged from the
        // array read above.
        mCustomCombinationEt.setCompoundDrawables(
            drawables[0],
            drawables[1],
            drawables[2],
            drawables[3]
        )


        bean.editViewDrawablePadding?.let { padding ->
            mCustomCombinationEt.compoundDrawablePadding = padding
        }

        // Assigned even when null, which removes the edit field's background.
        mCustomCombinationEt.background = bean.editViewBackground

        bean.editViewColor?.let { textColor ->
            if (textColor != -2) {
                mCustomCombinationEt.setTextColor(textColor)
            }
        }

        // Applied unconditionally, since the hint color has no "not set" marker.
        mCustomCombinationEt.setHintTextColor(bean.editViewHintColor)

        bean.editViewSize?.let { textSize ->
            if (textSize >= 0) {
                mCustomCombinationEt.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    textSize.toFloat()
                )
            }
        }


        // Cursor drawables need API 29 (Q); on older platforms the stored drawable is ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bean.textCursorDrawable?.let { drawable ->
                mCustomCombinationEt.setTextCursorDrawable(drawable)
            }
        }

        // Only the text is set here. Showing or hiding the error message is left to
        // LimitTextWatcher, so it stays as the layout defines until the text first changes.
        mCustomCombinationErrorMessageTv.text = bean.errorMessageContent

        bean.errorMessageColor?.let {
            if (it != -2) {
                mCustomCombinationErrorMessageTv.setTextColor(it)
            }
        }

        bean.errorMessageSize?.let {
            if (it >= 0) {
                mCustomCombinationErrorMessageTv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    it.toFloat()
                )
            }
        }

        // The error message's padding and margin objects are always passed, so their values, zeros
        // included, replace the layout's.
        applyLayout(mCustomCombinationErrorMessageTv,bean.errorMessageLayoutParams,bean.errorMessagePadding,bean.errorMessageMargin)

        applyLayout(mCustomCombinationLimitMessageLl, bean.limitMessageLayoutParams, bean.limitMessagePadding, bean.limitMessageMargin)

        // Resets both count labels to the normal color, undoing any over-limit color until the
        // watcher runs on the next text change.
        mCustomCombinationLimitMessageErrorTv.setTextColor(bean.limitMessageNormalColor)
        mCustomCombinationLimitMessageNormalTv.setTextColor(bean.limitMessageNormalColor)


        // One size is shared by both count labels so the number and "/limit" parts match.
        bean.limitMessageSize?.let { textSize ->
            if (textSize >= 0) {
                val size = textSize.toFloat()
                mCustomCombinationLimitMessageNormalTv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    size
                )

                mCustomCombinationLimitMessageErrorTv.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    size
                )
            }
        }

        mCustomCombinationLimitMessageLl.visibility = if (bean.isShowLimitMessage) View.VISIBLE else View.GONE
    }

    /**
     * Returns the live bean, not a copy. Field changes reach the focus listener and watcher at
     * once, but the children only after updateViews.
     */
    override fun getBean(): CustomViewBean {
        return customViewBean
    }

    /**
     * Same live object as getBean.
     */
    override fun getCustomViewBean(): CustomViewBean {
        return customViewBean
    }

    /**
     * Called from the customViewBean property initializer, after the superclass constructor has
     * set context. It supplies the default frame backgrounds, which attribute reading keeps when
     * the XML gives none.
     */
    override fun getInitialCustomViewBean(): CustomViewBean {
        return CustomViewBean(
            editTextAndRightLayoutNormalBg = ContextCompat.getDrawable(context, R.drawable.lib_widget_editview_default_normal_bg),
            editTextAndRightLayoutFocusedBg = ContextCompat.getDrawable(context, R.drawable.lib_widget_editview_default_focused_bg)
        )
    }

    /**
     * Only swaps the reference and redraws nothing. The focus listener and watcher use the new
     * bean from their next event on.
     */
    override fun setCustomViewBean(bean: CustomViewBean) {
        this.customViewBean = bean
    }

}
