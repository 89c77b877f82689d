/*
 * Splits a chat string into text blocks and emoji-code blocks, numbering them with one shared
 * index in reading order. The text blocks can be pulled out for translation and then merged back
 * with the untouched emoji codes. The expected order of calls is splitSegments, then extractTexts,
 * then mergeTranslations. The translations must follow the text blocks in both count and order.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import com.tm.support.mic.tmsupmicsdk.utils.MessageBlock.EmojiBlock
import com.tm.support.mic.tmsupmicsdk.utils.MessageBlock.TextBlock

object TextSegmenter {

    @JvmStatic
    fun main(args: Array<String>) {
        // With this input, the split gives an emoji block at index 0 and a text block at index 1,
        // so the merge rebuilds the same string.
        val chatMessage = "[/:sa]hhbnjh"

        // 拆分文本和表情
        val result = splitSegments(chatMessage)
        println("拆分结果:")
        result.forEach { segment ->
            if (segment is EmojiBlock) { // 获取表情字段
                println("表情[${segment.index}]: ${segment.codeValue}")
            } else if (segment is TextBlock) { // 获取文本内容
                println("文本[${segment.index}]: ${segment.contentValue}")
            }
        }

        // 模拟译文
        val translations = listOf("hhbnjh")
        // 合并结果
        val finalMessage = mergeTranslations(result, translations)
        println("\n最终结果: $finalMessage")
    }

    // 获取所有文本内容
    fun extractTexts(segments: List<MessageBlock>): List<String> {
        // Sorting by index keeps this list in the order that mergeTranslations consumes it, and
        // newlines are removed from each text.
        return segments
            .filterIsInstance<TextBlock>()
            .sortedBy { it.index }
            .map { it.contentValue.replace("\n", "") }
    }

    // 合并译文与表情
    fun mergeTranslations(segments: List<MessageBlock>, translatedTexts: List<String>): String {
        val ordered = segments.sortedBy { it.index }
        val translatedIterator = translatedTexts.iterator()
        val sb = StringBuilder()

        ordered.forEach { segment ->
            when (segment) {
                is TextBlock -> {
                    // If there are fewer translations than text blocks, next() throws
                    // NoSuchElementException.
                    sb.append(translatedIterator.next())
                }

                is EmojiBlock -> {
                    sb.append(segment.codeValue)
                }
            }
        }

        // 补充剩余的译文
        while (translatedIterator.hasNext()) {
            // Any translations beyond the number of text blocks are appended after the last block.
            sb.append(translatedIterator.next())
        }

        return sb.toString()
    }

    /**
     * 将包含表情码的混合文本拆分为文本块和表情块
     * @param input 待解析的混合文本
     * @return 拆分后的块列表
     */
    fun splitSegments(input: String): List<MessageBlock> {
        if (input.isEmpty()) return emptyList()

        val result = mutableListOf<MessageBlock>()
        // The pattern \w+ needs at least one letter, digit or underscore, so a bare "[/:]" stays
        // part of the text.
        val regex = Regex("""\[/:\w+]""") // 匹配表情码（如 [/:sa]）的正则表达式

        var lastIndex = 0
        var currentIndex = 0

        regex.findAll(input).forEach { matchResult ->
            val start = matchResult.range.first
            // range.last is inclusive, so adding 1 gives the exclusive end used by substring.
            val end = matchResult.range.last + 1

            // 添加表情前的文本部分（如果存在）
            if (start > lastIndex) {
                val textBlock = input.substring(lastIndex, start)
                // Text and emoji blocks share one counter, so each index records the block's
                // position in the original interleaving.
                result.add(TextBlock(textBlock, currentIndex++))
            }

            // 添加表情块
            val codeValue = matchResult.value
            result.add(EmojiBlock(codeValue, currentIndex++))

            lastIndex = end
        }

        // 添加剩余的文本部分
        if (lastIndex < input.length) {
            val textBlock = input.substring(lastIndex)
            // This block is always the final one, so the counter is not incremented.
            result.add(TextBlock(textBlock, currentIndex))
        }

        return result
    }
}
