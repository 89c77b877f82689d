/*
 * A text-view button that takes a style type and one corner radius from XML, keeps them in a bean,
 * and builds its background from them. Every constructor ends in the three-argument one, which
 * calls initAttributes. That method sets centered, clickable defaults, fills the bean, re-applies
 * the text color and then sets the background.
 */
package com.britevik.future.button.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.Gravity

import androidx.appcompat.widget.AppCompatTextView

import com.britevik.future.button.R
import com.britevik.future.button.model.FutureButtonBean
import com.britevik.future.common.base.CustomView
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.common.utils.withAlpha
import com.britevik.future.components.model.ButtonType

import com.britevik.future.common.utils.DrawableFactory

open class FutureButton : AppCompatTextView, CustomView<FutureButtonBean> {

    /**
     * Property initializers run after the super call and before the constructor body, so the bean
     * exists when initAttributes uses it.
     */
    private var buttonBean: FutureButtonBean = getInitialCustomViewBean()

    constructor(context: Context): this(context, null)
    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, android.R.attr.textViewStyle)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    /**
     * 自定义属性，支持两个属性：
     *      1. ButtonType（也就是 Style）
     *      2. Radius（圆角）
     */
    override fun initAttributes(attrs: AttributeSet?) {
        includeFontPadding = false
        gravity = Gravity.CENTER
        isClickable = true

        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FutureButton, 0, 0)
            try {
                buttonBean.apply {
                    buttonType = ButtonType.fromString(typedArray.getString(R.styleable.FutureButton_type))
                    // One value covers all four corners, and it is 0 when the attribute is absent;
                    // for example, 16px gives FutureRadius(16, 16, 16, 16).
                    val radius = typedArray.getDimensionPixelSize(R.styleable.FutureButton_radius, 0).toFloat()
                    buttonRadius = FutureRadius(radius, radius, radius, radius)
                }
            } finally {
                // Recycling in finally returns the typed array even if reading an attribute
                // throws.
                typedArray.recycle()
            }
        }

        // Passing the current color back through the override wraps an XML color in the
        // enabled/disabled state list.
        setTextColor(currentTextColor)
        applyBackground(buttonBean.buttonType, buttonBean.buttonRadius)
    }

    /**
     * 禁用状态下文字颜色半透明
     */
    override fun setTextColor(color: Int) {
        // State lists match in order, so enabled comes first, disabled second, and the empty set
        // is the fallback.
        super.setTextColor(
            ColorStateList(
                arrayOf(intArrayOf(+android.R.attr.state_enabled), intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
                intArrayOf(color, color.withAlpha(127), color)
            )
        )
    }

    override fun setTextColor(colors: ColorStateList?) {
        super.setTextColor(colors)
    }

    /**
     * 获取到需要在业务中获取的数据
     * @return  buttonType 和 buttonRadius
     */
    override fun getCustomViewBean() = buttonBean

    /**
     * 初始化默认的 buttonType 和 buttonRadius
     *
     * @return buttonBean
     */
    override fun getInitialCustomViewBean() = FutureButtonBean()

    /**
     * Only the bean is replaced, so call applyBackground to redraw with its values.
     */
    override fun setCustomViewBean(bean: FutureButtonBean) {
        buttonBean = bean
    }

    /**
     * 设置背景
     * @param buttonType 类型，NONE 时不设置
     * @param buttonRadius 按钮的圆角大小
     */
    fun applyBackground(buttonType: ButtonType, buttonRadius: FutureRadius) {
        // For NONE the view keeps whatever background it already has.
        if (buttonType == ButtonType.NONE) {
            return
        }

        background = DrawableFactory.createButtonDrawableWithRadius(
            context,
            buttonType,
            buttonRadius
        )
    }
}
