/*
 * Sizes the drawable on every measurement from the paint's ascent and descent. It copies the
 * paint's metrics into the line's metrics, so the emoji does not enlarge the line.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Emoji image inside typed text, drawn as a square the height of the surrounding text.
 */
public class EmojiDrawableSpan extends ImageSpan {

    public EmojiDrawableSpan(Drawable drawable) {
        super(drawable, ALIGN_BOTTOM);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
        // For example, ascent -30 and descent 8 give a 38 px square.
        int size = textMetrics.descent - textMetrics.ascent;
        getDrawable().setBounds(0, 0, size, size);
        if (fm != null) {
            fm.ascent = textMetrics.ascent;
            fm.descent = textMetrics.descent;
            fm.top = textMetrics.top;
            fm.bottom = textMetrics.bottom;
        }
        return size;
    }
}
