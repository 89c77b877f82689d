/*
 * Draws a vertical strip of letters, one per equal-height cell, and reports which letter the
 * finger is over as it touches and slides. setAphabet copies the list and asks for a relayout only
 * when the count changes. onMeasure sizes the strip from the font height times the letter count.
 * onDraw splits the measured height evenly among the letters, and dispatchTouchEvent maps the
 * touch y onto those same cells, calling the listener when the letter changes and on release.
 */
package com.britevik.suppliers.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import com.britevik.suppliers.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class AlphabetView extends View {

    private List<String> letters;
    private Paint paint;
    private Rect textBounds;
    /**
     * Row under the finger; -1 when none, reset on up, cancel or any touch outside the rows.
     */
    private int selectedIndex = -1;
    private OnAlphabetTouchListener listener;

    public interface OnAlphabetTouchListener {
        public void onLetterChanged(String letter);
        public void onTouchReleased();
    }

    public AlphabetView(Context context, List<String> a) {
        super(context);
        initPaint();
        letters = new ArrayList<>();
        setAphabet(a);
    }

    private void initPaint() {
        paint = new Paint();
        paint.setTextSize(DensityUtil.spToPx(getContext(),12.0F));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.parseColor("#999999"));
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int rowHeight = getMeasuredHeight();
        int rowWidth = getMeasuredWidth();
        int numRows = letters.size();
        if (numRows <= 0) return;
        // Integer division: 265 px for 26 letters gives 10 px cells, and the 5 px left over stay
        // blank below the last row.
        int cellHeight = rowHeight / numRows;
        for (int i = 0; i < numRows; ++i) {
            String letter = letters.get(i);
            textBounds.setEmpty();
            paint.getTextBounds(letter, 0, letter.length(), textBounds);
            Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
            // Centres the glyph from its measured bounds using integer halves, e.g. width 50 and
            // glyph width 9 gives 25 - 4 = 21.
            float xPos = (rowWidth / 2) - textBounds.width() / 2;
            // Centres the font's line box in the cell, then moves down by -top to reach the
            // baseline: cell 20, top -12, bottom 3 gives (20 - 15) / 2 = 2, plus 12, a baseline 14
            // px into the cell.
            float yPos = cellHeight * i + (cellHeight - metrics.bottom + metrics.top) / 2 - metrics.top;
            canvas.drawText(letter, xPos, yPos, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width, height;
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // Fixed desired width of 25 dp; the parent's spec may still override it.
        width = DensityUtil.dpToPx(getContext(),25);
        // Each row asks for the font's height plus 2 px, e.g. descent 3 and top -12 give 17 px, so
        // 26 letters want 442 px.
        height = (metrics.descent - metrics.top + 2) * letters.size();
        setMeasuredDimension(measureDimension(width, widthMeasureSpec), measureDimension(height, heightMeasureSpec));
    }
    
    /**
     * Resolves a desired size against a spec: EXACTLY takes the spec size, AT_MOST caps the
     * desired size at the spec size, and UNSPECIFIED keeps the desired size.
     */
    private int measureDimension(int size, int spec) {
        int result;
        int specMode = MeasureSpec.getMode(spec);
        int specSize = MeasureSpec.getSize(spec);
        if (specMode == MeasureSpec.EXACTLY) {
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            result = Math.min(size, specSize);
        } else {
            result = size;
        }
        return result;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        float y = event.getY();
        // Maps y to a row by its share of the height, matching onDraw's cells: height 260, 26
        // letters, y 35 gives 3.5, floored to 3. With no letters the product is 0, and 0 >= size
        // fails the range check.
        int curIndex = (int) Math.floor(y / getHeight() * letters.size());
        // Sliding above or below the strip counts as release, and every such event calls
        // onTouchReleased again.
        if (curIndex < 0 || curIndex >= letters.size()) {
            selectedIndex = -1;
            if (listener != null) {
                listener.onTouchReleased();
            }
        } else {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    selectedIndex = curIndex;
                    if (listener != null) {
                        listener.onLetterChanged(letters.get(curIndex));
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Reports only when the row changes, so sliding within one cell gives a single
                    // callback.
                    if (selectedIndex != curIndex) {
                        selectedIndex = curIndex;
                        if (listener != null) {
                            listener.onLetterChanged(letters.get(curIndex));
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (listener != null) {
                        listener.onTouchReleased();
                    }
                    selectedIndex = -1;
                    break;
            }
        }
        // Redraws after every event, and returning true keeps the rest of the gesture coming to
        // this view.
        invalidate();
        return true;
    }
    
    public void setAphabet(List<String> a) {
        // A null list is ignored and the current letters stay.
        if (a == null) return;
        // Sizes are compared before clearing, since the measured height depends only on the count.
        boolean needRequestLayout = a.size() != letters.size();
        letters.clear();
        for (String s : a) {
            letters.add(s);
        }
        if (needRequestLayout) {
            requestLayout();
        }
    }

    public void setOnTouchAlphabetListener(OnAlphabetTouchListener listener) {
        this.listener = listener;
    }

}
