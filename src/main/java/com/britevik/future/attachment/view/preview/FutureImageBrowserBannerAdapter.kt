/*
 * Feeds a banner carousel of zoomable images, one full-screen page per FutureImageBrowser item.
 * onCreateHolder builds each page in code as a FrameLayout holding a FutureZoomImageView tagged
 * R.id.F3, and ImageHolder finds the image by that id. onBindView loads the item's url from the
 * network (with or without cookie) or from a local file, then attaches the listeners.
 * setSelectedPosition records the current page and rebinds every page, so the others lose their
 * zoom.
 */
package com.britevik.future.attachment.view.preview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.britevik.future.attachment.R
import com.britevik.future.attachment.model.FutureImageBrowser
import com.youth.banner.adapter.BannerAdapter
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.components.view.zoomimage.FutureZoomImageView

import java.io.File

/**
 * Banner adapter
 *
 * @property mImageUrls image urls , [FutureImageBrowser] #data / path
 */
class FutureImageBrowserBannerAdapter(mImageUrls: MutableList<FutureImageBrowser>, private val mIsWithCookie : Boolean)
    : BannerAdapter<FutureImageBrowser, FutureImageBrowserBannerAdapter.ImageHolder>(mImageUrls) {

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var layout: FrameLayout = (view as FrameLayout)
        /**
         * This lookup works only because onCreateHolder assigns R.id.F3 to the image view it adds.
         */
        var imageView: FutureZoomImageView = layout.findViewById(R.id.F3)
    }

    private var clickListener: View.OnClickListener? = null
    private var itemListener: ItemClickListener? = null
    /**
     * Starts at 0, so until setSelectedPosition is called only page 0 keeps its zoom on rebind.
     */
    private var selectedPosition: Int = 0

    override fun onBindView(holder: ImageHolder?, data: FutureImageBrowser?, position: Int, size: Int) {
        holder?: return

        // Reset the scale of every page other than the selected one
        if(selectedPosition != position){
            holder.imageView.restoreInitialScale()
        }
        val url =  ((data?.url).orEmpty()).trim { it <= ' ' }
        if (AppContextUtils.isHttpUrl(url)) {
            if (mIsWithCookie) {
                ImageLoader.loadUrlWithCookie(url, holder.imageView)
            } else {
                ImageLoader.loadUrl(url, holder.imageView)
            }
        } else {
            // Any value that is not an http url, including an empty one, is read as a file path.
            ImageLoader.loadFile(File(url), holder.imageView)
        }

        holder.layout.setOnClickListener(clickListener)
        // The lambda captures the position this page was bound with.
        holder.imageView.setOnClickListener{
            itemListener?.onItemClick(position)
        }
        holder.imageView.setOnLongClickListener {
            itemListener?.onItemLongClick(position)
            // Returning false leaves the long press unconsumed.
            return@setOnLongClickListener false
        }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val layout = FrameLayout(parent.context)
        layout.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)

        val imageView = FutureZoomImageView(parent.context)
        imageView.id = R.id.F3
        imageView.maxScale = 3f
        imageView.initZoom()

        val imageParam = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        imageParam.gravity = Gravity.CENTER
        layout.addView(imageView, imageParam)
        return ImageHolder(layout)
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setItemListener(listener: ItemClickListener?) {
        itemListener = listener
    }

    fun setSelectedPosition(position: Int){
        selectedPosition = position
        // Rebinding all pages is what makes every page other than the new position reset its scale
        // in onBindView.
        notifyDataSetChanged()
    }

    interface ItemClickListener {
        fun onItemClick(position: Int)

        fun onItemLongClick(pos: Int)
    }
}
