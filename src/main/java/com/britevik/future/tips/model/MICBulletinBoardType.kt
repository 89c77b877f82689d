/*
 * Names the three parts of a bulletin board in left-to-right order.
 */
package com.britevik.future.tips.model

enum class MICBulletinBoardType {
    LEFT_IMAGE_VIEW, MIDDLE_TEXT_VIEW, RIGHT_IMAGE_VIEW
}
