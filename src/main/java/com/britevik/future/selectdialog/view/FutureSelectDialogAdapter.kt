/*
 * Binds each FutureSelectDialogItemBean to a row's FutureCheckView, setting its text and enabled
 * state after the base choose adapter's binding. It takes the selection model and check view bean
 * it is given, which are the ones FutureSelectListView.createAdapter passes in.
 */
package com.britevik.future.selectdialog.view

import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.checkview.model.FutureCheckViewBean
import com.britevik.future.checkview.view.checkview.FutureBaseChooseAdapter
import com.britevik.future.checkview.view.checkview.FutureCheckView
import com.britevik.future.common.model.select.FutureBaseSelectBean
import com.britevik.future.selectdialog.R
import com.britevik.future.selectdialog.model.FutureSelectDialogItemBean

class FutureSelectDialogAdapter(
    mSelectBean: FutureBaseSelectBean<FutureSelectDialogItemBean>,
    mCheckViewBean: FutureCheckViewBean,
) : FutureBaseChooseAdapter<FutureSelectDialogItemBean, FutureBaseSelectBean<FutureSelectDialogItemBean>>(
    mSelectBean, mCheckViewBean,
    R.layout.j0, R.id.O2) {
    //----------------------------------------------------------------------------------------------
    //开始 Begin -----------------------------------------------------------------------------------
    override fun convert(helper: BaseViewHolder?, item: FutureSelectDialogItemBean?) {
        // The base binding runs before the null check. Rows whose item isEnable is false are
        // disabled here, which is how rows turned off by FutureSelectListView's selection limit
        // show up.
        super.convert(helper, item)
        if (helper == null || item == null) {
            return
        }
        val fcvSelectContent: FutureCheckView? = helper
            .getView<FutureCheckView>(R.id.O2)
        if (fcvSelectContent != null) {
            fcvSelectContent.setText(item.content)
        }
        fcvSelectContent?.setEnabled(item.isEnable)
    }
    //结束  End -------------------------------------------------------------------------------------
    //----------------------------------------------------------------------------------------------
}
