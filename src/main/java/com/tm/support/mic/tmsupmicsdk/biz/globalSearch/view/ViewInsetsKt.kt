package com.tm.support.mic.tmsupmicsdk.biz.globalSearch.view

import android.view.View
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Apply bottom window insets as padding.
 * When the keyboard is visible only the initial bottom padding is kept; otherwise the navigation bar inset is added.
 */
internal fun View.setBottomInsetPadding(clipToPadding: Boolean = true) {
    // Captured once, so each inset pass starts from the original padding instead of adding onto
    // the last one.
    val initialBottomPadding = paddingBottom
    if (this is ViewGroup) {
        this.clipToPadding = clipToPadding
    }
    ViewCompat.setOnApplyWindowInsetsListener(this) { view, insets ->
        applyInsetPadding(initialBottomPadding, view, insets)
    }
    // Asks for an inset dispatch now so the padding applies without waiting for the next inset
    // change.
    ViewCompat.requestApplyInsets(this)
}

private fun applyInsetPadding(
    initialBottomPadding: Int,
    view: View,
    insets: WindowInsetsCompat
): WindowInsetsCompat {
    val systemInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
    val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
    // With 8px padding and a 48px navigation bar, the bottom padding is 56 while the keyboard is
    // hidden and 8 while it is shown.
    view.setPadding(
        view.paddingLeft,
        view.paddingTop,
        view.paddingRight,
        initialBottomPadding + if (imeVisible) 0 else systemInsets.bottom
    )
    // The insets are returned unchanged, so children still receive them.
    return insets
}
