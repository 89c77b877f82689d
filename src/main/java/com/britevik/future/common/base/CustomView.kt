package com.britevik.future.common.base

import android.util.AttributeSet
import com.britevik.future.common.model.FutureBaseBean

interface CustomView<T : FutureBaseBean> {

    var customViewBean: T

    /**
     * Read-only here, unlike customViewBean; BeanCustomView adds a setter for it.
     */
    val initialCustomViewBean: T

    fun initAttributes(attrs: AttributeSet?)
}
