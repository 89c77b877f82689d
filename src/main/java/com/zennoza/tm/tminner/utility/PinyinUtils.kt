package com.zennoza.tm.tminner.utility

import android.content.Context
import commonutil.StringUtils2
import java.util.Properties
import kotlin.jvm.JvmStatic
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object PinyinUtils {
    const val CJK_START: Int = 19968 //unicode编码
    const val CJK_END: Int = 40869 //unicode编码
    const val CJK_MIDPOINT: Int = 20902

    /**
     * Entry i holds the text for code point CJK_START + i; the table stays null until a load
     * succeeds.
     */
    private var pinyinTable: Array<String>? = null

    @JvmStatic
    fun isChineseChar(ch: Char): Boolean {
        // 0x4E00 through 0x9FA5 are 19968 through 40869, the same bounds as CJK_START and CJK_END.
        return ch.code >= 0x4E00 && ch.code <= 0x9fa5
    }

    @JvmStatic
    @Synchronized
    fun toPinyin(unicodeText: String): String {
        if (StringUtils2.isEmpty(unicodeText) || pinyinTable == null) return ""
        val buffer = StringBuffer()
        val chars = unicodeText.toCharArray()

        for (ch in chars) {
            if (ch.code >= CJK_START && ch.code <= CJK_END) {
                // For example '中' (U+4E2D, 20013) reads index 20013 − 19968 = 45.
                pinyinTable!![ch.code - CJK_START].let {
                    buffer.append(it)
                }
            } else {
                buffer.append(ch)
            }
        }

        return buffer.toString()
    }

    @Synchronized
    fun toPinyinIfChinese(unicodeText: String): String {
        // If no character falls in the range, the same string is returned without copying.
        if (!unicodeText.contains("[\\u4e00-\\u9fa5]+".toRegex()) || pinyinTable == null) {
            return unicodeText;
        }
        val buffer = StringBuffer()
        val chars = unicodeText.toCharArray()

        for (ch in chars) {
            if (ch.code >= CJK_START && ch.code <= CJK_END) {
                pinyinTable!![ch.code - CJK_START].let {
                    buffer.append(it)
                }
            } else {
                buffer.append(ch)
            }
        }

        return buffer.toString()
    }

    fun encodeUnicode(string: String): String {
        val buffer = StringBuffer()

        for (ch in string.toCharArray()) {
            buffer.append("\\u" + Integer.toHexString(ch.code))
        }

        return buffer.toString()
    }

    fun decodeUnicode(unicode: String): String {
        val buffer = StringBuffer()
        val array = unicode.split("\\\\u".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        for (i in 1 until array.size) {
            buffer.append(array[i].toInt(16).toChar())
        }

        return buffer.toString()
    }

    @JvmStatic
    fun loadPinyinTable(context: Context) {
        // Only a finished load stops a new one; calls made while loading each launch a coroutine,
        // and the mutex runs them one after another.
        if (pinyinTable != null) return
        CoroutineScope(Dispatchers.IO).launch {
            mutex.withLock {
                val properties = Properties()
                try {
                    context.assets.open("Pinyin.properties").use { inputStream ->
                        properties.load(inputStream)
                    }
                    // The value is one comma-separated list with quotes and spaces removed. A
                    // missing key fails the cast, which the catch logs, and the table stays null.
                    var str = properties["PinyinTable"] as String
                    str = str.replace("\"", "").replace(" ", "")
                    val strArr = str.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
                    pinyinTable = strArr
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private val mutex = Mutex()
}
