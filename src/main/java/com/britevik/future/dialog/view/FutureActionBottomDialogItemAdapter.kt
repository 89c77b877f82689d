package com.britevik.future.dialog.view

import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.dialog.R

/**
 * Same behaviour as the parent adapter, but with its own layouts registered for item types 0, 1
 * and 2.
 */
class FutureActionBottomDialogItemAdapter(mData: List<FutureBaseSelectAdapterBean>) :
    FutureActionDialogItemAdapter(mData) {

    init {
        // 按 itemType 注册对应布局
        addItemType(0, R.layout.d0)
        addItemType(1, R.layout.c0)
        addItemType(2, R.layout.b0)
    }
}
