/*
 * Adapts Universal Image Loader's ImageLoadingListener to Kotlin lambdas, so a caller passes only
 * the events it needs. Each override passes its arguments, nulls included, unchanged to the
 * matching property. The properties are var, so a callback replaced after construction is used
 * from the next event on.
 */
package com.britevik.suppliers.module

import android.graphics.Bitmap
import android.view.View

import com.nostra13.universalimageloader.core.assist.FailReason
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener

/**
 * Forwards image loading events to the given callbacks; each defaults to a no-op.
 */
class SimpleImageLoadingListener(
    var complete: (imageUri: String?, view: View?, loadedImage: Bitmap?) -> Unit = { _, _, _ -> },
    var started: (imageUri: String?, view: View?) -> Unit = { _, _ -> },
    var cancelled: (imageUri: String?, view: View?) -> Unit = { _, _ -> },
    var failed: (imageUri: String?, view: View?, failReason: FailReason?) -> Unit = { _, _, _ -> }
) : ImageLoadingListener {
    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        cancelled(imageUri, view)
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        complete(imageUri, view, loadedImage)
    }

    // failReason is nullable and reaches the failed callback unchanged, so that callback must
    // handle null.
    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        failed(imageUri, view, failReason)
    }

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        started(imageUri, view)
    }
}
