/*
 * Applies one contact's status to CustomerDetailActivity's views. A null status, or a
 * problemContactStatus that is null or "0", hides only the problem tag and the identity text. Any
 * other status first hides all three action views. problemContactTag "1", "3" or "2" then sets a
 * fixed layout and returns. Any other tag falls through to the isShowBottom and blockType checks.
 */
package com.britevik.suppliers.business.customer.detail

import android.view.View
import com.britevik.suppliers.R
import com.britevik.suppliers.components.model.contact.ContactStatus
import kotlinx.coroutines.flow.FlowCollector

internal class ContactStatusUiCollector(
    private val activity: CustomerDetailActivity,
) : FlowCollector<ContactStatus?> {

    override suspend fun emit(value: ContactStatus?) {
        updateStatusViews(value)
    }

    private suspend fun updateStatusViews(status: ContactStatus?) {
        val problemContactStatus = status?.problemContactStatus
        if (status != null && problemContactStatus != null && problemContactStatus != "0") {
            activity.getPrimaryActionOf().visibility = View.GONE
            activity.getSecondaryActionOf().visibility = View.GONE
            activity.getTertiaryActionOf().visibility = View.GONE
            // Each tagged branch returns, so the checks below run only for other tags, including a
            // null tag.
            when (status.problemContactTag) {
                "1" -> {
                    // With tag "1" only the problem tag is shown; the actions stay hidden and
                    // blockType is ignored.
                    activity.getProblemTagTextOf().visibility = View.VISIBLE
                    activity.getProblemTagTextOf().text = activity.getString(R.string.`as`)
                    activity.getProblemTagTextOf().setBackgroundResource(R.drawable.s4)
                    return
                }

                "3" -> {
                    activity.getProblemTagTextOf().visibility = View.VISIBLE
                    activity.getProblemTagTextOf().text = activity.getString(R.string.`as`)
                    activity.getProblemTagTextOf().setBackgroundResource(R.drawable.s4)
                    // Tag "3" also shows the identity text when blockType is "01" or "11", and
                    // stores blockType as the source group code before refreshing.
                    val blockType = status.blockType
                    if (blockType != null && (blockType == "01" || blockType == "11")) {
                        activity.setSourceGroupCode(blockType)
                        activity.getIdentityTextOf().visibility = View.VISIBLE
                        activity.getIdentityTextOf().text = activity.getString(R.string.FS)
                        activity.getIdentityTextOf().setBackgroundResource(R.drawable.s4)
                        activity.refreshAfterLoad()
                    }
                    return
                }

                "2" -> {
                    // Tag "2" hides the problem tag and brings back only the primary action. The
                    // identity text follows the same blockType rule as tag "3".
                    activity.getProblemTagTextOf().visibility = View.GONE
                    activity.getPrimaryActionOf().visibility = View.VISIBLE
                    val blockType = status.blockType
                    if (blockType != null && (blockType == "01" || blockType == "11")) {
                        activity.setSourceGroupCode(blockType)
                        activity.getIdentityTextOf().visibility = View.VISIBLE
                        activity.getIdentityTextOf().text = activity.getString(R.string.FS)
                        activity.getIdentityTextOf().setBackgroundResource(R.drawable.s4)
                        activity.refreshAfterLoad()
                    }
                    return
                }
            }

            // The actions hidden above come back only when isShowBottom accepts
            // problemContactStatus.
            if (ContactStatus.isShowBottom(problemContactStatus)) {
                activity.getPrimaryActionOf().visibility = View.VISIBLE
                activity.getSecondaryActionOf().visibility = View.VISIBLE
                activity.getTertiaryActionOf().visibility = View.VISIBLE
                activity.refreshAfterLoad()
            }
            val blockType = status.blockType
            // blockType "10" brings back only the primary action. If isShowBottom also passed,
            // refreshAfterLoad runs twice.
            if (blockType != null && blockType == "10") {
                activity.setSourceGroupCode(blockType)
                activity.getPrimaryActionOf().visibility = View.VISIBLE
                activity.refreshAfterLoad()
            }
        } else {
            // Only the two tag views are reset here; the action views keep the visibility they
            // already had.
            activity.getProblemTagTextOf().visibility = View.GONE
            activity.getIdentityTextOf().visibility = View.GONE
        }
    }
}
