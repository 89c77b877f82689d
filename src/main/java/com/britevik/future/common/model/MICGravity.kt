package com.britevik.future.common.model

/**
 * 描述:内容位置及偏移
 */
data class MICGravity(var gravity : Int? = null,var xOffset:Int = 0,var yOffset:Int = 0){
}
