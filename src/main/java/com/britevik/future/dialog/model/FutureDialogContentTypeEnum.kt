/*
 * Lists dialog content kinds with integer codes, and getTypeEnum turns a code back into its
 * constant.
 */
package com.britevik.future.dialog.model

/**
 *dialog 类型枚举
 */
enum class FutureDialogContentTypeEnum(var type: Int) {
    //自定义对话框
    TYPE_EXTERNAL_CUSTOMIZE(-1),
    TYPE_NONE(0),
    TYPE_EDIT(1);

    companion object {
        /**
         * Scans every constant in turn. A null code or an unmatched code such as 5 returns null
         * rather than TYPE_NONE.
         */
        fun getTypeEnum(type: Int?): FutureDialogContentTypeEnum? {
            val values = FutureDialogContentTypeEnum.values()
            for (item in values) {
                if (type != null && item.type == type) {
                    return item
                }
            }
            return null
        }
    }
}
