/*
 * RecyclerView adapter that lists EventRecords by name and time with single selection. A row click
 * clears every record's selected flag, marks that record, reports position and record to
 * onItemClickListener, then rebinds the whole list so the chosen row gets a rounded blue
 * background. SensorsData tracking ignores the rows, and updateData replaces the list and rebinds
 * all of it.
 */
package com.dalvidex.fasacceptance

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI

class TrackEventAdapter(var data: List<EventRecord>) :
    RecyclerView.Adapter<TrackEventAdapter.ViewHolder>() {

    var onItemClickListener: ((Int, EventRecord) -> Unit)? = null

    class ViewHolder(val myItemView: View) : RecyclerView.ViewHolder(myItemView) {
        val container: View = itemView.findViewById(R.id.ct_parent)
        val nameText: TextView = itemView.findViewById(R.id.tv_track_event_name)
        val timeText: TextView = itemView.findViewById(R.id.tv_track_event_time)

        init {
            // Runs once per holder, when it is created; the item view itself is ignored again on
            // each bind.
            SensorsDataAPI.sharedInstance().ignoreView(container)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_track_event, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = data[position]

        SensorsDataAPI.sharedInstance().ignoreView(holder.myItemView)

        // The lambda captures this bind's position and item; the full notifyDataSetChanged after
        // each click rebinds every row, so the captured values stay current.
        holder.myItemView.setOnClickListener {
            data.forEach {
                it.selected = false
            }

            item.selected = true

            onItemClickListener?.invoke(position, item)

            notifyDataSetChanged()
        }

        if (item.selected) {
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPx(holder.myItemView.context, 5f)
                setColor(Color.parseColor("#3C58FC"))
            }
            holder.container.background = drawable
        } else {
            // Holders are recycled, so clearing the background here keeps a reused view from
            // keeping an old highlight.
            holder.container.setBackgroundResource(0)
        }

        holder.nameText.text = data[position].getEventName()
        holder.timeText.text = data[position].getFormattedTime()
    }

    override fun getItemCount(): Int = data.size

    fun updateData(data: List<EventRecord>) {
        this.data = data
        notifyDataSetChanged()
    }
}
