/*
 * Image view that, once a bitmap arrives through setImageBitmap, draws a one-pixel stroked
 * rectangle in a resource color around the canvas clip bounds, on top of the normal image.
 */
package com.britevik.suppliers.widget_common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.britevik.suppliers.widget_common.R;

public class CountryImageView extends AppCompatImageView {

    /**
     * Set only by setImageBitmap and never cleared, so images set in other ways get no outline,
     * and the outline stays after a later bitmap.
     */
    private boolean hasBitmap = false;

    public CountryImageView(Context context) {
        super(context);
    }

    public CountryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasBitmap) {
            // The stroke follows the current clip rectangle, not the bitmap's own bounds.
            Rect rect = canvas.getClipBounds();
            Paint paint = new Paint();
            paint.setColor(getResources().getColor(R.color.a1));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(1);
            paint.setAntiAlias(true);
            canvas.drawRect(rect, paint);
        }
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        hasBitmap = true;
        // Redraws so onDraw picks up the new flag.
        invalidate();
    }
}
