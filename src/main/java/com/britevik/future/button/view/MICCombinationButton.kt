/*
 * A deprecated LinearLayout that builds MICButton and MICIconButton children from a list of
 * combination beans, uses each entry's list index as the child's view id and forwards clicks with
 * that index and bean to one listener. Spacing comes afterwards from an end margin on each child
 * except the last, and findChildViewAt looks children up by those index ids.
 */
package com.britevik.future.button.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.annotation.Px

import com.britevik.future.button.model.MICButtonBean
import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.button.model.MICIconButtonBean

/**
 * 自定义多个MICButton的LinearLayout,可以自由添加button的个数
 */
@Deprecated("")
class MICCombinationButton : LinearLayout {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * bean is the MICButtonBean or MICIconButtonBean the clicked child was built from, so a
     * receiver has to check its type.
     */
    interface ClickListener {
        fun onItemClick(index: Int, bean: Any, view: View)
    }

    private fun createButton(customButtonBean: MICButtonBean): MICButton {
        return MICButton.Builder().customBean(customButtonBean).build(context)
    }

    private fun createIconButton(customButtonBean: MICIconButtonBean): MICIconButton {
        return MICIconButton.Builder().withBean(customButtonBean).build(context)
    }

    /**
	 * 创建MICCombinationButton的linearLayoutParams
	 */
    private fun createLayoutParams(width: Int, height: Int, layoutWeight: Float): LayoutParams {
        return LayoutParams(width, height, layoutWeight)
    }

    /**
	 * 添加多个Button
	 * interval = 间距 gravity = 位置
	 */
    fun addButtons(
        list: List<MICCombinationButtonBean>,
        callBack: ClickListener?, @Px interval: Int = 0,
        gravity: Int = Gravity.CENTER
    )
    {
        // An entry may carry both beans, in which case two children are added and share the index
        // as id.
        list.forEachIndexed { index, buttonBean ->
            buttonBean.customButtonBean?.let { customButtonBean ->
                createButton(customButtonBean).also {
                    it.setButtonId(index)
                    it.stateListAnimator = null
                    addView(it, createLayoutParams(buttonBean.width, buttonBean.height, buttonBean.layoutWeight))
                    it.setOnClickListener { view -> callBack?.onItemClick(index, customButtonBean, view) }
                }
            }
            buttonBean.customIconButtonBean?.let { customIconButtonBean ->
                createIconButton(customIconButtonBean).also {
                    it.id = index
                    addView(it, createLayoutParams(buttonBean.width, buttonBean.height, buttonBean.layoutWeight))
                    it.setOnClickListener { view -> callBack?.onItemClick(index, customIconButtonBean, view) }
                }
            }
        }
        // Zero skips the margin pass and leaves existing margins as they are.
        if (interval != 0) {
            setViewInterval(interval)
        }
        setGravity(gravity)
    }

    /**
     * Relies on addButtons using list indexes as ids; findViewById returns the first view with
     * that id in this layout's tree.
     */
    fun findChildViewAt(index: Int): View? {
        return findViewById(index)
    }

    /**
	 * 通过遍历修改margin,设置view的间距
	 */
    fun setViewInterval(interval: Int) {
        val childCount = childCount
        if (childCount == 0) return
        // Stops before the last child so the interval only separates neighbours: three children
        // with 16 give the first two a marginEnd of 16.
        for (i in 0 until childCount - 1) {
            (getChildAt(i).layoutParams as? MarginLayoutParams)?.apply {
                marginEnd = interval
            }
        }
    }
}
