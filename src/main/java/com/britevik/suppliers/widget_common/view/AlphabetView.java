/*
 * Vertical index bar that draws a list of strings top to bottom in equal slots and reports which
 * slot a finger is on. onMeasure sizes the view as font height times letter count, and onDraw
 * centers each letter in its slot. dispatchTouchEvent maps the touch Y to a slot index, tracks it
 * in selectedIndex and calls the listener. setAphabet copies new letters into the owned list and
 * requests a new layout only when the count changes.
 */
package com.britevik.suppliers.widget_common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.britevik.suppliers.widget_common.util.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class AlphabetView extends View {

    /**
     * Owned copy filled by setAphabet; it is created in the constructor, so measure, draw and
     * touch code can call size() without a null check.
     */
    private List<String> letters;
    private Paint textPaint;
    /**
     * 当前选中索引
     */
    private int selectedIndex = -1;
    private OnLetterTouchListener listener;
    /**
     * Reused for every letter in onDraw so no Rect is allocated per frame.
     */
    private Rect textBounds;

    public AlphabetView(Context context, List<String> letters) {
        super(context);
        initPaint();
        this.letters = new ArrayList<>();
        // A null list leaves letters empty, so the view measures to zero height and draws nothing.
        setAphabet(letters);
    }

    private void initPaint() {
        textPaint = new Paint();
        textPaint.setTextSize(UiUtils.sp2px(getContext(), 12));
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setColor(Color.parseColor("#999999"));
        textBounds = new Rect();
    }

    /**
     * EXACTLY takes the parent's size, AT_MOST caps the default by it, and anything else uses the
     * default; e.g. default 66 under AT_MOST 50 gives 50.
     */
    private int measureSize(int defaultSize, int measureSpec) {
        int result;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(defaultSize, specSize);
        } else {
            result = defaultSize;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Touch Y as a fraction of the height, scaled by the count; e.g. Y=130 in a 260px view
        // with 26 letters gives floor(13.0) = 13. A Y above the top or at or below the bottom
        // gives an index out of range.
        int index = (int) Math.floor((event.getY() / getHeight()) * letters.size());
        if (index >= 0 && index < letters.size()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(index));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 和上次不一样的索引 则更新索引
                    if (selectedIndex != index) {
                        selectedIndex = index;
                        if (listener != null) {
                            listener.onLetterChanged(letters.get(index));
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Lifting or cancelling inside the bar reports release and clears the
                    // selection.
                    if (listener != null) {
                        listener.onTouchReleased();
                    }
                    selectedIndex = -1;
                    break;
                default:
                    break;
            }

        } else {
            // A touch outside the slots counts as a release for every action, so one drag past the
            // edge can call onTouchReleased many times.
            selectedIndex = -1;
            if (listener != null) {
                listener.onTouchReleased();
            }
        }
        invalidate();
        // super is never called, so onTouchEvent and any OnTouchListener never run; returning true
        // keeps the whole gesture coming here.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        int count = letters.size();
        // Guards the division below against an empty list.
        if (count <= 0) {
            return;
        }
        // Integer division; the leftover height % count pixels stay blank at the bottom.
        int singleHeight = height / count;

        for (int i = 0; i < count; i++) {
            String letter = letters.get(i);
            textBounds.setEmpty();
            textPaint.getTextBounds(letter, 0, letter.length(), textBounds);
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // 字母在各自的格子内水平、垂直居中
            float x = (width / 2 - textBounds.width() / 2);
            int extHeight = singleHeight - fontMetrics.bottom + fontMetrics.top;
            // Baseline = slot top + half the free space - top; e.g. slot 40, top -30, bottom 8
            // gives free space 2 and baseline 40*i + 1 + 30.
            int y = singleHeight * i + (extHeight) / 2 - fontMetrics.top;
            canvas.drawText(letter, x, y, textPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /* 获取字体头/尾部的高度 以便计算真实的宽高 */
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // 默认宽度 25dp
        int defaultWidth = UiUtils.dp2px(getContext(), 25);
        // Each letter gets descent minus the negative top plus 2px, e.g. descent 8 and top -30
        // give 40px.
        int height = (fontMetricsInt.descent - fontMetricsInt.top + 2) * letters.size();

        setMeasuredDimension(measureSize(defaultWidth, widthMeasureSpec),
                measureSize(height, heightMeasureSpec));

    }

    public void setAphabet(List<String> newLetter) {
        if (newLetter == null) {
            return;
        }

        // The size must be compared before clear; only a count change alters the measured height,
        // so same-size updates just redraw.
        boolean needLayout = newLetter.size() != letters.size();
        letters.clear();

        for (String letter : newLetter) {
            letters.add(letter);
        }

        if (needLayout) {
            requestLayout();
        }
        invalidate();
    }

    public void setOnTouchAlphabetListener(OnLetterTouchListener listener) {
        this.listener = listener;
    }

    /**
     * onLetterChanged fires on DOWN and whenever MOVE enters a new slot; onTouchReleased fires on
     * UP, CANCEL or any touch outside the slots.
     */
    public interface OnLetterTouchListener {
        void onTouchReleased();

        void onLetterChanged(String letter);
    }
}
