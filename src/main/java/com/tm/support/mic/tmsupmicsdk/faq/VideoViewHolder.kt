/*
 * Binds a video material row by loading video.pictureUrl as the cover image. A tap on the play
 * button opens the media preview for the whole material.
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
class VideoViewHolder(itemView: View) : FaqMediaAdapter.BaseViewHolder(itemView) {
    /**
     * Only displays the cover and has no click listener of its own.
     */
    val coverImage: ImageView = itemView.findViewById(R.id.l8)

    /**
     * The only clickable view in this row.
     */
    private val playButton: ImageView = itemView.findViewById(R.id.k8)

    override fun bind(context: Context, item: MessageMeta.RelativeMaterial) {
        val video = item.video
        // When video is null, the pending load is cancelled and the cover emptied, so a recycled
        // row shows no earlier picture.
        if (video != null) {
            GlideImageLoader.getRequestManager(coverImage)
                ?.asBitmap()
                ?.load(video.pictureUrl)
                ?.apply(ImageOptions.OPTIONS)
                ?.into(coverImage)
        } else {
            GlideImageLoader.getRequestManager(coverImage)?.clear(coverImage)
            coverImage.setImageDrawable(null)
        }
        // Installed whether or not video exists. Replacing it on each bind keeps a recycled holder
        // from opening the previous item.
        playButton.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            FaqMessageHelper.openMediaPreview(context, item)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
    }
}
