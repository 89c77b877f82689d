package com.britevik.future.common.base;

import android.util.AttributeSet;

/**
 * A view that reads its XML attributes into a bean of type T.
 */
public interface CustomBeanView<T> {

    T getCustomViewBean();

    void setCustomViewBean(T bean);

    T getInitialCustomViewBean();

    void applyAttributes(AttributeSet attrs);
}
