/*
 * Binds each image path or URL to a zoomable view inside a full-size frame for the banner.
 * onCreateHolder builds the frame and a FutureZoomImageView capped at 3x zoom. onBindView picks a
 * loader by source: web URLs load with or without cookies, and local paths load as a GIF or as a
 * still file. The selected page index is pushed in through setCurrentPosition. Image clicks and
 * long presses go with their position to the OnImageActionListener, while frame clicks go to the
 * separate View.OnClickListener.
 */
package com.britevik.future.attachment.view.preview

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.attachment.R
import com.youth.banner.adapter.BannerAdapter
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.ImageLoader
import com.britevik.future.components.view.zoomimage.FutureZoomImageView
import java.io.File
import java.util.Locale

/**
 * 类说明：图片预览轮播图
 */
class MICImageBrowserBannerAdapter(mImageUrls: List<String>, mIsWithCookie: Boolean) : BannerAdapter<String, MICImageBrowserBannerAdapter.ImageHolder>(mImageUrls) {
    private var itemClickListener: View.OnClickListener? = null
    private var actionListener: OnImageActionListener? = null
    private var withCookie = mIsWithCookie
    /**
     * Page the host reports as selected; bound pages at any other index get their zoom reset.
     */
    private var currentPosition = 0

    interface OnImageActionListener {
        fun onImageLongClick(position: Int)
        fun onImageClick(position: Int)
    }

    class ImageHolder(view: View) : RecyclerView.ViewHolder(view) {
        var parentLayout: FrameLayout = view as FrameLayout
        var imageView: FutureZoomImageView = parentLayout.findViewById(R.id.lib_widget_attach_id_iv_pic)
    }

    override fun onBindView(holder: ImageHolder?, url: String?, position: Int, size: Int) {
        holder ?: return
        // After setCurrentPosition triggers a full rebind, every page except the selected one
        // returns to its initial scale.
        if (currentPosition != position) {
            holder.imageView.restoreInitialScale()
        }
        // Leading and trailing whitespace and control characters are trimmed, and a null url
        // becomes an empty path.
        val formatPath: String = url?.trim { it <= ' ' } ?: ""
        if (AppContextUtils.isHttpUrl(formatPath)) {
            if (withCookie) {
                ImageLoader.loadUrlWithCookie(formatPath, holder.imageView)
            } else {
                ImageLoader.loadUrl(formatPath, holder.imageView)
            }
        } else {
            // Any path containing "gif" in any letter case loads as a GIF; for example
            // "/data/a.GIF" lowercases to "/data/a.gif" and matches.
            if (formatPath.lowercase(Locale.ROOT).contains("gif")) {
                ImageLoader.loadGif(File(formatPath), holder.imageView)
            } else {
                ImageLoader.loadFile(File(formatPath), holder.imageView)
            }
        }
        // Listeners are set on every bind, so each holder picks up its current position and the
        // listener fields as they are now.
        holder.parentLayout.setOnClickListener(itemClickListener)
        holder.imageView.setOnClickListener { onItemClick(position, it) }
        holder.imageView.setOnLongClickListener { onItemLongClick(position, it) }
    }

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val parentLayout = FrameLayout(parent.context)
        parentLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        val imageView = FutureZoomImageView(parent.context)
        // The id lets ImageHolder find this view with findViewById.
        imageView.id = R.id.lib_widget_attach_id_iv_pic
        imageView.setMaxScale(3f)
        imageView.initZoom()
        val lp = FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT)
        lp.gravity = Gravity.CENTER
        parentLayout.addView(imageView, lp)
        return ImageHolder(parentLayout)
    }

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        this.itemClickListener = listener
    }

    fun setOnImageActionListener(listener: OnImageActionListener?) {
        this.actionListener = listener
    }

    fun setCurrentPosition(position: Int) {
        currentPosition = position
        notifyDataSetChanged()
    }

    private fun onItemClick(position: Int, view: View) {
        actionListener?.onImageClick(position)
    }

    private fun onItemLongClick(position: Int, view: View): Boolean {
        actionListener?.onImageLongClick(position)
        // Returns false, so the long press is reported as not consumed.
        return false
    }
}
