/*
 * Shows a result screen made of an icon, a tip line and a horizontal row of buttons, all inflated
 * from one layout. Each fluent with-method writes its value into the backing bean and then updates
 * the matching child view, and it returns this so that calls can chain. Calling setCustomViewBean
 * replaces the stored bean without changing any child view.
 */
package com.britevik.future.resultview.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.common.base.CustomBeanView
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.resultview.R
import com.britevik.future.resultview.model.MICResultBtnBean
import com.britevik.future.resultview.model.MICResultViewBean

open class MICResultView : ConstraintLayout, CustomBeanView<MICResultViewBean> {

    /**
     * The with-methods change this bean in place, so getCustomViewBean shows their latest values.
     */
    private var customViewBean: MICResultViewBean = getInitialCustomViewBean()

    override fun getCustomViewBean(): MICResultViewBean = customViewBean

    override fun setCustomViewBean(bean: MICResultViewBean) {
        customViewBean = bean
    }

    override fun getInitialCustomViewBean(): MICResultViewBean {
        return MICResultViewBean()
    }

    override fun applyAttributes(attrs: AttributeSet?) {}

    /**
     * Lookups are lazy, so they resolve on first use, after the constructor has inflated the
     * children.
     */
    private val mResultIconIv: ImageView by lazy { findViewById<ImageView>(R.id.lib_widget_resultview_iv_icon) }

    private val mResultTipTv: TextView by lazy { findViewById<TextView>(R.id.lib_widget_resultview_tv_tip) }

    private val mActionBtnsLl: LinearLayout by lazy { findViewById<LinearLayout>(R.id.lib_widget_resultview_ll_btn) }


    constructor(context: Context) : this(context, null)
    /**
     * The two shorter constructors pass -1 as defStyleAttr instead of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, -1)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // The content is attached to this view, so every findViewById below depends on this
        // inflation.
        LayoutInflater.from(context)
            .inflate(R.layout.lib_widget_resultview_include_content, this, true)
    }

    fun withImageId(@DrawableRes imageId: Int): MICResultView {
        customViewBean.imageId = imageId
        mResultIconIv.setImageResource(imageId)
        return this
    }

    fun getIcon(): ImageView? {
        return mResultIconIv
    }

    /**
     * Null keeps the bean's value as null but leaves the icon's current size unchanged.
     */
    fun withImageLayoutParams(layoutParams: MICLayoutParams?): MICResultView {
        customViewBean.imageLayoutParams = layoutParams
        if (layoutParams != null) {
            val layoutParam = mResultIconIv.layoutParams
            layoutParam.width = layoutParams.width
            layoutParam.height = layoutParams.height
            mResultIconIv.layoutParams = layoutParam
        }
        return this
    }

    /**
     * Clearing both the bean's list and the child views first means each call replaces the buttons
     * instead of adding to them.
     */
    fun withActionBtns(actionBtns: List<MICResultBtnBean>?): MICResultView {
        // 将按钮数据设置到视图对象中，同时清空视图
        customViewBean.actionBtns.clear()
        mActionBtnsLl.removeAllViews()

        if (actionBtns == null || actionBtns.isEmpty()) {// 按钮数据为空则不展示按钮视图集合
            return this
        }
        // Copies the references into the bean's own list, so later edits to the caller's list do
        // not reach it.
        customViewBean.actionBtns.addAll(actionBtns)
        // 依次添加按钮数据对应的按钮视图到按钮集合中
        actionBtns.forEach {
            val actionBtnTv = TextView(context).apply {
                text = it.textContent
                // The size is cut to whole pixels, for example 14.7 becomes 14px.
                it.textContentSize?.let { size -> setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toInt().toFloat()) }
                it.textContentColor?.let { color -> setTextColor(color.toInt()) }
                // This is applied after the plain colour, so a state list overrides it.
                it.contentColorStateList?.let { colorStateList -> setTextColor(colorStateList) }
                background = it.background
                setPaddingRelative(
                    it.padding.left,
                    it.padding.top,
                    it.padding.right,
                    it.padding.bottom
                )
                setOnClickListener(it.onClickListener)
            }
            val btnWidth = it.width
            val btnHeight = it.height
            // A null width or height falls back to WRAP_CONTENT, and a value such as 88.9 becomes
            // 88.
            val actionLayoutParam = LinearLayout.LayoutParams(
                btnWidth?.toInt() ?: LayoutParams.WRAP_CONTENT,
                btnHeight?.toInt() ?: LayoutParams.WRAP_CONTENT
            )
            LayoutUtils.setMargins(
                actionLayoutParam,
                it.margin.left,
                it.margin.top,
                it.margin.right,
                it.margin.bottom
            )
            // Buttons are added in list order.
            mActionBtnsLl.addView(actionBtnTv, actionLayoutParam)
        }
        return this
    }

    fun withTip(tip: String?): MICResultView {
        customViewBean.tipContent = tip
        mResultTipTv.text = tip
        return this
    }
}
