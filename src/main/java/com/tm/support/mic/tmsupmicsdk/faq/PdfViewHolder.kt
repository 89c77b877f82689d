/*
 * Binds a PDF material row. The cover is loaded from faqCategory.coverUrl, and the container
 * background follows the current dark mode setting. A tap hands faqCategory.previewUrl to the
 * AccessPageCallback held by ConfigManager, when one is configured. Without faqCategory, all three
 * are cleared so a recycled row keeps nothing from its previous item.
 */
package com.tm.support.mic.tmsupmicsdk.faq

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta
import com.prirator.britevik.imageloader.GlideImageLoader
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.inteface.AccessPageCallback
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils
import commonutil.StringUtils2
import app.tracking.ViewClickTracker

@NBSInstrumented
class PdfViewHolder(itemView: View) : FaqMediaAdapter.BaseViewHolder(itemView) {
    /**
     * Shows the cover image and is the only view that receives taps.
     */
    val imageView: ImageView = itemView.findViewById(R.id.i8)

    /**
     * Only its background changes, chosen by theme when a category exists and removed otherwise.
     */
    val container: LinearLayout = itemView.findViewById(R.id.j8)

    override fun bind(context: Context, item: MessageMeta.RelativeMaterial) {
        // Cover, listener and background are set only when faqCategory is present, and cleared otherwise.
        if (item.faqCategory != null) {
            GlideImageLoader.getRequestManager(imageView)
                ?.asBitmap()
                ?.load(item.faqCategory.coverUrl)
                ?.apply(ImageOptions.OPTIONS)
                ?.into(imageView)

            // The callback is read from ConfigManager at tap time, not at bind time, so
            // configuring it later still takes effect for rows already shown.
            imageView.setOnClickListener {
                val relativeMaterial: MessageMeta.RelativeMaterial = item
                ViewClickTracker.trackClick(it)
                NBSActionInstrumentation.onClickEventEnter(it)
                val accessPageCallback: AccessPageCallback? =
                    ConfigManager.getInstance().accessPageCallback
                // With no callback configured, a tap only records tracking and opens nothing.
                if (accessPageCallback == null) {
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                } else {
                    // An empty previewUrl skips the callback. For example, previewUrl "" records
                    // the tap but calls nothing.
                    if (StringUtils2.isNotEmpty(relativeMaterial.faqCategory.previewUrl)) {
                        accessPageCallback.onUrlClicked(
                            context,
                            relativeMaterial.faqCategory.previewUrl
                        )
                    }
                    // Both branches close the click tracking in the same order.
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(it)
                }
            }
            // Dark mode is checked only while binding, so rows already on screen keep their old
            // background until they are bound again.
            if (ThemeUtils.isDarkMode()) {
                container.setBackgroundResource(R.drawable.ud)
            } else {
                container.setBackgroundResource(R.drawable.td)
            }
        } else {
            // Cancels a pending cover load so an earlier item's image cannot arrive later in this
            // reused view.
            GlideImageLoader.getRequestManager(imageView)?.clear(imageView)
            imageView.setImageDrawable(null)
            imageView.setOnClickListener(null)
            container.background = null
        }
    }
}
