/*
 * Adds a clear icon at the right end of the edit text that appears only while the field has focus,
 * clearing is enabled and the text is not empty; tapping the icon empties the text. Focus and
 * text-change callbacks both route into updateClearDrawable, which rebuilds the right compound
 * drawable and keeps the others. The touch handler tests the tap position against that drawable's
 * area. Settings live in a ClearEditViewBean, created with defaults during construction and then
 * overwritten from XML attributes or setClearOptions.
 */
package com.britevik.widget.editview.view

import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.core.content.ContextCompat
import com.britevik.widget.common.model.ClearPadding
import com.britevik.widget.editview.R
import com.britevik.widget.editview.bean.ClearEditViewBean

class MICClearEditView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : MICEditView<ClearEditViewBean>(context, attrs, defStyleAttr) {

    /**
     * Reuses the right compound drawable if one is set. Otherwise it takes the bean's clear icon,
     * which must be non-null, and gives it its intrinsic size as bounds, because
     * setCompoundDrawables uses the bounds as they are.
     */
    private fun getClearDrawable(): Drawable {
        var clearDrawable = compoundDrawables[2]
        if (clearDrawable == null) {

            clearDrawable = getCustomViewBean().clearDrawable!!
            clearDrawable.setBounds(
                0,
                0,
                clearDrawable.intrinsicWidth,
                clearDrawable.intrinsicHeight
            )
        }
        return clearDrawable!!
    }

    /**
     * Keeps the left, top and bottom drawables and sets the right one to the clear icon only when
     * isShow is true and the text is non-empty. In every other case the right slot becomes null,
     * removing any right drawable.
     */
    private fun updateClearDrawable(isShow: Boolean) {
        val compoundDrawables = compoundDrawables
        var clearDrawable: Drawable? = null
        val drawableLeft = compoundDrawables[0]
        val drawableTop = compoundDrawables[1]
        if (isShow) {
            val content = text
            if (!TextUtils.isEmpty(content)) {
                // 获得清除DrawableRight
                clearDrawable = getClearDrawable()
            }
        }
        setCompoundDrawables(
            drawableLeft,
            drawableTop,
            clearDrawable,
            compoundDrawables[3]
        )
    }

    /**
     * Reads the base attributes first, then the clear ones. A missing cet_clearDrawable keeps the
     * bean's default icon, while cet_isShowClear defaults to false and each padding to 0.
     */
    override fun initAttrs(attrs: AttributeSet?) {
        super.initAttrs(attrs)
        if (attrs != null) {
            val ta = context.obtainStyledAttributes(
                attrs,
                R.styleable.CustomClearEditView,
                0,
                0
            )
            try {
                getCustomViewBean().clearDrawable = ta.getDrawable(R.styleable.CustomClearEditView_cet_clearDrawable) ?: getCustomViewBean().clearDrawable
                getCustomViewBean().isShowClear = ta.getBoolean(R.styleable.CustomClearEditView_cet_isShowClear, false)
                getCustomViewBean().clearPadding?.paddingTop = ta.getLayoutDimension(R.styleable.CustomClearEditView_cet_paddingTop, 0)
                getCustomViewBean().clearPadding?.paddingBottom = ta.getLayoutDimension(R.styleable.CustomClearEditView_cet_paddingBottom, 0)
                getCustomViewBean().clearPadding?.paddingLeft = ta.getLayoutDimension(R.styleable.CustomClearEditView_cet_paddingLeft, 0)
                getCustomViewBean().clearPadding?.paddingRight = ta.getLayoutDimension(R.styleable.CustomClearEditView_cet_paddingRight, 0)
            } finally {
                ta.recycle()
            }
        }
    }

    /**
     * Only updates the bean; the icon is shown or hidden on the next focus or text change.
     */
    fun setClearOptions(showDrawable: Boolean, clearDrawable: Drawable?,
                        clearPadding: ClearPadding) {
        getCustomViewBean().isShowClear = showDrawable
        getCustomViewBean().clearDrawable = clearDrawable
        getCustomViewBean().clearPadding = clearPadding
    }

    override fun readCustomViewBean(): ClearEditViewBean {
        return super.readCustomViewBean()
    }

    override fun applyCustomViewBean(bean: ClearEditViewBean) {
        super.applyCustomViewBean(bean)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int,
                                previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (getCustomViewBean().isShowClear) {
            updateClearDrawable(focused)
        }
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // Only reacts while focused, so text set on an unfocused field does not show the icon.
        if (s != null && mHasFocus&&getCustomViewBean().isShowClear) {
            if (s.isEmpty()) {
                updateClearDrawable(false)
            } else {
                updateClearDrawable(true)
            }
        }
        super.onTextChanged(s, start, before, count)
    }


    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event != null&&getCustomViewBean().isShowClear) {
            if (event.action == MotionEvent.ACTION_UP) {
                // 点击清除按钮区域时清空内容
                if (compoundDrawables[2] != null) {
                    val x = event.x
                    // The tap must land between the left edge of the right drawable area and the
                    // right padding. With width 300, totalPaddingRight 40 and paddingRight 10, any
                    // x between 260 and 290 clears the text. Clearing fires onTextChanged with
                    // empty text, which hides the icon.
                    if (x > (width - totalPaddingRight) && x < (width - paddingRight)) {
                        getCustomViewBean().textContent = ""
                        setText("")
                    }
                }
            }
        }
        return super.onTouchEvent(event)
    }

    override fun getCustomViewBean(): ClearEditViewBean {
        return super.getCustomViewBean()
    }

    /**
     * Called from the base property initializer during construction, so the default bean has the
     * library's clear icon, clearing off and zero padding.
     */
    override fun getInitialCustomViewBean(): ClearEditViewBean {
        val icon: Drawable? =
            ContextCompat.getDrawable(context, R.drawable.lib_widget_editview_ic_clear)
        return ClearEditViewBean(
            icon,
            false,
            ClearPadding(0, 0, 0, 0)
        )
    }

    override fun setCustomViewBean(bean: ClearEditViewBean) {
        super.setCustomViewBean(bean)
    }
}
