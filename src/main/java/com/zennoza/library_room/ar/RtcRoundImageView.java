/*
 * Subclass of RoundedImageView that only forwards the three standard view constructors, so it can
 * be inflated from XML or created in code with the parent's rounding unchanged.
 */
package com.zennoza.library_room.ar;

import android.content.Context;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

public class RtcRoundImageView extends RoundedImageView {
    public RtcRoundImageView(Context context) {
        super(context);
    }

    public RtcRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RtcRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

}
