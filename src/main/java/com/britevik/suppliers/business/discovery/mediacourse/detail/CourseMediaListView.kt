/*
 * Shows medias in a RecyclerView that also serves as the presenter's MediaListView.
 * setPlayingIndex stores the playing index and redraws all rows, and onBindViewHolder colours that
 * row and forwards taps by position.
 */
package com.britevik.suppliers.business.discovery.mediacourse.detail

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.mediacourse.MediaItem

/**
 * The course's medias as a list; the playing one is highlighted. A tap hands its index on.
 */
class CourseMediaListView(context: Context, private val medias: List<MediaItem>, private val onSelect: (Int) -> Unit) :
        RecyclerView(context), CourseDetailContract.MediaListView {

    /**
     * -1 highlights no row until the first setPlayingIndex call.
     */
    private var playingIndex = -1

    /**
     * Reuses the title and status ids of the download item layout.
     */
    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.downloadTitle)
        val status: TextView = view.findViewById(R.id.downloadStatus)
    }

    init {
        layoutManager = LinearLayoutManager(context)
        adapter = object : RecyclerView.Adapter<Holder>() {
            override fun getItemCount() = medias.size

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    Holder(LayoutInflater.from(parent.context).inflate(R.layout.p10_layout_media_invitation_item, parent, false))

            override fun onBindViewHolder(holder: Holder, position: Int) {
                holder.title.text = medias[position].title
                holder.title.setTextColor(if (position == playingIndex) Color.parseColor("#008DF2") else Color.parseColor("#333333"))
                // The status text is always cleared, so rows show only titles.
                holder.status.text = ""
                // The position is captured when the row is bound and passed to onSelect unchanged.
                holder.itemView.setOnClickListener { onSelect(position) }
            }
        }
    }

    override fun setPlayingIndex(index: Int) {
        playingIndex = index
        adapter?.notifyDataSetChanged()
    }
}
