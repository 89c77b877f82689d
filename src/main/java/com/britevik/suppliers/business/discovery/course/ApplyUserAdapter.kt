/*
 * Renders each ApplyUser as an editable row with name and duty inputs and a delete icon, and
 * writes edits straight back into the shared datas list. A delete keeps at least one entry in the
 * list. The overridden notifyDataSetChanged compares the list size with maxLimit and tells mView
 * to enable or disable its add button. Focus and delete events log analytics only when isUpdate is
 * false.
 */
package com.britevik.suppliers.business.discovery.course

import app.tracking.ViewClickTracker
import android.content.Context
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.britevik.suppliers.R
import com.britevik.suppliers.module.TextWatcher
import com.britevik.suppliers.module.discovery.course.ApplyUser
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper

class ApplyUserAdapter(
        var datas: MutableList<ApplyUser>,
        var context: Context,
        var mView: ApplyUserContract.ApplyUserView,
        var maxLimit: Int,
        var isUpdate: Boolean) : BaseAdapter() {

    /**
     * One instance is shared by all rows, and it logs only when a field gains focus.
     */
    private val nameFocusListener = { view: View, isFocused: Boolean ->
        if (isFocused && !isUpdate) {
            AnalyticsHelper.logPageEvent("18015")
        }
    }

    private val dutyFocusListener = { view: View, isFocused: Boolean ->
        if (isFocused && !isUpdate) {
            AnalyticsHelper.logPageEvent("18016")
        }
    }

    /**
     * The position is captured at bind time, and each text change overwrites that entry's name; a
     * null Editable is stored as "null" through Kotlin's Any?.toString.
     */
    private fun createNameListener(position: Int) = { editable: Editable? ->
        datas[position].name = editable.toString()
    }

    private fun createDutyListener(position: Int) = { editable: Editable? ->
        datas[position].duty = editable.toString()
    }

    /**
     * 删除点击
     */
    private fun createDeleteListener(position: Int) = { _: View ->
        if (datas.size > 1) {
            // With two or more entries, the row is removed and the list refreshed, which also
            // re-checks the add button; with one entry left, the list stays as it is and a toast
            // is shown.
            datas.removeAt(position)
            notifyDataSetChanged()
        } else {
            Toast.makeText(context,
                    "至少添加一位！",
                    Toast.LENGTH_SHORT).show()
        }
        if (!isUpdate) {
            // This is logged on every tap outside update mode, whether or not a row was removed.
            AnalyticsHelper.logPageEvent("18019")
        }
    }

    class ViewHolder2(name: EditText, duty: EditText, delImg: ImageView) {
        var nameInput = name
        var dutyInput = duty
        var deleteButton = delImg
    }

    override fun getCount(): Int {
        return datas.size
    }

    override fun getItem(position: Int): Any {
        return datas[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids are list positions, so they shift after a deletion.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Each call inflates a new row, so the watchers and listeners added below attach to fresh
        // views and don't pile up.
        val itemView = LayoutInflater.from(context).inflate(R.layout.Af, parent, false)
        val nameInput = itemView.findViewById<EditText>(R.id.ch)
        val dutyInput = itemView.findViewById<EditText>(R.id.Sg)
        val deleteButton = itemView.findViewById<ImageView>(R.id.at)
        val holderView = ApplyUserAdapter.ViewHolder2(nameInput, dutyInput, deleteButton)
        val item = datas[position]
        // Text is set before the watchers are attached, so filling the fields doesn't write back
        // into datas.
        holderView.nameInput.setText(item.name)
        holderView.dutyInput.setText(item.duty)
        holderView.nameInput.addTextChangedListener(TextWatcher(createNameListener(position)))
        holderView.dutyInput.addTextChangedListener(TextWatcher(createDutyListener(position)))
        holderView.nameInput.setOnFocusChangeListener(nameFocusListener)
        holderView.dutyInput.setOnFocusChangeListener(dutyFocusListener)
        val deleteListener = createDeleteListener(position)
        // The click is tracked first, and then the captured delete logic runs.
        holderView.deleteButton.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            deleteListener(view)
        }
        return itemView
    }


    /**
     * This runs after every change. With maxLimit 3, a size of 3 disables the add button, and
     * deleting down to 2 enables it again.
     */
    override fun notifyDataSetChanged() {
        super.notifyDataSetChanged()
        if (datas.size >= maxLimit) {
            mView.disableAddButton()
        } else {
            mView.enableAddButton()
        }
    }
}
