/*
 * Holds constant keys under which message fields are looked up. Most differ from their property
 * names, for example channelId is "chId" and largePic is "pic", so callers should use the
 * constants rather than spelling the keys out.
 */
package com.prirator.frame.core.model

object MessageParam {
    const val triggerType = "triggerType"
    const val channelId = "chId"
    const val channelCategory = "chCa"
    const val title = "title"
    const val content = "content"
    const val msgType = "msgType"
    const val param = "param"

    const val prod = "prod"

    const val largePic = "pic"

    /**
     * link and link_1 are separate keys, and the "_1" suffix is part of the key string.
     */
    const val link = "link"
    const val link_1 = "link_1"
    const val bigPic = "bigPic"
    const val bigTitle = "bigTitle"
    const val bigContent = "bigContent"
    const val bigAction = "bigAction"

    const val userId = "userId"
    const val chatId = "chatId"
    const val chatName = "chatName"
    const val bId = "bId"
    const val mId = "mId"
    const val bi = "bi"
    const val isNotifyVibrateEnabled = "isNotifyVibrateEnabled"
    const val isNotifySoundEnabled = "isNotifySoundEnabled"
}
