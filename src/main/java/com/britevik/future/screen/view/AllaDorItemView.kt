/*
 * Renders one filter group: a title above a flow layout of tappable options, built from an
 * AllaDorItemBean. bind must run first. It styles the view and the title, then inflates one child
 * per sub-item, draws its first state and wires its click handler. Selection lives on each
 * option's TextView as a Boolean tag keyed by R.id.q2. Clicks flip that tag,
 * getSelectedSubItemValues reads it back, and the beans are left unchanged. multipleChoice is
 * copied from the bean in bind and decides whether a click toggles one option or clears the others
 * and selects the tapped one.
 */
package com.britevik.future.screen.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.common.view.flowlayout.FutureFlowLayout
import com.britevik.future.screen.R
import com.britevik.future.screen.model.AllaDorItemBean
import com.britevik.future.screen.model.AllaDorSubItemBean
import allador.AllaDorListener

/**
 * The lateinit views are set by initViews from init, so they are ready before bind.
 * onScreenItemClickListener and multipleChoice are replaced on each bind call.
 */
class AllaDorItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * 筛选条件标题
     */
    private lateinit var mScreenItemTitleTv: TextView

    /**
     * MIC筛选条件 FlowLayout
     */
    private lateinit var mScreenSubItemMicFl: FutureFlowLayout

    /**
     * 筛选条件点击监听
     */
    private var onScreenItemClickListener: AllaDorListener? = null

    /**
     * 是否是多选
     */
    private var multipleChoice = true

    init {
        initViews()
    }

    private fun initViews() {
        inflate(context, R.layout.T, this)
        mScreenItemTitleTv = findViewById(R.id.H6)
        mScreenSubItemMicFl = findViewById(R.id.n3)
    }

    /**
     * Draws one option from its bean and returns the same view. The R.id.q2 tag is always set here
     * first, so the later Boolean casts in click handling, resetSubItems and
     * getSelectedSubItemValues find a value.
     */
    private fun bindSubItem(subItemParentView: View, subItemBean: AllaDorSubItemBean, selectedIcon: Drawable?): View {
        val subItemTv: TextView = subItemParentView.findViewById(R.id.I6)
        val subItemIv: ImageView = subItemParentView.findViewById(R.id.u2)
        // selectedIcon becomes the indicator's background for every option. The indicator's
        // visibility, not the drawable, shows selection.
        selectedIcon?.run {
            subItemIv.background = this
        }
        if (subItemBean.isSelected) {
            subItemTv.setTag(R.id.q2, true)
            subItemTv.setTextColor(subItemBean.selectedTextColor)
            subItemParentView.background = subItemBean.selectedBackground
            subItemIv.isVisible = true
        } else {
            subItemTv.setTag(R.id.q2, false)
            subItemTv.setTextColor(subItemBean.unselectedTextColor)
            subItemParentView.background = subItemBean.unselectedBackground
            subItemIv.isVisible = false
        }
        subItemTv.textSize = 13f
        // The bean's pixel size replaces the 13 set on the line above, so the bean's textSize is
        // what is shown.
        subItemTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, subItemBean.textSize)
        subItemTv.text = subItemBean.textContent
        // The listener runs before the state changes. It receives the bean, whose isSelected is
        // never updated by clicks and so still holds its first value.
        subItemParentView.setOnClickListener {
            onScreenItemClickListener?.run {
                onItemClick(subItemBean)
            }
            // Multiple choice toggles only the tapped option: a selected option becomes unselected
            // and an unselected one becomes selected. Other options are untouched.
            if (multipleChoice) {
                val isSelected = subItemTv.getTag(R.id.q2) as Boolean
                if (isSelected) {
                    deselectSubItem(it, subItemTv, subItemIv, subItemBean.unselectedTextColor, subItemBean.unselectedBackground)
                } else {
                    selectSubItem(it, subItemTv, subItemIv, subItemBean.selectedTextColor, subItemBean.selectedBackground)
                }
            } else {
                // In single choice, tapping an already selected option changes nothing. Otherwise
                // every option is cleared and then the tapped one is selected, so at most one
                // stays selected. For example, with B selected, tapping C clears A, B and C and
                // then selects C.
                val isSelected = subItemTv.getTag(R.id.q2) as Boolean
                if (!isSelected) {
                    // Every option is reset with the tapped bean's unselected color and
                    // background, not with its own.
                    resetSubItems(subItemBean.unselectedTextColor, subItemBean.unselectedBackground)
                    selectSubItem(it, subItemTv, subItemIv, subItemBean.selectedTextColor, subItemBean.selectedBackground)
                }
            }
        }
        return subItemParentView
    }

    private fun selectSubItem(subItemLayout: View, subItemTv: TextView, subItemIv: ImageView, @ColorInt selectedColor: Int, selectedBackground: Drawable?) {
        subItemLayout.background = selectedBackground
        subItemTv.setTag(R.id.q2, true)
        subItemTv.setTextColor(selectedColor)
        subItemIv.isVisible = true
    }

    private fun deselectSubItem(subItemLayout: View, subItemTv: TextView, subItemIv: ImageView, @ColorInt unSelectedColor: Int, unSelectedBackground: Drawable?) {
        subItemLayout.background = unSelectedBackground
        subItemTv.setTag(R.id.q2, false)
        subItemTv.setTextColor(unSelectedColor)
        subItemIv.isVisible = false
    }

    /**
     * Copies padding, size and margins onto a view, and a null argument leaves that part
     * unchanged. The values are written into the view's current layout params object.
     */
    private fun applyLayoutParams(view: View, customLayoutParams: FutureLayoutParams?, padding: FuturePadding?, margin: FutureMargin?, isSubItem: Boolean) {
        val layoutParams = view.layoutParams
        padding?.run {
            view.setPaddingRelative(this.left, this.top, this.right, this.bottom)
        }
        customLayoutParams?.run {
            // Every branch stores the given width, so WRAP_CONTENT, MATCH_PARENT and any other
            // number, such as 120, pass through unchanged. Height below works the same way.
            when (customLayoutParams.width) {
                LayoutParams.WRAP_CONTENT -> {
                    layoutParams.width = LayoutParams.WRAP_CONTENT
                }
                LayoutParams.MATCH_PARENT -> {
                    layoutParams.width = LayoutParams.MATCH_PARENT
                }
                else -> {
                    layoutParams.width = customLayoutParams.width
                }
            }
            when (customLayoutParams.height) {
                LayoutParams.WRAP_CONTENT -> {
                    layoutParams.height = LayoutParams.WRAP_CONTENT
                }
                LayoutParams.MATCH_PARENT -> {
                    layoutParams.height = LayoutParams.MATCH_PARENT
                }
                else -> {
                    layoutParams.height = customLayoutParams.height
                }
            }
        }
        margin?.run {
            // Sub-items get margins only when their params are FutureFlowLayout.LayoutParams, and
            // other views only when theirs are MarginLayoutParams. Any other params type skips the
            // margins.
            if (isSubItem) {
                (layoutParams as? FutureFlowLayout.LayoutParams)?.run {
                    LayoutUtils.applyMargins(this, margin.left, margin.top, margin.right, margin.bottom)
                }
            } else {
                (layoutParams as? MarginLayoutParams)?.run {
                    LayoutUtils.applyMargins(this, margin.left, margin.top, margin.right, margin.bottom)
                }
            }

        }
    }

    /**
     * On every child of the flow layout, clears the tag, hides the indicator and applies the given
     * color and background. Each child is cast to ConstraintLayout.
     */
    private fun resetSubItems(@ColorInt unSelectedColor: Int, unSelectedBackground: Drawable?) {
        val count = mScreenSubItemMicFl.childCount
        for (i in 0 until count) {
            mScreenSubItemMicFl.getChildAt(i)?.run {
                val subItemLayout = mScreenSubItemMicFl.getChildAt(i) as ConstraintLayout
                val subItemTv: TextView = subItemLayout.findViewById(R.id.I6)
                val subItemIv: ImageView = subItemLayout.findViewById(R.id.u2)
                subItemTv.setTag(R.id.q2, false)
                subItemTv.setTextColor(unSelectedColor)
                subItemLayout.background = unSelectedBackground
                subItemIv.isVisible = false
            }
        }
    }

    /**
     * Styles this view and its title from the bean, then appends one option per sub-item to the
     * flow layout. Nothing here removes children added by an earlier call.
     */
    fun bind(bean: AllaDorItemBean, onScreenItemClickListener: AllaDorListener?) {
        this.onScreenItemClickListener = onScreenItemClickListener
        bean.run {
            setPaddingRelative(padding.left, padding.top, padding.right, padding.bottom)
            this@AllaDorItemView.background = background
            (this@AllaDorItemView.layoutParams as? MarginLayoutParams)?.run {
                LayoutUtils.applyMargins(this, margin.left, margin.top, margin.right, margin.bottom)
            }
            mScreenItemTitleTv.textSize = 13f
            mScreenItemTitleTv.background = itemTitleBackground

            itemTitleSize?.run {
                // The size is truncated to a whole number of pixels, so 14.7 becomes 14.
                mScreenItemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.toInt().toFloat())
            }

            mScreenItemTitleTv.isVisible = isShowItemTitle

            mScreenItemTitleTv.setTextColor(itemTitleColor)
            applyLayoutParams(mScreenItemTitleTv, layoutParams, itemTitlePadding, itemTitleMargin, false)
            mScreenItemTitleTv.text = textContent
            multipleChoice = isMultipleChoice
            for (subItem in subItems) {
                // Inflated with this view as parent but not attached here. The next line adds it
                // to the flow layout instead.
                val subItemTvView = LayoutInflater.from(context).inflate(R.layout.U, this@AllaDorItemView, false)
                mScreenSubItemMicFl.addView(bindSubItem(subItemTvView, subItem, selectedIcon))
                // Layout settings are applied after addView, so they act on the params the view
                // holds once it is inside the flow layout.
                applyLayoutParams(subItemTvView, subItem.layoutParams, subItem.padding, subItem.margin, true)
            }
        }
    }

    /**
     * Returns the shown text of each option whose tag is true, in child order. For options A, B
     * and C with B and C selected, the result is [B, C], and an empty flow layout gives an empty
     * list.
     */
    fun getSelectedSubItemValues(): List<String> {
        var selectedSubItemValues = ArrayList<String>()
        val count = mScreenSubItemMicFl.childCount
        for (i in 0 until count) {
            mScreenSubItemMicFl.getChildAt(i)?.run {
                val subItemLayout = mScreenSubItemMicFl.getChildAt(i) as ConstraintLayout
                val subItemTv: TextView = subItemLayout.findViewById(R.id.I6)
                val isSelected = subItemTv.getTag(R.id.q2) as Boolean
                if (isSelected) {
                    selectedSubItemValues.add(subItemTv.text.toString())
                }
            }
        }
        return selectedSubItemValues
    }


}
