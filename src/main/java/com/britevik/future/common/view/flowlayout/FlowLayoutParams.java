/*
 * Holds the flow layout's settings, read once from XML attributes and normalized by the setters.
 * Mode and orientation are reduced to 0 or 1, line spacing is kept at zero or above, and gravity
 * is completed with LEFT and/or TOP when an axis is missing. The TypedArray is recycled in a
 * finally block, so it is released even if a read throws.
 */
package com.britevik.future.common.view.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.britevik.future.common.R;

class FlowLayoutParams {
    private int mode = 0;
    private boolean fitWidth = false;
    private float lineSpacing = 0;
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int orientation = 0;

    public FlowLayoutParams(Context context, AttributeSet attrs) {
        // The setters run the values read here through the same normalization used for later
        // updates.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.jg);
        try {
            setMode(a.getInteger(R.styleable.lg, 0));
            setFitWidth(a.getBoolean(R.styleable.mg, false));
            setLineSpacing(a.getFloat(R.styleable.og, 0.0f));
            setGravity(a.getInteger(R.styleable.kg, 0));
            setOrientation(a.getInteger(R.styleable.ng, 0));
        } finally {
            a.recycle();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getMode() {
        return mode;
    }

    public float getLineSpacing() {
        return lineSpacing;
    }

    public boolean isFitWidth() {
        return fitWidth;
    }

    public void setFitWidth(boolean fitWidth) {
        this.fitWidth = fitWidth;
    }

    /**
     * Fills in whichever axis has no gravity. For example, 0 becomes LEFT|TOP, and
     * CENTER_HORIZONTAL alone becomes CENTER_HORIZONTAL|TOP.
     */
    public void setGravity(int gravity) {
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity = gravity | Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity = gravity | Gravity.TOP;
        }
        this.gravity = gravity;
    }

    public void setOrientation(int orientation) {
        // Any value other than 1, including negative or unknown values, falls back to 0.
        if (orientation == 1) {
            this.orientation = orientation;
        } else {
            this.orientation = 0;
        }
    }

    public void setMode(int mode) {
        if (mode == 1) {
            this.mode = mode;
        } else {
            this.mode = 0;
        }
    }

    public void setLineSpacing(float lineSpacing) {
        // Negative spacing is clamped to 0.
        this.lineSpacing = Math.max(0.0f, lineSpacing);
    }
}
