/*
 * A bottom sheet that lists the forward recipients passed to newInstance and lets the user mark
 * some of them for removal. Each row's remove button toggles that contact's id in removedIds and
 * dims the row. Done sends the marked ids to the listener set by setOnDoneListener and closes the
 * sheet. The contacts travel in the fragment arguments as a Serializable ArrayList.
 */
package com.tm.support.mic.tmsupmicsdk.biz.forward.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.forward.ForwardContactModel

/**
 * Sheet listing the chosen forward recipients. Remove marks a row (tap again to keep it); Done
 * hands the marked ids to the listener, which drops them from the selection.
 */
class SelectedContactsBottomSheet : BottomSheetDialogFragment() {

    private var onDoneListener: ((List<String>) -> Unit)? = null
    /**
     * A linked set, so an id is never held twice and Done reports ids in the order they were
     * marked.
     */
    private val removedIds = linkedSetOf<String>()

    fun setOnDoneListener(listener: (List<String>) -> Unit): SelectedContactsBottomSheet {
        onDoneListener = listener
        return this
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.p7_forward_selected_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val contacts = requireArguments().getSerializable(ARG_LIST) as? ArrayList<ForwardContactModel> ?: arrayListOf()
        val list = view.findViewById<LinearLayout>(R.id.p7_forward_selected_list)
        contacts.forEach { contact ->
            val row = layoutInflater.inflate(R.layout.p7_forward_selected_item, list, false)
            row.findViewById<TextView>(R.id.p7_forward_selected_name).text = contact.displayName
            row.findViewById<TextView>(R.id.p7_forward_selected_company).text = contact.companyName
            val remove = row.findViewById<TextView>(R.id.p7_forward_selected_remove)
            remove.setOnClickListener {
                // remove returns false when the id was not marked, and the id is then added. The
                // first tap marks a row (alpha 0.4, text "keep"); the second unmarks it (alpha 1,
                // text "remove").
                if (!removedIds.remove(contact.id)) removedIds.add(contact.id)
                val removed = removedIds.contains(contact.id)
                row.alpha = if (removed) 0.4f else 1f
                remove.setText(if (removed) R.string.p7_forward_keep else R.string.p7_forward_remove)
            }
            list.addView(row)
        }
        view.findViewById<View>(R.id.p7_forward_selected_done).setOnClickListener {
            // With nothing marked the listener gets an empty list; with no listener set, Done only
            // closes the sheet.
            onDoneListener?.invoke(removedIds.toList())
            dismissAllowingStateLoss()
        }
    }

    companion object {
        private const val ARG_LIST = "arg_list"

        fun newInstance(list: List<ForwardContactModel>): SelectedContactsBottomSheet =
            SelectedContactsBottomSheet().apply {
                arguments = Bundle().apply { putSerializable(ARG_LIST, ArrayList(list)) }
            }
    }
}
