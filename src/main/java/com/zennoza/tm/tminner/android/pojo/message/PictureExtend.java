package com.zennoza.tm.tminner.android.pojo.message;

/** Format of a picture message part, the number stored as the media's extend. */
public enum PictureExtend {
    JPG(0),
    GIF(1);

    private final int value;

    PictureExtend(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
