/*
 * Lets paging by touch on a ViewPager be switched on and off through a SwipeConfigBean. The bean
 * is set from the vp_canSwipe XML attribute at construction, or later through setCanSwipe or
 * setCustomViewBean. While the bean says no, both touch hooks return false without reaching
 * ViewPager's own handling. findCachedView memoizes findViewById lookups within this pager.
 */
package com.britevik.widget.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.britevik.widget.common.R
import com.britevik.widget.common.base.MICCustomViewBeanHolder
import com.britevik.widget.common.data.viewpager.SwipeConfigBean

/**
 * [com.britevik.widget.common.view] 控制滚动视图分页视图。
 */
class MICControlSwipeViewPager : ViewPager,
    MICCustomViewBeanHolder<SwipeConfigBean> {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        // Property initializers run before this body, so swipeBean already holds the default bean
        // that applyAttributes updates.
        this.applyAttributes(attrs)
    }

    private var swipeBean: SwipeConfigBean =
        getInitialCustomViewBean()

    /**
     * 设置是否可以滚动。
     */
    fun setCanSwipe(canSwipe: Boolean) {
        swipeBean.setCanSwipe(canSwipe)
    }

    override fun applyAttributes(attrs: AttributeSet?) {
        if ((context == null) || (attrs == null))
            return

        val defaultBean = swipeBean
        context.obtainStyledAttributes(
            attrs,
            R.styleable.MICControlSwipeViewPager
        )?.run {
            try {
                // The bean's current value is the fallback, so a missing vp_canSwipe attribute
                // leaves it unchanged.
                defaultBean.setCanSwipe(
                    getBoolean(
                        R.styleable.MICControlSwipeViewPager_vp_canSwipe,
                        defaultBean.isCanSwipe()
                    )
                )
            } finally {
                this.recycle()
            }
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // With swiping off the && short-circuits and super is never called, so the pager neither
        // takes touches from its children nor consumes the ones it receives.
        return swipeBean.isCanSwipe() && super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return swipeBean.isCanSwipe() && super.onTouchEvent(ev)
    }

    override fun getCustomViewBean(): SwipeConfigBean {
        return swipeBean
    }

    override fun getInitialCustomViewBean(): SwipeConfigBean {
        return SwipeConfigBean()
    }

    override fun setCustomViewBean(bean: SwipeConfigBean) {
        // Stores the given bean itself, so later setCanSwipe calls change that same instance.
        swipeBean = bean
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * 清空视图缓存。
     *
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * 查找缓存的视图。
     *
     * @param id 视图 id。
     * @return 返回视图实例。
     */
    fun findCachedView(id: Int): View? {
        // 当前的视图缓存为空，则尝试创建视图缓存对象。
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
