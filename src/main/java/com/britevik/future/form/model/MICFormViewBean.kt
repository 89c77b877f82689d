/*
 * Holds the whole configuration of one form row: a name label, a value area, an optional tip, and
 * settings that apply only to choose rows or externally customized rows. Every field is mutable.
 * Most styling fields are nullable, so null means the value is not set. formViewType decides which
 * value settings apply, and viewType, isChooseType and isTextType all read it.
 */
package com.britevik.future.form.model

import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.Px
import com.britevik.future.common.model.MICBaseFutureViewBean
import com.britevik.future.common.model.MICMargin
import com.britevik.future.common.model.MICPadding
import com.britevik.future.form.view.FormChooseArrayAdapter

class MICFormViewBean : MICBaseFutureViewBean() {
    /**
     * Read-only view of formViewType, so it always matches that field.
     */
    val viewType: MICFormViewTypeEnum
        get() {
            return formViewType
        }

    fun isChooseType(): Boolean {
        return formViewType == MICFormViewTypeEnum.TYPE_TEXT_CHOOSE
    }

    fun isTextType(): Boolean {
        return formViewType == MICFormViewTypeEnum.TYPE_TEXT
    }

    /**
     * Defaults to TYPE_EDIT, so a bean whose type is never set counts as an edit row. With that
     * default, isChooseType and isTextType both return false.
     */
    var formViewType: MICFormViewTypeEnum = MICFormViewTypeEnum.TYPE_EDIT


    val mTempRect = Rect()

    /**
     * nameLayout config
     */
    var nameText: String? = null

    @Px
    var nameWidth: Int? = null

    var nameMaxLines: Int? = null

    @Px
    var nameTextSize: Int? = null

    var nameEllipsize: TextUtils.TruncateAt? = null
    var namePadding: MICPadding = MICPadding()

    /**
     * value layout config
     */
    var valueText: String? = null

    @ColorInt
    var valueTextColor: Int? = null

    @ColorInt
    var valueHintColor: Int? = null

    var valueHint: String? = null

    @Px
    var valueTextSize: Int? = null

    var valueMaxLines: Int? = null

    var valueMinLines: Int? = null

    var valueLines: Int? = null

    var valueEllipsize: TextUtils.TruncateAt? = null

    var valueGravity: Int? = null

    var valuePadding: MICPadding = MICPadding()

    /**
     * tip layout config
     */
    var tipText: String? = null

    @ColorInt
    var tipTextColor: Int? = null

    @Px
    var tipTextSize: Int? = null

    /**
     * Defaults to 0, which equals Gravity.NO_GRAVITY, unlike the nullable styling fields above.
     */
    var tipGravity: Int = 0
    var tipPadding: MICPadding = MICPadding()

    var selection: Int = 0

    /**
     * only for chooseType
     */
    var chooseArrayId: Int? = null

    @ColorInt
    var valueChooseTextColor: Int? = null
    var mSelectData: MICFormChooseBean? = null
    var formChooseArrayAdapter: FormChooseArrayAdapter? = null
    /**
     * Receives only the chosen text, while onChooseBeanListener below receives the whole option
     * bean, which may be null.
     */
    var onChooseValueListener: ((text: String) -> Unit)? = null

    var onChooseBeanListener: ((value: MICFormChooseBean?) -> Unit)? = null
    var chooseArrowMargin: MICMargin = MICMargin()

    /**
     * only for externalCustomizeType
     */
    var customValueView: View? = null

    var onValueClickListener: ((view: View) -> Unit)? = null

    /**
     * Both flags default to false, so neither the tip nor the asterisk shows unless a caller turns
     * it on.
     */
    var isShowTip: Boolean = false
    var isShowAsterisk: Boolean = false
    var valueLayoutGravity: Int = Gravity.TOP
}
