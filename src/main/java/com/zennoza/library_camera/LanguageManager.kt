package com.zennoza.library_camera

import java.util.Locale

/** The language the camera screens use; null means the system language. */
class LanguageManager private constructor() {
    var locale: Locale? = null

    companion object {
        private val INSTANCE = LanguageManager()

        @JvmStatic
        fun getInstance(): LanguageManager = INSTANCE
    }
}
