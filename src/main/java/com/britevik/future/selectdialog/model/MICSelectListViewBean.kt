/*
 * Groups the list's two settings objects: the styling applied to each row's check view, and the
 * selection model holding the items and the choice rules.
 */
package com.britevik.future.selectdialog.model

import com.britevik.future.checkview.model.MICCheckViewBean
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.select.MICBaseSelectBean

/**
 * @desc MICSelectDialog ListView数据类
 *
 */
class MICSelectListViewBean : MICBaseFutureViewBean() {
    var checkViewBean = MICCheckViewBean()
    var selectBean = MICBaseSelectBean<MICSelectDialogAdapterItemBean>()
}
