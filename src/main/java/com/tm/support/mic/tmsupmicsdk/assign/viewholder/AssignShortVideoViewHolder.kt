/*
 * Renders a short-video message. It sizes the cover ImageView from the message's media size
 * through ImageSizeUtils2.fitSize, loads the preview with Glide, and shows the duration text. The
 * cover's layout params are set before the load and set again when it succeeds. A failed load
 * switches to a fixed-size placeholder instead. The message is stored as a tag on the container,
 * and the adapter's shared item click listener is attached to the cover, so the response to a
 * click is decided in the adapter.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.MediaUrlHelper
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class AssignShortVideoViewHolder : AssignCommonMsgViewHolder {
    private var containerLayout: RelativeLayout? = null
    private var durationView: TextView? = null
    private var coverView: ImageView? = null

    constructor(context: Context, itemView: View, adapter: AssignMsgListAdapter) : super(
        context,
        itemView,
        adapter
    ) {
        containerLayout = itemView.findViewById(R.id.YB)
        durationView = itemView.findViewById(R.id.cC)
        coverView = itemView.findViewById(R.id.H1)
    }

    override fun bind(info: MessageInfo, position: Int, chatUserInfoBean: ChatUserInfoBean?) {
        super.bind(info, position, chatUserInfoBean)
        // mediaSize gives the video's width and height. fitSize turns them into the displayed
        // size, and that same point is reused in onResourceReady.
        val videoWH: Point = info.mediaSize
        val point: Point = ImageSizeUtils2.fitSize(videoWH.x, videoWH.y)
        // Sizing happens before the load so the cell has its final size while Glide works.
        var params: ViewGroup.LayoutParams = coverView!!.layoutParams
        params.width = point.x
        params.height = point.y
        coverView!!.setLayoutParams(params)
        val previewUrl: String = MediaUrlHelper.getPreviewUrl(info)
        // Only http and https previews are wrapped by buildGlideUrl; any other string is passed to
        // Glide unchanged.
        val isUrl: Boolean = URLUtil.isHttpsUrl(previewUrl) || URLUtil.isHttpUrl(previewUrl)
        var glideUrl = if (isUrl) ChatImageLoader.getInstance().buildGlideUrl(previewUrl) else previewUrl
        // frame(0L) asks Glide for the frame at time 0 of the video as the cover, with corners
        // rounded by RoundedCorners(10).
        Glide.with(coverView!!)
            .load(glideUrl)
            .listener(object : RequestListener<Drawable?> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable?>,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure the cover falls back to a fixed 300x300 placeholder. Returning
                    // true keeps Glide from clearing it with its own failure handling.
                    val lp = coverView!!.layoutParams
                    lp.width = 300
                    lp.height = 300
                    coverView!!.setLayoutParams(lp)
                    coverView!!.setImageResource(R.drawable.qd)
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable?>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // The fitted size is restored here because a failed load on an earlier bind of
                    // this reused view may have set it to 300x300. Returning false lets Glide set
                    // the drawable itself.
                    val lp = coverView!!.layoutParams
                    lp.width = point.x
                    lp.height = point.y
                    coverView!!.setLayoutParams(lp)
                    return false
                }
            }).apply(
                RequestOptions().frame(0L).transform(
                    RoundedCorners(
                        10
                    )
                )
            )
            .into(coverView!!)
        durationView!!.setText(MessageTextUtils.getDurationText(info))
        // Stores the bound MessageInfo on the container under the Dw key, so the row's message can
        // be read back from that view.
        containerLayout!!.setTag(R.id.Dw, info)
        coverView?.setOnClickListener(adapter.itemClickListener)
    }
}
