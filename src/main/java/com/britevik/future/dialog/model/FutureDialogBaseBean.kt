/*
 * Holds the settings shared by every dialog model: cancel behaviour, gravity, height limits,
 * corner radius, animation style, title, content type, bottom buttons and an optional custom
 * center view. Most fields are open, so subclasses can override their defaults. Fields that are
 * not nullable start with a usable default, so callers only set what differs.
 */
package com.britevik.future.dialog.model

import android.view.Gravity
import android.view.View
import androidx.annotation.StyleRes
import com.britevik.future.common.model.FutureBaseViewBean
import com.britevik.future.common.model.FutureGravity
import com.britevik.future.common.model.FutureRadius
import com.britevik.future.dialog.model.common.FutureDialogBottomButtonBean
import com.britevik.future.dialog.model.common.FutureDialogTopTitleBean

open class FutureDialogBaseBean : FutureBaseViewBean() {
    /**
     * base setting
     */
    open var cancelable: Boolean = true//是否可以取消
    open var canceledOnTouchOutside: Boolean = true//是否点击周边可以取消
    open var canceledOnTouchOutsideSet = true//是否设置了点击周边可以取消
    open var dialogGravity: FutureGravity = FutureGravity(Gravity.CENTER)//dialog 出现的方式(上下左右等)

    /**
     * Null leaves the matching height limit unset.
     */
    open var maxHeightPercent: Double? = null
    open var minHeightPercent: Double? = null

    /**
     * parent setting
     */
    open var parentRadius = FutureRadius()//父布局的 radius
    /**
     * Style resource id for the dialog animation, such as a FutureDialogAnimEnum anim value. Null
     * leaves it unset.
     */
    @StyleRes
    var dialogAnimStyle: Int? = null//Dialog 动画

    var topTitle = FutureDialogTopTitleBean()//主标题
    /**
     * Defaults to TYPE_NONE, so no built-in content type is chosen unless set.
     */
    open var contentType: FutureDialogContentTypeEnum =
        FutureDialogContentTypeEnum.TYPE_NONE//Dialog 的样式种类

    var bottomButton = FutureDialogBottomButtonBean()//底部按钮

    /**
     * custom center content
     */
    var centerContentCustomView: View? = null//自定义 centerCustomView view
}
