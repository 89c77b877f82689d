/*
 * Stand-in for MPAndroidChart 3.0 (not served by any registry): a plain chart view that draws the
 * values it is given; only the members this app calls.
 */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
