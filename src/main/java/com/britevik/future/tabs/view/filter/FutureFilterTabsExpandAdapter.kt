/*
 * Binds filter tabs to label views and picks a plain or an underlined label according to tabStyle.
 * Each row shows the title, followed by the count in brackets, and both labels report clicks as
 * child clicks. selectTab keeps at most one item selected and rebinds every row. setTabStyle does
 * not redraw by itself, so a new style appears only when rows are next bound.
 */
package com.britevik.future.tabs.view.filter

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.checkview.view.labelview.v2.FutureLabelView
import com.britevik.future.tabs.R
import com.britevik.future.tabs.model.filter.ExpandTab

class FutureFilterTabsExpandAdapter(
    mData: List<ExpandTab>
) : BaseQuickAdapter<ExpandTab, BaseViewHolder>(R.layout.b0, mData) {
    /**
     * This default matches neither underline value, so the plain label is used until setTabStyle
     * changes it.
     */
    private var tabStyle: String? = "TAB_STYLE_WHITE"

    override fun convert(helper: BaseViewHolder?, item: ExpandTab?) {
        if (helper != null) {
            item?.run {
                val labelView = helper.getView<FutureLabelView>(R.id.x2)
                val labelViewUnderline = helper.getView<FutureLabelView>(R.id.y2)

                // Both ids are registered because only one of them is visible at a time, depending
                // on the style.
                helper.addOnClickListener(R.id.x2)
                helper.addOnClickListener(R.id.y2)

                val builder = StringBuilder()
                builder.append(title ?: "")
                // The title "Size" with count "3" gives "Size(3)". With an empty or null count it
                // gives "Size", and a null title gives an empty prefix.
                if (count != null && count?.isNotEmpty() == true) {
                    builder.append("(${item.count})")
                }
                // Exact, case-sensitive matches; any other value, including null, falls to the
                // plain label.
                if (tabStyle == "tab_style_underline_black"
                    || tabStyle == "tab_style_underline_red_check_black"
                ) {
                    labelView.visibility = View.GONE
                    labelViewUnderline.visibility = View.VISIBLE
                    labelViewUnderline.setContent(builder.toString())
                    labelViewUnderline.setSelected(item.selected)
                } else {
                    labelView.visibility = View.VISIBLE
                    labelViewUnderline.visibility = View.GONE
                    labelView.setContent(builder.toString())
                    labelView.setSelected(item.selected)
                }
            }
        }
    }

    fun getTabStyle(): String? {
        return tabStyle
    }

    fun selectTab(position: Int) {
        // Clears every selected flag first. A position out of range therefore leaves no tab
        // selected.
        data.filter { it.selected }.forEach { it.selected = false }
        data.getOrNull(position)?.selected = true
        notifyDataSetChanged()
    }

    fun setTabStyle(tabStyle: String?) {
        this.tabStyle = tabStyle
    }
}
