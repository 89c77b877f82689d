package com.zennoza.tm.tminner.android.pojo.viewmodel;

/**
 * A whole data set posted at once, e.g. all friend groups (2000) or all group divides (2001).
 */
public class DataModel<T> implements AbstractModel {
    public final int type;
    public final T data;

    public DataModel(int type, T data) {
        this.type = type;
        this.data = data;
    }
}
