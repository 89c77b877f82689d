/*
 * Lets a caller dismiss a shown toast and ask whether it is still showing.
 */
package com.dorridex.ui.components.toast

interface ToastHandle {
    fun dismiss()
    val isShowing: Boolean
}
