/*
 * Clips the image's drawing to a circle centred in the view, with a radius of half the shorter
 * side. A non-square view therefore shows a centred circle.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView drawn inside a circle, for avatars.
 */
public class TMRoundImageView extends AppCompatImageView {

    private final Path clipPath = new Path();

    public TMRoundImageView(Context context) {
        super(context);
    }

    public TMRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TMRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        // Save and restore keep the clip to this image's own drawing. The path is reused, so it is
        // reset first; a 120 x 80 view gives radius 40 at (60, 40).
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
