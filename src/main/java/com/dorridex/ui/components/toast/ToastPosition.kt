/*
 * Lists the screen placements a toast window can take: top, center or bottom.
 */
package com.dorridex.ui.components.toast

enum class ToastPosition { Top, Center, Bottom }
