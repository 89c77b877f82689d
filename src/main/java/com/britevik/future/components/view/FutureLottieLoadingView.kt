/*
 * A Lottie view that loops a bundled loading animation and recolors its "loader" and "ghost"
 * layers through value callbacks. The colors and the auto-start flag come from layout attributes.
 * When autoStart is true, playback starts at construction and again on attach, and it is cancelled
 * on detach.
 */
package com.britevik.future.components.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.animation.Animation
import androidx.core.graphics.ColorUtils
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieProperty
import com.airbnb.lottie.model.KeyPath
import com.britevik.future.components.R

class FutureLottieLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LottieAnimationView(
    context,
    attrs,
    defStyle
) {

    var autoStart: Boolean = true

    init {
        // Animation.INFINITE is -1, the same value Lottie uses for endless repeats.
        repeatCount = Animation.INFINITE
        setAnimation("default_loading.json")
        setDefaultAttributes(attrs)
    }

    private fun setDefaultAttributes(attrs: AttributeSet?) {
        attrs?.let {
            context.obtainStyledAttributes(attrs, R.styleable.attrIdsTab).run {
                // Without a loaderColor attribute the loader is black. By default the ghost is the
                // loader color with its alpha set to 0x4c, a translucent copy.
                val loaderColor =
                    getColor(R.styleable.attrIdsTab_loaderColor, Color.BLACK)
                val ghostColor =
                    getColor(
                        R.styleable.attrIdsTab_ghostColor,
                        ColorUtils.setAlphaComponent(loaderColor, 0x4c),
                    )
                setLoaderColors(loaderColor, ghostColor)
                // When attrs is null this line is skipped, and autoStart keeps its default of
                // true.
                autoStart = getBoolean(R.styleable.attrIdsTab_autoStart, true)
                this.recycle()
            }
        }
        if (autoStart) {
            playAnimation()
        }
    }

    fun setLoaderColors(loaderColor: Int, ghostColor: Int? = null) {
        // The "**" wildcard matches every layer nested under the named layer, so all of its
        // children take the color.
        this.addValueCallback(KeyPath("loader", "**"), LottieProperty.COLOR) {
            loaderColor
        }
        val convertGhostColor =
            ghostColor ?: ColorUtils.setAlphaComponent(loaderColor, 0x4c)
        this.addValueCallback(KeyPath("ghost", "**"), LottieProperty.COLOR) {
            convertGhostColor
        }
    }

    fun stopLoading() {
        cancelAnimation()
    }

    override fun onAttachedToWindow() {
        // Re-attaching restarts the animation that was cancelled on detach.
        super.onAttachedToWindow()
        if (autoStart) {
            playAnimation()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }

    fun setAnimationColor(color: Int) {
        // The single "**" key path recolors every layer of the animation, including the loader and
        // ghost layers.
        this.addValueCallback(KeyPath("**"), LottieProperty.COLOR) {
            color
        }
    }
}
