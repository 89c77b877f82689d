/*
 * Collects the key names under which push message parameters are stored; each constant is a lookup
 * key, not a value.
 */
package com.britevik.push.core.model

/**
 * 消息参数
 */
object MessageParam {

    /** 推送消息类型  */
    const val msgType = "msgType"
    const val chatId = "chatId"
    const val chatName = "chatName"
    const val userId = "userId"
    const val title = "title" //小标题
    const val content = "content" //小内容
    const val isNotifySoundEnabled = "isNotifySoundEnabled"
    const val isNotifyVibrateEnabled = "isNotifyVibrateEnabled"

    const val bigTitle = "bigTitle" //消息标题
    const val bigContent = "bigContent" //消息内容
    const val bigAction = "bigAction"

    const val bigPic = "bigPic" //大图片url
    const val link = "link" // 跳转URL地址
    const val link_1 = "link_1"

    const val prod = "prod" //产品信息

    const val bId = "bId"

    const val mId = "mId"

    const val param = "param"

    /**
     * The constant's name differs from its key, so lookups through largePic use the key "pic".
     */
    const val largePic = "pic" //大图的url
}
