package com.britevik.suppliers.components.model.permission

/**
 * The agreement line at the top of the permission tip dialog.
 */
class PermissionTipContentAgree : PermissionTipContentType() {
    override fun getItemType(): Int = 0
}
