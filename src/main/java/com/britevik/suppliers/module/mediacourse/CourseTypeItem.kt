/*
 * Holds a value and type pair plus a mutable checked flag.
 */
package com.britevik.suppliers.module.mediacourse

data class CourseTypeItem(var value: String = "", var type: String = "") {
    /**
     * Declared outside the constructor, so equals, hashCode and copy ignore it.
     */
    var checked: Boolean = false
}
