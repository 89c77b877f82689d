/*
 * Configures a group of check views: the item layout, an orientation of 0 or 1, a span count, one
 * FutureCheckViewBean, and a FutureBaseSelectBean of FutureCheckViewGroupItemBean entries.
 */
package com.britevik.future.checkview.model

import androidx.annotation.IntRange
import androidx.annotation.LayoutRes

import com.britevik.future.checkview.R
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.select.FutureBaseSelectBean

open class FutureCheckViewGroupBean : FutureBaseTextBean() {

    @LayoutRes
    var checkAdapterLayoutId = R.layout.T

    @IntRange(from = 0, to = 1)
    var orientation: Int = 0

    var spanCount = 1

    var checkViewBean = FutureCheckViewBean()

    var selectBean = FutureBaseSelectBean<FutureCheckViewGroupItemBean>()

}
