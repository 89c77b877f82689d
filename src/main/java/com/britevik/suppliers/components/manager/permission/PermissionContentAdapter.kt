/*
 * Binds a list of permission tip items through a multi-type adapter. Type 0 uses the plain content
 * layout and gets no data bound here. Type 1 is cast to PermissionTipContentFunction, and its name
 * and function are formatted into one line of text.
 */
package com.britevik.suppliers.components.manager.permission

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.components.R
import com.britevik.suppliers.components.model.permission.PermissionTipContentFunction
import com.britevik.suppliers.components.model.permission.PermissionTipContentType

class PermissionContentAdapter(data: List<PermissionTipContentType>) :
    BaseMultiItemQuickAdapter<PermissionTipContentType, BaseViewHolder>(data) {

    init {
        addItemType(0, R.layout.item_permission_tip_content)
        addItemType(1, R.layout.item_permission_tip_function)
    }

    override fun convert(helper: BaseViewHolder?, item: PermissionTipContentType?) {
        helper?.apply {
            item?.apply {
                // item type 1 carries a permission name and its function
                if (itemType == 1) {
                    // The cast throws ClassCastException if an item reports type 1 but is not a
                    // PermissionTipContentFunction.
                    val tip = this as PermissionTipContentFunction
                    setText(
                        R.id.tv_permission_function,
                        mContext.getString(R.string.permission_function_format, tip.permissionName, tip.permissionFunction)
                    )
                }
            }
        }
    }
}
