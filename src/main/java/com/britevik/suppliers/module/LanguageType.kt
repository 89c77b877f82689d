/*
 * Maps language tag strings to enum constants: each constant keeps a tag that toString returns,
 * and getValueByTag searches the constants for an exact match, falling back to UNSUPPORTED.
 */
package com.britevik.suppliers.module

import android.text.TextUtils

enum class LanguageType(private val value: String) {

    //不支持的语言
    UNSUPPORTED("-1"),

    //中文
    CHN("zh"),

    //英语
    GBR("en");

    override fun toString(): String {
        return value
    }

    companion object {
        fun getValueByTag(type: String): LanguageType {
            // An empty tag returns UNSUPPORTED before the loop. Matching is exact and
            // case-sensitive, so "zh" gives CHN, while "ZH" or "fr" find no match and also give
            // UNSUPPORTED.
            if (TextUtils.isEmpty(type)) {
                return UNSUPPORTED
            }
            for (languageType in values()) {
                if (languageType.value == type) {
                    return languageType
                }
            }
            return UNSUPPORTED
        }
    }
}
