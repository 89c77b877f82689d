/*
 * Binds each RouteInfo into a list row that shows its built URL, its target and its parameters,
 * with the current search keyword highlighted in the URL and target text. Each row's check box
 * mirrors PassedRouteRegistry by path, updates it, and then reports the change through
 * onCheckChanged. Clicks on the row, the test button and the edit button are passed up with the
 * item and its adapter position at click time, so navigation and editing are left to the caller.
 */
package com.britevik.devtools.router

import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.devtools.R
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import route.RouteInfo

@NBSInstrumented
class RouterTestAdapter(
    items: MutableList<RouteInfo>,
    private val onItemClick: (RouteInfo, Int) -> Unit,
    private val onCheckChanged: ((RouteInfo, Int, Boolean) -> Unit)? = null,
    private val onEditClick: ((RouteInfo, Int) -> Unit)? = null
) : BaseQuickAdapter<RouteInfo, BaseViewHolder>(R.layout.i0, items) {

    /**
     * 搜索关键词，设置时转为小写
     */
    var keyword: String = ""
        set(value) {
            // The keyword is stored lowercased so that highlightKeyword can match it against
            // lowercased text regardless of case, and an empty value turns highlighting off.
            field = value.lowercase()
        }

    companion object {
        private const val highlightBackgroundColor = -5317 // #FFEB3B 亮黄色背景
        private const val highlightTextColor = -14540254 // #222222 深色文字
    }


    /**
     * 高亮文本中出现的关键词
     */
    private fun highlightKeyword(text: String, keyword: String): CharSequence {
        if (keyword.isEmpty()) return text

        val spannable = SpannableString(text)
        val lowerCaseText = text.lowercase()
        // Matching is done on the lowercased copy, but the spans go on the original text, so
        // "Home" with the keyword "home" highlights all four characters.
        var index = lowerCaseText.indexOf(keyword)

        while (index >= 0) {
            spannable.setSpan(
                BackgroundColorSpan(highlightBackgroundColor),
                index,
                index + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            spannable.setSpan(
                ForegroundColorSpan(highlightTextColor),
                index,
                index + keyword.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The search resumes after the match, so matches never overlap: "aaa" with "aa" gets
            // one span, at 0..2.
            index = lowerCaseText.indexOf(keyword, index + keyword.length)
        }

        return spannable
    }

    /**
     * 刷新指定位置的项
     */
    fun refreshItem(position: Int) {
        // Out-of-range positions are ignored instead of being passed to notifyItemChanged.
        if (position in 0 until data.size) {
            notifyItemChanged(position)
        }
    }

    override fun convert(helper: BaseViewHolder, item: RouteInfo) {
        // 路由显示详细信息
        val fullUrl = item.buildUrl()
        helper.getView<TextView>(R.id.fa).text = highlightKeyword(fullUrl, keyword)

        // 目标类显示
        val targetInfo = when {
            // For example, com.app.MainActivity shows as "Target: MainActivity", and a class name
            // takes priority over the description.
            item.className.isNotEmpty() -> "Target: ${item.className.substringAfterLast('.')}"
            item.description.isNotEmpty() -> item.description
            else -> "Unknown"
        }
        helper.getView<TextView>(R.id.ha).text = highlightKeyword(targetInfo, keyword)

        // 参数区域显示
        val parameter = helper.getView<TextView>(R.id.Y9)
        if (item.params.isNotEmpty()) {
            val parametersText = item.params.entries.joinToString(", ") { (k, v) -> "$k=$v" }
            parameter.text = "Params: $parametersText"
            parameter.visibility = View.VISIBLE
        } else {
            parameter.visibility = View.GONE
        }

        // 复选框状态
        val checkBox = helper.getView<CheckBox>(R.id.Y0)
        val isPassed = PassedRouteRegistry.isPassed(item.path)
        // The listener is cleared first because the holder may be recycled; otherwise setting
        // isChecked would fire the previous item's listener and write that item's path into the
        // registry.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = isPassed
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            PassedRouteRegistry.setPassed(item.path, isChecked)
            onCheckChanged?.invoke(item, helper.adapterPosition, isChecked)
        }

        // 编辑参数按钮
        helper.getView<TextView>(R.id.J9).setOnClickListener {
            onEditClick?.invoke(item, helper.adapterPosition)
        }

        // 测试按钮
        helper.getView<TextView>(R.id.r9).setOnClickListener {
            onItemClick(item, helper.adapterPosition)
        }

        // 整个item点击
        helper.itemView.setOnClickListener {
            onItemClick(item, helper.adapterPosition)
        }
    }
}
