/*
 * setJson and clear only change the backing list of lines; the rows change once refresh calls
 * notifyDataSetChanged, so each of them must be followed by refresh.
 */
package com.dalvidex.fasacceptance.jsonviewer

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.json.JSONObject

/** Shows a JSON object as indented lines, one line a row. */
class JsonRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {

    private val lines = ArrayList<String>()

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : Adapter<ViewHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
                object : ViewHolder(TextView(parent.context).apply { textSize = 12f }) {}

            override fun getItemCount(): Int = lines.size

            override fun onBindViewHolder(holder: ViewHolder, position: Int) {
                (holder.itemView as TextView).text = lines[position]
            }
        }
    }

    fun setJson(json: JSONObject?) {
        lines.clear()
        // toString(2) indents nested values by two spaces per level and lines() splits on any line
        // break; a null object leaves the list empty.
        json?.toString(2)?.lines()?.let { lines.addAll(it) }
    }

    fun clear() {
        lines.clear()
    }

    fun refresh() {
        // Rebinds every row, since setJson replaces the whole list at once.
        adapter?.notifyDataSetChanged()
    }
}
