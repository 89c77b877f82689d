/*
 * Maps a string flag to SHOW or HIDE, treating any unmatched value as HIDE.
 */
package com.prirator.britevik.webview.module

enum class WebViewFloatBarMode(var value: String) {

    SHOW("1"), HIDE("0");
    companion object {

        /**
         * Only "1" yields SHOW; null, "0", "true" or anything else yields HIDE.
         */
        fun getTypeByValue(value: String?): WebViewFloatBarMode {
            return WebViewFloatBarMode.values().find {
                it.value == value
            } ?: HIDE
        }

    }
}
