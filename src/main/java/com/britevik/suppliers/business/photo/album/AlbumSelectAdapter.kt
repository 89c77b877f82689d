/*
 * Backs a grid of albums in which each cell shows a square image and a check box. Selections are
 * kept in a map keyed by path and capped at maxCount, and every change is reported to the
 * presenter's onSelectedCountChanged. Callers set the item size, the max count and the albums
 * before the selected paths, because setSelectedPaths only matches paths already in the list.
 * getSelectedPhotos then wraps the selected albums as PhotoItem objects.
 */
package com.britevik.suppliers.business.photo.album

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.photo.Album
import com.britevik.suppliers.module.photo.PhotoItem
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class AlbumSelectAdapter(context: Context, private val presenter: AlbumSelectContract.Presenter) : BaseAdapter() {

    private var context: Context? = context
    private var inflater: LayoutInflater = LayoutInflater.from(context)
    private var itemClickListener: ((position: Int, view: View) -> Unit)? = null
    private var itemSize: Int = 0
    private var albums = arrayListOf<Album>()
    /**
     * Keyed by path, so two albums with the same path count as one; the key type also allows a
     * null path.
     */
    private var selectedAlbums = hashMapOf<String?, Album>()
    /**
     * If this stays at 0, the limit equals the empty map's size, so no box can be checked until
     * setMaxCount is called.
     */
    private var maxCount = 0

    fun getMaxCount(): Int = maxCount

    override fun getCount() = albums.size

    override fun getItem(position: Int): Any = albums[position]

    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val viewHolder: ViewHolder
        val view: View
        if (convertView == null) {
            view = inflater.inflate(R.layout.B7, null)
            viewHolder = ViewHolder()
            viewHolder.imageView = view.findViewById(R.id.bq)
            viewHolder.checkBox = view.findViewById(R.id.e9)
            view.tag = viewHolder
        } else {
            view = convertView
            viewHolder = convertView.tag as ViewHolder
        }
        // Set on every bind so that a later setItemSize reaches recycled views too.
        viewHolder.imageView.layoutParams.width = itemSize
        viewHolder.imageView.layoutParams.height = itemSize
        ImageLoader2.loadImageWithOptions(context, albums[position].path, viewHolder.imageView)
        // Stores the position on the image so handleItemClick can read it back; it is rewritten on
        // each bind because a recycled view moves to another row.
        viewHolder.imageView.setTag(R.id.bq, position)
        viewHolder.imageView.setOnClickListener { view ->
            handleItemClick(view)
        }

        // The checked state comes from the map, not the view, so a recycled box never keeps the
        // state of its previous row.
        viewHolder.checkBox.isChecked = selectedAlbums.containsKey(albums[position].path)
        viewHolder.checkBox.setTag(albums[position])
        viewHolder.checkBox.setOnClickListener { v ->
            val checkBox = v as CheckBox
            val albumModel = checkBox.tag as Album
            // At the limit, a click on an unselected album undoes the box's own toggle, while
            // deselecting still works. Example: with maxCount 3 and 3 selected, a fourth click
            // leaves that box unchecked and the count at 3.
            if (maxCount == selectedAlbums.size && !albumModel.selected)
                checkBox.isChecked = false
            else {
                albumModel.selected = !albumModel.selected
                if (albumModel.selected)
                    selectedAlbums[albumModel.path] = albumModel
                else
                    selectedAlbums.remove(albumModel.path)

                // Only reached when the selection really changed.
                presenter.onSelectedCountChanged(selectedAlbums.size)
            }
        }
        return view
    }

    fun setItemClickListener(listener: ((position: Int, view: View) -> Unit)) {
        this.itemClickListener = listener
    }

    fun setItemSize(size: Int) {
        this.itemSize = size
    }

    fun setAlbums(list: ArrayList<Album>) {
        this.albums.clear()
        this.albums.addAll(list)
        // Sets each album's flag from the map, so existing selections survive a reload of the
        // list.
        albums.forEach { it.selected = selectedAlbums.containsKey(it.path) }
        notifyDataSetChanged()
    }

    fun setMaxCount(size: Int) {
        this.maxCount = size
    }

    /**
     * @param list 已选择过的album路径集合
     */
    fun setSelectedPaths(list: ArrayList<String>) {
        // Paths with no matching album in the current list are dropped, so the albums must be set
        // first.
        selectedAlbums.clear()
        list.forEach {
            albums.firstOrNull { innerIt ->
                it == innerIt.path
            }?.let { innerIt ->
                selectedAlbums[innerIt.path] = innerIt
            }
        }
        albums.forEach { it.selected = selectedAlbums.containsKey(it.path) }
        notifyDataSetChanged()
        presenter.onSelectedCountChanged(selectedAlbums.size)
    }


    fun getSelectedPhotos(): ArrayList<PhotoItem> {
        val listEl = arrayListOf<PhotoItem>()
        // Follows HashMap iteration order, which need not match the order of selection.
        listEl.addAll(selectedAlbums.toList().map {
            PhotoItem(it.second)
        })
        return listEl
    }

    @SensorsDataInstrumented
    private fun handleItemClick(view: View) {
        // Clicks do nothing until setItemClickListener has been called.
        itemClickListener?.apply {
            val position = view.getTag(R.id.bq) as Int
            invoke(position, view)
        }
    }

    private class ViewHolder {
        lateinit var imageView: ImageView
        lateinit var checkBox: CheckBox
    }
}
