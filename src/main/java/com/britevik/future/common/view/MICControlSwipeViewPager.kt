/*
 * A ViewPager whose touch paging can be switched off. A swipe bean holds the canSwipe flag, which
 * is read from XML at construction, changed by setCanSwipe or replaced wholesale through
 * setCustomViewBean. Both touch hooks read the current bean, so a change takes effect on the next
 * touch event.
 */
package com.britevik.future.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

import com.britevik.future.common.R
import com.britevik.future.common.base.CustomBeanView
import com.britevik.future.common.model.view.MICControlSwipeVpBean

/**
 * <p>
 *     可控制能否 swipe.
 * </p>
 *
 */
class MICControlSwipeViewPager : ViewPager, CustomBeanView<MICControlSwipeVpBean> {

    /**
     * Property initializers run before the constructor body, so the bean already exists when
     * applyAttributes writes into it.
     */
    private var swipeBean = getInitialCustomViewBean()

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        applyAttributes(attrs)
    }

    override fun applyAttributes(attrs: AttributeSet?) {
        // Without attributes the bean keeps its default canSwipe of true.
        if (context == null || attrs == null) {
            return
        }
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MICControlSwipeViewPager)
        try {
            swipeBean.canSwipe = ta.getBoolean(R.styleable.MICControlSwipeViewPager_vp_canSwipe, swipeBean.canSwipe)
        } finally {
            ta.recycle()
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // When swiping is off, this returns false without consulting ViewPager, so child views
        // keep receiving the gesture.
        return swipeBean.canSwipe && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return swipeBean.canSwipe && super.onTouchEvent(ev)
    }

    fun setCanSwipe(enable: Boolean) {
        swipeBean.canSwipe = enable
    }

    override fun getCustomViewBean(): MICControlSwipeVpBean {
        return swipeBean
    }

    override fun getInitialCustomViewBean(): MICControlSwipeVpBean {
        return MICControlSwipeVpBean()
    }

    override fun setCustomViewBean(bean: MICControlSwipeVpBean) {
        swipeBean = bean
    }
}
