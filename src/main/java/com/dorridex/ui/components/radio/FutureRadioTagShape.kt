/*
 * Picks the tag's corner style; ordinal order matches the XML shape attribute.
 */
package com.dorridex.ui.components.radio

enum class FutureRadioTagShape {
    Default,
    Round
}
