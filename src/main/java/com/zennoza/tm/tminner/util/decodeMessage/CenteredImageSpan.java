/*
 * Draws an inline image centred vertically in its line of text, shifted up by an optional baseline
 * offset. getSize sets the line's font metrics around the image, and draw paints the image at a
 * computed vertical position.
 */
package com.zennoza.tm.tminner.util.decodeMessage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * 图文混排中图片垂直居中的 span
 */

public class CenteredImageSpan extends ImageSpan {

    private int baselineOffset;

    /**
     * This constructor leaves baselineOffset at 0, so the image is only centred.
     */
    public CenteredImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public CenteredImageSpan(Drawable drawable, int baselineOffset) {
        super(drawable);
        this.baselineOffset = baselineOffset;
    }


    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint
            paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        //设置间距，使图片居中
        //高度总间距-图片的高
        int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top-baselineOffset;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            android.graphics.Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;//文字的高
            int drHeight = rect.bottom - rect.top;//图片的高

            // The line extends half the image height plus or minus a quarter of the font height.
            // Example: a 40 px image and a 32 px font give an ascent of -(20+8) = -28 and a
            // descent of 20-8 = 12.
            int top = drHeight / 2 - fontHeight / 4;//居中显示图片
            int bottom = drHeight / 2 + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;//返回图片的宽，也就是文字要显示的长度

    }
}
