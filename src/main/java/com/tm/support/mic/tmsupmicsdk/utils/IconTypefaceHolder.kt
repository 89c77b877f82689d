/*
 * Loads the icon font from the app's assets the first time it is requested and returns that same
 * Typeface on every later call.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import android.graphics.Typeface
import com.zennoza.tm.tminner.mtcore.MTSDKCore

/**
 *  Description: tm-micon-2025.ttf typeface, loaded once from assets and cached
 *
 */
object IconTypefaceHolder {

    /**
     * Stays null until the first getIconTypeface call stores the loaded font.
     */
    private var typeface: Typeface? = null

    @JvmStatic
    fun getIconTypeface(): Typeface {
        return typeface ?: Typeface.createFromAsset(
            MTSDKCore.getDefault().appContext.assets,
            "fonts/tm-micon-2025.ttf"
        ).also {
            typeface = it
        }
    }

}
