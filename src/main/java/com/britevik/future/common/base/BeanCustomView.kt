package com.britevik.future.common.base

import com.britevik.future.common.model.FutureBaseBean

/**
 * Adds a setter for initialCustomViewBean and a factory for new beans.
 */
interface BeanCustomView<T : FutureBaseBean> : CustomView<T> {

    fun setInitialCustomViewBean(bean: T)

    fun createCustomViewBean(): T
}
