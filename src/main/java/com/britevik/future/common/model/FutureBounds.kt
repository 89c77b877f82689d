package com.britevik.future.common.model

/**
 * 描述:图标边界实体
 */
data class FutureBounds(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)
