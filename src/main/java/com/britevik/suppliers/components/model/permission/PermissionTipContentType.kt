package com.britevik.suppliers.components.model.permission

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A row of the permission tip dialog: 0 is the agreement line, 1 a permission with its use.
 */
abstract class PermissionTipContentType : MultiItemEntity
