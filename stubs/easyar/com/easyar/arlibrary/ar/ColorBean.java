// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.ar;

public class ColorBean {
    private final float r, g, b;

    public ColorBean(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
