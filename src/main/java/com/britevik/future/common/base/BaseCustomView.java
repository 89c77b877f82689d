package com.britevik.future.common.base;

/**
 * A view that is configured through a bean of type T.
 */
public interface BaseCustomView<T> {

    T getCustomViewBean();

    void setCustomViewBean(T bean);

    T getInitialCustomViewBean();
}
