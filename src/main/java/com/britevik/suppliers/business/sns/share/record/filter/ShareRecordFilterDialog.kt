/*
 * Opens the filter bottom sheet for the share-record page: it inflates a list of filter rows
 * backed by ShareRecordFilterAdapter plus a two-button bar, and hands the finished request back
 * through startFilterListener. The adapter edits the passed request in place until a reset
 * replaces it, so FilterButtonListener reads the adapter's current request on done rather than the
 * original argument.
 */
package com.britevik.suppliers.business.sns.share.record.filter

import android.app.Activity
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.button.model.MICButtonBean
import com.britevik.future.button.model.MICCombinationButtonBean
import com.britevik.future.button.view.MICCombinationButton
import com.britevik.future.common.utils.DensityUtils
import com.britevik.suppliers.R
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.module.sns.sharerecord.BaseShareRecordRequest
import com.britevik.suppliers.module.sns.sharerecord.filter.ShareRecordFilter

object ShareRecordFilterDialog {

    fun show(
        pageType: Int,
        activity: Activity?,
        filterList: List<ShareRecordFilter>?,
        shareRecordRequest: BaseShareRecordRequest,
        startFilterListener: (BaseShareRecordRequest) -> Unit
    ) {
        // Nothing is shown for a missing, finishing or destroyed activity, or when the filter list
        // is null or empty; in those cases the listener is never called.
        if (activity != null && !activity.isDestroyed && !activity.isFinishing) {
            if (filterList != null && filterList.isNotEmpty()) {
                val view = LayoutInflater.from(activity).inflate(R.layout.T4, null)
                val bottomSheetDialog =
                    MICAppBottomSheetDialog.Builder(activity).setContentView(view).create()
                val recyclerView = view.findViewById<RecyclerView>(R.id.C50)
                // The caller's request object is handed over directly, so picks change it as they
                // happen, even if the sheet is later closed some other way without pressing done.
                val adapter = ShareRecordFilterAdapter(
                    filterList, pageType, activity, shareRecordRequest
                )
                recyclerView.apply {
                    layoutManager = LinearLayoutManager(activity)
                    this.adapter = adapter
                }

                // The order of the two buttons matters: FilterButtonListener treats index 0 as
                // reset and any other index as done.
                view.findViewById<MICCombinationButton>(R.id.I7)
                    .addButtons(
                        listOf(
                            MICCombinationButtonBean(
                                MICButtonBean(
                                    textContent = activity.getString(R.string.y40),
                                    customBg = ContextCompat.getDrawable(
                                        activity,
                                        R.drawable.t3
                                    ),
                                    textColor = ContextCompat.getColor(activity, R.color.z0),
                                    textSize = DensityUtils.spToPx(activity, 15f)
                                ),
                                width = 0,
                                height = DensityUtils.dipToPx(activity, 37f).toInt(),
                                layoutWeight = 1f
                            ), MICCombinationButtonBean(
                                MICButtonBean(
                                    textContent = activity.getString(R.string.tk),
                                    customBg = ContextCompat.getDrawable(activity, R.drawable.q1),
                                    textColor = ContextCompat.getColor(activity, R.color.qb),
                                    textSize = DensityUtils.spToPx(activity, 15f)
                                ),
                                width = 0,
                                height = DensityUtils.dipToPx(activity, 37f).toInt(),
                                layoutWeight = 1f
                            )
                        ),
                        FilterButtonListener(adapter, bottomSheetDialog, startFilterListener),
                        DensityUtils.spToPx(activity, 10f).toInt(),
                        Gravity.CENTER
                    )
                bottomSheetDialog.show()
            }
        }
    }

    class FilterButtonListener(
        private val adapter: ShareRecordFilterAdapter,
        private val bottomSheetDialog: MICAppBottomSheetDialog,
        private val startFilterListener: (BaseShareRecordRequest) -> Unit
    ) : MICCombinationButton.ClickListener {

        override fun onItemClick(i: Int, obj: Any, view: View) {
            if (i == 0) {//重置
                // Reset keeps the sheet open and swaps the adapter to a fresh request; the request
                // passed into show keeps whatever edits it already received.
                adapter.resetRequest()
            } else {//完成
                // Done closes the sheet before reporting, passing adapter.request, which is the
                // fresh object if reset was pressed, or the caller's edited one otherwise.
                bottomSheetDialog.dismiss()
                startFilterListener.invoke(adapter.request)
            }
        }
    }
}
