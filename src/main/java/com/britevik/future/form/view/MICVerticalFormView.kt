/*
 * Overrides the parent form view's layout hooks so that the name, value and tip stack top to
 * bottom, with the arrow on the end edge. Each hook edits the LayoutParams it receives. The value
 * row is tied below the name view's id, and the tip row is tied below the value view. When the
 * bean reports a choose type, each text row ends at the arrow's id instead of the parent's end.
 */
package com.britevik.future.form.view

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout
import com.britevik.future.form.R

/**
 * 表单字段纵向展示的子类：名称在上，值在下
 */
class MICVerticalFormView : MICFormView {

    constructor(context: Context?) : this(context, null)
    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr
    )

    /**
     * Pinning the top and bottom to the parent centres the arrow vertically against the whole
     * stacked block.
     */
    override fun setChooseArrowViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.apply {
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
    }

    override fun setNameViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.apply {
            // Width 0 means match-constraint, so the name stretches from the parent's start to the
            // arrow or to the parent's end.
            width = 0
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            // Choose-type rows stop at the arrow, so text cannot run under it.
            if (mNameValueViewBean.isChooseType()) {
                endToStart = R.id.lib_widget_form_id_iv_arrow
            } else {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    override fun setTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.apply {
            width = 0
            // If there is no value view, the tip gets no top constraint at all.
            mValueView?.let {
                topToBottom = it.id
            }
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (mNameValueViewBean.isChooseType()) {
                endToStart = R.id.lib_widget_form_id_iv_arrow
            } else {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    override fun setValueViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        layoutParams.apply {
            width = 0
            // Hangs the value below the name view by id, which is what puts the name on top.
            topToBottom = R.id.lib_widget_form_id_tv_name
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            if (mNameValueViewBean.isChooseType()) {
                endToStart = R.id.lib_widget_form_id_iv_arrow
            } else {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

}
