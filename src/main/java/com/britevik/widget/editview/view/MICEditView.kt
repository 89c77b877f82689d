/*
 * Edit text whose look and editing state are described by an EditViewBean. XML attributes fill the
 * bean, applyCustomViewBean pushes it onto the view, and readCustomViewBean copies the view's
 * current state back into it. Unset values use sentinels, -2 for colors and -1 for sizes and max
 * lines, and are skipped when applied. Editing is switched by swapping the key listener, which is
 * restored on focus or touch-down and removed on blur, while ellipsizing is off during editing.
 * Touch-up events also fire left and right drawable click listeners, and a Builder creates a view
 * in code.
 */
package com.britevik.widget.editview.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.ColorInt
import androidx.annotation.Px
import androidx.annotation.RequiresApi
import com.britevik.suppliers.util.DensityUtil as DensityUtils
import com.britevik.widget.common.util.SoftKeyboardHelper
import com.britevik.widget.editview.R
import com.britevik.widget.editview.bean.EditViewBean

open class MICEditView<T : EditViewBean> @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null, defStyle: Int = R.attr.editTextStyle
) : MICBaseEditView<T>(context, attrs, defStyle) {

    interface OnDrawableLeftListener {
        fun onDrawableLeftClick()
    }

    fun setOnDrawableLeftListener(onDrawableLeftListener: OnDrawableLeftListener?) {
        this.onDrawableLeftListener = onDrawableLeftListener
    }

    interface OnDrawableRightListener {
        fun onDrawableRightClick()
    }

    fun setOnDrawableRightListener(onDrawableRightListener: OnDrawableRightListener?) {
        this.onDrawableRightListener = onDrawableRightListener
    }

    /**
     * Only fills the bean; the values take effect when the base constructor then calls
     * applyCustomViewBean. Colors default to -2 and sizes and max lines to -1 so they can be told
     * apart from set values. Sizes are read in pixels.
     */
    override fun initAttrs(attrs: AttributeSet?) {
        if (attrs != null) {
            getLayoutParams()
            var ta = context.obtainStyledAttributes(attrs, R.styleable.CustomEditView, 0, 0)
            try {
                getCustomViewBean().background = ta.getDrawable(R.styleable.CustomEditView_et_background)
                getCustomViewBean().hintText = ta.getString(R.styleable.CustomEditView_et_hintText)
                getCustomViewBean().hintTextColor = ta.getColor(R.styleable.CustomEditView_et_hintTextColor, -2)
                getCustomViewBean().hintTextSize = ta.getDimensionPixelSize(R.styleable.CustomEditView_et_hintTextSize, -1)
                getCustomViewBean().textCursorDrawable = ta.getDrawable(R.styleable.CustomEditView_et_textCursorDrawable)
                getCustomViewBean().textContentSize = ta.getDimensionPixelSize(R.styleable.CustomEditView_et_textContentSize, -1)
                getCustomViewBean().textContent = ta.getString(R.styleable.CustomEditView_et_textContent)
                getCustomViewBean().textContentColor = ta.getColor(R.styleable.CustomEditView_et_textContentColor, -2)
                getCustomViewBean().etMaxLines = ta.getInt(R.styleable.CustomEditView_et_maxLines, -1)
                getCustomViewBean().focusableInTouchMode = ta.getBoolean(R.styleable.CustomEditView_et_focusableInTouchMode, true)

            } finally {
                ta.recycle()
            }
        }
    }

    /**
     * Writes the current view state into the existing bean and returns that same object rather
     * than a new one. textContentSize receives textSize in pixels, and the cursor drawable is only
     * read on Android Q and later.
     */
    override fun readCustomViewBean(): T {
        return mCustomEditViewBean.apply {
            background = this@MICEditView.background
            hintText = hint?.toString()
            hintTextColor = currentHintTextColor
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                textCursorDrawable = this@MICEditView.textCursorDrawable
            }
            textContentSize = textSize.toInt()
            textContent = text?.toString()
            textContentColor = currentTextColor
            etMaxLines = maxLines
            ellipsis = ellipsize
            focusableInTouchMode = this@MICEditView.isFocusableInTouchMode
        }
    }

    override fun applyCustomViewBean(bean: T) {
        // Replaces the held bean first, so every later step reads from the new one.
        setCustomViewBean(bean)

        getCustomViewBean().background?.let {
            background = it
        }
        val maxLines = getCustomViewBean().etMaxLines
        if (maxLines != -1) {
            setMaxLines(maxLines)
            // A single line also turns on single-line mode and ellipsizing, defaulting to END when
            // the bean has no ellipsis.
            if (maxLines == 1) { // 单行
                isSingleLine = true
                ellipsize = getCustomViewBean().ellipsis ?: TextUtils.TruncateAt.END
            }
        }
        if (getCustomViewBean().hintText.isNullOrEmpty().not()) {
            hint = getCustomViewBean().hintText
        }
        getCustomViewBean().hintTextColor?.let {
            if (it != -2) setHintTextColor(it)
        }
        // Runs after the plain hint is set so it can replace it with a sized span built from the
        // same hint text.
        updateHint()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getCustomViewBean().textCursorDrawable?.let {
                textCursorDrawable = it
            }
        }

        getCustomViewBean().textContentSize?.let {
            // The bean holds pixels, but setTextSize(Float) takes sp, so the value is converted
            // back before applying. -1 marks an unset size.
            if (it > -1) setTextSize(DensityUtils.px2sp(context, it.toFloat()).toFloat())
        }

        getCustomViewBean().textContent?.let {
            setText(it)
        }
        getCustomViewBean().textContentColor?.let {
            if (it != -2) setTextColor(it)
        }
        // Setting focusableInTouchMode to true also makes the view focusable. When the view ends
        // up not focusable, the key listener is removed so the text cannot be typed into.
        isFocusableInTouchMode = getCustomViewBean().focusableInTouchMode
        if (!isFocusable) keyListener = null
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        mHasFocus = focused
        // On focus, the saved key listener is restored to allow editing, ellipsizing is dropped so
        // the full text shows, the cursor goes to the end and the soft keyboard opens. On blur,
        // the listener is removed, making the field read-only, and the ellipsis comes back.
        if (focused) {
            keyListener = mInitialKeyListener
            ellipsize = null
            setSelection(text?.length ?: 0)


            SoftKeyboardHelper.showSoftKeyboard(this)

        } else {
            keyListener = null
            ellipsize = getCustomViewBean().ellipsis ?: TextUtils.TruncateAt.END
        }
    }

    private var onDrawableLeftListener: OnDrawableLeftListener? = null

    private var onDrawableRightListener: OnDrawableRightListener? = null


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null && event.action == MotionEvent.ACTION_UP) {
            if (onDrawableLeftListener != null) { // 点击左边小图标
                val leftDrawable = compoundDrawables[0]
                // A tap counts when x is at most totalPaddingLeft plus the drawable width; with
                // totalPaddingLeft 40 and a 24 px drawable, any x up to 64 fires the listener.
                if (leftDrawable != null && event.x <= (totalPaddingLeft + leftDrawable.bounds.width())) {
                    onDrawableLeftListener!!.onDrawableLeftClick()
                }
            }
            if (onDrawableRightListener != null) { // 点击右边小图标
                val rightDrawable = compoundDrawables[2]
                // The right hit area starts at width minus totalPaddingRight minus the drawable
                // width. With width 300, totalPaddingRight 40 and a 24 px drawable, any x from 236
                // on fires the listener.
                if (rightDrawable != null && event.x >= (width - totalPaddingRight - rightDrawable.bounds.width())) {
                    onDrawableRightListener!!.onDrawableRightClick()
                }
            }
        }else if(event?.action==MotionEvent.ACTION_DOWN && isFocusable){
            keyListener = mInitialKeyListener
        }
        return super.onTouchEvent(event)
    }

    /**
     * Does nothing when the size is null or -1 and returns early when there is no hint text.
     * Otherwise the whole hint is wrapped in an AbsoluteSizeSpan whose size is in pixels because
     * dip is false.
     */
    private fun updateHint() {
        getCustomViewBean().hintTextSize?.takeIf { it > -1 }?.let {
            val ss = SpannableString(getCustomViewBean().hintText ?: return)
            val ass = AbsoluteSizeSpan(it, false)
            ss.setSpan(ass, 0, getCustomViewBean().hintText!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            hint = SpannableString(ss)
        }
    }

    /**
     * Null or -1 only stores the value and leaves the current hint as it is.
     */
    fun setEtHintTextSize(@Px size: Int?) {
        getCustomViewBean().hintTextSize = size
        updateHint()
    }

    override fun getCustomViewBean(): T {
        return mCustomEditViewBean
    }

    /**
     * The cast is unchecked, so a subclass whose T is a more specific bean must override this to
     * return that type, as the clear variant does.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getInitialCustomViewBean(): T {
        return EditViewBean() as T
    }

    override fun setCustomViewBean(bean: T) {
        mCustomEditViewBean = bean
    }

    /**
     * Collects values in its own EditViewBean, and build applies them straight to a new view
     * instead of going through applyCustomViewBean. Only the hint text and ellipsis are also
     * copied into the view's bean.
     */
    class Builder {
        private val bean = EditViewBean()

        fun background(background: Drawable?): Builder {
            bean.background = background
            return this
        }

        fun hintText(hintText: String?): Builder {
            bean.hintText = hintText
            return this
        }

        fun hintTextColor(@ColorInt color: Int): Builder {
            bean.hintTextColor = color
            return this
        }

        fun hintTextSize(@Px size: Int?): Builder {
            bean.hintTextSize = size
            return this
        }

        @RequiresApi(Build.VERSION_CODES.Q)
        fun textCursorDrawable(drawable: Drawable?): Builder {
            bean.textCursorDrawable = drawable
            return this
        }

        fun textContentSize(@Px size: Int): Builder {
            bean.textContentSize = size
            return this
        }

        fun textContent(textContent: String?): Builder {
            bean.textContent = textContent
            return this
        }

        fun textContentColor(@ColorInt textContentColor: Int): Builder {
            bean.textContentColor = textContentColor
            return this
        }

        fun maxLines(etMaxLines: Int): Builder {
            bean.etMaxLines = etMaxLines
            return this
        }

        fun ellipsize(ellipsis: TextUtils.TruncateAt?): Builder {
            bean.ellipsis = ellipsis
            return this
        }

        fun focusableInTouchMode(focusableInTouchMode: Boolean): Builder {
            bean.focusableInTouchMode = focusableInTouchMode
            return this
        }

        fun build(context: Context?): MICEditView<EditViewBean> {
            return MICEditView<EditViewBean>(context).apply {
                bean.background?.let {
                    background = it
                }
                if (bean.etMaxLines > -1) {
                    setMaxLines(bean.etMaxLines)
                }
                hint = bean.hintText
                // The view's bean needs the hint text because setEtHintTextSize builds the sized
                // hint from it.
                getCustomViewBean().hintText = bean.hintText
                bean.hintTextColor?.let {
                    if (it != -2) setHintTextColor(it)
                }
                bean.hintTextSize?.let {
                    if (it > -1) setEtHintTextSize(it)
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    textCursorDrawable = bean.textCursorDrawable
                }
                bean.textContentSize?.let {
                    if (it > -1) textSize = DensityUtils.px2sp(context, it.toFloat()).toFloat()
                }
                setText(bean.textContent)
                bean.textContentColor?.let {
                    if (it != -2) setTextColor(it)
                }

                isFocusableInTouchMode = bean.focusableInTouchMode
                bean.ellipsis?.let {
                    // Stored in the view's bean so the ellipsis restored on blur matches this
                    // value.
                    getCustomViewBean().ellipsis = it
                    ellipsize = it
                }
            }
        }
    }
}
