/*
 * Holds the display settings for a bulletin-board view: an optional left image, a text area and an
 * optional right image. Each part has its own layout params, padding and margin. The text area
 * also has line settings, and one gravity value applies to the whole view.
 */
package com.britevik.future.tips.model

import android.graphics.drawable.Drawable
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICLayoutParams
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding

/**
 * Every property is a var with a default, so a caller can build it with no arguments and set
 * fields afterwards. As a data class, it also gets value-based equals and copy.
 */
data class MICBulletinBoardBean(
    var leftImage: Drawable? = null,
    var isShowLeftImage: Boolean = true,
    var leftImageParams: MICLayoutParams = MICLayoutParams(),
    var leftImagePadding: MICPadding = MICPadding(),
    var leftImageMargin: MICMargin = MICMargin(),
    var textContentParams: MICLayoutParams = MICLayoutParams(),
    var textContentPadding: MICPadding = MICPadding(),
    var textContentMargin: MICMargin = MICMargin(),
    var textContentLines: Int = 0,
    var textContentMaxLines: Int = 0,
    var textContentEllipsize: Int = 0,
    var rightImage: Drawable? = null,
    var isShowRightImage: Boolean = true,
    var rightImageParams: MICLayoutParams = MICLayoutParams(),
    var rightImagePadding: MICPadding = MICPadding(),
    var rightImageMargin: MICMargin = MICMargin(),
    var viewGravity: Int = 1
) : MICBaseFutureViewBean() {
}
