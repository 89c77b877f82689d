/*
 * Contract for a push channel: initialise it, check whether it can be used, and report its integer
 * identifier.
 */
package com.britevik.push.core.internal

import android.content.Context

interface BasePushChannelListener {
    /**
     * 初始化推送
     */
    fun channelInit(context: Context)

    /**
     * 校验推送是否可用
     */
    fun channelValidate(context: Context): Boolean

    /**
     * 推送渠道标识
     */
    fun channel(): Int
}
