/*
 * A RecyclerView whose top edge fades out. Each draw renders the list into an offscreen layer,
 * then masks it with a vertical alpha gradient using DST_IN, so content near the top becomes
 * transparent. The gradient is rebuilt in onSizeChanged from the view height and spanPixel, and
 * the bottom fading edge is turned off.
 */
package com.prirator.library_live.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycleView extends RecyclerView {

    private static final String TAG = "CustomRecycleView";

    public CustomRecycleView(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,null);
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,null);
    }

    /**
     * Copied in onSizeChanged and 0 until the first layout; draw uses them as the layer and mask
     * bounds.
     */
    private int width, height;
    private Paint paint;

    private int spanPixel = 100;


    private void init(Context context, AttributeSet attr) {
        paint = new Paint();
        paint.setAntiAlias(true);
        // DST_IN keeps the pixels already drawn and multiplies their alpha by this paint's alpha,
        // so the shader acts as a mask.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    @Override
    public void draw(Canvas canvas) {
        // The offscreen layer confines the mask to this view's own pixels rather than what lies
        // beneath; restore composites the result back.
        canvas.saveLayer(0, 0, width, height, null, Canvas.ALL_SAVE_FLAG);
        super.draw(canvas);
        canvas.drawRect(0, 0, width, height, paint);
        canvas.restore();
    }

    @Override
    protected float getBottomFadingEdgeStrength() {

        // Returning 0 removes the bottom fading edge; the other edges keep the default strength.
        return 0;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        return super.getLeftFadingEdgeStrength();
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        return super.getRightFadingEdgeStrength();
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        return super.getTopFadingEdgeStrength();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        height = h;
        width = w;

        // Stop position of the fully opaque colour. With h = 600 and spanPixel = 100 it is 100 /
        // 300 ≈ 0.33, and the gradient spans 0 to 200 px (height / 3, integer division). Alpha
        // therefore rises from 0 to full over the first ≈ 67 px, and CLAMP keeps it opaque below
        // 200 px.
        float colorPixel = spanPixel / (h / 2f);

        LinearGradient lg = new LinearGradient(0f, 0.0f, 0f, height / 3,
                new int[]{0x00000000, 0xff000000, 0xff000000},
                new float[]{0f, colorPixel, 1f},
                Shader.TileMode.CLAMP);

        paint.setShader(lg);
    }


    /**
     * 设置渐变层像素大小
     *
     * @param spanPixel
     */
    public void setSpanPixel(int spanPixel) {
        // Stored only; the gradient picks it up at the next onSizeChanged.
        this.spanPixel = spanPixel;
    }


}
