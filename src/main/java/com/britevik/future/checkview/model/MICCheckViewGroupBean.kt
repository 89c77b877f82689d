/*
 * Configures a group of check views: orientation, an optional title with its padding, the row
 * layout, a span count, one MICCheckViewBean used as the template for every row, and a selection
 * bean whose items are MICCheckViewGroupItemBean.
 */
package com.britevik.future.checkview.model

import androidx.annotation.IntRange
import androidx.annotation.LayoutRes

import com.britevik.future.checkview.R
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICPadding
import com.britevik.future.common.model.select.MICBaseSelectBean

open class MICCheckViewGroupBean : MICBaseFutureViewBean() {
    // 0 横向， 1纵向
    @IntRange(from=0,to=1)
    var orientation: Int = 0
    var title: String? = null
    var titlePadding: MICPadding = MICPadding()
    @LayoutRes
    var checkAdapterLayoutId: Int = R.layout.lib_widget_checkview_group_item_select
    var spanCount = 1
    var checkViewBean: MICCheckViewBean = MICCheckViewBean()
    var selectBean: MICBaseSelectBean<MICCheckViewGroupItemBean> = MICBaseSelectBean()
}
