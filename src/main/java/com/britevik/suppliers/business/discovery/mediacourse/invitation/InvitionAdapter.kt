/*
 * Lists invitation records in a RecyclerView, one row per record, showing the invited user's name
 * and the invitation day. The adapter reads the list it was given and never changes it.
 */
package com.britevik.suppliers.business.discovery.mediacourse.invitation

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.mediacourse.invitation.InvitionRecord
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The invited users: name and the day they were invited.
 */
class InvitionAdapter(private val records: List<InvitionRecord>) : RecyclerView.Adapter<InvitionAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.downloadTitle)
        /**
         * The row layout's ids downloadTitle and downloadStatus hold the name and the date here.
         */
        val date: TextView = view.findViewById(R.id.downloadStatus)
    }

    override fun getItemCount() = records.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.p10_layout_media_invitation_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val record = records[position]
        holder.name.text = record.name
        // A new formatter is made on each bind and uses the device's default locale; the pattern
        // gives year-month-day with a four-digit year and a zero-padded month and day.
        holder.date.text = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date(record.date))
    }
}
