package cn.pelmelix.view;

import android.content.Context;
import android.text.style.ImageSpan;

/** The bullet image in front of a listed question. */
public class DotSpan extends ImageSpan {

    public DotSpan(Context context, int drawableRes) {
        super(context, drawableRes, ImageSpan.ALIGN_BASELINE);
    }
}
