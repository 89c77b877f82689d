/*
 * Receives a loaded picture; the bitmap is nullable, and the shown callers treat null as no
 * picture.
 */
package com.prirator.frame.core.notify

import android.graphics.Bitmap

interface BitmapCallback{
    fun onBitmapLoaded(res: Bitmap?)
}
