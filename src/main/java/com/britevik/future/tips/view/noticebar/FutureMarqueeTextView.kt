/*
 * Text view whose reported focus follows a marquee flag rather than real focus, so the marquee
 * ellipsize can run without the view holding focus. setMarqueeEnable switches the flag and the
 * ellipsize together, and both focus callbacks pass the flag to the superclass instead of the real
 * state.
 */
package com.britevik.future.tips.view.noticebar

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

class FutureMarqueeTextView : AppCompatTextView {
    private var marqueeEnabled: Boolean = false

    // Reports the view as focused whenever the marquee is enabled
    override fun isFocused(): Boolean {
        return marqueeEnabled
    }

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun isMarqueeEnabled(): Boolean {
        return this.marqueeEnabled
    }

    fun setMarqueeEnable(enable: Boolean) {
        if (this.marqueeEnabled == enable) {
            return
        }
        this.marqueeEnabled = enable
        if (enable) {
            ellipsize = TextUtils.TruncateAt.MARQUEE
        } else {
            ellipsize = TextUtils.TruncateAt.END
        }
        // Pushes the new flag through the overridden window-focus callback so the superclass
        // re-evaluates with it. The early return skips this when the flag is unchanged.
        onWindowFocusChanged(enable)
    }

    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(isFocused(), direction, previouslyFocusedRect)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(isFocused())
    }
}
