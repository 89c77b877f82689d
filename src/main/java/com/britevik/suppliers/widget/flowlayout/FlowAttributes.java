/*
 * Holds a flow layout's XML attributes. The constructor reads orientation, single line, line
 * spacing, gravity and item gravity, and passes each through a setter that normalizes it.
 * Orientation and item gravity are reduced to 0 or 1, and line spacing is clamped at zero. Gravity
 * is given a horizontal and a vertical part if either is missing.
 */
package com.britevik.suppliers.widget.flowlayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;

import com.britevik.suppliers.R;

class FlowAttributes {

    /**
     * Only 0 or 1 is ever stored; Line treats 0 as measuring widths and any other value as
     * measuring heights.
     */
    private int orientation = 0;
    private boolean singleLine = false;
    private float lineSpacing = 0.0f;
    private int gravity = Gravity.TOP | Gravity.LEFT;
    private int itemGravity = 0;

    public FlowAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ql);
        try {
            setOrientation(typedArray.getInteger(R.styleable.sl, 0));
            setSingleLine(typedArray.getBoolean(R.styleable.tl, false));
            setLineSpacing(typedArray.getFloat(R.styleable.xl, 0F));
            setGravity(typedArray.getInteger(R.styleable.rl, 0));
            setItemGravity(typedArray.getInteger(R.styleable.vl, 0));
        } finally {
            // Because recycle is in a finally block, the TypedArray is released even if a read
            // throws.
            typedArray.recycle();
        }
    }

    public int getGravity() {
        return gravity;
    }

    public int getItemGravity() {
        return itemGravity;
    }

    public int getOrientation() {
        return orientation;
    }

    public float getLineSpacing() { return lineSpacing; }

    public boolean isSingleLine() {
        return singleLine;
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
    }

    public void setGravity(int gravity) {
        // Each axis missing from the value gets a default: 0 becomes LEFT|TOP, and CENTER_VERTICAL
        // becomes CENTER_VERTICAL|LEFT.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.LEFT;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == 0) {
            gravity |= Gravity.TOP;
        }
        this.gravity = gravity;
    }

    public void setItemGravity(int itemGravity) {
        // Any value other than 1, including negatives and 2, is stored as 0.
        if (itemGravity == 1) {
            this.itemGravity = itemGravity;
        } else {
            this.itemGravity = 0;
        }
    }

    public void setOrientation(int orientation) {
        if (orientation == 1) {
            this.orientation = orientation;
        } else {
            this.orientation = 0;
        }
    }

    public void setLineSpacing(float lineSpacing) {
        // Negative spacing is clamped, so -4f is stored as 0f while 3.5f is kept.
        this.lineSpacing = Math.max(0.0f, lineSpacing);
    }

}
