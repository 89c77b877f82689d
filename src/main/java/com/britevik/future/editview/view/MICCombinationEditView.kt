/*
 * Builds a composite input widget: an optional title, a row holding a clearable edit box and an
 * optional right icon, a character counter and an error message. Configuration flows one way:
 * initAttributes copies XML attributes into the shared viewBean, then initViews inflates the
 * layout, looks up the children and pushes the bean onto them through setInitialCustomViewBean,
 * which uses applyLayout for size, padding and margin. The three-argument constructor fixes that
 * order, and the other two constructors delegate to it. After setup, a focus listener swaps the
 * row background. When a positive max length was configured, a text watcher also updates the
 * counter, the error message and the limit listener. Both listeners read whatever bean viewBean
 * holds when the event fires.
 */
package com.britevik.future.editview.view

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
import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.editview.R
import com.britevik.future.editview.model.MICCombinationEditViewBean
import com.britevik.future.editview.model.MICCombinationEditViewType

/**
 * description : 组合输入框
 * 带有标题、编辑框封装成一个View
 * 注意：
 * 1、本类输入框的焦点由本类内部控制
 */
@Deprecated(message = "")
class MICCombinationEditView : ConstraintLayout, BeanCustomView<MICCombinationEditViewBean> {
    private lateinit var titleTv: TextView// 可选项
    private lateinit var combinationLayout: ConstraintLayout// 包括输入框和右边的图标
    private lateinit var editText: MICClearEditView//必填项
    private lateinit var rightIconView: ImageView//可选项
    private lateinit var limitMessageLayout: LinearLayout // 可选项

    private lateinit var limitMessageErrorTv: TextView // 可选项
    private lateinit var limitMessageNormalTv: TextView // 可选项
    private lateinit var errorMessageTv: TextView // 可选项
    /**
     * Receives a callback from the text watcher while the length exceeds the limit; when it is
     * null, no callback is made.
     */
    private var wordLimitListener: OnWordLimitReachedListener? = null
    /**
     * Initialised before the constructor body runs, so initAttributes writes into a bean that
     * already carries the default row backgrounds; setCustomViewBean replaces the whole object.
     */
    private var viewBean = getInitialCustomViewBean()


    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    /**
     * initAttributes must run before initViews, because initViews applies viewBean to the children
     * and decides from it whether to attach the text watcher.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
        initViews()
    }

    private fun initViews() {
        // Inflates with this view as the root, so the lateinit child fields below can be resolved
        // with findViewById on this view.
        View.inflate(context, R.layout.S, this)

        titleTv = findViewById(R.id.x6)
        combinationLayout = findViewById(R.id.S0)
        editText = findViewById(R.id.J1)
        rightIconView = findViewById(R.id.s2)
        limitMessageLayout = findViewById(R.id.I2)
        limitMessageErrorTv = findViewById(R.id.v6)
        limitMessageNormalTv = findViewById(R.id.w6)
        errorMessageTv = findViewById(R.id.u6)

        // Applies the bean before the listeners are attached, so the starting background, counter
        // text and colours are in place before any focus or text event.
        setInitialCustomViewBean(viewBean)

        // 获取焦点，改变背景
        editText.setOnFocusChangeListener { mView, mHasFocus ->
            if (mHasFocus) {
                // Reads viewBean at event time, so backgrounds changed through
                // setEditTextAndRightLayoutBg or a new bean show up on the next focus change.
                combinationLayout.background = viewBean.editTextAndRightLayoutFocusedBg
            } else {
                combinationLayout.background = viewBean.editTextAndRightLayoutNormalBg
            }
        }

        // 监听输入框输入长度
        viewBean.limitMaxLength?.takeIf { it > 0 }?.let { maxLength ->
            editText.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                // Attached only once, during initViews, and only when limitMaxLength was above
                // zero at that point. Example with max 10: length 0 uses the normal colour,
                // lengths 1 to 10 use the start colour, and length 11 shows the error message if
                // it is enabled, calls the listener and applies the error colour.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Reads the length from editText rather than from s, and writes it into
                    // limitMessageErrorTv so that it sits in front of the "/max" text.
                    editText.text?.length?.let { length ->
                        limitMessageErrorTv.text = length.toString()
                        // Every change that leaves the text above the limit takes this branch, so
                        // the listener fires repeatedly, not only when the limit is first crossed.
                        if (length > maxLength) {
                            if (viewBean.isShowErrorMessage) {
                                errorMessageTv.visibility = View.VISIBLE
                            } else {
                                errorMessageTv.visibility = View.GONE
                            }
                            // 输入框文字长度达到限制
                            wordLimitListener?.onWordLimitReached()
                            // 颜色改变
                            viewBean.limitMessageErrorColor?.let {
                                // A value of -2 is the default that initAttributes reads when the
                                // attribute is absent, so in that case the current colour is kept.
                                if (it != -2) {
                                    limitMessageErrorTv.setTextColor(it)
                                }
                            }
                        } else {
                            errorMessageTv.visibility = View.GONE
                            // Both colours are set on every change below the limit, which undoes
                            // the error colour as soon as the text is short enough again.
                            if (length == 0) {
                                limitMessageErrorTv.setTextColor(viewBean.limitMessageNormalColor)
                            } else {
                                limitMessageErrorTv.setTextColor(viewBean.limitMessageErrorStartColor)
                            }
                        }
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }
    }

    override fun initAttributes(attrs: AttributeSet?) {
        if (attrs != null) {
            // Runs only when attributes are given; the one- and two-argument constructors pass
            // null through the chain, and in that case the bean keeps its defaults.
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.Ee, 0, 0)
            try {
                // 标题
                viewBean.titleContent = typedArray.getString(R.styleable.Wf)
                // A colour of -2 means "not set"; setInitialCustomViewBean skips applying it.
                viewBean.titleColor = typedArray.getColor(R.styleable.Vf, -2)
                // getLayoutDimension yields pixels; the default of -1 is negative, so
                // setInitialCustomViewBean leaves the text size unchanged.
                viewBean.titleSize = typedArray.getLayoutDimension(R.styleable.gg, -1)
                viewBean.isShowTitle = typedArray.getBoolean(R.styleable.tf, false)
                // Width and height default to WRAP_CONTENT, and applyLayout always writes them to
                // the view.
                viewBean.titleParams.width = typedArray.getLayoutDimension(R.styleable.hg, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.titleParams.height = typedArray.getLayoutDimension(R.styleable.Xf, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.titlePadding.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.fg, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.cg, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.dg, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.eg, 0)
                }
                viewBean.titleMargin.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.bg, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.Yf, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.Zf, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.ag, 0)
                }

                // 编辑栏
                viewBean.editViewMaxLines = typedArray.getInt(R.styleable.Te, -1)
                // Line counts default to -1, and only values above zero are applied to the edit
                // box.
                viewBean.editViewMinLines = typedArray.getInt(R.styleable.MICCombinationEditView_editViewMinLines, -1)
                val editEllipsize = typedArray.getInt(R.styleable.Ke, -1)
                // Maps the enum index from XML to TruncateAt; for example, 3 gives END. Any other
                // value, including the default -1, gives null, and then ellipsize is left alone.
                viewBean.editViewEllipsize = when (editEllipsize) {
                    1 -> TextUtils.TruncateAt.START
                    2 -> TextUtils.TruncateAt.MIDDLE
                    3 -> TextUtils.TruncateAt.END
                    4 -> TextUtils.TruncateAt.MARQUEE
                    else -> null
                }
                viewBean.editViewHint = typedArray.getString(R.styleable.Me)


                viewBean.editViewParams.width = typedArray.getLayoutDimension(R.styleable.bf, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.editViewParams.height = typedArray.getLayoutDimension(R.styleable.Le, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.editViewPadding.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.Ye, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.Ve, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.We, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.Xe, 0)
                }
                viewBean.editViewMargin.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.Se, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.Pe, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.Qe, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.Re, 0)
                }

                viewBean.editViewLeftDrawable = typedArray.getDrawable(R.styleable.Oe)
                viewBean.editViewRightDrawable = typedArray.getDrawable(R.styleable.Ze)
                viewBean.editViewDrawablePadding = typedArray.getLayoutDimension(R.styleable.Je, 0)
                viewBean.editViewBackground = typedArray.getDrawable(R.styleable.He)
                viewBean.editViewColor = typedArray.getColor(R.styleable.Ie, -2)
                // Falls back to the value already in the bean instead of a sentinel, so this
                // colour is always applied later.
                viewBean.editViewHintColor = typedArray.getColor(R.styleable.Ne, viewBean.editViewHintColor)
                viewBean.editViewSize = typedArray.getLayoutDimension(R.styleable.af, -1)
                viewBean.textCursorDrawable = typedArray.getDrawable(R.styleable.Uf)

                viewBean.errorMessageContent = typedArray.getString(R.styleable.df)
                viewBean.errorMessageColor = typedArray.getColor(R.styleable.cf, -2)
                viewBean.errorMessageSize = typedArray.getLayoutDimension(R.styleable.nf, -1)
                viewBean.isShowErrorMessage = typedArray.getBoolean(R.styleable.qf, false)
                viewBean.errorMessageParams.width = typedArray.getLayoutDimension(R.styleable.of, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.errorMessageParams.height = typedArray.getLayoutDimension(R.styleable.ef, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.errorMessagePadding.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.mf, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.jf, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.kf, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.lf, 0)
                }
                viewBean.errorMessageMargin.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.if_, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.ff, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.gf, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.hf, 0)
                }

                viewBean.limitMessageParams.width = typedArray.getLayoutDimension(R.styleable.If, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.limitMessageParams.height = typedArray.getLayoutDimension(R.styleable.wf, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.limitMessagePadding.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.Gf, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.Df, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.Ef, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.Ff, 0)
                }
                viewBean.limitMessageMargin.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.Af, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.xf, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.yf, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.zf, 0)
                }
                // The default of -1 means no text watcher is attached and the counter text is
                // never set.
                viewBean.limitMaxLength = typedArray.getInt(R.styleable.Bf, -1)
                viewBean.limitMessageErrorColor = typedArray.getColor(R.styleable.uf, -2)

                // Both counter colours fall back to the bean's existing values and are always
                // applied.
                viewBean.limitMessageErrorStartColor = typedArray.getColor(R.styleable.vf, viewBean.limitMessageErrorStartColor)
                viewBean.limitMessageNormalColor = typedArray.getColor(R.styleable.Cf, viewBean.limitMessageNormalColor)
                viewBean.limitMessageSize = typedArray.getLayoutDimension(R.styleable.Hf, -1)
                viewBean.isShowLimitMessage = typedArray.getBoolean(R.styleable.rf, false)

                viewBean.isShowClear = typedArray.getBoolean(R.styleable.pf, false)

                // 右侧按钮
                viewBean.isShowRightIcon = typedArray.getBoolean(R.styleable.sf, false)
                // The elvis operator keeps the bean's own icon when the attribute is absent.
                viewBean.rightIcon = typedArray.getDrawable(R.styleable.Jf) ?: viewBean.rightIcon
                viewBean.rightIconParams.width = typedArray.getLayoutDimension(R.styleable.Tf, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.rightIconParams.height = typedArray.getLayoutDimension(R.styleable.Kf, ViewGroup.LayoutParams.WRAP_CONTENT)
                viewBean.rightIconPadding.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.Sf, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.Pf, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.Qf, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.Rf, 0)
                }
                viewBean.rightIconMargin.apply {
                    this.top = typedArray.getLayoutDimension(R.styleable.Of, 0)
                    this.bottom = typedArray.getLayoutDimension(R.styleable.Lf, 0)
                    this.left = typedArray.getLayoutDimension(R.styleable.Mf, 0)
                    this.right = typedArray.getLayoutDimension(R.styleable.Nf, 0)
                }

                // Missing background attributes keep the drawables that getInitialCustomViewBean
                // loaded.
                viewBean.editTextAndRightLayoutNormalBg = typedArray.getDrawable(R.styleable.Ge)
                    ?: viewBean.editTextAndRightLayoutNormalBg
                viewBean.editTextAndRightLayoutFocusedBg = typedArray.getDrawable(R.styleable.Fe)
                    ?: viewBean.editTextAndRightLayoutFocusedBg


            } finally {
                // Recycled in finally so that the TypedArray is released even if reading an
                // attribute throws.
                typedArray.recycle()
            }


        }
    }

    /**
     * Each argument may be null, and a null argument leaves that aspect of the view unchanged.
     */
    private fun applyLayout(view: View,
                            params: FutureLayoutParams?,
                            padding: FuturePadding?,
                            margin: FutureMargin?) {
        // Changes the existing params object in place instead of assigning a new one, so it relies
        // on the view already having params from the inflated layout.
        val layoutParams = view.layoutParams
        padding?.let {
            // Uses relative padding, so left and right become start and end and flip in
            // right-to-left layouts.
            view.setPaddingRelative(it.left, it.top, it.right, it.bottom)
        }
        params?.let {
            layoutParams.width = it.width
            layoutParams.height = it.height
        }
        // Margins apply only when the parent's params support margins; otherwise they are silently
        // ignored.
        margin?.let {
            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { mLayout ->
                LayoutUtils.applyMargins(mLayout, it.left, it.top, it.right, it.bottom)
            }
        }
    }

    /***
     * 注意，只能在xml配置完成，或者[initAttributes]方法执行之后，该方法才能获取到自定义的View
     * @return View 对应View
     */
    fun getViewByType(type: MICCombinationEditViewType): View? {
        // The when covers every enum value, so the result is never null once initViews has run;
        // before that, reading a lateinit field would throw.
        return when (type) {
            MICCombinationEditViewType.CUSTOM_COMBINATION_TITLE -> titleTv
            MICCombinationEditViewType.CUSTOM_COMBINATION_EDIT_VIEW -> editText
            MICCombinationEditViewType.CUSTOM_COMBINATION_LIMIT_MESSAGE_PARENT -> limitMessageLayout
            MICCombinationEditViewType.CUSTOM_COMBINATION_LIMIT_MESSAGE_NORMAL -> limitMessageNormalTv
            MICCombinationEditViewType.CUSTOM_COMBINATION_LIMIT_MESSAGE_ERROR -> limitMessageErrorTv
            MICCombinationEditViewType.CUSTOM_COMBINATION_ERROR_MESSAGE -> errorMessageTv
            MICCombinationEditViewType.CUSTOM_COMBINATION_RIGHT_ICON -> rightIconView
            MICCombinationEditViewType.CUSTOM_COMBINATION_VIEW_WITH_EDIT_RIGHT -> combinationLayout
        }
    }

    /**
     * @param editTextAndRightLayoutNormalBg，编辑框非焦点状态背景
     * @param editTextAndRightLayoutFocusedBg，编辑框焦点状态背景
     */
    fun setEditTextAndRightLayoutBg(editTextAndRightLayoutNormalBg: Drawable?, editTextAndRightLayoutFocusedBg: Drawable?) {
        // Only stores the drawables; the row shows them after the next focus change or the next
        // call to setInitialCustomViewBean.
        viewBean.apply {
            this.editTextAndRightLayoutNormalBg = editTextAndRightLayoutNormalBg
            this.editTextAndRightLayoutFocusedBg = editTextAndRightLayoutFocusedBg
        }
    }

    /**
     * Returns the live bean rather than a fresh one, the same object that getCustomViewBean
     * returns.
     */
    override fun createCustomViewBean(): MICCombinationEditViewBean {
        return viewBean
    }

    /**
     * 初始化View的属性控制
     */
    override fun setInitialCustomViewBean(bean: MICCombinationEditViewBean) {
        // Stores the bean first, so the focus and text listeners read this bean from now on.
        setCustomViewBean(bean)
        titleTv.text = bean.titleContent
        bean.titleColor?.let {
            if (it != -2) {
                titleTv.setTextColor(it)
            }
        }
        bean.titleSize?.let {
            if (it >= 0) {
                titleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        }
        // Uses GONE, so a hidden title takes no space in the layout.
        titleTv.visibility = if (bean.isShowTitle) View.VISIBLE else View.GONE
        applyLayout(titleTv, bean.titleParams, bean.titlePadding, bean.titleMargin)

        // 输入框和右侧图标背景
        combinationLayout.background = bean.editTextAndRightLayoutNormalBg

        // The row always gets MATCH_PARENT width and WRAP_CONTENT height with no padding change;
        // only its margin comes from the bean.
        applyLayout(combinationLayout, FutureLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT), null, bean.editTextAndRightLayoutMargin)


        // 右侧图标
        if (bean.isShowRightIcon) {
            // When isShowRightIcon is false, nothing here touches the icon, so it keeps its state
            // from the layout or from an earlier bean. The icon is set as the background, not the
            // image.
            rightIconView.visibility = View.VISIBLE
            rightIconView.background = bean.rightIcon
            applyLayout(rightIconView, bean.rightIconParams, bean.rightIconPadding, bean.rightIconMargin)
        }

        // 输入提示
        if (bean.editViewMaxLines > 0) {
            editText.maxLines = bean.editViewMaxLines
            // A maximum of exactly one line also switches the edit box to single-line mode.
            if (bean.editViewMaxLines == 1) {
                editText.isSingleLine = true
            }
        }
        if (bean.editViewMinLines > 0) {
            editText.minLines = bean.editViewMinLines
        }

        bean.editViewEllipsize?.let {
            editText.ellipsize = it
        }
        editText.hint = bean.editViewHint

        // 内边距为默认值时不设置 padding
        if (bean.editViewPadding == FuturePadding()) {
            // When the padding equals a freshly constructed FuturePadding, it is not applied, so
            // the edit box keeps the padding from its layout or background.
            applyLayout(editText, bean.editViewParams, null, bean.editViewMargin)
        } else {
            applyLayout(editText, bean.editViewParams, bean.editViewPadding, bean.editViewMargin)
        }

        bean.limitMaxLength?.let { maxLength ->
            if (maxLength > 0) {
                // Together with the length written into limitMessageErrorTv, this gives a counter
                // such as "5/20".
                limitMessageNormalTv.text = "/$maxLength"
                limitMessageErrorTv.text = "${editText.text?.length}"
            }
        }
        // 位置0：左侧图标，位置1：top，位置2：右侧图标，位置3：bottom
        val editTextCompoundDrawable = editText.compoundDrawables
        // Compound drawables need bounds before they are drawn, so the intrinsic size is used.
        bean.editViewLeftDrawable?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            editTextCompoundDrawable[0] = it
        }
        // With clearing enabled, the right drawable, or the library drawable if none is set, is
        // passed to setClearOptions.
        if (bean.isShowClear) {
            editText.setClearOptions(true, bean.editViewRightDrawable
                    ?: ContextCompat.getDrawable(context, R.drawable.Y0), FuturePadding())
        }
        bean.editViewRightDrawable?.let {
            it.setBounds(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            editTextCompoundDrawable[2] = it
        }
        // Writes the array back, because changing the array alone has no effect on the view; slots
        // 1 and 3 keep whatever the edit box already had.
        editText.setCompoundDrawablesRelative(editTextCompoundDrawable[0], editTextCompoundDrawable[1], editTextCompoundDrawable[2], editTextCompoundDrawable[3])
        bean.editViewDrawablePadding?.let {
            editText.compoundDrawablePadding = it
        }

        editText.background = bean.editViewBackground
        bean.editViewColor?.let {
            if (it != -2) {
                editText.setTextColor(it)
            }
        }
        // Applied unconditionally, since this colour never holds the -2 sentinel after
        // initAttributes.
        editText.setHintTextColor(bean.editViewHintColor)
        bean.editViewSize?.let {
            if (it >= 0) {
                editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        }
        // textCursorDrawable can only be set from API 29 on; on lower versions the bean value is
        // stored but ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // SDK_INT might be lower than Q (29)
            bean.textCursorDrawable?.let {
                editText.textCursorDrawable = it
            }
        }

        errorMessageTv.text = bean.errorMessageContent
        bean.errorMessageColor?.let {
            if (it != -2) {
                errorMessageTv.setTextColor(it)
            }
        }
        bean.errorMessageSize?.let {
            if (it >= 0) {
                errorMessageTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        }
        applyLayout(errorMessageTv, bean.errorMessageParams, bean.errorMessagePadding, bean.errorMessageMargin)


        applyLayout(limitMessageLayout, bean.limitMessageParams, bean.limitMessagePadding, bean.limitMessageMargin)
        // Both counter views start in the normal colour, and the text watcher recolours the count
        // on the next text change.
        limitMessageErrorTv.setTextColor(bean.limitMessageNormalColor)
        limitMessageNormalTv.setTextColor(bean.limitMessageNormalColor)
        bean.limitMessageSize?.let {
            if (it >= 0) {
                limitMessageNormalTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
                limitMessageErrorTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
            }
        }
        // The counter is shown only if isShowLimitMessage is set, regardless of whether a max
        // length exists.
        limitMessageLayout.visibility = if (bean.isShowLimitMessage) View.VISIBLE else View.GONE
    }

    /**
     * 添加输入文本达到限制监听器
     */
    fun setOnWordLimitReachedListener(addOnWordLimitReachedListener: OnWordLimitReachedListener) {
        // Replaces any earlier listener, since only one is held.
        wordLimitListener = addOnWordLimitReachedListener
    }

    /**
     * 设置输入框光标样式
     */
    fun setTextCursorDrawable(textCursorDrawable: Drawable?) {
        // Always stored in the bean, so a later setInitialCustomViewBean reapplies it; a null
        // argument does not clear the cursor already on the edit box.
        viewBean.textCursorDrawable = textCursorDrawable
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // SDK_INT might be lower than Q (29)
            textCursorDrawable?.let {
                editText.textCursorDrawable = textCursorDrawable
            }
        }
    }

    override fun getCustomViewBean(): MICCombinationEditViewBean {
        return viewBean
    }

    override fun getInitialCustomViewBean(): MICCombinationEditViewBean {
        // Used as the property initialiser, so it runs before initAttributes and supplies the
        // fallback row backgrounds.
        return MICCombinationEditViewBean(editTextAndRightLayoutNormalBg = ContextCompat.getDrawable(context, R.drawable.i1),
                editTextAndRightLayoutFocusedBg = ContextCompat.getDrawable(context, R.drawable.h1))
    }

    override fun setCustomViewBean(bean: MICCombinationEditViewBean) {
        // Only swaps the reference; the children are updated only by setInitialCustomViewBean.
        this.viewBean = bean
    }

    /**
     * 达到限制监听器
     */
    interface OnWordLimitReachedListener {
        /**
         * Called from the text watcher on each change while the text is over the limit.
         */
        fun onWordLimitReached()
    }


}
