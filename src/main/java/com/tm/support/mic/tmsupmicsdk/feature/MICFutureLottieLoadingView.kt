/*
 * Shows a looping Lottie loading animation from the bundled default_loading.json and recolors it
 * at runtime. XML attributes, when present, set the loader color (black by default), a ghost color
 * and whether playback starts on its own. Playback restarts on attach when autoStart is true and
 * is cancelled on detach.
 */
package com.tm.support.mic.tmsupmicsdk.feature

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.tm.support.mic.tmsupmicsdk.R
import kotlin.jvm.JvmOverloads

class MICFutureLottieLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LottieAnimationView(context, attrs, defStyleAttr) {

    /**
     * Initialized before the init block runs because it is declared above it. With no XML
     * attributes it stays true, so the animation starts.
     */
    var autoStart: Boolean = true

    init {
        repeatCount = LottieDrawable.INFINITE
        setAnimation("default_loading.json")
        setDefaultAttributes(attrs)
    }

    private fun setDefaultAttributes(attrs: AttributeSet?) {
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.Tn)

            val defaultLoaderColor = Color.BLACK

            val loaderColor = a.getColor(R.styleable.Vn, defaultLoaderColor)
            // Without an explicit ghost color, the loader color is reused with its alpha set to 76
            // out of 255.
            val ghostColor = a.getColor(R.styleable.Un, ColorUtils.setAlphaComponent(loaderColor, 76))

            this.setColors(loaderColor, ghostColor)

            autoStart = a.getBoolean(R.styleable.Wn, true)

            // The TypedArray must be recycled once every attribute has been read, and must not be
            // read afterwards.
            a.recycle()
        }

        if (autoStart) {
            playAnimation()
        }
    }

    /**
     * Set the main color of the animation
     *
     * @param loaderColor the loader color
     * @param ghostColor the ghost color, may be null
     */
    fun setColors(loaderColor: Int, ghostColor: Int? = null) {
        // Value callbacks supply the color whenever matching content is drawn. Content under the
        // loader key path gets loaderColor, and content under ghost gets the ghost color.
        addValueCallback(KeyPath("loader", "**"), LottieProperty.COLOR) {
            loaderColor
        }
        addValueCallback(KeyPath("ghost", "**"), LottieProperty.COLOR) {
            // A null ghostColor falls back to the loader color at alpha 76, the same rule as the
            // XML default.
            ghostColor ?: ColorUtils.setAlphaComponent(loaderColor, 76)
        }
    }

    fun setAnimationColor(colorVal: Int){
        // The lone wildcard key path matches every element of the animation, so one color is
        // applied to loader and ghost alike.
        val comColor = KeyPath("**")
       addValueCallback(comColor,LottieProperty.COLOR) {
            colorVal
        }
    }

    fun stopLoading(){
          cancelAnimation()
    }

    /**
     * Pairs with onDetachedFromWindow: leaving the window cancels playback, and reattaching
     * restarts it only when autoStart is true.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (autoStart) {
            playAnimation()
        }
    }

    override fun onDetachedFromWindow(){
        super.onDetachedFromWindow()

        stopLoading()

    }
}
