package com.britevik.future.common.model

/**
 * 描述:内边距实体
 */
data class FuturePadding(var left: Int = 0, var top: Int = 0, var right: Int = 0, var bottom: Int = 0)
