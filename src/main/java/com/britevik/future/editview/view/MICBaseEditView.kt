/*
 * An abstract edit text base bound to a bean type T through BeanCustomView, which tracks its focus
 * for subclasses. During construction it calls initAttributes and then passes the result of
 * getCustomViewBean to setInitialCustomViewBean.
 */
package com.britevik.future.editview.view

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatEditText

import com.britevik.future.common.base.BeanCustomView
import com.britevik.future.editview.model.MICEditViewBean

/**
 * Base class: 现阶段自定义编辑框
 */
@Deprecated("")
abstract class MICBaseEditView<T : MICEditViewBean> : AppCompatEditText, BeanCustomView<T> {
    /**
     * Initialized from getInitialCustomViewBean while this class is being constructed, before any
     * subclass property initializers run, so an override cannot rely on them.
     */
    protected var mCustomEditViewBean: T = getInitialCustomViewBean()

    protected var mHasFocus = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0){
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Attributes are read before the bean is recorded as the initial one.
        initAttributes(attrs)
        setInitialCustomViewBean(getCustomViewBean())
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        // Set after super, so subclasses that read mHasFocus see the new state.
        this.mHasFocus = focused
    }
}
