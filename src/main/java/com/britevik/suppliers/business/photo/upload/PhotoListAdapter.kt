/*
 * Keeps an ordered list of photo items and shows each one as a RecyclerView row with a thumbnail,
 * an editable file name and two buttons. Callers change the list through the add, remove, replace
 * and path-update methods, and each of these redraws the whole list. All of them except the path
 * update then report the new size to the count listener. Clicks on a row change no data here: they
 * read the row's current position when clicked and pass the position, view or path to listeners
 * set by the host. Typing in a name field writes the text straight into the matching item and
 * validates it again.
 */
package com.britevik.suppliers.business.photo.upload

import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.photo.CropImageInfo
import com.britevik.suppliers.module.photo.PhotoItem
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import java.io.File

@NBSInstrumented
class PhotoListAdapter(val fragment: Fragment) : RecyclerView.Adapter<PhotoListAdapter.ViewHolder>() {

    //监听数据改变
    private var countListener: ((count: Int) -> Unit)? = null

    //点击监听
    private var positionListener: ((position: Int) -> Unit)? = null

    private var viewListener: ((view: View) -> Unit)? = null

    private var pathListener: ((path: String, view: View) -> Unit)? = null

    /**
     * getPhotoList returns this same instance, so changes made through it skip both the redraw and
     * the count callback.
     */
    private val photos: ArrayList<PhotoItem> = ArrayList()

    fun addPhoto(photo: PhotoItem) {
        photos.add(photo)
        notifyDataSetChanged()
        countListener?.invoke(itemCount)
    }

    fun addPhotos(newPhotos: List<PhotoItem>) {
        photos.addAll(newPhotos)
        notifyDataSetChanged()
        countListener?.invoke(itemCount)
    }

    /**
     * Expects a view whose tag is a ViewHolder, which bindItem sets on the delete and action
     * buttons; it removes the item at that holder's current adapter position.
     */
    fun removePhotoByView(v: View) {
        val holder = v.tag as ViewHolder
        photos.removeAt(holder.adapterPosition)
        notifyDataSetChanged()
        countListener?.invoke(itemCount)
    }

    fun getPhoto(position: Int): PhotoItem {
        return photos[position]
    }

    fun getPhotoList(): ArrayList<PhotoItem> {
        return photos
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.Qd, parent, false)
        return ViewHolder(view)
    }

    fun setPositionListener(listener: (position: Int) -> Unit) {
        positionListener = listener
    }

    fun setViewListener(listener: (view: View) -> Unit) {
        viewListener = listener
    }

    fun setPathListener(listener: (path: String, view: View) -> Unit) {
        pathListener = listener
    }

    /**
     * Copies the items into the existing list instead of keeping the caller's list, so later
     * changes to the argument are not seen here.
     */
    fun replacePhotos(photoList: ArrayList<PhotoItem>) {
        photos.clear()
        photos.addAll(photoList)
        notifyDataSetChanged()
        countListener?.invoke(itemCount)
    }

    fun setCountListener(listener: (count: Int) -> Unit) {
        countListener = listener
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        bindItem(holder, position)
    }

    private fun bindItem(holder: ViewHolder, position: Int) {
        // A null path becomes an empty string so a File can still be built and handed to
        // ImageLoader2.
        val path = photos[position].path ?: ""
        ImageLoader2.loadBitmapFile(File(path), holder.thumbnail)

        val name = photos[position].fileName ?: ""
        (holder.nameEdit.tag as? TextWatcher)?.let { holder.nameEdit.removeTextChangedListener(it) }
        holder.nameEdit.setText(name)
        // The new watcher is attached after setText, so filling in the stored name does not count
        // as an edit.
        val watcher = FileNameWatcher(holder)
        holder.nameEdit.addTextChangedListener(watcher)
        holder.nameEdit.tag = watcher

        holder.btnDelete.setTag(holder)
        holder.btnAction.setTag(holder)

        //先验证
        validateFileName(name, holder)

        // The click handlers read the holder's adapter position at click time rather than
        // capturing the bound position, so they follow the row if it moves.
        holder.thumbnail.setTag(R.id.bq, holder)
        holder.thumbnail.setOnClickListener { view ->
            var pos = (view.getTag(R.id.bq) as ViewHolder).adapterPosition
            var filePath = photos[pos].path
            filePath?.let { its ->
                pathListener?.invoke(its, view)
            }
        }
        holder.btnDelete.setOnClickListener { view ->
            var pos = (view.tag as ViewHolder).adapterPosition
            positionListener?.invoke(pos)
        }
        holder.btnAction.setOnClickListener {
            viewListener?.invoke(it)
        }
    }

    fun updatePhotoPath(info: CropImageInfo) {
        // info.id is used as a list index; an id equal to or above the size is ignored, yet the
        // list is still redrawn and the count listener is not called.
        if (info.id < photos.size) {
            photos[info.id].path = info.newPath
        }
        notifyDataSetChanged()
    }

    //自定义内部类
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val thumbnail: ImageView = itemView.findViewById(R.id.bq)
        val nameLayout: TextInputLayout = itemView.findViewById(R.id.YO)
        val nameEdit: EditText = itemView.findViewById(R.id.XO)
        val btnDelete: ImageView = itemView.findViewById(R.id.pd)
        val btnAction: ImageView = itemView.findViewById(R.id.oe)
    }

    /**
     * Holds the row's holder instead of a fixed position, so each edit lands on whichever item the
     * row shows now.
     */
    inner class FileNameWatcher(private val holder: ViewHolder) : TextWatcher {
        override fun afterTextChanged(fileName: Editable?) {
            val position = holder.adapterPosition
            // NO_POSITION means the row is not bound to any item, so the text is not stored.
            if (position == RecyclerView.NO_POSITION) return
            val name = fileName.toString()
            photos[position].fileName = name
            validateFileName(name, holder)
            // Only edits made while the field has focus are logged.
            if (holder.nameEdit.isFocused) {
                AnalyticsHelper.logPageEvent("27165")
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * The length check comes first, so a 60-character name that also fails isInvalidPhotoFileName
     * shows only the length message, while a name of exactly 50 characters passes that check; a
     * valid name clears the error and also turns error display off.
     */
    private fun validateFileName(name: String, holder: ViewHolder) {
        when {
            //先验证长度
            name.length > 50 -> {
                holder.nameLayout.error = holder.nameLayout.context.getString(R.string.Mr)
            }
            isInvalidPhotoFileName(name) -> {
                holder.nameLayout.error = holder.nameLayout.context.getString(R.string.Kr)
            }
            else -> {
                holder.nameLayout.error = null
                holder.nameLayout.isErrorEnabled = false
            }
        }
    }

}
