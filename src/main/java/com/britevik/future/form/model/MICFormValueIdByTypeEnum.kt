/*
 * Pairs each form view type with the view id resource that holds its value, so code that has a
 * row's type can find that row's value view. There is one entry for each of the four types in
 * MICFormViewTypeEnum.
 */
package com.britevik.future.form.model

import androidx.annotation.IdRes
import com.britevik.future.form.R

enum class MICFormValueIdByTypeEnum(var type: MICFormViewTypeEnum, @IdRes var idRes: Int) {
    TYPE_TEXT_VALUE_ID(MICFormViewTypeEnum.TYPE_TEXT, R.id.lib_widget_form_id_tv_text),
    TYPE_EDIT_VALUE_ID(MICFormViewTypeEnum.TYPE_EDIT, R.id.lib_widget_form_id_et_edit),
    TYPE_TEXT_CHOOSE_VALUE_ID(
        MICFormViewTypeEnum.TYPE_TEXT_CHOOSE, R.id.lib_widget_form_id_tv_text_choose
    ),
    TYPE_EXTERNAL_CUSTOMIZE_VALUE_ID(
        MICFormViewTypeEnum.TYPE_EXTERNAL_CUSTOMIZE, R.id.lib_widget_form_id_view_custom
    );

    companion object {
        /**
         * This scans all entries and returns the first one whose type matches. It returns null for
         * a null type or for a type with no entry.
         */
        fun getValueIdEnum(type: MICFormViewTypeEnum?): MICFormValueIdByTypeEnum? {
            MICFormValueIdByTypeEnum.values().forEach {
                if (it.type == type) {
                    return it
                }
            }
            return null
        }

    }
}
