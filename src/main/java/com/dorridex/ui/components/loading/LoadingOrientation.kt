/*
 * Enumerates three orientation values: None, Horizontal and Vertical.
 */
package com.dorridex.ui.components.loading

enum class LoadingOrientation {
    None,
    Horizontal,
    Vertical
}
