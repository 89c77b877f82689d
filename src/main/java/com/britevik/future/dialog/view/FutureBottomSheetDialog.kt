/*
 * Abstract base for bottom-sheet dialogs whose bean is a FutureDialogBottomSheetBean subtype,
 * using a bottom-sheet theme by default and the shared base dialog layout. The lifecycle overrides
 * only delegate to FutureBaseDialog. The custom-view bean is the dialog's own bean, so
 * setTopCancelText writes into the same object the base dialog reads. The nested Builder only
 * fixes FutureBaseDialogBuilder's three type parameters: the dialog, the builder itself and the
 * bean.
 */
package com.britevik.future.dialog.view

import android.content.Context
import android.os.Bundle
import com.britevik.future.dialog.R
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.base.FutureBaseDialogBuilder
import com.britevik.future.dialog.model.bottom.FutureDialogBottomSheetBean

/***
 * Describe: 底部抽屉弹框
 *
 */
abstract class FutureBottomSheetDialog<T : FutureDialogBottomSheetBean> : FutureBaseDialog<T> {
    private var expanded = false
    private var draggable = false

    constructor(
        context: Context,
        themeResId: Int = R.style.FutureBottomSheetDialogTheme
    ) : super(context, themeResId)

    /**
     * Writes directly into the shared bean's top cancel entry; a null value is stored as given.
     */
    fun setTopCancelText(cancel: String?) {
        bean.topCancelBean.topCancelContent = cancel
    }

    override fun createCustomViewBean(): T {
        return bean
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun getLayoutResId(): Int {
        return R.layout.future_dialog_base_layout
    }

    override fun initListeners() {
        super.initListeners()
    }

    override fun show() {
        super.show()
    }

    override fun cancel() {
        super.cancel()
    }

    override fun dismiss() {
        super.dismiss()
    }

    abstract class Builder<D : FutureBottomSheetDialog<K>, T : Builder<D, T, K>, K : FutureDialogBottomSheetBean>(
        context: Context
    ) : FutureBaseDialogBuilder<D, T, K>(context)
}
