/*
 * Lists the two edges, Start and End, used by the button components.
 */
package com.dorridex.ui.components.button

enum class EdgePosition {
    Start,
    End,
}
