/*
 * Turns fixed color resources into "#RRGGBB" strings through the app context held by MTSDKCore,
 * and uses them to build a label palette, a default background/text pair and a map from stored
 * color strings to display colors. Every value is lazy, so nothing is resolved until first read,
 * and the app context must exist by then. The accent and primary values are read inside
 * createColorMap, which resolves them on the first toDisplayColor call.
 */
package com.tm.support.mic.tmsupmicsdk.labelManage

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.tm.support.mic.tmsupmicsdk.R

/**
 * TAG 颜色相关工具。
 * 展示层调色板：由固定颜色资源解析出的 HEX 列表
 * 映射表   ：历史存储值 -> 展示值
 */
object LabelColorPalette {

    /** 固定色板，首次访问时解析，之后不变。 */
    val tagPalette: List<String> by lazy { createTagPalette() }

    /** 颜色映射表：历史存储值 -> 展示值。 */
    private val colorMap: Map<String, String> by lazy { createColorMap() }

    /** 默认配色对（bg / text）。 */
    val defaultPair: Pair<String, String> by lazy { createDefaultPair() }

    /**
     * Used only as a key/value pair in colorMap, which resolves it on first lookup.
     */
    val firstAccentHex: String by lazy { createFirstAccentHex() }

    val secondAccentHex: String by lazy { createSecondAccentHex() }

    val primaryHex: String by lazy { createPrimaryHex() }

    val secondaryHex: String by lazy { createSecondaryHex() }

    private fun createPrimaryHex(): String {
        return resolveHex(R.color.Aj)
    }
    private fun createSecondaryHex(): String {
        return resolveHex(R.color.Bj)
    }

    private fun createDefaultPair(): Pair<String, String> {
        return resolveHex(R.color.Jj) to resolveHex(R.color.Cj)
    }

    /**
     * Keys are the uppercase strings from resolveHex, so lookup is an exact, case-sensitive match:
     * "#1A2B3C" hits but "#1a2b3c" misses. If two resources resolve to the same hex, mapOf keeps
     * the later entry.
     */
    private fun createColorMap(): Map<String, String> {
        return mapOf(
            resolveHex(R.color.Jj) to resolveHex(R.color.Cj),
            resolveHex(R.color.Mj) to resolveHex(R.color.Fj),
            resolveHex(R.color.Lj) to resolveHex(R.color.Ej),
            resolveHex(R.color.Nj) to resolveHex(R.color.Gj),
            resolveHex(R.color.Kj) to resolveHex(R.color.Dj),

            firstAccentHex to secondAccentHex,
            primaryHex to secondaryHex,
        )
    }

    /**
     * 将历史存储值转换为展示值。
     * - 未命中映射：返回默认配色的文字色
     * - null/空白：返回 null
     */
    fun toDisplayColor(storedHex: String?): String? {
        if (storedHex.isNullOrBlank()) return null
        // A non-blank value with no mapping falls back to the default text color, never to null.
        return colorMap[storedHex] ?: defaultPair.second
    }

    private fun createFirstAccentHex(): String {
        return resolveHex(R.color.Hj)
    }

    private fun createSecondAccentHex(): String {
        return resolveHex(R.color.Ij)
    }

    /** 固定色板 */
    private fun createTagPalette(): List<String> {
        val colors = listOf(
            R.color.Jj,
            R.color.Mj,
            R.color.Lj,
            R.color.Nj,
            R.color.Kj,
        )
        return colors.map { resolveHex(it) }
    }

    private fun resolveHex(@ColorRes colorRes: Int): String {
        val color = ContextCompat.getColor(MTSDKCore.getDefault().appContext, colorRes)
        // The mask drops the alpha byte, so 0xFF1A2B3C and 0x801A2B3C both become "#1A2B3C". A
        // translucent resource therefore comes back opaque.
        return String.format("#%06X", 0xFFFFFF and color)
    }
}
