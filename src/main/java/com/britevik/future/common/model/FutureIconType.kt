/*
 * Names the two icon kinds: a drawable or a font glyph.
 */
package com.britevik.future.common.model

enum class FutureIconType {

    DRAWABLE,

    FONT
}
