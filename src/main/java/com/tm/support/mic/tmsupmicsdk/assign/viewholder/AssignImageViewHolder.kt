/*
 * Shows an image or media chat message in the assign list. bind runs the base binding first. For
 * IMAGE_MESSAGE it takes the URL from the AI image metadata. Any other type parses the message
 * meta JSON and uses its first multimedia entry, with either the message's mediaUrl or a sized URL
 * built from the entry's fileId. Both paths tag the container with the URL and the message, then
 * call loadImage, which sets the view size from ImageSizeUtils2 before the Glide request and sets
 * it again when the image is ready.
 */
package com.tm.support.mic.tmsupmicsdk.assign.viewholder

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.webkit.URLUtil
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgListAdapter
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean
import com.tm.support.mic.tmsupmicsdk.utils.ChatImageLoader
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.tm.support.mic.tmsupmicsdk.view.chatView.TMRtcImageView
import commonutil.StringUtils2
import json.JsonUtils

/**
 * assign 模块使用的图片消息 ViewHolder。
 *
 * 点击监听器通过 AssignMsgListAdapter 获取。
 */
class AssignImageViewHolder(
    context: Context,
    itemView: View,
    adapter: AssignMsgListAdapter
) : AssignCommonMsgViewHolder(context, itemView, adapter) {

    /**
     * Both views are looked up on first access and then cached for the life of this holder.
     */
    private val imageView: TMRtcImageView by lazy {
        itemView.findViewById(R.id.M1)
    }
    private val containerLayout: LinearLayout by lazy {
        itemView.findViewById(R.id.N1)
    }

    /**
     * The view is resized before loading, so the list row takes its final size before the image
     * arrives and does not jump when it loads.
     */
    private fun loadImage(url: String, width: Int, height: Int) {
        // The order is centre crop, then corner rounding with a radius of 10 pixels.
        val requestOptions = RequestOptions().centerCrop().transform(RoundedCorners(10))
        // The AI image path passes 0 by 0, so its size is whatever calcImageSize returns for zero
        // dimensions.
        val imageSize = ImageSizeUtils2.calcImageSize(width, height)

        // The image view's parent must be a LinearLayout, or this cast throws ClassCastException.
        val params = imageView.layoutParams as LinearLayout.LayoutParams
        params.width = imageSize.x
        params.height = imageSize.y
        imageView.layoutParams = params

        // Only http and https URLs go through ChatImageLoader's URL builder; any other string is
        // handed to Glide unchanged.
        val isNetUrl = URLUtil.isHttpsUrl(url) || URLUtil.isHttpUrl(url)
        val gUrl = if (isNetUrl) {
            ChatImageLoader.getInstance().buildGlideUrl(url)
        } else {
            url
        }
        // Drawable R.drawable.ef is loaded as the thumbnail, so it shows until the real image is
        // ready.
        Glide.with(imageView)
            .load(gUrl)
            .listener(object : RequestListener<Drawable> {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any,
                    target: Target<Drawable>,
                    isFirstResource: Boolean
                ): Boolean {
                    // On failure the view is set to 300 by 300 and shows the R.drawable.ef image.
                    // Returning true keeps Glide from clearing this image with its own failure handling.
                    val failedParams = imageView.layoutParams as LinearLayout.LayoutParams
                    failedParams.width = 300
                    failedParams.height = 300
                    imageView.layoutParams = params
                    imageView.setImageResource(R.drawable.ef)
                    return true
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any,
                    target: Target<Drawable>,
                    dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    // This applies the same size that was set before the request. Returning false
                    // lets Glide put the drawable into the view as usual.
                    val params = imageView.layoutParams as LinearLayout.LayoutParams
                    params.width = imageSize.x
                    params.height = imageSize.y
                    imageView.layoutParams = params
                    return false
                }
            })
            .apply(requestOptions)
            .thumbnail(Glide.with(imageView).load(R.drawable.ef))
            .into(imageView)
    }

    /**
     * If getAiImage returns null, nothing here is updated, so the tags and image keep whatever an
     * earlier bind set. This path never sets the click listener.
     */
    private fun bindImageMessage(msgBean: MessageInfo) {
        val meta = AiMessageUtils.getAiImage(msgBean)
        meta?.let { aiImage ->
            val imgUrl = aiImage.pictureUrl
            // The URL and message are stored as view tags, so a click handler can read them back
            // from the container.
            containerLayout.setTag(R.id.lw, imgUrl)
            containerLayout.setTag(R.id.Dw, msgBean)
            loadImage(imgUrl, 0, 0)
        }
    }

    private fun bindMediaMessage(msgBean: MessageInfo) {
        // The first multimedia entry gives the original width and height, and they are passed on
        // as whole numbers.
        val meta = JsonUtils.convert(msgBean.msgMeta, MessageMeta::class.java)
        val customMeta = meta.customMeta
        // 取第一个多媒体描述
        val mediaDesc = if (customMeta != null && customMeta.multiMedias != null && customMeta.multiMedias.isNotEmpty()) {
            customMeta.multiMedias[0]
        } else {
            null
        }
        // With no multimedia entry, nothing is loaded and no click listener is set. Otherwise the
        // adapter's shared listener is attached after the load starts.
        mediaDesc?.let {
            // A non-empty mediaUrl takes priority over building a URL from the fileId.
            if (StringUtils2.isNotEmpty(msgBean.mediaUrl)) {
                containerLayout.setTag(R.id.lw, msgBean.mediaUrl)
                containerLayout.setTag(R.id.Dw, msgBean)
                loadImage(msgBean.mediaUrl, it.width.toInt(), it.height.toInt())
            } else {
                // The display size is computed first, so the server URL asks for an image at the
                // size it will be shown.
                val imageSize = ImageSizeUtils2.calcImageSize(
                    it.width.toInt(),
                    it.height.toInt()
                )
                val imgUrl = SdkBootstrap.buildImageUrlWithSize(
                    it.fileId,
                    imageSize.x,
                    imageSize.y
                )
                containerLayout.setTag(R.id.lw, imgUrl)
                containerLayout.setTag(R.id.Dw, msgBean)
                loadImage(imgUrl, it.width.toInt(), it.height.toInt())
            }

            // 使用 AssignMsgListAdapter 提供的点击监听器
            imageView.setOnClickListener(adapter.itemClickListener)
        }
    }

    override fun bind(
        msgBean: MessageInfo,
        position: Int,
        userInfoBean: ChatUserInfoBean?
    ) {
        // The base binding runs before the message-type branch.
        super.bind(msgBean, position, userInfoBean)

        // Every type except IMAGE_MESSAGE, including types that are not media, goes down the media
        // path.
        if (msgBean.msgType == MTMessageType.IMAGE_MESSAGE) {
            // 图片消息，url来自ai_image元数据
            bindImageMessage(msgBean)
        } else {
            // 媒体消息
            bindMediaMessage(msgBean)
        }
    }

    /**
     * This only delegates to the base class; no Glide request is cleared here.
     */
    override fun onRecycle() {
        super.onRecycle()
    }
}
