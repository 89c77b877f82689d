/*
 * Binds an image material row by loading faqImage.imageUrl as a bitmap into the row's ImageView. A
 * tap on the image opens the media preview for the whole material. The row is fully reset when the
 * material has no image, because a recycled holder would otherwise keep the previous item's
 * picture and listener.
 */
package com.tm.support.mic.tmsupmicsdk.faq

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.prirator.britevik.imageloader.GlideImageLoader
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions
import com.tm.support.mic.tmsupmicsdk.utils.message.FaqMessageHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class ImageViewHolder(itemView: View) : FaqMediaAdapter.BaseViewHolder(itemView) {
    val imageView: ImageView = itemView.findViewById(R.id.h8)

    override fun bind(context: Context, item: MessageMeta.RelativeMaterial) {
        // With no faqImage, this bind clears the image and the click listener.
        if (item.faqImage != null) {
            // Every step is a safe call, so if getRequestManager yields null no load starts and
            // the view keeps whatever it last showed.
            GlideImageLoader.getRequestManager(imageView)
                ?.asBitmap()
                ?.load(item.faqImage.imageUrl)
                ?.apply(ImageOptions.OPTIONS)
                ?.into(imageView)
            // A new listener replaces the old one on each bind, so a recycled holder never opens
            // the previous item. Tracking enter and exit calls wrap the preview call.
            imageView.setOnClickListener {
                ViewClickTracker.trackClick(it)
                NBSActionInstrumentation.onClickEventEnter(it)
                FaqMessageHelper.openMediaPreview(context, item)
                NBSActionInstrumentation.onClickEventExit()
                SensorsDataAutoTrackHelper.trackViewOnClick(it)
            }
        } else {
            // Cancels any pending load so an earlier item's image cannot arrive later in this
            // reused view.
            GlideImageLoader.getRequestManager(imageView)?.clear(imageView)
            imageView.setImageDrawable(null)
            imageView.setOnClickListener(null)
        }
    }
}
