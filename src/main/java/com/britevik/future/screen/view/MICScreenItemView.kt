/*
 * Renders one filter group as a title above a flow of tappable sub item chips, where each chip
 * keeps its selected state as a Boolean tag on its own text view. bind() styles the container and
 * title from a MICScreenItemBean, then inflates one chip per sub item bean, styles it through
 * bindSubItem and sizes it through applyLayout. Click handlers, resetSubItems and
 * selectedSubItemValues all read or write the same tag, so the state lives in the views and not in
 * the beans. The constructor runs initViews, which fills the lateinit fields that bind needs.
 */
package com.britevik.future.screen.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout

import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.common.view.flowlayout.FutureFlowLayout
import com.britevik.future.screen.R
import com.britevik.future.screen.model.MICScreenItemBean
import com.britevik.future.screen.model.MICScreenSubItemBean

import listener.ScreenItemListener

class MICScreenItemView : ConstraintLayout {

    private lateinit var mScreenItemTitleTv: TextView
    private lateinit var mScreenSubItemMicFl: FutureFlowLayout

    private var listener: ScreenItemListener? = null

    /**
     * Read by each chip's click handler when the click happens, not when the chip is bound, so the
     * value from the latest bind decides how every chip behaves.
     */
    private var multipleChoice = true

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initViews()
    }

    fun bind(bean: MICScreenItemBean, listener: ScreenItemListener?) {

        this.listener = listener

        // Set ItemView container attributes
        setPaddingRelative(
            bean.padding.left, bean.padding.top,
            bean.padding.right, bean.padding.bottom
        )
        setBackground(bean.background)
        // The safe cast with let means margins are set only when this view already holds
        // margin-capable layout params; if layoutParams is null at bind time, the bean's margins
        // are skipped without error.
        val params = layoutParams as? ViewGroup.MarginLayoutParams
        params?.let {
            LayoutUtils.setMargins(
                it,
                bean.margin.left,
                bean.margin.top,
                bean.margin.right,
                bean.margin.bottom
            )
        }

        // Resets to the 13 sp default first, so a bean without itemTitleSize does not keep a size
        // left over from an earlier bind. A given size is then applied in pixels after truncation,
        // so 14.7 becomes 14 px.
        mScreenItemTitleTv.textSize = 13f
        mScreenItemTitleTv.background = bean.itemTitleBackground
        bean.itemTitleSize?.let {
            mScreenItemTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toInt().toFloat())
        }
        mScreenItemTitleTv.visibility = if (bean.isShowItemTitle) View.VISIBLE else View.GONE
        mScreenItemTitleTv.setTextColor(bean.itemTitleColor)
        // hmm is left false here, so the title's margins go through the MarginLayoutParams branch.
        applyLayout(mScreenItemTitleTv, bean.layoutParams, bean.itemTitlePadding, bean.itemTitleMargin)
        mScreenItemTitleTv.text = bean.textContent

        multipleChoice = bean.isMultipleChoice

        for (subItemBean in bean.subItems) {
            val subItemView = LayoutInflater
                .from(context)
                .inflate(R.layout.lib_widget_screen_subitem_view, this, false)
            // inflate is called with attachToRoot false, so the chip is returned unattached and
            // can be added to the flow layout instead of to this view.
            val boundItemView = bindSubItem(subItemView, subItemBean, bean.selectedIcon)
            mScreenSubItemMicFl.addView(boundItemView)
            // Runs after addView, so it edits the layout params the flow layout now holds for the
            // chip; hmm set to true selects the FutureFlowLayout.LayoutParams cast for margins.
            applyLayout(boundItemView, subItemBean.layoutParams, subItemBean.padding, subItemBean.margin, true)
        }

    }

    private fun bindSubItem(
        subItemParentView: View,
        subItemBean: MICScreenSubItemBean,
        selectedIcon: Drawable?
    ): View {
        val textView = subItemParentView.findViewById<TextView>(R.id.tv_screen_sub_item_text)
        val statusIcon =
            subItemParentView.findViewById<ImageView>(R.id.iv_screen_sub_item_selected_status)

        // Without a selectedIcon, the status icon keeps whatever background the layout gives it.
        if (selectedIcon != null) {
            statusIcon.background = selectedIcon
        }

        // Both branches set the is_selected tag, which matters because the click handler and
        // selectedSubItemValues cast it straight to Boolean.
        if (subItemBean.isSelected) {
            textView.setTag(R.id.is_selected, true)
            textView.setTextColor(subItemBean.selectedTextColor)
            subItemParentView.background = subItemBean.selectedBackground
            statusIcon.visibility = View.VISIBLE
        } else {
            textView.setTag(R.id.is_selected, false)
            textView.setTextColor(subItemBean.unselectedTextColor)
            subItemParentView.background = subItemBean.unselectedBackground
            statusIcon.visibility = View.GONE
        }
        // The 13 sp default applies unless textContentSize is given, which is then read as pixels.
        textView.textSize = 13f
        subItemBean.textContentSize?.let {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.toFloat())
        }
        textView.text = subItemBean.textContent
        // The listener is told about every click before any state changes, even a click on the
        // already selected chip in single choice, where nothing else happens.
        subItemParentView.setOnClickListener { view ->

            listener?.onSubItemSelected(subItemBean)

            val itemTextView = view.findViewById<View>(R.id.tv_screen_sub_item_text) as TextView
            val itemStatusIcon =
                view.findViewById<View>(R.id.iv_screen_sub_item_selected_status) as ImageView

            // multipleChoice is read here at click time.
            if (multipleChoice) {
                // Multiple choice: toggle this sub item only
                val selected = itemTextView.getTag(R.id.is_selected) as Boolean
                if (selected) {
                    deselectSubItem(
                        view,
                        itemTextView,
                        itemStatusIcon,
                        subItemBean.unselectedTextColor,
                        subItemBean.unselectedBackground
                    )
                } else {
                    selectSubItem(
                        view,
                        itemTextView,
                        itemStatusIcon,
                        subItemBean.selectedTextColor,
                        subItemBean.selectedBackground
                    )
                }
            } else {
                // Single choice: clear every sub item, then select the clicked one
                val selected = itemTextView.getTag(R.id.is_selected) as Boolean
                // A click on the chip that is already selected does nothing, so single choice
                // never leaves the group with no selection after a click.
                if (!selected) {
                    // Every chip is reset with the clicked chip's unselected colour and
                    // background, so all chips take that one bean's unselected style.
                    resetSubItems(subItemBean.unselectedTextColor, subItemBean.unselectedBackground)
                    selectSubItem(
                        view,
                        itemTextView,
                        itemStatusIcon,
                        subItemBean.selectedTextColor,
                        subItemBean.selectedBackground
                    )
                }
            }
        }
        return subItemParentView
    }

    /**
     * Attaches the inflated layout to this view, so the findViewById calls below find the title
     * and the flow layout inside it.
     */
    private fun initViews() {
        inflate(context, R.layout.lib_widget_screen_item_view, this)
        mScreenItemTitleTv = findViewById(R.id.tv_screen_item_title)
        mScreenSubItemMicFl = findViewById(R.id.mic_fl_screen_subitem)
    }

    private fun selectSubItem(
        view: View,
        textView: TextView,
        statusIcon: ImageView,
        @ColorInt selectedColor: Int,
        background: Drawable?
    ) {

        view.background = background
        textView.setTag(R.id.is_selected, true)
        textView.setTextColor(selectedColor)
        statusIcon.visibility = View.VISIBLE
    }

    private fun deselectSubItem(
        view: View,
        textView: TextView,
        statusIcon: ImageView,
        @ColorInt unselectedColor: Int,
        background: Drawable?
    ) {
        view.background = background
        textView.setTag(R.id.is_selected, false)
        textView.setTextColor(unselectedColor)
        statusIcon.visibility = View.GONE
    }

    private fun resetSubItems(@ColorInt unselectedColor: Int, background: Drawable?) {
        // Assumes every child of the flow layout is a chip whose root is a ConstraintLayout, since
        // the cast below would fail otherwise.
        for (index in 0 until mScreenSubItemMicFl.childCount) {
            if (mScreenSubItemMicFl.getChildAt(index) != null) {
                val subItemView = mScreenSubItemMicFl.getChildAt(index) as ConstraintLayout
                val textView = subItemView.findViewById<View>(R.id.tv_screen_sub_item_text) as TextView
                val statusIcon =
                    subItemView.findViewById<View>(R.id.iv_screen_sub_item_selected_status) as ImageView
                textView.setTag(R.id.is_selected, false)
                textView.setTextColor(unselectedColor)
                subItemView.background = background
                statusIcon.visibility = View.GONE
            }
        }
    }

    /**
     * Gives the texts of chips whose tag is true, in child order: with chips A, B and C where only
     * B and C are selected, the result is [B, C].
     */
    val selectedSubItemValues: List<String>
        get() {
            val result = mutableListOf<String>()
            for (index in 0 until mScreenSubItemMicFl.childCount) {
                if (mScreenSubItemMicFl.getChildAt(index) != null) {
                    val subItemView = mScreenSubItemMicFl.getChildAt(index)
                    val textView = (subItemView as ConstraintLayout).findViewById<View>(R.id.tv_screen_sub_item_text) as TextView
                    val selected = textView.getTag(R.id.is_selected) as Boolean
                    if (selected) {
                        result.add(textView.text.toString())
                    }
                }
            }
            return result
        }

    // Applies optional padding, size and margins; hmm marks a child of the sub item flow layout
    private fun applyLayout(
        view: View,
        lp: MICLayoutParams?,
        pd: MICPadding?,
        mg: MICMargin?,
        hmm: Boolean = false
    ) {
        // The existing params object is changed in place and never reassigned to the view.
        val layoutParams = view.layoutParams

        pd?.let {
            view.setPaddingRelative(
                it.left, it.top, it.right, it.bottom
            )
        }

        lp?.let {
            // Every width, including the WRAP_CONTENT (-2) and MATCH_PARENT (-1) constants, ends
            // up copied as is; any other value is taken as a size in pixels.
            when (it.width) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                ViewGroup.LayoutParams.MATCH_PARENT -> layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                else -> layoutParams.width = it.width
            }
            when (it.height) {
                ViewGroup.LayoutParams.WRAP_CONTENT -> layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                ViewGroup.LayoutParams.MATCH_PARENT -> layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                else -> layoutParams.height = it.height
            }
        }

        mg?.let {
            // If the params are not of the cast type, the margins are skipped without error.
            if (hmm) {
                (layoutParams as? FutureFlowLayout.LayoutParams)?.let { params ->
                    LayoutUtils.setMargins(
                        params,
                        it.left, it.top, it.right, it.bottom
                    )
                }
            } else {
                (layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                    LayoutUtils.setMargins(
                        params,
                        it.left, it.top, it.right, it.bottom
                    )
                }
            }
        }
    }
}
