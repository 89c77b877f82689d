/*
 * Text settings for a selection list that hold a check-view bean and a select bean for
 * FutureSelectDialogItemBean, both created by default.
 */
package com.britevik.future.selectdialog.model

import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.select.FutureBaseSelectBean

class FutureSelectListViewBean : FutureBaseTextBean() {
    var checkViewBean: FutureCheckViewBean = FutureCheckViewBean()
    var selectBean: FutureBaseSelectBean<FutureSelectDialogItemBean> = FutureBaseSelectBean()
}
