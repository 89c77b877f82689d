/*
 * Lists local search results and highlights the typed keyword in each result's name and company
 * name, loading each icon through ChatImageLoader. setSearchResults must run before any row binds,
 * because it supplies the Context that highlight uses to resolve its colour. It also replaces the
 * whole list and refreshes every row. Clicks go to the listener from setOnItemClickListener, which
 * receives the item at the holder's current layout position.
 */
package com.tm.support.mic.tmsupmicsdk.biz.search

import android.annotation.SuppressLint
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.SearchResultInfo
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader

import commonutil.StringUtils2

import java.util.Locale

@NBSInstrumented
internal class LocalSearchWordAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.uc)
        val iconView: ImageView = itemView.findViewById(R.id.qc)
        val subtitleView: TextView = itemView.findViewById(R.id.mc)
    }

    /**
     * Adapter-owned list; setSearchResults copies the caller's items into it instead of keeping
     * the caller's list.
     */
    private val results = ArrayList<SearchResultInfo>()
    /**
     * Kept in its original case; highlight lowercases its own copy for matching.
     */
    private var keyword = ""
    private var listener: ((info: SearchResultInfo, position: Int) -> Unit)? = null
    private var context: Context? = null

    /**
     * Finds keyword matches without regard to case, using default-locale lowercasing, and colours
     * each match. For example, keyword "ab" in "xABy" gives lowercase "xaby" with a match at 1, so
     * indices 1 to 3 are coloured; the next search from index 2 finds nothing and the loop stops.
     */
    private fun highlight(msg: String): Spannable {
        // Null or empty text gives an empty, unhighlighted string.
        if (TextUtils.isEmpty(msg)) return SpannableString("")
        val lowerCase = msg.lowercase(Locale.getDefault())
        val keyword = keyword.lowercase(Locale.getDefault())
        val spannable = SpannableString(msg)
        var index = 0

        // 空关键字不做高亮，否则下标不会前进
        while (keyword.isNotEmpty() && index < lowerCase.length) {
            val start = lowerCase.indexOf(keyword, index)
            if (start < 0) break
            val foregroundColorSpan = ForegroundColorSpan(
                context!!.resources.getColor(R.color.Qi)
            )
            spannable.setSpan(
                foregroundColorSpan,
                start,
                start + this.keyword.length,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
            )
            index += keyword.length
        }
        return spannable
    }

    override fun getItemCount(): Int = results.size

    fun bindItem(holder: ViewHolder, position: Int) {
        val info = results[position]
        // Nothing is bound for this row when StringUtils2 reports the info as empty.
        if (StringUtils2.isNotEmpty(info)) {
            ChatImageLoader.displayImage(context, info.iconUrl, holder.iconView)
            holder.titleView.text = highlight(info.name)
            holder.subtitleView.text = highlight(info.companyName)
            holder.itemView.setOnClickListener {
                ViewClickTracker.trackViewOnClick(it)
                NBSActionInstrumentation.onClickEventEnter(it)
                // The item is looked up by layoutPosition at click time. A negative value, such as
                // for a row that no longer has a position, skips the callback.
                val currentItem = holder.layoutPosition
                if (currentItem >= 0)
                    listener?.invoke(results[currentItem], position)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        // onCreateViewHolder only ever creates this ViewHolder type, so the cast holds.
        val viewHolder = holder as ViewHolder
        bindItem(viewHolder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.D6, parent, false)
        return ViewHolder(v)
    }

    fun setOnItemClickListener(listener: (SearchResultInfo, Int) -> Unit) {
        this.listener = listener
    }

    /**
     * Swaps in the new results, keyword and Context, then redraws everything, since a new keyword
     * can change the highlighting in every row.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSearchResults(context: Context, results: ArrayList<SearchResultInfo>, keyword: String) {
        this.results.clear()
        this.results.addAll(results)
        this.keyword = keyword
        this.context = context
        notifyDataSetChanged()
    }
}
