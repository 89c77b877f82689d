/*
 * Shows a list of FutureFormChooseBean in a spinner, putting each bean's value into the platform's
 * simple drop-down row. Only the drop-down view is overridden; the collapsed view comes from
 * ArrayAdapter using the layout id passed to the constructor.
 */
package com.britevik.future.form.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.CheckedTextView

import com.britevik.future.form.model.FutureFormChooseBean

import java.util.ArrayList

class ChooseItemAdapter(context: Context, id: Int, list: ArrayList<FutureFormChooseBean>) :
    ArrayAdapter<FutureFormChooseBean>(context, id, list) {
    var items: ArrayList<FutureFormChooseBean>
    var resourceId = id

    init {
        items = list
    }

    override fun getDropDownView(position: Int, v: View?, parent: ViewGroup): View {
        var view = v
        // A recycled row is reused unchanged; a new one is inflated only when none is given, with
        // parent used for layout params but not attached.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false)
        }

        val tv = view?.findViewById<CheckedTextView>(android.R.id.text1)
        if (tv != null) {
            // getOrNull gives null for an out-of-range position, so the row shows empty text
            // instead of throwing.
            val option = items.getOrNull(position)
            tv.text = option?.value
        }

        return view!!
    }
}
