/*
 * Supplies one page view for a circulating image banner. createView builds a single ImageView that
 * fills its parent and fits each image inside it. updateUI loads the given path into that same
 * view and reports taps by page position. Because updateUI writes into the view made by
 * createView, createView must run first.
 */
package com.britevik.suppliers.business.mail.product.detail

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.widget.circulatebanner.CBPageAdapter
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import app.tracking.ViewClickTracker

@NBSInstrumented
class ProductImageAdapter : CBPageAdapter.Holder<String> {

    private var imageView: ImageView? = null

    /**
     * Receives the position passed to the most recent updateUI call. When it is null, taps are
     * still tracked but nothing else happens.
     */
    var onItemClick: ((Int) -> Unit)? = null

    override fun createView(context: Context?): View {
        val layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        imageView = ImageView(context).apply {
            scaleType = ImageView.ScaleType.FIT_CENTER
            setLayoutParams(layoutParams)
        }
        return imageView!!
    }

    override fun updateUI(context: Context?, position: Int, imagePath: String?) {
        ImageLoader2.loadImage(context, imagePath, imageView)
        // The listener is replaced on every bind, so a tap reports the position last bound to this
        // holder, not the first.
        imageView?.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            onItemClick?.invoke(position)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
