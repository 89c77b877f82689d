/*
 * Holds an immutable red, green and blue triple for an AR annotation colour, stored exactly as
 * passed and read through the getters.
 */
package com.zennoza.library_room.ar;

/**
 * AR 标注颜色，各通道 0-255
 */
public class ArColorBean {
    private final int r;
    private final int g;
    private final int b;

    public ArColorBean(int r, int g, int b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }

    public int getR() {
        return r;
    }

    public int getG() {
        return g;
    }

    public int getB() {
        return b;
    }
}
