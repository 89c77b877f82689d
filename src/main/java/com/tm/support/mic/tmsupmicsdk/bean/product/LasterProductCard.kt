package com.tm.support.mic.tmsupmicsdk.bean.product

/**
 * 最后发送产品卡的信息
 */
data class LasterProductCard(
    /**
     * 会话id
     */
    var conversationId: String ?= null,
    /**
     *  最后发送的产品Id
     */
    var productCardId: String ?= null,
    /**
     *  最后的更新时间
     */
    var updateTime: Long = 0L
)
