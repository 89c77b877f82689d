/*
 * Appends extracted frames to a list and shows each as a fixed-width, full-height image loaded by
 * Glide from the frame's path.
 */
package com.britevik.takevideo.trimvideo

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

/** The strip of video frames under the trim bar; frames are added as they are extracted. */
class VideoEditAdapter(private val context: Context, private val itemWidth: Int) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items = ArrayList<VideoEditInfo>()

    fun addEditInfo(info: VideoEditInfo) {
        items.add(info)
        // Announces just the new last row, so existing frames aren't rebound.
        notifyItemInserted(items.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = ImageView(context).apply {
            // Every cell is itemWidth wide; CENTER_CROP fills it without stretching the frame.
            layoutParams = ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Glide loads the saved file into the cell asynchronously, so binding doesn't wait on disk
        // reads.
        Glide.with(context).load(items[position].path).into(holder.itemView as ImageView)
    }
}
