/*
 * Arranges a form field vertically: the name label on top, the value view under R.id.Q2, and the
 * help and error tips stacked below the value. Each override fills the ConstraintLayout params of
 * one child, reading mFormViewBean and the superclass's mAsteriskView, mValueView and
 * mHelpTipView. Those fields must already be set when the params are filled, or the matching
 * constraints are left out. For choose-type fields, the name and value end at R.id.N2 instead of
 * the parent end.
 */
package com.britevik.future.form.view

import android.content.Context
import android.util.AttributeSet

import androidx.constraintlayout.widget.ConstraintLayout

import com.britevik.future.common.utils.dpToPx
import com.britevik.future.form.R
import com.britevik.future.form.model.FutureFormViewBean

class FutureVerticalFormView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FutureFormView(context, attributeSet, defStyleAttr) {

    override fun setNameViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        with(layoutParams) {
            // Width 0 means match constraints, so the label stretches between its start and end
            // anchors.
            width = 0
            height = ConstraintLayout.LayoutParams.WRAP_CONTENT
            topToTop = ConstraintLayout.LayoutParams.PARENT_ID
            // With an asterisk, the label starts 2 dp after it. Otherwise it starts at the parent
            // edge with no margin. In each branch the other start constraint is reset to UNSET so
            // the two cannot both apply.
            if (mFormViewBean.showAsterisk() && mAsteriskView != null) {
                startToStart = ConstraintLayout.LayoutParams.UNSET
                startToEnd = mAsteriskView!!.id
                marginStart = 2.dpToPx().toInt()
            } else {
                startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                startToEnd = ConstraintLayout.LayoutParams.UNSET
                marginStart = 0
            }
            if (mFormViewBean.isChooseType()) {
                endToStart = R.id.N2
            } else {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
        }
    }

    override fun setValueViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        with(layoutParams) {
            width = 0
            // The value is aligned to the start of R.id.Q2 and placed below it, separated by the 8
            // dp top margin set further down.
            startToStart = R.id.Q2
            topToBottom = R.id.Q2
            if (mFormViewBean.isChooseType()) {
                endToStart = R.id.N2
            } else {
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            }
            topMargin = 8.dpToPx().toInt()
        }
    }

    override fun setErrorTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        with(layoutParams) {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = R.id.Q2
            // The error tip goes under the help tip if one exists, otherwise under the value view.
            // If both are null it gets no top constraint.
            if (mHelpTipView != null) {
                topToBottom = mHelpTipView!!.id
            } else if (mValueView != null) {
                topToBottom = mValueView!!.id
            }
        }
    }

    override fun setHelpTipViewLayoutParams(layoutParams: ConstraintLayout.LayoutParams) {
        with(layoutParams) {
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            startToStart = R.id.Q2
            val valueView = mValueView
            // The help tip gets a top constraint only when a value view exists.
            if (valueView != null) {
                topToBottom = valueView.id
            }
        }

    }

    /**
     * Starts from the superclass's default bean and sets the value's left padding to 0 for this
     * vertical layout.
     */
    override fun getInitialCustomViewBean(): FutureFormViewBean {
        return super.getInitialCustomViewBean().apply {
            valuePadding.left = 0
        }
    }
}
