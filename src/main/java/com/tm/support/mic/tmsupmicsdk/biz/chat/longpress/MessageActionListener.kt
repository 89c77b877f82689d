package com.tm.support.mic.tmsupmicsdk.biz.chat.longpress

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo

/**
 * 消息操作监听接口
 * 用于处理各种消息相关的操作
 */
interface MessageActionListener {
    
    /**
     * 消息撤回事件
     * @param message 要撤回的消息
     */
    fun onMessageRecall(message: MessageInfo)
    
    /**
     * 取消翻译事件
     * @param message 要去掉译文的消息
     */
    fun onMessageDelete(message: MessageInfo)
    
    /**
     * 消息引用事件
     * @param message 要引用的消息
     */
    fun onMessageQuote(message: MessageInfo, quoteAsSend: Boolean)

    /**
     * 消息转发事件
     * @param message 要转发的消息
     */
    fun onMessageForward(message: MessageInfo)

    /**
     * 消息收藏事件
     * @param message 要收藏的消息
     */
    fun onMessageCollect(message: MessageInfo)

    /**
     * 消息举报事件
     * @param message 要举报的消息
     */
    fun onMessageReport(message: MessageInfo)

    /**
     * 消息翻译事件
     * @param message 要翻译的消息
     */
    fun onMessageTranslate(message: MessageInfo, showOriginal: Boolean)

    /**
     * Unlike the other callbacks, this one receives no message, only the new playInCall flag.
     */
    fun onSpeakerToggle(playInCall: Boolean)
}
