/*
 * Models message content as text or emoji blocks, and both variants expose the shared index
 * property.
 */
package com.tm.support.mic.tmsupmicsdk.utils

/**
 * 消息内容块，用于将文本和表情分开处理
 */
sealed class MessageBlock {
    abstract val index: Int

    data class TextBlock(val contentValue: String, override val index: Int) : MessageBlock()

    data class EmojiBlock(val codeValue: String, override val index: Int) : MessageBlock()
}
