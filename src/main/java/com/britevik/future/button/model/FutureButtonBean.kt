/*
 * Button style data: a button type, defaulting to NONE, and a corner radius, on top of the
 * inherited text settings.
 */
package com.britevik.future.button.model

import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.components.model.ButtonType

data class FutureButtonBean(
    var buttonType: ButtonType = ButtonType.NONE,
    var buttonRadius: FutureRadius = FutureRadius() // 圆角
) : FutureBaseTextBean()
