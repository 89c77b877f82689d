/*
 * An edit text that shows a clear icon at its end while it has focus and holds text, and empties
 * its text when a touch is released over that icon. initView takes the right compound drawable set
 * in XML, or a default one, gives it bounds, hides it, and registers the view itself as focus
 * listener and text watcher. onFocusChange records the focus in hasFocus and sets the icon.
 * onTextChanged sets the icon only while hasFocus is true, so typing shows it only after
 * onFocusChange has run.
 */
package com.britevik.future.editview.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.Selection
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

import androidx.appcompat.widget.AppCompatEditText

import com.britevik.future.editview.R

/**
 * 带清除图标的编辑框
 */
class FutureClearEditText : AppCompatEditText, View.OnFocusChangeListener, TextWatcher{
    /**
     * Kept even while hidden, because setClearIconVisible removes it from the end slot and this
     * field is then its only reference.
     */
    private var clearIcon: Drawable? = null
    /**
     * Latest focus state from onFocusChange, read by onTextChanged.
     */
    private var hasFocus = false
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    /**
     * 初始化view<br></br>
     * 获取EditText的DrawableRight,如果没有设置我们就使用默认的图片<br></br>
     * 设置图标大小<br></br>
     * 设置监听焦点<br></br>
     * 设置监听内容改变<br></br>
     */
    private fun initView() {
        textDirection = View.TEXT_DIRECTION_LOCALE
        // Index 2 is the right drawable given in XML; it must be read before
        // setClearIconVisible(false) clears the slot.
        clearIcon = compoundDrawables[2]
        if (clearIcon == null) {
            clearIcon = resources.getDrawable(R.drawable.Y0)
        }
        // setCompoundDrawablesRelative draws each drawable with the bounds it already has, so
        // without this the icon would have no size.
        clearIcon!!.setBounds(0, 0, clearIcon!!.intrinsicWidth, clearIcon!!.intrinsicHeight)
        setClearIconVisible(false)
        // Only one focus listener can be set, so a caller that sets onFocusChangeListener later
        // stops the icon from following focus.
        onFocusChangeListener = this
        addTextChangedListener(this)
        // Puts the cursor after any initial text.
        Selection.setSelection(text, text.toString().length)
    }

    /**
     * 设置清除图标的显示与隐藏
     */
    fun setClearIconVisible(visible: Boolean) {
        val rightDrawable = if (visible) clearIcon else null
        // Also clears the start, top and bottom slots, so only the clear icon can ever show here.
        setCompoundDrawablesRelative(null, null, rightDrawable, null)
    }

    /**
     * 因为我们不能直接给EditText设置点击事件，所以我们用抬起的位置来模拟点击事件<br></br>
     * 当抬起 ACTION_UP 时的X坐标落在右侧或左侧图标范围内时，清除内容。
     * @param event
     * @return
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) {
            if (compoundDrawables[2] != null) {
                // totalPaddingRight covers the icon plus the padding around it, so the hit area
                // runs from the text edge to the inner padding edge; with width 300,
                // totalPaddingRight 50 and paddingRight 10, x must lie between 250 and 290.
                val isInnerWidth = event.x > width - totalPaddingRight && event.x < width - paddingRight
                if (isInnerWidth) {
                    setText("")
                }
            }
            if (compoundDrawables[0] != null) { //确保左边按钮图片不为空
                // For the left drawable, the hit area runs from the left padding edge to x equal
                // to the drawable's own width.
                val isInnerWidth = event.x > paddingLeft && event.x < compoundDrawables[0].intrinsicWidth
                if (isInnerWidth) {
                    setText("")
                }
            }
        }
        // super still gets the event, so focus and cursor handling run even after the text was
        // cleared.
        return super.onTouchEvent(event)
    }

    /**
     * 当ClearEditText焦点发生变化的时候，
     * 获得焦点且有内容，就显示清除图标，失去焦点，就隐藏清除图标
     * @param v
     * @param hasFocus
     */
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        if (hasFocus) {
            // Gaining focus shows the icon only if there is text to clear.
            setClearIconVisible(!text.isNullOrEmpty())
        } else {
            setClearIconVisible(false)
        }
    }

    /**
     * 当输入框里面内容发生变化的时候回调的方法
     * @param s
     * @param start
     * @param count
     * @param after
     */
    override fun onTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        if (hasFocus) {
            // setText("") from onTouchEvent also lands here with empty text, which hides the icon
            // again.
            setClearIconVisible(s.isNotEmpty())
        }
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
    override fun afterTextChanged(s: Editable) {}

}
