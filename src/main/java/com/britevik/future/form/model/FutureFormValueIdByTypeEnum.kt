/*
 * Maps each form view type to the view ID resource of the widget that shows its value, and
 * getValueIdEnum finds an entry by scanning values() in declaration order.
 */
package com.britevik.future.form.model

import androidx.annotation.IdRes

import com.britevik.future.form.R

/**
 * <p>Description   : FutureFormViewType与ID的对应关系. <br/>
 */
enum class FutureFormValueIdByTypeEnum(var type:FutureFormViewTypeEnum,@IdRes var idRes:Int){
    TYPE_TEXT_VALUE_ID(FutureFormViewTypeEnum.TYPE_TEXT, R.id.R2),

    TYPE_EDIT_VALUE_ID(FutureFormViewTypeEnum.TYPE_EDIT, R.id.M2),

    TYPE_TEXT_CHOOSE_VALUE_ID(FutureFormViewTypeEnum.TYPE_TEXT_CHOOSE, R.id.S2),

    TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID(FutureFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE, R.id.T2);

    companion object {
        fun getValueIdEnum(type: FutureFormViewTypeEnum?): FutureFormValueIdByTypeEnum?{
            for (valueIdTypeEnum in values()){
                if (valueIdTypeEnum.type == type){
                    return valueIdTypeEnum
                }
            }
            // A null type, or a type with no entry here, falls through to null, so callers must
            // handle having no value ID.
            return null
        }
    }
}
