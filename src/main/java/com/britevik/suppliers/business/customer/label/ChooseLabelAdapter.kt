/*
 * Draws each label as a checkbox, hides blank placeholder cells, and keeps the checked ids in
 * selected, allowing at most three.
 */
package com.britevik.suppliers.business.customer.label

import android.view.View
import android.widget.CheckBox

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.suppliers.R
import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class ChooseLabelAdapter(var datas: List<Label>, var selected: MutableList<String> = mutableListOf()) : BaseQuickAdapter<Label, BaseViewHolder>(R.layout.g8, datas) {

    override fun convert(helper: BaseViewHolder, item: Label) {
        if (item.id.isNullOrEmpty()) {
            helper.itemView.visibility = View.INVISIBLE
        } else {
            helper.itemView.visibility = View.VISIBLE
            val checkBox = helper.getView<CheckBox>(R.id.d7)
            checkBox.text = item.name
            // Checked state is set in a posted task after binding, taken from selected rather than
            // from whatever state the recycled view still holds.
            checkBox.post {
                checkBox.isChecked = selected.contains(item.id)
            }
            // The box has already toggled when this runs, so checked here means a label is being
            // added; with three already selected, the box is unchecked again and selected stays
            // unchanged.
            checkBox.setOnClickListener {
                // at most three labels can be selected
                if (checkBox.isChecked && getSelectedLabels().size >= 3) {
                    checkBox.isChecked = false
                    return@setOnClickListener
                }
                if (selected.contains(item.id)) {
                    selected.remove(item.id)
                } else {
                    selected.add(item.id)
                }
                AnalyticsHelper.logPageEvent("13103", "T0000", getSelectedLabels().joinToString(",") { label -> label.name })
            }
        }
    }

    /**
     * Follows the order of datas, not click order; selected ids with no matching label are left
     * out.
     */
    fun getSelectedLabels(): List<Label> = datas.filter { label -> selected.contains(label.id) }


}
