/*
 * Shows a mutable list of mail-reply attachments in a RecyclerView, drawing each entry as an add
 * tile, an image thumbnail or a file card according to its flags, then an upload-status overlay on
 * top. bindItem picks the layout per entry and always finishes with bindUploadStatus. Delete
 * buttons remove entries from the shared files list directly and report through ActionListener,
 * while retry resets the entry's status and calls retryListener. refreshFile posts redraws to the
 * main looper, so upload code on any thread can ask for a row update.
 */
package com.britevik.suppliers.business.mail.mailsend.reply

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.attachment.view.FutureCircleProgressView
import com.britevik.future.common.utils.DensityUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.ImageBrowserActivity
import com.britevik.suppliers.business.mail.detail.FileTypeUtil
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.message.MessageContentFiles
import com.britevik.suppliers.util.FileIntentUtils
import app.common.ToastUtils

import java.io.File
import java.util.ArrayList
import java.util.Locale

import org.jetbrains.anko.backgroundDrawable

class AttachAdapter(
    val context: Context,
    private val files: MutableList<MessageContentFiles>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    var listener: ActionListener? = null
    var retryListener: ((MessageContentFiles) -> Unit)? = null

    /**
     * Created on first use and bound to the main looper, so refreshFile's notify calls run on the
     * UI thread whatever thread calls it.
     */
    val mainHandler: Handler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The add tile is an ordinary entry in files, so it shows only the thumbnail with fixed
     * drawables and hides every file control.
     */
    private fun bindAddItem(holder: AttachViewHolder, attach: MessageContentFiles) {
        holder.thumbnail.visibility = View.VISIBLE
        holder.typeIcon.visibility = View.GONE
        holder.fileName.visibility = View.GONE
        holder.fileSize.visibility = View.GONE
        holder.deleteButton.visibility = View.GONE

        holder.thumbnail.setImageResource(R.drawable.Eo)
        holder.thumbnail.setBackgroundResource(R.drawable.c5)

        holder.thumbnail.setOnClickListener {
            // The size check counts the add entry itself, and only a size of exactly 11 shows the
            // toast instead of calling onAddFile.
            if (files.size == 11) {
                ToastUtils.showShort(context, context.getString(R.string.nu0))
            } else {
                listener?.onAddFile()
            }
        }
    }

    private fun bindFileItem(holder: AttachViewHolder, attach: MessageContentFiles, position: Int) {
        // INVISIBLE rather than GONE keeps the thumbnail's layout space, so the card keeps the
        // same size as an image tile.
        holder.thumbnail.visibility = View.INVISIBLE
        holder.typeIcon.visibility = View.VISIBLE
        holder.fileName.visibility = View.VISIBLE
        holder.fileSize.visibility = View.VISIBLE
        holder.deleteButton.visibility = View.VISIBLE

        val fn = attach.fileName
        // The tag remembers the name last fitted into this recycled view, so rebinding the same
        // name skips the layout-listener work; a null fileName throws at the !!.
        if (holder.fileName.tag == null || holder.fileName.tag != fn) {
            // Only installs a listener; the text set on the next line is shown first and then
            // replaced by the shortened version after layout.
            fitTextToTwoLines(holder.fileName, fn!!)
            holder.fileName.text = fn
            holder.fileName.tag = fn
        }

        holder.fileSize.text = FileTypeUtil.formatSize(context, attach.fileSize.toLong())
        holder.typeIcon.setImageResource(iconForFileType(attach.fileType))

        holder.deleteButton.setOnClickListener {
            // The index is looked up when the button is tapped, not taken from the bind position,
            // because earlier removals shift positions.
            files.removeAt(files.indexOf(attach))
            notifyDataSetChanged()
            listener?.onFileRemoved()
        }

        holder.container.setOnClickListener {
            try {
                // Any failure while building or starting the viewer intent, such as no app for the
                // type, falls through to a toast.
                val intent = FileIntentUtils.createViewIntentForFile(File(attach.fileLocalPath), attach.fileType)
                context.startActivity(intent)
            } catch (e: Exception) {
                ToastUtils.showLongRes(context, R.string.XD)
            }
        }
    }

    private fun bindImageItem(holder: AttachViewHolder, attach: MessageContentFiles, position: Int) {
        holder.thumbnail.visibility = View.VISIBLE
        holder.typeIcon.visibility = View.GONE
        holder.fileName.visibility = View.GONE
        holder.fileSize.visibility = View.GONE
        holder.deleteButton.visibility = View.VISIBLE

        // Clears the background the add tile sets, since this holder may have been recycled from
        // one.
        holder.thumbnail.backgroundDrawable = null

        val type = attach.fileType
        // A GIF is detected by a case-insensitive substring match on fileType.
        if (type.lowercase(Locale.US).contains("gif")) {
            ImageLoader2.loadGifFile(File(attach.fileLocalPath), holder.thumbnail)
        } else {
            ImageLoader2.loadBitmapFile(File(attach.fileLocalPath), holder.thumbnail)
        }

        holder.deleteButton.setOnClickListener {
            // Looked up at tap time; unlike the file branch this notifies only the removed row, so
            // the list animates the removal.
            val removePosition = files.indexOf(attach)
            files.removeAt(removePosition)
            notifyItemRemoved(removePosition)
            listener?.onFileRemoved()
        }

        holder.thumbnail.setOnClickListener {
            val intent = Intent(context, ImageBrowserActivity::class.java)

            val imageList = ArrayList<String>()
            val typeList = ArrayList<String>()
            var p = 0
            // The position sent to the browser counts image entries only; for files [file, imgA,
            // imgB], tapping imgB sends 1, matched by equals.
            files.filter { it -> it.isProductImg }.forEachIndexed { index, item ->
                imageList.add(item.fileLocalPath)
                typeList.add(item.fileType)
                if (attach == item) {
                    p = index
                }
            }
            intent.putExtra("position", p)
            intent.putStringArrayListExtra("imageList", imageList)
            intent.putExtra("isShowImage", "")
            intent.putExtra("isNeedSave", false)
            intent.putExtra("isFile", true)
            intent.putStringArrayListExtra("typeList", typeList)
            context.startActivity(intent)
        }
    }

    /**
     * The mask is shown first and each status branch adjusts it: -100 means failed, 0..99 is a
     * progress percent, and -1 or 100 hide it; any other value leaves the mask visible and the
     * progress and retry views as the holder had them.
     */
    private fun bindUploadStatus(holder: AttachViewHolder, attach: MessageContentFiles) {
        holder.uploadMask.visibility = View.VISIBLE
        val status = attach.uploadStatus
        when {
            status == -100 -> { // Failed to upload
                holder.uploadMask.visibility = View.VISIBLE
                holder.progressView.visibility = View.GONE
                holder.retryButton.visibility = View.VISIBLE

                holder.retryButton.setOnClickListener {
                    // Resetting to 0 makes the redraw show the progress ring at zero before the
                    // retry callback starts the upload again.
                    attach.uploadStatus = 0
                    refreshFile(attach)
                    retryListener?.invoke(attach)
                }
            }
            status == -1 -> {
                holder.uploadMask.visibility = View.GONE
            }
            status in 0..99 -> { // Uploading
                holder.uploadMask.visibility = View.VISIBLE
                holder.progressView.visibility = View.VISIBLE
                holder.retryButton.visibility = View.GONE

                holder.progressView.progressWidth = DensityUtils.dipToPx(context, 5f).toInt()
                holder.progressView.progressType = 0
                holder.progressView.cap = Paint.Cap.ROUND
                holder.progressView.updateProgress(attach.uploadStatus, false)
            }
            status == 100 -> { // Upload success
                holder.uploadMask.visibility = View.GONE
            }
        }
        // Uses the container's size at bind time, which is 0 before its first layout pass.
        if (holder.uploadMask.visibility == View.VISIBLE) {
            val params = holder.uploadMask.layoutParams
            params.width = holder.container.width
            params.height = holder.container.height
            holder.uploadMask.layoutParams = params
        }
    }

    /**
     * ext is how many view widths the text needs; for 100 characters with ext 4, nameLength is 50
     * and newNameLength ((100-50)/2-2)/2 = 11, giving 11 head characters, "...", and 11 tail
     * characters.
     */
    private fun ellipsizeMiddle(tv: TextView, str: String): String {
        val ext = tv.paint.measureText(str) / tv.measuredWidth
        if (ext <= 2) {
            return str
        }
        val nameLength = (str.length * ((ext - 2) / ext)).toInt()
        val newNameLength = ((str.length - nameLength) / 2 - 2) / 2
        val head = str.substring(0, newNameLength)
        val tail = str.substring(str.length - newNameLength, str.length)

        return head + "..." + tail
    }

    private fun fitTextToTwoLines(textView: TextView, text: String) {

        // lineCount is only meaningful after layout, so the work waits for a global layout and
        // removes the listener first so its own text changes don't run it again.
        textView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                textView.viewTreeObserver.removeGlobalOnLayoutListener(this)
                var displayText = text
                textView.text = displayText

                if (textView.lineCount > 2) {
                    while (textView.lineCount > 2) {
                        // Each pass removes two characters around the middle of displayText, which
                        // never holds the dots, then shows it split at its middle with "..."
                        // added; "abcdefgh" becomes "abcfgh" and is shown as "abc...fgh".
                        displayText = displayText.removeRange(
                            displayText.length / 2 - 1,
                            displayText.length / 2 + 1
                        )
                        textView.text =
                            displayText.substring(0, displayText.length / 2) + "..." + displayText.substring(
                                displayText.length / 2
                            )
                    }
                }
            }
        })
    }

    /**
     * Matches the type string exactly and case-sensitively; unknown types get the same drawable as
     * zip and rar.
     */
    private fun iconForFileType(attachmentType: String): Int {
        var res = R.drawable.tg
        when (attachmentType) {
            "doc", "docx" -> {
                res = R.drawable.qg
            }
            "xls", "xlsx" -> {
                res = R.drawable.ug
            }
            "pdf" -> {
                res = R.drawable.sg
            }
            "zip", "rar" -> {
                res = R.drawable.tg
            }
            "txt" -> {
                res = R.drawable.Tt
            }
            else -> {}
        }
        return res
    }

    /**
     * The index is found again inside the posted block, after any list changes made before it
     * runs.
     */
    fun refreshFile(file: MessageContentFiles) {
        if (files.contains(file)) {
            mainHandler.post {
                notifyItemChanged(files.indexOf(file))
            }
        }
    }

    class AttachViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var container: ViewGroup
        var thumbnail: ImageView
        var typeIcon: ImageView
        var fileName: TextView
        var fileSize: TextView
        var deleteButton: ImageView

        var uploadMask: View
        var progressView: FutureCircleProgressView
        var retryButton: ImageView

        init {
            container = itemView.findViewById(R.id.F30)
            thumbnail = itemView.findViewById(R.id.dP)
            typeIcon = itemView.findViewById(R.id.p3)
            fileName = itemView.findViewById(R.id.r3)
            fileSize = itemView.findViewById(R.id.s3)
            deleteButton = itemView.findViewById(R.id.me)
            uploadMask = itemView.findViewById(R.id.kD)
            progressView = itemView.findViewById(R.id.Xt)
            retryButton = itemView.findViewById(R.id.Ru)
        }
    }

    /**
     * isForAdd is checked before isProductImg, so an entry with both flags is drawn as the add
     * tile.
     */
    fun bindItem(holder: AttachViewHolder, position: Int) {

        val attach = files[position]
        if (attach.isForAdd) {
            bindAddItem(holder, attach)
        } else if (attach.isProductImg) {
            bindImageItem(holder, attach, position)
        } else {
            bindFileItem(holder, attach, position)
        }

        bindUploadStatus(holder, attach)
    }

    interface ActionListener {

        fun onAddFile()

        fun onFileRemoved()
    }

    override fun getItemCount(): Int {
        return files.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AttachViewHolder {
        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        val itemView = inflater.inflate(R.layout.Dc, null)
        return AttachViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItem(holder as AttachViewHolder, position)
    }


    /**
     * Sums the sizes of every entry except the last and returns 0 when there is exactly one entry;
     * sizes [100, 200, 0] give 300.
     */
    fun getTotalFileSize(): Long {
        var length: Long = 0
        if (files != null && files.size != 1) {
            val carLength = files.size
            for (i in 0 until carLength - 1) {
                length += files[i].fileSize.toLong()
            }
        }
        return length
    }
}
