/*
 * Factories that build RequestOptions holding a single transformation or placeholder, for use as
 * the options argument of GlideImageLoader's load helpers.
 */
package com.prirator.britevik.imageloader

import android.graphics.Bitmap
import androidx.annotation.CheckResult
import androidx.annotation.DrawableRes
import androidx.annotation.NonNull
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.request.RequestOptions

object GlideRequestOptions {

    @JvmStatic
    @CheckResult
    @NonNull
    fun transformOptions(@NonNull transformation: Transformation<Bitmap>?): RequestOptions {
        // Each call creates a new options object rather than sharing one.
        return RequestOptions().transform(transformation)
    }

    @JvmStatic
    @CheckResult
    @NonNull
    fun placeholderOptions(@DrawableRes resourceId: Int): RequestOptions {
        return RequestOptions().placeholder(resourceId)
    }

}
