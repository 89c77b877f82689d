/*
 * Service item holding name and picture resource ids, both -1 when unset; always reports index 0
 * and item type 1.
 */
package com.britevik.suppliers.module.gadget

import com.britevik.suppliers.module.service.BaseMyServiceItemData

data class GadgetItem(
        /*服务名称*/
        var name: Int = -1,

        /*图片资源*/
        var picResourceId: Int = -1
) : BaseMyServiceItemData {
    override val index: Int
        get() = 0

    override fun getItemType(): Int =
        1
}
