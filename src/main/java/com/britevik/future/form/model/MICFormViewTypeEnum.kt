/*
 * Gives each form row type a number. TYPE_EXTERNAL_CUSTOMIZE is 0 and the others are 1 to 3.
 */
package com.britevik.future.form.model

enum class MICFormViewTypeEnum(var type: Int) {
    TYPE_TEXT(1),

    TYPE_EDIT(2),

    TYPE_TEXT_CHOOSE(3),

    TYPE_EXTERNAL_CUSTOMIZE(0);

    companion object {
        /**
         * Returns null for null or unknown numbers, such as 4.
         */
        fun getTypeEnum(type: Int?): MICFormViewTypeEnum? {
            values().forEach {
                if (it.type == type) {
                    return it
                }
            }
            return null
        }

    }
}
