/*
 * Binds each Label to a list row with two icons whose visibility flags are set in opposite ways
 * from deleteMode. Clicks on either icon or on the name text go through handleClick and then to
 * the onDeleteClick or onSelectClick callbacks, which callers can replace. Changing deleteMode
 * rebinds every row.
 */
package com.britevik.suppliers.business.customer.label.edit

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.customer.label.Label
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

@NBSInstrumented
class LabelsAdapter(datas: List<Label>) :
    BaseQuickAdapter<Label, BaseViewHolder>(R.layout.cd, datas) {

    /**
     * Setting it redraws every row, since convert reads it to set each row's icon visibility.
     */
    var deleteMode: Boolean = false
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    /**
     * The defaults are empty private methods, so clicks do nothing until a caller assigns its own
     * handlers.
     */
    var onDeleteClick: (label: Label) -> Unit = ::onDeleteLabel
    var onSelectClick: (label: Label) -> Unit = ::onSelectLabel

    override fun convert(helper: BaseViewHolder, item: Label) {
        helper.setGone(R.id.at, deleteMode)
        // Listeners are set again on each bind so a recycled row acts on the label it now shows.
        helper.getView<ImageView>(R.id.at).setOnClickListener { view ->
            handleClick(view) {
                onDeleteClick(item)
            }
        }
        helper.setGone(R.id.kt, !deleteMode)
        helper.getView<ImageView>(R.id.kt).setOnClickListener { view ->
            handleClick(view) {
                onSelectClick(item)
            }
        }
        helper.setText(R.id.Eq0, item.name)
        helper.getView<TextView>(R.id.Eq0).setOnClickListener { view ->
            handleClick(view) {
                // deleteMode is read when the click happens, so the name follows the current mode
                // even before a rebind.
                if (deleteMode) {
                    onDeleteClick(item)
                } else {
                    onSelectClick(item)
                }
            }
        }
    }

    // Runs a click action between the click tracking hooks
    @SensorsDataInstrumented
    private fun handleClick(view: View, action: () -> Unit) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        action()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onDeleteLabel(label: Label) {
    }

    private fun onSelectLabel(label: Label) {
    }
}
