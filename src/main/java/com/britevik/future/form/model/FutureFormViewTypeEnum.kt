/*
 * Lists the form row modes, each tied to an integer code, and turns a code back into its mode by
 * scanning values().
 */
package com.britevik.future.form.model

/**
 * <p>Description   : FutureFormWidget控件 显示模式的标准. <br/>
 */
enum class FutureFormViewTypeEnum (var type:Int){

    /**
     * 文本显示模式
     */
    TYPE_TEXT(0x01),

    /**
     * 编辑框显示模式
     */
    TYPE_EDIT(0x02),

    /**
     * 选择框显示模式
     */
    TYPE_TEXT_CHOOSE(0x03),

    /**
     * 动态添加布局
     */
    TYPE_EXTERNAL_CUSTOMIZE(0x00);

    companion object {
        /**
         * @param type 类型标识Id
         * @return 类型枚举值.
         */
        fun getTypeEnum(type: Int?): FutureFormViewTypeEnum?{
            for (viewTypeEnum in values()){
                if (type != null && viewTypeEnum.type == type){
                    return viewTypeEnum
                }
            }
            // A null code, or one that matches no entry such as 4, gives null.
            return null
        }
    }
}
