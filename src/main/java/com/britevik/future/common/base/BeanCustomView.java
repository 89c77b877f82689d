/*
 * Adds to CustomView a setter for the initial bean and a createCustomViewBean method.
 */
package com.britevik.future.common.base;

import com.britevik.future.common.model.FutureBaseBean;

public interface BeanCustomView<T extends FutureBaseBean> extends CustomView<T> {

    void setInitialCustomViewBean(T bean);

    T createCustomViewBean();
}
