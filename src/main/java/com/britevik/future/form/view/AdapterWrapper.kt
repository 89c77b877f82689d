/*
 * Lets a nullable SpinnerAdapter serve as a ListAdapter. Count, items, ids, stable-id status and
 * data observers are forwarded to the wrapped adapter. Enabled-state queries reach it only when it
 * also implements ListAdapter; otherwise every row counts as enabled. With a null adapter the
 * wrapper reports zero rows, null items and id -1.
 */
package com.britevik.future.form.view

import android.database.DataSetObserver
import android.view.View
import android.view.ViewGroup
import android.widget.ListAdapter
import android.widget.SpinnerAdapter

/**
 * Exposes a [SpinnerAdapter] as a [ListAdapter], rendering every row with the drop-down view.
 */
class AdapterWrapper(mAdapter: SpinnerAdapter?) : ListAdapter, SpinnerAdapter {

    private val spinnerAdapter: SpinnerAdapter? = mAdapter
    /**
     * Holds the same object as spinnerAdapter, but only if that object also implements
     * ListAdapter; otherwise it stays null and the enabled checks below return true.
     */
    private var listAdapter: ListAdapter? = null

    init {
        if (mAdapter is ListAdapter) {
            listAdapter = mAdapter
        }
    }

    override fun areAllItemsEnabled(): Boolean {
        return listAdapter?.areAllItemsEnabled() ?: true
    }

    override fun getCount(): Int {
        return spinnerAdapter?.count ?: 0
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return spinnerAdapter?.getDropDownView(position, convertView, parent)
    }

    override fun getItem(position: Int): Any? {
        return spinnerAdapter?.getItem(position)
    }

    override fun getItemId(position: Int): Long {
        return spinnerAdapter?.getItemId(position) ?: -1L
    }

    /**
     * Always type 0 out of the single type declared in getViewTypeCount, whatever view types the
     * wrapped adapter uses, since every row is built by getDropDownView.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
        return getDropDownView(position, convertView, parent)
    }

    override fun getViewTypeCount(): Int {
        return 1
    }

    override fun hasStableIds(): Boolean {
        // The null check must come first because spinnerAdapter is nullable; being a val, it is
        // then smart-cast for the call.
        return spinnerAdapter != null && spinnerAdapter.hasStableIds()
    }

    override fun isEmpty(): Boolean {
        // Goes through getCount, so a null wrapped adapter also counts as empty.
        return count == 0
    }

    override fun isEnabled(position: Int): Boolean {
        return listAdapter?.isEnabled(position) ?: true
    }

    /**
     * Observers are attached directly to the wrapped adapter, so its change notifications reach
     * whatever list uses this wrapper.
     */
    override fun registerDataSetObserver(observer: DataSetObserver) {
        spinnerAdapter?.registerDataSetObserver(observer)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        spinnerAdapter?.unregisterDataSetObserver(observer)
    }

}
