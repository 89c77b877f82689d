package com.britevik.future.editview.model

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.FutureBaseTextBean
import com.britevik.future.common.model.FutureLayoutParams
import com.britevik.future.common.model.FutureMargin
import com.britevik.future.common.model.FuturePadding

/**
 * Future外贸版本：组合EditView参数bean
 */
class MICCombinationEditViewBean(

    /**
     * 标题部分
     */
    var titleContent: String? = null,
    @ColorInt var titleColor: Int? = null,
    @Px var titleSize: Int? = null,
    var isShowTitle: Boolean = false,
    var titleParams: FutureLayoutParams = FutureLayoutParams(),

    /*
     * 样式：padding
     */
    var titlePadding: FuturePadding = FuturePadding(),

    /*
     * 样式：margin
     */
    var titleMargin: FutureMargin = FutureMargin(),

    /**
     * edit view 部分
     */
    var editViewMaxLines: Int = -1,
    var editViewMinLines: Int = -1,
    var editViewEllipsize: TextUtils.TruncateAt? = null,
    var editViewParams: FutureLayoutParams = FutureLayoutParams(0),

    /*
     * 样式：padding
     */
    var editViewPadding: FuturePadding = FuturePadding(),

    /*
     * 样式：margin
     */
    var editViewMargin: FutureMargin = FutureMargin(),

    var editViewHint: String? = null,
    var editViewLeftDrawable: Drawable? = null,
    var editViewRightDrawable: Drawable? = null,
    @Px var editViewDrawablePadding: Int? = null,

    /*
     * 样式：bg
     */
    var editViewBackground: Drawable? = null,
    @ColorInt var editViewColor: Int? = null,
    @ColorInt var editViewHintColor: Int = Color.LTGRAY,
    @Px var editViewSize: Int? = null,
    var textCursorDrawable: Drawable? = null,

    /**
     * 错误部分
     */
    var errorMessageContent: String? = null,
    @ColorInt var errorMessageColor: Int? = null,
    @Px var errorMessageSize: Int? = null,
    var isShowErrorMessage: Boolean = false,
    var errorMessageParams: FutureLayoutParams = FutureLayoutParams(),

    /*
     * 样式：padding
     */
    var errorMessagePadding: FuturePadding = FuturePadding(),

    /*
     * 样式：margin
     */
    var errorMessageMargin: FutureMargin = FutureMargin(),


    /**
     * 字数限制部分
     */
    var limitMessageParams: FutureLayoutParams = FutureLayoutParams(),

    /*
     * 样式：padding
     */
    var limitMessagePadding: FuturePadding = FuturePadding(),

    /*
     * 样式：margin
     */
    var limitMessageMargin: FutureMargin = FutureMargin(),

    var limitMaxLength: Int? = null,
    @ColorInt var limitMessageErrorColor: Int? = null,
    @ColorInt var limitMessageErrorStartColor: Int = -0xddddde,
    @ColorInt var limitMessageNormalColor: Int = -0x4d4d4e,
    @Px var limitMessageSize: Int? = null,
    var isShowLimitMessage: Boolean = false,

    /**
     * 清空部分
     */
    var isShowClear: Boolean = false,

    /**
     * 右侧Icon部分
     */
    var isShowRightIcon: Boolean = false,
    var rightIcon: Drawable? = null,
    var rightIconParams: FutureLayoutParams = FutureLayoutParams(),

    /*
     * 样式：padding
     */
    var rightIconPadding: FuturePadding = FuturePadding(),

    /*
     * 样式：margin
     */
    var rightIconMargin: FutureMargin = FutureMargin(),

    /**
     * edit 和 right icon layout 部分
     */
    var editTextAndRightLayoutNormalBg: Drawable? = null,
    var editTextAndRightLayoutFocusedBg: Drawable? = null,

    /*
     * 样式：margin
     */
    var editTextAndRightLayoutMargin: FutureMargin = FutureMargin()

) : FutureBaseTextBean()
