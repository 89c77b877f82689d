package com.zennoza.tm.tminner.util.decodeMessage;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/** An emoji drawn in text at its own size, on the text's baseline. */
public class EmojiSpan extends ImageSpan {

    public EmojiSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BASELINE);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
}
