/*
 * Shows medias for download selection, reading each one's download state from SupplierDbManager by
 * cloud media id at bind time. Selection lives in each media's selected flag, which this adapter
 * only displays; taps go to the click listener, and getSelectedMedias collects the flagged medias.
 */
package com.britevik.suppliers.business.discovery.mediacourse.download

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.aliyun.vodplayer.downloader.AliyunDownloadMediaInfo
import com.britevik.suppliers.R
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.mediacourse.MediaItem

/**
 * The medias a user can pick for download. A media already downloading or downloaded (by its
 * cloud media id in the download table) shows that state instead of a choice mark.
 */
class MediaAdapter(private val medias: List<MediaItem>) : RecyclerView.Adapter<MediaAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val check: ImageView = view.findViewById(R.id.downloadCheck)
        val title: TextView = view.findViewById(R.id.downloadTitle)
        val status: TextView = view.findViewById(R.id.downloadStatus)
    }

    private var onItemClick: ((MediaItem) -> Unit)? = null

    fun setOnItemClickListener(listener: (MediaItem) -> Unit) {
        onItemClick = listener
    }

    fun getSelectedMedias() = medias.filter { it.selected }

    /**
     * Null when the table has no row for the id.
     */
    private fun status(vid: String) = SupplierDbManager.getInstance().queryMediaDownload(vid)?.status

    /**
     * Only a status equal to the Complete name counts as downloaded.
     */
    fun isDownloaded(vid: String) = status(vid) == AliyunDownloadMediaInfo.Status.Complete.name

    fun isDownloading(vid: String): Boolean {
        val status = status(vid)
        // Any stored status other than Complete counts as downloading; no row counts as neither.
        return status != null && status != AliyunDownloadMediaInfo.Status.Complete.name
    }

    override fun getItemCount() = medias.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        return Holder(LayoutInflater.from(parent.context).inflate(R.layout.p10_layout_media_select_item, parent, false))
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val media = medias[position]
        holder.title.text = media.title
        val downloaded = isDownloaded(media.cloudMediaId)
        // Checked only when the media is not downloaded, so a bind queries the table once or twice
        // per row.
        val downloading = !downloaded && isDownloading(media.cloudMediaId)
        holder.status.visibility = if (downloaded || downloading) View.VISIBLE else View.GONE
        // The text is set even when hidden; it only shows for a downloaded or downloading media.
        holder.status.setText(if (downloaded) R.string.p10_media_downloaded else R.string.p10_media_downloading)
        // A row in either state hides its choice mark; a row without a stored status shows it.
        holder.check.visibility = if (downloaded || downloading) View.GONE else View.VISIBLE
        holder.check.setImageResource(if (media.selected) R.drawable.ic_choosed_member else R.drawable.bg_unselect_circle)
        holder.itemView.setOnClickListener { onItemClick?.invoke(media) }
    }
}
