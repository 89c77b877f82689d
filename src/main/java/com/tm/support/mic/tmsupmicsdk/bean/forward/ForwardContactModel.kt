package com.tm.support.mic.tmsupmicsdk.bean.forward

import java.io.Serializable

/**
 * 转发联系人 Model
 */
data class ForwardContactModel(
    /** 联系人 / 群 Id */
    val id: String = "",

    /** 联系人类型 */
    val contactType: Int = 0,

    /** 显示名称 */
    val displayName: String = "",

    /** 公司名称 */
    val companyName: String = "",

    /** 头像URL */
    val avatarUrl: String = "",

    /** 是否联系人（会话类型 1、2） */
    val isContact: Boolean = false,

    /** 时间戳 */
    val timestamp: Long = 0L
) : Serializable
