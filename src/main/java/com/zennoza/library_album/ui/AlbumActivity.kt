/*
 * Shows the device's images whose MIME type is in the SelectionSpec set as a three-column grid,
 * newest first, and lets the user toggle a selection of up to spec.maxSelectable images. On
 * finishing, it returns the chosen content URIs and file paths to the caller as an OK result.
 * onCreate fills items once, before the grid is built, so the adapter only reads that list.
 * selected keeps the picks in tap order, and each tap updates the selection listener, the tapped
 * cell's dim overlay and the apply button. The shared SelectionSpec supplies the types, the limit,
 * the thumbnail scale, the image engine and the button texts.
 */
package com.zennoza.library_album.ui

import android.app.Activity
import android.content.ContentUris
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zennoza.library_album.AlbumPicker
import com.zennoza.library_album.internal.entity.SelectionSpec
import com.zennoza.library_album.internal.utils.Utils

/**
 * The album picker: a grid of the device's images of the chosen types. Tapping one selects it (up
 * to maxSelectable); the button returns the selection to the caller.
 */
class AlbumActivity : AppCompatActivity() {

    /**
     * A plain class, so `item in selected` compares by identity; this works because each image has
     * exactly one Item, created in loadImages and reused by every bind.
     */
    private class Item(val uri: Uri, val path: String)

    private val spec = SelectionSpec.getInstance()
    private val items = ArrayList<Item>()
    /**
     * Holds the picks in the order they were tapped, and returnSelection returns them in that
     * order.
     */
    private val selected = ArrayList<Item>()
    private lateinit var applyButton: Button

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The query runs before the adapter exists, so the grid sees the full list from its first
        // layout; this class never reloads items afterwards.
        loadImages()
        val grid = RecyclerView(this).apply {
            // The column count of 3 matches the divisions by 3 used for the cell height and the
            // thumbnail size below.
            layoutManager = GridLayoutManager(this@AlbumActivity, 3)
            adapter = GridAdapter()
        }
        applyButton = Button(this).apply {
            isEnabled = false
            setOnClickListener { returnSelection() }
        }
        // Must run after applyButton is assigned because the field is lateinit; it also sets the
        // button's initial text.
        updateButton()
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // A height of 0 with weight 1 gives the grid all the height the button does not use.
            addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
            addView(applyButton, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.END })
        })
    }

    private fun loadImages() {
        val mimeTypes = spec.mimeTypeSet.map { it.mimeTypeName }
        // Builds one "MIME_TYPE=?" clause per type, joined with OR, with the arguments in the same
        // order. For example, two types give "mime_type=? OR mime_type=?" with the arguments [jpeg
        // type, png type].
        val selection = mimeTypes.joinToString(" OR ") { "${MediaStore.Images.Media.MIME_TYPE}=?" }
        // If the resolver returns null, use is skipped and items stays empty. Rows are ordered by
        // DATE_ADDED, newest first.
        contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA),
            selection, mimeTypes.toTypedArray(), MediaStore.Images.Media.DATE_ADDED + " DESC"
        )?.use { cursor ->
            while (cursor.moveToNext()) {
                // Column 0 is _ID, per the projection; appending it to the collection URI gives
                // each image its own content URI.
                val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0))
                items.add(Item(uri, cursor.getString(1) ?: ""))
            }
        }
    }

    private fun updateButton() {
        applyButton.isEnabled = selected.isNotEmpty()
        // With nothing selected, the plain label is shown; otherwise the assembly string is
        // formatted with the count. Both resource ids come from Utils and depend on
        // bottomButtonStyle.
        applyButton.text = if (selected.isEmpty()) getString(Utils.getButtonApplyText(spec.bottomButtonStyle))
        else getString(Utils.getButtonApplyAssemblyText(spec.bottomButtonStyle), selected.size)
    }

    private fun returnSelection() {
        // The URI list and the path list are built from the same selected list, so index i in both
        // refers to the same image.
        val data = Intent()
            .putParcelableArrayListExtra(AlbumPicker.EXTRA_RESULT_SELECTION, ArrayList(selected.map { it.uri }))
            .putStringArrayListExtra(AlbumPicker.EXTRA_RESULT_SELECTION_PATH, ArrayList(selected.map { it.path }))
            .putExtra(AlbumPicker.EXTRA_RESULT_SELECTION_TYPE, 1)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    private inner class GridAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // With three columns, each cell is as tall as it is wide; for example, a 1080 px
            // parent gives 360 px cells.
            val size = parent.width / 3
            val view = ImageView(parent.context).apply {
                layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size)
                scaleType = ImageView.ScaleType.CENTER_CROP
            }
            return object : RecyclerView.ViewHolder(view) {}
        }

        override fun getItemCount(): Int = items.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val item = items[position]
            val view = holder.itemView as ImageView
            view.contentDescription = item.path.substringAfterLast('/')   // the photo's name, read out for it
            // Integer division happens first, then the scale is applied: a 1080 px screen with a
            // scale of 0.5 gives 360 × 0.5 = 180 px. coerceAtLeast keeps the size at least 1 when
            // the scale is 0 or tiny.
            val size = (resources.displayMetrics.widthPixels / 3 * spec.thumbnailScale).toInt().coerceAtLeast(1)
            spec.imageEngine.loadThumbnail(view.context, size, view, item.uri)
            // Selected cells get a black overlay with alpha 96. The transparent branch clears the
            // overlay on recycled views that showed a selected image before.
            view.setColorFilter(if (item in selected) Color.argb(96, 0, 0, 0) else Color.TRANSPARENT)
            // Deselecting is always allowed. A tap on a new image when the limit is reached
            // changes nothing, yet the listener, the redraw and the button update still run.
            view.setOnClickListener {
                if (item in selected) {
                    selected.remove(item)
                } else if (selected.size < spec.maxSelectable) {
                    selected.add(item)
                }
                // The listener gets freshly mapped lists of URIs and paths on every tap, in
                // selection order.
                spec.onSelectedListener?.onSelected(selected.map { it.uri }, selected.map { it.path })
                // Uses the holder's current position at click time rather than the position
                // captured when the view was bound, since that position can go stale.
                notifyItemChanged(holder.bindingAdapterPosition)
                updateButton()
            }
        }
    }
}
