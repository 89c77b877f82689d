/*
 * Draws an ImageView's drawable as a rounded-corner picture with a thin outline. onDraw turns the
 * current drawable into a bitmap with getBitmapFromDrawable. getRoundBitmapByShader then stretches
 * that bitmap to the view's size and clips it to a rounded rectangle, and the result is copied
 * onto the canvas. Both helpers are static and allocate new bitmaps, so this happens on every draw
 * pass.
 */
package com.zennoza.library_room.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class RoomImageView extends ImageView {

    private Paint paint = new Paint();

    public RoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoomImageView(Context context) {
        super(context);
    }

    public RoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns null when the drawable reports no positive intrinsic size. Otherwise it returns a
     * bitmap of that size: RGB_565 when the drawable declares itself opaque, ARGB_8888 when it may
     * have transparency.
     */
    public static Bitmap getBitmapFromDrawable(Drawable drawable) {
        int wid = drawable.getIntrinsicWidth();
        int hig = drawable.getIntrinsicHeight();
        if (wid <= 0 || hig <= 0) {
            return null;
        }

        Bitmap bm = Bitmap
                .createBitmap(
                        wid,
                        hig,
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                                : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bm);
        drawable.draw(canvas);

        return bm;
    }

    /**
     * The shader matrix scales each axis on its own, so the aspect ratio is not kept: a 200x100
     * bitmap drawn into a 400x300 output gives sx 2.0 and sy 3.0. The fill and the outline share
     * one rectangle, inset by stroke on every side, with corner radius radii.
     */
    public static Bitmap getRoundBitmapByShader(Bitmap bitmap, int outWidth, int outHeight, int radii, int stroke) {
        if (bitmap == null) {
            return null;
        }
        int bmpHeight = bitmap.getHeight();
        float sx = 1.0f * outWidth / bitmap.getWidth();
        float sy = 1.0f * outHeight / bmpHeight;

        Matrix matrix = new Matrix();
        matrix.setScale(sx, sy);
        Bitmap output_temp = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output_temp);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // 着色器
        BitmapShader bitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapShader.setLocalMatrix(matrix);
        paint.setShader(bitmapShader);

        RectF outerRect = new RectF(stroke, stroke, outWidth - stroke, outHeight - stroke);
        canvas.drawRoundRect(outerRect, radii, radii, paint);
        // A stroked paint is centred on the path, so with stroke 2 the outline covers about one
        // pixel either side of the inset edge, in a fixed translucent colour over the image.
        if (stroke > 0) {
            Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint2.setColor(Color.argb(59, 218, 224, 230));
            paint2.setStyle(Paint.Style.STROKE);
            paint2.setStrokeWidth(stroke);

            RectF ovalRect = new RectF(stroke, stroke, outWidth - stroke, outHeight - stroke);
            canvas.drawRoundRect(ovalRect, radii, radii, paint2);
        }
        return output_temp;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // A null bitmap means the drawable had no usable size; returning here draws nothing,
            // rather than falling back to ImageView's own drawing.
            Bitmap bmp = getBitmapFromDrawable(drawable);
            if (bmp == null) {
                return;
            }
            // Radius 15 and outline 2 are in canvas pixels. The result already has the view's
            // size, so the copy below is 1:1.
            Bitmap bmpFit = getRoundBitmapByShader(bmp, getWidth(), getHeight(), 15, 2);
            Rect srcRect = new Rect(0, 0, bmpFit.getWidth(), bmpFit.getHeight());
            Rect dstRect = new Rect(0, 0, getWidth(), getHeight());
            paint.reset();
            canvas.drawBitmap(bmpFit, srcRect, dstRect, paint);
        } else {
            super.onDraw(canvas);
        }
    }
}
