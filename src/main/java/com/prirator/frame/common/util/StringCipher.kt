package com.prirator.frame.common.util

/**
 * Stands for the code's string cipher. The strings it hides are left hidden: decode holds no
 * decoding logic and refuses every call.
 */
object StringCipher {

    @JvmStatic
    fun decode(encoded: String): String = throw UnsupportedOperationException("hidden string: not decoded")
}
