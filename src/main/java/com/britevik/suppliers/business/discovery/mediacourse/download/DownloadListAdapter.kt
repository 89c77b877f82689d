/*
 * Binds rows from the activity's downloads list, which is read afresh on every count and bind, and
 * reports check changes and row taps to the OnItemListener. A tap on a finished row in edit mode
 * flips its check box, which in turn raises onChecked through the box's own listener.
 */
package com.britevik.suppliers.business.discovery.mediacourse.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.db.MediaDownload
import com.britevik.suppliers.util.FormatUtil

/**
 * Rows of the download list: the screen's own list, unfinished first. In edit mode finished rows
 * get a check box; a tap on a row goes to the listener.
 */
class DownloadListAdapter(private val activity: DownloadMediaActivity) : RecyclerView.Adapter<DownloadListAdapter.Holder>() {

    interface OnItemListener {
        fun onChecked(vid: String, isChecked: Boolean)

        fun onContentClicked(download: MediaDownload)
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: CheckBox = view.findViewById(R.id.downloadCheck)
        val title: TextView = view.findViewById(R.id.downloadTitle)
        val status: TextView = view.findViewById(R.id.downloadStatus)
    }

    /**
     * Changing the mode does not redraw; the caller has to notify the adapter.
     */
    private var editMode = false
    private var listener: OnItemListener? = null

    fun isEditMode() = editMode

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    fun setOnItemListener(listener: OnItemListener) {
        this.listener = listener
    }

    /**
     * The activity owns the list, so it must notify this adapter after changing it.
     */
    override fun getItemCount() = activity.downloads.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.p10_layout_media_download_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val download = activity.downloads[position]
        holder.title.text = download.title
        // A finished row shows its size and length, an unfinished one how far it got.
        holder.status.text = if (download.isDownloaded()) {
            "${FormatUtil.formatSize(download.size.toInt())} ${download.getShowDuration()}".trim()
        } else {
            "${download.progress}%"
        }
        // The old listener is removed first, so setting isChecked on a recycled row does not
        // report a change for the download it showed before.
        holder.check.setOnCheckedChangeListener(null)
        holder.check.visibility = if (editMode && download.isDownloaded()) View.VISIBLE else View.GONE
        // The checked state comes from the download's selected flag, even while the box is hidden.
        holder.check.isChecked = download.selected
        holder.check.setOnCheckedChangeListener { _, isChecked ->
            listener?.onChecked(download.vid, isChecked)
        }
        holder.itemView.setOnClickListener {
            if (editMode && download.isDownloaded()) {
                holder.check.isChecked = !holder.check.isChecked
            }
            // Called for every tap, in or out of edit mode, after any check toggle.
            listener?.onContentClicked(download)
        }
    }
}
