package com.britevik.future.dialog.view

import com.britevik.future.common.model.select.FutureBaseSelectAdapterBean
import com.britevik.future.dialog.R

/**
 * Same behaviour as the parent adapter; item types 0, 1 and 2 use the kit's action sheet rows (the
 * names d0, c0 and b0 are other screens' layouts in the app's one resource namespace).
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
