/*
 * A view set up through a FutureBaseBean subtype: it holds current and initial beans, and
 * initAttributes reads an AttributeSet.
 */
package com.britevik.future.common.base;

import android.util.AttributeSet;

import com.britevik.future.common.model.FutureBaseBean;

public interface CustomView<T extends FutureBaseBean> {

    T getCustomViewBean();

    void setCustomViewBean(T bean);

    T getInitialCustomViewBean();

    void initAttributes(AttributeSet attrs);
}
