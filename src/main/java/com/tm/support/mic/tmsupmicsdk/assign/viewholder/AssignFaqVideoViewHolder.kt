/*
 * Binds an FAQ video message in the assign message list by sizing a cover image, loading it with
 * Glide, setting a title and wiring clicks to the adapter's item listener. bind first runs the
 * common binding in the superclass, then chooses a path by message type. VIDEO_MESSAGE reads its
 * info through AiMessageUtils and loads coverUrl. Every other type reads through FaqMessageHelper
 * and loads pictureUrl. Both paths set the cover's layout size before the request, set it again on
 * success, fall back to a fixed box on failure, and store the message as a tag on container under
 * R.id.Dw.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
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
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2
import com.tm.support.mic.tmsupmicsdk.utils.MessageTextUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper
import com.bumptech.glide.load.resource.bitmap.RoundedCorners

class AssignFaqVideoViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {
    
    /**
     * Looked up once when the holder is built; coverView and titleView are later dereferenced with
     * !!, so the inflated layout must contain them.
     */
    private var container: RelativeLayout? = itemView.findViewById(R.id.YB)
    private var titleView: TextView? = itemView.findViewById(R.id.cC)
    private var coverView: ImageView? = itemView.findViewById(R.id.H1)
    
    /**
     * Called for every message type except VIDEO_MESSAGE; when FaqMessageHelper returns no video
     * info, none of the views are touched.
     */
    private fun bindPictureMessage(msgBean: MessageInfo) {
        val faqVideoInfo = FaqMessageHelper.getFaqVideoInfo(msgBean)
        if (faqVideoInfo != null) {
            // The scaled size is computed once and captured by onResourceReady below, so success
            // always restores exactly this box.
            val scaledSize = ImageSizeUtils2.getScaledSize(faqVideoInfo.videoPicWidth, faqVideoInfo.videoPicHeight)
            // The cast requires the cover's parent to be a RelativeLayout; any other parent throws
            // ClassCastException here.
            val coverLp = coverView!!.layoutParams as RelativeLayout.LayoutParams
            coverLp.width = scaledSize.x
            coverLp.height = scaledSize.y
            coverView!!.layoutParams = coverLp
            
            var videoPath = faqVideoInfo.pictureUrl
            var isNetFile = true
            
            // Only http and https strings count as network sources; anything else, such as a local
            // file path, goes to Glide unchanged instead of through buildGlideUrl.
            if (!URLUtil.isHttpsUrl(videoPath) && !URLUtil.isHttpUrl(videoPath)) {
                isNetFile = false
            }

            // into(coverView) replaces any earlier request on this view, so a recycled holder does
            // not receive a stale cover.
            Glide.with(coverView!!)
                .load(if (isNetFile) ChatImageLoader.getInstance().buildGlideUrl(videoPath) else videoPath)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        // On failure the cover shrinks to a fixed 300x300 box with the placeholder
                        // drawable. Returning true keeps Glide from clearing it with its own
                        // failure handling.
                        val coverLp = coverView!!.layoutParams as RelativeLayout.LayoutParams
                        coverLp.width = 300
                        coverLp.height = 300
                        coverView!!.layoutParams = coverLp
                        coverView!!.setImageResource(R.drawable.qd)
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // A failed earlier load on this recycled view may have left it at 300x300,
                        // so the scaled size is set again here; returning false lets Glide place
                        // the drawable itself.
                        val coverLp = coverView!!.layoutParams as RelativeLayout.LayoutParams
                        coverLp.width = scaledSize.x
                        coverLp.height = scaledSize.y
                        coverView!!.layoutParams = coverLp
                        return false
                    }
                })
                .apply(
                    RequestOptions().frame(0L)
                    .transform(RoundedCorners(10))
                )
                .into(coverView!!)

            titleView!!.text = MessageTextUtils.getMessageText(msgBean)
            if (container != null) {
                // The tag is only set when container exists, while the click listener goes on
                // coverView.
                container!!.setTag(R.id.Dw, msgBean)
                coverView!!.setOnClickListener(adapter.itemClickListener)
            }
        }
    }

    /**
     * Unlike the picture path, coverUrl is always wrapped with buildGlideUrl, with no check for a
     * local path.
     */
    private fun bindVideoMessage(msgBean: MessageInfo) {
        val faqVideoInfo = AiMessageUtils.getFaqVideoInfo(msgBean)
        if (faqVideoInfo != null) {
            val scaledSize = ImageSizeUtils2.getScaledSize(faqVideoInfo.videoPicWidth, faqVideoInfo.videoPicHeight)
            val coverLp = coverView!!.layoutParams as RelativeLayout.LayoutParams
            coverLp.width = scaledSize.x
            coverLp.height = scaledSize.y
            coverView!!.layoutParams = coverLp

            var videoPath = faqVideoInfo.coverUrl
            Glide.with(coverView!!)
                .load(ChatImageLoader.getInstance().buildGlideUrl(videoPath))
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        val coverLp = coverView!!.layoutParams as RelativeLayout.LayoutParams
                        coverLp.width = 300
                        coverLp.height = 300
                        coverView!!.layoutParams = coverLp
                        coverView!!.setImageResource(R.drawable.qd)
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        val coverLp = coverView!!.layoutParams as RelativeLayout.LayoutParams
                        coverLp.width = scaledSize.x
                        coverLp.height = scaledSize.y
                        coverView!!.layoutParams = coverLp
                        return false
                    }
                })
                .apply(
                    RequestOptions().frame(0L)
                    .transform(RoundedCorners(10))
                )
                .into(coverView!!)

            // Video messages show no title, so the text is cleared rather than left from an
            // earlier bind of this holder.
            titleView!!.text = ""
            if (coverView != null) {
                coverView!!.setOnClickListener(adapter.itemClickListener)
                container!!.setTag(R.id.Dw, msgBean)
            }
        }
    }
    
    /**
     * Common fields are bound by the superclass first, then the message type picks one of the two
     * cover paths.
     */
    override fun bind(
        message: MessageInfo,
        position: Int,
        chatUserInfoBean: ChatUserInfoBean?
    ) {
        super.bind(message, position, chatUserInfoBean)
        if (message.msgType == MTMessageType.VIDEO_MESSAGE) {
            bindVideoMessage(message)
        } else {
            bindPictureMessage(message)
        }
    }
}
