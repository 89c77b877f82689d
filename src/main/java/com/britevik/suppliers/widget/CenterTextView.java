/*
 * A TextView that paints its text through a StaticLayout centred across the view width. The layout
 * is rebuilt in onSizeChanged from the current text size, colour, text and width, and onDraw only
 * draws that layout.
 */
package com.britevik.suppliers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterTextView extends AppCompatTextView {

    private StaticLayout layout;
    private TextPaint textPaint;

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    private void initLayout() {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        textPaint.setColor(getCurrentTextColor());
        // Line spacing multiplier 1, no extra spacing and no font padding. The text and colour are
        // those current when the size last changed.
        layout = new StaticLayout(getText(), textPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, 1, 0, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the StaticLayout is painted.
        layout.draw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initLayout();
    }
}
