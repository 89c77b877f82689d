/*
 * Builds a two-option reply-status condition list with codes 0 and 1. The third ConditionItem
 * argument is true only for the option whose code equals replayStatus, so any other value marks
 * neither.
 */
package com.britevik.suppliers.business.mail.filter.conditionview

import android.content.Context

import com.britevik.suppliers.R

/**
 * 回复状态-条件项
 */
class ReplyStatusConditionView(
    context: Context,
    replayStatus: Int
) : ConditionAdapter(context, null) {
    init {

        // Items are added in the order code 0, then code 1. Both options are fixed; only their
        // flags depend on replayStatus.
        items = ArrayList<ConditionItem>(2).apply {
            this.add(
                ConditionItem(
                    context.getString(R.string.HN),
                    0,
                    replayStatus == 0
                )
            )
            this.add(
                ConditionItem(
                    context.getString(R.string.L30),
                    1,
                    1 == replayStatus
                )
            )
        }
    }

    override fun getTitle(): String = context.getString(R.string.T30)
}
