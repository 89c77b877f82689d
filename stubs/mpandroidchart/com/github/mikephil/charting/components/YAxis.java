/*
 * Stand-in for MPAndroidChart 3.0 (not served by any registry): a plain chart view that draws the
 * values it is given; only the members this app calls.
 */
package com.github.mikephil.charting.components;

/**
 * The value axis. spaceTop and spaceBottom add that percentage of the range above and below the
 * values.
 */
public class YAxis extends AxisBase {
    private float mSpaceTop = 10f;
    private float mSpaceBottom = 10f;

    public void setSpaceTop(float percent) {
        mSpaceTop = percent;
    }

    public float getSpaceTop() {
        return mSpaceTop;
    }

    public void setSpaceBottom(float percent) {
        mSpaceBottom = percent;
    }

    public float getSpaceBottom() {
        return mSpaceBottom;
    }
}
