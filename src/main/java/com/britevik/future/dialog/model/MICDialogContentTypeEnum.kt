/*
 * Names the kinds of center content a dialog can have, each with a fixed integer code.
 */
package com.britevik.future.dialog.model

enum class MICDialogContentTypeEnum(var type: Int) {
    TYPE_EXTERNAL_CUSTOMIZE(-1),//外部自定义
    TYPE_NONE(0),//内部无内容
    TYPE_EDIT(1),//输入框
    TYPE_IMAGE(2);//图片

    companion object {
        /**
         * Returns the constant whose code equals type; returns null for a null or unmatched code.
         * For example, 2 gives TYPE_IMAGE.
         */
        fun getTypeEnum(type: Int?): MICDialogContentTypeEnum? {
            for (e in values()) {
                val t: Int = e.type
                if (type != null && t == type) {
                    return e
                }
            }
            return null
        }
    }
}
