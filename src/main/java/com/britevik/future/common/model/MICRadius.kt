package com.britevik.future.common.model

import androidx.annotation.Px

/**
 * 描述:圆角实体
 */
data class MICRadius(@Px var topLeftRadius:Float = 0F,
                     @Px var topRightRadius:Float = 0F,
                     @Px var bottomLeftRadius:Float = 0F,
                     @Px var bottomRightRadius:Float = 0F)
