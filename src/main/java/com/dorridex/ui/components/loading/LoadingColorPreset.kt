/*
 * Names the five colour schemes that LoadingDefaults.getPresetColors maps to fixed colours.
 */
package com.dorridex.ui.components.loading

enum class LoadingColorPreset {
    Light,
    Gray,
    Blue,
    Dark,
    Red
}
