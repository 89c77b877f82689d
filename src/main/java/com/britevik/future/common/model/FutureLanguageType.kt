/*
 * Pairs each language's system code with a second code that differs only for AR, KO and JA.
 */
package com.britevik.future.common.model

enum class FutureLanguageType(val systemValue: String, val micServiceValue: String) {

    ZH("zh", "zh"),

    EN("en", "en"),

    ES("es", "es"),

    PT("pt", "pt"),

    FR("fr", "fr"),

    RU("ru", "ru"),

    IT("it", "it"),

    DE("de", "de"),

    NL("nl", "nl"),

    AR("ar", "sa"),

    KO("ko", "kr"),

    JA("ja", "jp");

    override fun toString(): String {

        return systemValue
    }

    companion object {

        /**
         * Unknown or null codes fall back to EN; for example "kr" finds nothing, since only
         * systemValue is matched.
         */
        fun getTypeByValue(systemValue: String?): FutureLanguageType = values().find { it.systemValue == systemValue }

            ?: EN

        fun supportLanguages(): Array<FutureLanguageType> = values()

    }
}
