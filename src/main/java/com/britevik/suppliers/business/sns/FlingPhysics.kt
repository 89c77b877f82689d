/*
 * Converts between a fling's start velocity and the distance it travels, using a logarithmic
 * deceleration curve scaled by the platform scroll friction and the screen density.
 * getFlingDistance maps a velocity to a distance, and getFlingVelocity applies the inverse
 * mapping, so passing one's output to the other gives back about the original value.
 */
package com.britevik.suppliers.business.sns

import android.content.Context
import android.view.ViewConfiguration

class FlingPhysics(context: Context) {

    companion object {
        private const val INFLEXION = 0.35f

        private val DECELERATION_RATE: Float = (Math.log(0.78) / Math.log(0.9)).toFloat()

        private val scrollFriction: Float = ViewConfiguration.getScrollFriction()
    }

    private var physicalCoefficient: Float = context.resources.displayMetrics.density * 160f * 386.0878f * 0.84f

    private fun getSplineDeceleration(velocity: Int): Double {
        return Math.log(
            (INFLEXION * Math.abs(velocity) / (scrollFriction * physicalCoefficient))
                .toDouble()
        )
    }

    private fun getSplineFlingDuration(velocity: Double): Double {
        // Although named for duration, this takes a distance and returns the log that
        // getFlingVelocity exponentiates.
        return ((DECELERATION_RATE - 1.0) * Math.log(velocity / (scrollFriction * physicalCoefficient)) / DECELERATION_RATE
                )
    }

    /**
     * The sign of velocity is ignored, and a velocity of 0 gives log(0), which is minus infinity,
     * so the distance is 0.
     */
    fun getFlingDistance(velocity: Int): Double {
        return scrollFriction * physicalCoefficient * Math.exp(
            DECELERATION_RATE / (DECELERATION_RATE - 1.0) * getSplineDeceleration(
                velocity
            )
        )
    }

    fun getFlingVelocity(distance: Double): Int {
        return Math.abs(
            (Math.exp(getSplineFlingDuration(distance)) * scrollFriction * physicalCoefficient / INFLEXION).toInt()
        )
    }


}
