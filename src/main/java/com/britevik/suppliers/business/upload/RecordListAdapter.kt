/*
 * Shows a list of file upload records. Each row has a thumbnail, a name, a time and a status area.
 * The status area switches among uploading, progress, error and waiting layouts according to the
 * record's status code. Host code fills the list with setRecords, registers retry, cancel and
 * thumbnail callbacks, and sets video mode, which changes how uploading and waiting rows look.
 * Upload events arrive through updateUploadProgress, which edits the matching record in place and
 * triggers a payload bind that redraws only the time and status views.
 */
package com.britevik.suppliers.business.upload

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.http.VideoUploadManager
import com.britevik.suppliers.module.upload.FileUploadRecord
import java.io.File

/**
 * The adapter keeps its own copy of the records, so every position here indexes that copy.
 */
class RecordListAdapter(val fragment: Fragment) : RecyclerView.Adapter<RecordListAdapter.ViewHolder>() {
    private val records = ArrayList<FileUploadRecord>()
    private var cancelListener: ((id: String) -> Unit)? = null
    private var retryListener: ((id: String) -> Unit)? = null
    private var imageClickListener: ((imagePath: String, thumbnail: View) -> Unit)? = null

    // Payload passed with progress updates so only the status part is rebound
    private val updatePayload = 1
    /**
     * Slot that updateRecordTime moves a touched record into; it stays 0 in this code, so moved
     * records go to the head of the list.
     */
    private var topPosition: Int = 0
    /**
     * Only bindUploadingState and bindWaitingState read this flag.
     */
    private var isVideo = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.Sd, parent, false)
        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val thumbnailView = holder.thumbnail
        // A null path becomes an empty file name, so the loader is still called and gets an empty
        // path to work with.
        val thumbImageUrl: String = records[position].imagePath ?: ""
        ImageLoader2.loadBitmapFile(File(thumbImageUrl), thumbnailView)
        holder.name.text = records[position].name
        holder.time.text = records[position].time
        thumbnailView.setOnClickListener {
            // The position is read when the click happens, not at bind time, so the right record
            // is used even after updateRecordTime has moved rows.
            records[holder.adapterPosition].imagePath?.let {
                imageClickListener?.invoke(it, thumbnailView)
            }
        }
        // Status codes are strings; any value other than "0" to "3" leaves the status views as
        // they were.
        when (records[position].uploadStatus) {
            "0" -> bindUploadingState(holder, records[position])
            "1" -> bindProgressState(holder, records[position])
            "2" -> bindErrorState(holder, records[position])
            "3" -> bindWaitingState(holder, records[position])
            else -> {}
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        // When payloads is empty, the base implementation forwards to the full two-argument bind,
        // so returning afterwards avoids binding twice.
        super.onBindViewHolder(holder, position, payloads)
        if (payloads.isEmpty()) {
            return
        }
        // Partial bind: the thumbnail, name and click listener set by the full bind are kept, and
        // only the time and status views are refreshed.
        holder.time.text = records[position].time
        when (records[position].uploadStatus) {
            "0" -> bindUploadingState(holder, records[position])
            "1" -> bindProgressState(holder, records[position])
            "2" -> bindErrorState(holder, records[position])
            "3" -> bindWaitingState(holder, records[position])
            else -> {}
        }
    }


    private fun bindUploadingState(holder: RecordListAdapter.ViewHolder, item: FileUploadRecord) {
        holder.progressView.visibility = View.GONE
        holder.errorText.visibility = View.GONE
        holder.cancelButton.visibility = View.INVISIBLE
        // Non-video rows just show a status text; video rows depend on whether VideoUploadManager
        // still holds a task for this record's id.
        if (!isVideo) {
            holder.retryButton.visibility = View.GONE
            holder.statusText.visibility = View.VISIBLE
            holder.statusText.setText(R.string.Pr)
        } else if (VideoUploadManager.getUploadState().containsTask(item.id ?: "")) {
            holder.statusText.visibility = View.GONE
            holder.retryButton.visibility = View.GONE
            holder.statusText.visibility = View.VISIBLE
            holder.progressView.visibility = View.VISIBLE
            holder.statusText.setText(R.string.Qr)
            holder.progressView.setProgress(item.progress)
        } else {
            holder.statusText.visibility = View.GONE
            holder.retryButton.visibility = View.VISIBLE
            holder.retryButton.setOnClickListener {
                records[holder.adapterPosition].id?.let {
                    retryListener?.invoke(it)
                }
            }
        }
    }

    private fun bindWaitingState(holder: RecordListAdapter.ViewHolder, item: FileUploadRecord) {
        holder.statusText.visibility = View.VISIBLE
        holder.progressView.visibility = View.GONE
        if (!isVideo) {
            holder.errorText.visibility = View.GONE
        } else {
            // The error text is shown on a waiting row only in video mode and only when a message
            // is present.
            if (TextUtils.isEmpty(item.errorMessage)) {
                holder.errorText.visibility = View.GONE
            } else {
                holder.errorText.visibility = View.VISIBLE
                holder.errorText.text = item.errorMessage
            }
        }
        holder.cancelButton.visibility = View.INVISIBLE
        holder.retryButton.visibility = View.GONE
        holder.statusText.setText(R.string.Or)
    }

    private fun bindProgressState(holder: RecordListAdapter.ViewHolder, item: FileUploadRecord) {
        holder.statusText.visibility = View.VISIBLE
        holder.progressView.visibility = View.VISIBLE
        holder.errorText.visibility = View.GONE
        holder.cancelButton.visibility = View.INVISIBLE
        holder.retryButton.visibility = View.GONE
        holder.statusText.setText(R.string.Qr)
        holder.progressView.setProgress(item.progress)
    }

    private fun bindErrorState(holder: RecordListAdapter.ViewHolder, item: FileUploadRecord) {
        holder.statusText.visibility = View.GONE
        holder.progressView.visibility = View.GONE
        holder.errorText.visibility = View.VISIBLE
        holder.cancelButton.visibility = View.VISIBLE
        holder.retryButton.visibility = View.GONE
        holder.errorText.text = item.errorMessage
        // Like the thumbnail click, this resolves the id from the current adapter position at
        // click time.
        holder.cancelButton.setOnClickListener {
            records[holder.adapterPosition].id?.let {
                cancelListener?.invoke(it)
            }
        }
    }

    fun updateUploadProgress(event: UploadTaskBase) {
        // Ids are compared as strings, so the event id is converted first; if no record matches,
        // the event is ignored.
        val pos = records.indexOfFirst { it.id == event.id.toString() }
        if (pos > -1) {
            val item = records[pos]
            item.apply {
                uploadStatus = event.status.toString()
                progress = event.progress
                errorCode = event.errorCode.toString()
                errorMessage = event.errorMessage
            }
            // Passing the payload sends the rebind to the three-argument onBindViewHolder, so the
            // thumbnail is not reloaded on each progress tick.
            notifyItemChanged(pos, updatePayload)
        }
    }

    fun updateRecordTime(record: FileUploadRecord) {
        val pos = records.indexOfFirst { it.id == record.id }
        if (pos > -1) {
            val item = records[pos]
            item.time = record.time
            records.removeAt(pos)
            // Example with topPosition 0: the list [a,b,c,d] with d updated becomes [d,a,b,c], and
            // the move is reported from 3 to 0.
            records.add(topPosition, item)
            notifyItemMoved(pos, topPosition)
            // This call has no payload, so the moved row gets a full rebind that shows its new
            // time.
            notifyItemChanged(topPosition)
        }
    }

    override fun getItemCount(): Int = records.size


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val thumbnail: ImageView = itemView.findViewById(R.id.bq)
        val name: TextView = itemView.findViewById(R.id.R00)
        val time: TextView = itemView.findViewById(R.id.K00)
        val statusText: TextView = itemView.findViewById(R.id.Y00)
        val progressView: UploadProgressView = itemView.findViewById(R.id.W00)
        val errorText: TextView = itemView.findViewById(R.id.N00)
        val cancelButton: TextView = itemView.findViewById(R.id.X00)
        val retryButton: TextView = itemView.findViewById(R.id.I00)
    }

    fun setRetryListener(listener: (id: String) -> Unit) {
        retryListener = listener
    }

    fun setImageClickListener(listener: (imagePath: String, thumbnail: View) -> Unit) {
        imageClickListener = listener
    }

    fun setRecords(records: MutableList<FileUploadRecord>) {
        this.records.clear()
        // Copies the items into the adapter's own list, so later changes to the list that was
        // passed in do not reach the adapter.
        this.records.addAll(records)
    }

    fun setCancelListener(listener: (id: String) -> Unit) {
        cancelListener = listener
    }

    fun setVideoMode(isVideo: Boolean) {
        this.isVideo = isVideo
    }
}
