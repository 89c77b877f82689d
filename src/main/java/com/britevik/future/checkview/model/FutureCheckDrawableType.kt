/*
 * Maps integer codes to check-drawable enum constants; getType scans every constant and returns
 * null for a code with no match, such as 6.
 */
package com.britevik.future.checkview.model

enum class FutureCheckDrawableType(var type: Int) {

    SINGLE_CHECK_CIRCLE(0),

    SINGLE_CHECK_CIRCLE_BLACK(4),

    MULTI_CHECK_CIRCLE(1),

    MULTI_CHECK_CIRCLE_BLACK(5),

    SELECT_ARROW(2),

    SWITCH(3);

    companion object {
        fun getType(type: Int): FutureCheckDrawableType? {
            for (checkDrawableType in values()) {
                if (checkDrawableType.type == type) {
                    return checkDrawableType
                }
            }
            return null
        }
    }
}
