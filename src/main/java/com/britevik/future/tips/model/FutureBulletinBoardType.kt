/*
 * Identifies the three bulletin board regions: left image, middle text and right image.
 */
package com.britevik.future.tips.model

enum class FutureBulletinBoardType {

    LEFT_IMAGE_VIEW,

    MIDDLE_TEXT_VIEW,

    RIGHT_IMAGE_VIEW
}
