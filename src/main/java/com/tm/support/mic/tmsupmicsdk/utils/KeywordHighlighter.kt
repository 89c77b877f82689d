/*
 * Colors the first case-insensitive match of a keyword in a text. The plain text comes back
 * unchanged when the text, context or keyword is missing or when nothing matches.
 */
package com.tm.support.mic.tmsupmicsdk.utils

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.tm.support.mic.tmsupmicsdk.R

object KeywordHighlighter {

    fun highlightKeyword(context: Context?, text: String?, keyword: String?): CharSequence {
        // Empty or null text comes back as it is, or as an empty string.
        if (TextUtils.isEmpty(text)) return text ?: ""
        if (context == null) return text!!

        // 关键词为空时直接返回原始文本
        if (TextUtils.isEmpty(keyword)) {
            return text!!
        }

        val source = text!!
        val query = keyword!!

        // 单次匹配：只处理第一个匹配项
        val index = source.indexOf(query, 0, ignoreCase = true)
        if (index < 0) return source

        val highlightColor = ContextCompat.getColor(context, R.color.Qi)
        val spannable: Spannable = SpannableString(source)
        spannable.setSpan(
            ForegroundColorSpan(highlightColor),
            index,
            index + query.length,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        return spannable
    }
}
