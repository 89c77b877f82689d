/*
 * Builds a LinearLayout of buttons from a list of CombinationButtonBean items. addButtons goes
 * through the list once. For each item it creates a MICButton from its buttonBean and a
 * MICIconButton from its customIconButtonBean, adds each view with the item's width, height and
 * weight, and reports clicks with the item's list index. Spacing and gravity are applied only
 * after every child has been added, because setViewInterval works on the children that already
 * exist.
 */
package com.britevik.widget.button.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.Px
import com.britevik.widget.button.bean.ButtonBean
import com.britevik.widget.button.bean.CombinationButtonBean
import com.britevik.widget.button.bean.CustomIconButtonBean

class MICCombinationButton @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Receives the clicked item's list index, the bean its view was built from (a ButtonBean or a
     * CustomIconButtonBean) and the clicked view.
     */
    interface OnItemClickListener {
        fun onItemClick(index: Int, bean: Any, view: View)
    }

    private fun createLayoutParams(width: Int, height: Int, weight: Float): LayoutParams {
        return LayoutParams(width, height, weight)
    }

    fun addButtons(list: MutableList<CombinationButtonBean>, callBack: OnItemClickListener?, @Px interval: Int = 0, gravity: Int = Gravity.CENTER) {
        var index = 0
        list.forEach { item ->
            val position = index
            index++
            val buttonBean = item.buttonBean
            buttonBean?.let {
                val button = createButton(buttonBean)
                button.setButtonId(position)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // stateListAnimator exists only from API 21, so the guard is needed before the
                    // default press animation can be cleared.
                    button.stateListAnimator = null
                }
                addView(button, createLayoutParams(item.width, item.height, item.layoutWeight))
                button.setOnClickListener { view ->
                    callBack?.onItemClick(position, buttonBean, view)
                }
            }

            val iconBean = item.customIconButtonBean
            iconBean?.let {
                val button = createIconButton(iconBean)
                // The icon button's view id is its position, which is the id getViewAt searches
                // for.
                button.id = position
                addView(button, createLayoutParams(item.width, item.height, item.layoutWeight))
                button.setOnClickListener { view ->
                    callBack?.onItemClick(position, iconBean, view)
                }
            }
        }
        // A zero interval leaves the children's margins untouched.
        if (interval != 0) {
            setViewInterval(interval)
        }
        setGravity(gravity)
    }

    fun getViewAt(index: Int): View? {
        // Searches descendants for a view whose id equals index and returns null when none
        // matches.
        return findViewById<View>(index)
    }

    private fun createButton(bean: ButtonBean): MICButton {
        return MICButton.Builder().setCustomButtonBean(bean).build(context)
    }

    private fun createIconButton(bean: CustomIconButtonBean): MICIconButton {
        return MICIconButton.IconButtonBuilder().setBean(bean).build(context)
    }

    fun setViewInterval(interval: Int) {
        if (childCount == 0) {
            return
        }
        // every child except the last one gets the interval as its right margin
        var i = 0
        while (i < childCount - 1) {
            val v = getChildAt(i)
            // The safe cast skips children whose params are not MarginLayoutParams. Example: with
            // three children and interval 8, children 0 and 1 get a right margin of 8.
            val layoutParams = v.layoutParams as? MarginLayoutParams
            layoutParams?.rightMargin = interval
            i++
        }
    }
}
