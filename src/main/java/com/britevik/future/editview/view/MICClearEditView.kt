/*
 * An EditText that shows a clear icon in the end compound-drawable slot while the field has focus
 * and holds text, and empties the text when that icon is tapped. Its settings live in a
 * ClearCustomEditViewBean: getInitialCustomViewBean supplies defaults, initAttributes overwrites
 * them from XML, and setClearOptions can change them later. Focus and text callbacks both go
 * through updateClearDrawable, which gets the icon from clearDrawable, so an icon already in the
 * end slot is reused rather than replaced.
 */
package com.britevik.future.editview.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.editview.R
import com.britevik.future.editview.model.ClearCustomEditViewBean

/**
 * 带清除按钮的输入框
 * 已废弃
 */
@Deprecated(message = "")
class MICClearEditView : MICEditView<ClearCustomEditViewBean> {
    override fun getCustomViewBean(): ClearCustomEditViewBean
        = super.getCustomViewBean()
    override fun setCustomViewBean(value: ClearCustomEditViewBean) {
            super.setCustomViewBean(value)
        }

    /**
     * Default bean: the Y0 drawable as icon, the clear feature off and all paddings 0;
     * initAttributes can replace each of these.
     */
    override fun getInitialCustomViewBean(): ClearCustomEditViewBean
        = ClearCustomEditViewBean(
            ContextCompat.getDrawable(context, R.drawable.Y0),
            false,
            FuturePadding(0, 0, 0, 0)
        )

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null) : this(context, attrs, R.attr.x6)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    override fun createCustomViewBean(): ClearCustomEditViewBean {
        return super.createCustomViewBean()
    }

    override fun setInitialCustomViewBean(bean: ClearCustomEditViewBean) {
        super.setInitialCustomViewBean(bean)
    }

    override fun onFocusChanged(
        focused: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // This runs after the parent so the focus state is updated first. Gaining focus shows the
        // icon only if there is text, and losing focus always removes it.
        if (customViewBean.isShowClear) {
            updateClearDrawable(focused)
        }
    }

    override fun onTextChanged(text: CharSequence?, start: Int, lengthBefore: Int, lengthAfter: Int) {
        if (text != null) {
            // This only reacts while the view has focus, so text set on an unfocused view leaves
            // the icon as it was. Emptying the text hides the icon.
            if (mHasFocus && customViewBean.isShowClear) {
                updateClearDrawable(text.isNotEmpty())
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter)
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.let {
            // Action 1 is ACTION_UP, so the text is cleared once per tap, on release. Example:
            // width 300, totalPaddingRight 60 and paddingEnd 12 make x strictly between 240 and
            // 288 the hit zone.
            if (customViewBean.isShowClear && (1 == it.action) && (compoundDrawables[2] != null)) {
                // 点击区域落在右侧清除图标上时清空内容
                if (event.x > (width - totalPaddingRight) && (event.x < (width - paddingEnd))) {
                    // The bean copy is blanked too, so it matches the shown text. The event is
                    // still passed to the parent afterwards.
                    customViewBean.textContent = ""
                    setText("")
                }
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Keeps the start, top and bottom drawables and changes only the end slot. The icon needs both
     * the flag and non-empty text.
     */
    private fun updateClearDrawable(isShow: Boolean) {
        val drawables = compoundDrawables
        setCompoundDrawablesRelative(
            drawables[0],
            drawables[1],
            if (isShow && text?.isNotEmpty() == true)
                clearDrawable
            else
                null,
            drawables[3]
        )
    }

    private val clearDrawable: Drawable
        get() {
            // Reuses the drawable already in the end slot. Otherwise it takes the bean's icon and
            // gives it its intrinsic size as bounds, because setCompoundDrawablesRelative draws a
            // drawable with the bounds it already has.
            var drawable = compoundDrawables[2]
            if (drawable == null) {
                drawable = customViewBean.clearDrawable
                drawable!!.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
            }
            return drawable
        }

    /**
     * Only the bean is updated. The icon changes on the next focus or text change.
     */
    fun setClearOptions(isShow: Boolean, drawable: Drawable?, clearPadding: FuturePadding) {
        customViewBean.isShowClear = isShow
        customViewBean.clearDrawable = drawable
        customViewBean.clearDrawablePadding = clearPadding
    }

    override fun initAttributes(attrs: AttributeSet?) {
        // The parent's attributes are read first, then the clear-specific ones. The drawable and
        // the flag fall back to the current bean values.
        super.initAttributes(attrs)
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.en, 0, 0)
            try {
                customViewBean.clearDrawable = typedArray.getDrawable(R.styleable.fn) ?: customViewBean.clearDrawable
                customViewBean.isShowClear =
                    typedArray.getBoolean(R.styleable.gn, customViewBean.isShowClear)
                // Paddings are written only when the bean has a padding object, and a missing
                // attribute gives 0.
                customViewBean.clearDrawablePadding?.top =
                    typedArray.getLayoutDimension(
                        R.styleable.kn,
                        0
                    )
                customViewBean.clearDrawablePadding?.bottom =
                    typedArray.getLayoutDimension(
                        R.styleable.hn,
                        0
                    )
                customViewBean.clearDrawablePadding?.left =
                    typedArray.getLayoutDimension(
                        R.styleable.`in`,
                        0
                    )
                customViewBean.clearDrawablePadding?.right =
                    typedArray.getLayoutDimension(
                        R.styleable.jn,
                        0
                    )
            } finally {
                // Recycling in finally returns the typed array even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }
    }
}
