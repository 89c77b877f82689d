/*
 * Names the two icon sources: a drawable or a font glyph.
 */
package com.britevik.future.common.model

/**
 * 描述:图标类型
 */
enum class MICIonType {
    DRAWABLE,FONT
}
