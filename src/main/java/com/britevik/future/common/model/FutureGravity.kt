/*
 * Holds an optional gravity value with x and y offsets defaulting to 0.
 */
package com.britevik.future.common.model

data class FutureGravity(

    var gravity: Int? = null,

    var xOffset: Int = 0,

    var yOffset: Int = 0
)
