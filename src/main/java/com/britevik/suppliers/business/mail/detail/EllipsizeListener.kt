/*
 * AttachmentAdapter registers one listener for each non-image name it binds.
 */
package com.britevik.suppliers.business.mail.detail

import android.view.ViewTreeObserver
import android.widget.TextView

/**
 * Once laid out, shortens the text to at most two lines, keeping its start and end around "...".
 */
class EllipsizeListener(private val view: TextView, private val originalText: String) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first, so the text changes below, which cause new layouts, cannot run this
        // listener again.
        view.viewTreeObserver.removeGlobalOnLayoutListener(this)
        if (view.lineCount > 2) {
            val line: Int = view.layout.getLineEnd(1)
            // Keeps about half the characters of the first two lines on each side: if line two
            // ends at offset 40, each side gets 18 characters, 39 in all with the dots.
            val subTextLength: Int = (line - 4) / 2
            var leftPart = originalText.substring(0, subTextLength)
            val rightPart = originalText.substring(originalText.length - subTextLength, originalText.length)
            view.text = "$leftPart...$rightPart"

            while (view.lineCount > 2) {
                leftPart = leftPart.substring(0, leftPart.length - 1)
                view.text = "$leftPart...$rightPart"
            }
        }
    }
}
