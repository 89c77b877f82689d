/*
 * Pairs a state set with the drawable shown for it, so two instances with matching states and the
 * same drawable compare equal.
 */
package com.britevik.future.common.model.util

import android.graphics.drawable.Drawable

data class FutureStateListDrawable(
    var stateSet: IntArray,
    var drawable: Drawable
) {
    // Compare the state set by content rather than by array reference
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as FutureStateListDrawable

        if (!stateSet.contentEquals(other.stateSet)) return false
        if (drawable != other.drawable) return false

        return true
    }

    /**
     * Hashes the state set by content so that it agrees with equals: two separate arrays holding
     * the same states give the same hash.
     */
    override fun hashCode(): Int {
        var result = stateSet.contentHashCode()
        result = 31 * result + drawable.hashCode()
        return result
    }
}
