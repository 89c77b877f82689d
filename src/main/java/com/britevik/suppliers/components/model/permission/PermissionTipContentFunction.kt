package com.britevik.suppliers.components.model.permission

/**
 * One permission asked for and what the app uses it for.
 */
class PermissionTipContentFunction(
    val permissionName: String,
    val permissionFunction: String
) : PermissionTipContentType() {
    override fun getItemType(): Int = 1
}
