/*
 * Classifies the app by exact product-name matches and by the locale's language code; the combined
 * checks only OR or negate the basic ones.
 */
package com.zennoza.tm.tminner.util

import app.config2.CommonConfig2

// 根据产品名与系统语言判断应用类型
object AppTypeChecker {

    fun isSupplierOrSpeedybuyer(): Boolean =  isSupplier() || isSpeedybuyer()

    fun isSpecialLanguage(): Boolean {
        val language = CommonConfig2.getLocale().language
        // Only the language part counts, so any region of these languages matches.
        return language == "ar" || language == "sa" || language == "vi" || language == "th"
    }

    fun  isNotSupplier(): Boolean = !isSupplier()

    fun isSpecialLanguageOrSpeedybuyer(): Boolean = isSpecialLanguage() || isSpeedybuyer()

    fun isSpeedybuyer(): Boolean = ("speedybuyer" == CommonConfig2.productName)

    fun isSupplier(): Boolean = ("supplier" == CommonConfig2.productName)
}
