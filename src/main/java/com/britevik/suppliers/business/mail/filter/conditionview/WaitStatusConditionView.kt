/*
 * Builds a three-option waiting-status condition list with codes 3, 1 and 2. Each option's third
 * ConditionItem argument is true only when its code equals waitStatus. A value outside these codes
 * flags no option.
 */
package com.britevik.suppliers.business.mail.filter.conditionview

import android.content.Context

import com.britevik.suppliers.R

/**
 * 等待回复状态-条件项
 */
class WaitStatusConditionView(
    context: Context,
    waitStatus: Int
) : ConditionAdapter(context, null) {

    init {
        // Code 3 is added first, ahead of 1 and 2, so list position does not follow the numeric
        // codes.
        items = ArrayList<ConditionItem>(3).apply {
            this.add(
                ConditionItem(
                    context.getString(R.string.oy),
                    3,
                    3 == waitStatus
                )
            )
            this.add(
                ConditionItem(
                    context.getString(R.string.ny),
                    1,
                    1 == waitStatus
                )
            )
            this.add(
                ConditionItem(
                    context.getString(R.string.eJ),
                    2,
                    2 == waitStatus
                )
            )
        }
    }

    override fun getTitle(): String = context.getString(R.string.ey0)
}
