package com.britevik.future.components.view.zoomimage

import android.content.Context
import android.util.AttributeSet
import uk.co.senab.photoview.PhotoView

/**
 * An image that can be pinched and double-tapped to zoom, up to its maxScale.
 */
open class FutureZoomImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : PhotoView(context, attrs, defStyleAttr) {

    /**
     * Turns zooming on with the scale limits set so far.
     */
    fun initZoom() {
        setZoomable(true)
    }

    /**
     * Shows the whole image again at its starting size.
     */
    fun restoreInitialScale() {
        setScale(minimumScale)
    }
}
