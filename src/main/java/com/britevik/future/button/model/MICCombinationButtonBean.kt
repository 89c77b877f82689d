package com.britevik.future.button.model

/**
 *  描述：[MICCombinationButton] 的配置项
 *  @param customButtonBean 按钮配置
 */
@Deprecated("")
data class MICCombinationButtonBean(
    var customButtonBean: MICButtonBean? = null,
    var customIconButtonBean: MICIconButtonBean? = null,
    var width: Int = -2, //布局宽度
    var height: Int = -2,
    var layoutWeight: Float = 0f,
)
