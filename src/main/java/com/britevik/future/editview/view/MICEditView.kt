/*
 * A generic EditText base whose appearance is described by a MICEditViewBean or a subtype T.
 * Values flow three ways: initAttributes reads XML into the bean, setInitialCustomViewBean pushes
 * a bean onto the view, and createCustomViewBean copies the view's current state back into the
 * same bean. A value of -2 for colors and -1 for sizes and max lines marks a setting as unset, and
 * the apply steps skip such values. EditViewBuilder builds a view in code from a bean. Touch
 * handling reports taps on the start or end compound drawable to optional listeners.
 */
package com.britevik.future.editview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.RequiresApi
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.editview.R
import com.britevik.future.editview.model.MICEditViewBean

@Deprecated(message = "")
open class MICEditView<T : MICEditViewBean> : MICBaseEditView<T> {
    /**
     * Both listeners are optional. While one is null, taps on that drawable are not reported.
     */
    private var drawableRightListener: OnDrawableRightListener? = null
    private var drawableLeftListener: OnDrawableLeftListener? = null

    override fun getCustomViewBean(): T
        = mCustomEditViewBean
    override fun setCustomViewBean(value: T) {
            mCustomEditViewBean = value
        }

    /**
     * Returns a plain MICEditViewBean. A subclass with its own bean type supplies its own default,
     * as MICClearEditView does.
     */
    override fun getInitialCustomViewBean(): T
        = MICEditViewBean() as T

    constructor(context: Context) : this(context, null)

    /**
     * R.attr.x6 is passed as the default style attribute.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.x6)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Collects settings in a private bean, and nothing reaches a view until build. Each call to
     * build creates a new view from the same bean.
     */
    class EditViewBuilder {

        private var viewBean = MICEditViewBean()

        fun withBackground(background: Drawable?) = apply {
            this@EditViewBuilder.viewBean.background = background
        }
        fun withHintText(hintText: String?) = apply {
            this@EditViewBuilder.viewBean.hintText = hintText
        }
        fun withHintTextColor(@ColorInt hintTextColor: Int) = apply {
            this@EditViewBuilder.viewBean.hintTextColor = hintTextColor
        }
        fun withHintTextSize(@Px hintTextSize: Float?) = apply {
            this@EditViewBuilder.viewBean.hintTextSize = hintTextSize
        }
        @RequiresApi(Build.VERSION_CODES.Q)
        fun withTextCursorDrawable(textCursorDrawable: Drawable?) = apply {
            this@EditViewBuilder.viewBean.textCursorDrawable = textCursorDrawable
        }
        fun withTextContent(textContent: String?) = apply {
            this@EditViewBuilder.viewBean.textContent = textContent
        }
        fun withTextColor(@ColorInt textContentColor: Int) = apply {
            this@EditViewBuilder.viewBean.textColor = textContentColor
        }
        fun withTextSize(@Px textContentSize: Float) = apply {
            this@EditViewBuilder.viewBean.textSize = textContentSize
        }
        fun withMaxLines(etMaxLines: Int) = apply {
            this@EditViewBuilder.viewBean.maxLines = etMaxLines
        }
        fun withFocusableInTouchMode(focusableInTouchMode: Boolean) = apply {
            this@EditViewBuilder.viewBean.focusableInTouchMode = focusableInTouchMode
        }
        fun withEllipsize(ellipsis: TextUtils.TruncateAt?) = apply {
            this@EditViewBuilder.viewBean.ellipsize = ellipsis
        }

        fun build(context: Context): MICEditView<MICEditViewBean> {
            return MICEditView<MICEditViewBean>(context).also {
                viewBean.background?.let { background -> it.background = background }
                if (viewBean.maxLines > -1) {
                    it.setMaxLines(viewBean.maxLines)
                }
                // hintText is copied into the view's bean before the hint size is applied, because
                // applyHintTextSize reads the text from the bean.
                it.hint = viewBean.hintText
                it.customViewBean.hintText = viewBean.hintText
                viewBean.hintTextColor.takeIf { hintTextColor -> hintTextColor != -2 }?.let { hintTextColor ->
                    it.setHintTextColor(
                        hintTextColor
                    )
                }
                // Example: a hint text size of 42f wraps the whole hint in a 42 px size span. A
                // null or -1f size leaves the hint as plain text.
                viewBean.hintTextSize?.let { hintTextSize -> if (hintTextSize.toFloat() > -1f) it.setEtHintTextSize(hintTextSize.toFloat()) }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    it.textCursorDrawable = viewBean.textCursorDrawable
                }
                // The bean holds pixels, but the TextView textSize property takes sp, so the value
                // is converted with DensityUtils.pxToSp.
                if (viewBean.textSize > -1f) it.textSize = DensityUtils.pxToSp(context, viewBean.textSize)

                it.setText(viewBean.textContent)
                viewBean.textColor.takeIf { textColor -> textColor != -2 }?.let { textColor ->
                    it.setTextColor(
                        textColor
                    )
                }
                it.isFocusableInTouchMode = viewBean.focusableInTouchMode
                viewBean.ellipsize?.let { ellipsis -> it.ellipsize = ellipsis }
            }
        }

    }

    /**
     * Changes and returns the current bean rather than a new one, so anyone holding the bean sees
     * the update. textSize is read back in pixels, and the hint is stored as its string form.
     */
    override fun createCustomViewBean(): T {
        return mCustomEditViewBean.also {
            it.background = background
            it.hintText = hint.toString()
            it.hintTextColor = currentHintTextColor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                it.textCursorDrawable = textCursorDrawable
            }
            it.textSize = textSize
            it.textContent = text?.toString()
            it.textColor = currentTextColor
            it.maxLines = maxLines
            it.ellipsize = ellipsize
            it.focusableInTouchMode = isFocusableInTouchMode
        }
    }

    /**
     * Replaces the bean first, then applies each value that is not a sentinel. The hint text is
     * set before applyHintTextSize, which rebuilds the hint from the bean's hint text as a size
     * span.
     */
    override fun setInitialCustomViewBean(bean: T) {
        this.customViewBean = bean
        customViewBean.background?.let { background = it }
        customViewBean.maxLines.takeIf { it != -1 }?.let { maxLines ->
            this.maxLines = maxLines
            // Example: maxLines 1 also makes the field single-line, with END ellipsis unless the
            // bean names another. maxLines 3 sets only the line limit.
            if (maxLines == 1) {
                //关系着省略号
                isSingleLine = true
                ellipsize = customViewBean.ellipsize ?: TextUtils.TruncateAt.END
            }
        }
        // A null or empty hint keeps whatever hint the view already has.
        customViewBean.hintText?.takeIf { it.isNotEmpty() }?.let { hint = customViewBean.hintText }
        //#FFFFFFFF 是 int -1
        customViewBean.hintTextColor.takeIf { it != -2 }?.let { setHintTextColor(it) }
        applyHintTextSize()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            customViewBean.textCursorDrawable?.let { textCursorDrawable = it }
        }
        customViewBean.textSize.takeIf { it > -1f }?.let { textSize = DensityUtils.pxToSp(context, it) }
        // setText triggers onTextChanged, including any subclass override.
        customViewBean.textContent?.let { setText(it) }
        customViewBean.textColor.takeIf { textColor -> textColor != -2 }
            ?.let { textColor -> setTextColor(textColor) }
        // There is no sentinel here, so this flag is always applied.
        isFocusableInTouchMode = customViewBean.focusableInTouchMode
    }

    /**
     * 设置提示文本大小
     */
    fun setEtHintTextSize(@Px hintTextSize: Float?) {
        customViewBean.hintTextSize = hintTextSize
        applyHintTextSize()
    }

    /**
     * Does nothing when the size is null or not above -1f, or when there is no hint text.
     * AbsoluteSizeSpan with dip false takes pixels, and the span covers the whole hint. The float
     * is truncated to an int, so 15.8f becomes 15.
     */
    private fun applyHintTextSize() {
        customViewBean.hintTextSize?.toFloat()?.takeIf { it > -1f }?.let { hintTextSize ->
            customViewBean.hintText?.let { hintText ->
                val ss = SpannableString(hintText)
                val absoluteSizeSpan = AbsoluteSizeSpan(hintTextSize.toInt(), false)
                ss.setSpan(
                    absoluteSizeSpan,
                    0,
                    hintText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                hint = SpannableString(ss)
            }
        }
    }

    /**
     * Reads attributes straight into the current bean without calling super. Missing values become
     * -2 for colors, -1 for max lines, true for focusable in touch mode, and null for drawables
     * and strings.
     */
    override fun initAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.ig, 0, 0)
            try {
                customViewBean.background = typedArray.getDrawable(R.styleable.jg)
                customViewBean.hintText = typedArray.getString(R.styleable.lg)
                customViewBean.hintTextColor = typedArray.getColor(R.styleable.mg, -2)
                // getDimensionPixelSize returns -1 when the attribute is absent. It is stored as
                // -1f, which the apply steps treat as unset.
                customViewBean.hintTextSize =
                    typedArray.getDimensionPixelSize(R.styleable.ng, -1).toFloat()
                customViewBean.textCursorDrawable = typedArray.getDrawable(R.styleable.sg)
                customViewBean.textSize =
                    typedArray.getDimensionPixelSize(R.styleable.rg, -1).toFloat()
                customViewBean.textContent = typedArray.getString(R.styleable.pg)
                customViewBean.textColor = typedArray.getColor(R.styleable.qg, -2)
                customViewBean.maxLines = typedArray.getInt(R.styleable.og, -1)
                customViewBean.focusableInTouchMode = typedArray.getBoolean(R.styleable.kg, true)
            } finally {
                typedArray.recycle()
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // On ACTION_UP each listener is checked separately, so both can fire for one tap, and
            // the event still reaches the parent.
            if (1 == it.action) {
                drawableLeftListener?.let { drawLeftListener ->
                    compoundDrawables[0]?.let { drawableLeft ->
                        if (event.x <= totalPaddingLeft + drawableLeft.bounds.width()) {
                            drawLeftListener.onDrawableClick()
                        }
                    }
                }
                drawableRightListener?.let { drawRightListener ->
                    compoundDrawables[2]?.let { drawableRight ->
                        if (event.x >= width - totalPaddingRight - drawableRight.bounds.width()) {
                            drawRightListener.onDrawableClick()
                        }
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Passing null stops left-drawable reports.
     */
    fun setOnDrawableLeftListener(listener: OnDrawableLeftListener?) {
        drawableLeftListener = listener
    }

    fun setOnDrawableRightListener(listener: OnDrawableRightListener?) {
        drawableRightListener = listener
    }

    /**
     * onTouchEvent calls this once per release that lands inside the start drawable's zone.
     */
    interface OnDrawableLeftListener {
        fun onDrawableClick()
    }

    interface OnDrawableRightListener {
        fun onDrawableClick()
    }
}
