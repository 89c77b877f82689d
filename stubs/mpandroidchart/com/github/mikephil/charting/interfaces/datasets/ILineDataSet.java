/*
 * Stand-in for MPAndroidChart 3.0 (not served by any registry): a plain chart view that draws the
 * values it is given; only the members this app calls.
 */
package com.github.mikephil.charting.interfaces.datasets;

/**
 * A line series, as the fill formatter sees it.
 */
public interface ILineDataSet {
}
