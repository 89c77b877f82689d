package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * Image of a chat image message: a picture, an animated GIF, or a placeholder while it loads or
 * when it failed. A picture that just arrived from the network fades in; a local one shows at once.
 */
public class MImageView extends AppCompatImageView {

    private static final long FADE_MS = 200;

    public MImageView(Context context) {
        super(context);
    }

    public MImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifDrawable(GifDrawable drawable, boolean play, boolean immediate) {
        setImageDrawable(drawable);
        if (play && drawable != null) {
            drawable.start();
        }
        fadeIn(immediate);
    }

    public void setBitmap(Bitmap bitmap, boolean show, boolean immediate) {
        setImageBitmap(bitmap);
        if (show) {
            fadeIn(immediate);
        }
    }

    /**
     * Shows the placeholder (or error) drawable; the bitmap of the same drawable is not kept, since
     * the caller recycles it. The image's own size (widthMeta x heightMeta) keeps the row's
     * proportions when known.
     */
    public void setPlaceholder(int resId, Bitmap placeholder, boolean isError, int widthMeta, int heightMeta) {
        setImageResource(resId);
        setScaleType(isError || widthMeta <= 0 || heightMeta <= 0 ? ScaleType.CENTER_INSIDE : ScaleType.FIT_XY);
    }

    private void fadeIn(boolean immediate) {
        if (!immediate) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(FADE_MS);
            startAnimation(fade);
        }
    }
}
