package com.britevik.suppliers.util

/**
 * Checks of names the user gives to uploaded files.
 */
object Utils {

    /**
     * True when the name holds a character that a file name can't (\ / : * ? " < > |) or a
     * control character, as for photo names.
     */
    @JvmStatic
    fun containsSpecialChars(name: String): Boolean = name.any { it in "\\/:*?\"<>|" || it.isISOControl() }
}
