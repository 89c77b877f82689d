/*
 * Picker modes, each mapping to a MIME filter; File and All both accept any type.
 */
package com.dorridex.ui.components.upload

enum class PickerType {
    Image,
    File,
    All;

    val isNotImage: Boolean get() = this != Image
    val mimeFilter: String get() = when (this) {
        Image -> "image/*"
        File -> "*/*"
        All -> "*/*"
    }
}
