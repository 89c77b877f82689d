/*
 * Lists labels taken from the launching intent, lets the user toggle delete mode, opens a label
 * for editing and deletes labels through RequestCenter. The activity keeps the labels list itself,
 * changes it in place after an edit or a delete, and asks the adapter to redraw.
 */
package com.britevik.suppliers.business.customer.label.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.ToastUtils
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.suppliers.R
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.label.DeleteLabelRsp
import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog

/**
 * The user's own labels (the "labels" extra; ChooseLabelActivity leaves the system ones out). A tap
 * opens the label in EditLabelActivity; in delete mode a tap asks first and then deletes it.
 * ChooseLabelActivity reloads its labels when it resumes.
 */
class ManageLabelsActivity : BaseCompatActivity() {
    /**
     * Looked up lazily, so these must not be read before setContentView runs in onCreate.
     */
    private val backLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.wb) }
    private val backIcon: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val modeView: TextView by lazy { findViewById<TextView>(R.id.Qb) }
    private val listView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.x50) }

    /**
     * A missing extra gives an empty list rather than null.
     */
    private val labels: ArrayList<Label> by lazy {
        intent.getParcelableArrayListExtra<Label>("labels") ?: arrayListOf()
    }
    private val adapter: LabelsAdapter by lazy { LabelsAdapter(labels) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.p10_layout_manage_labels)
        backIcon.setImageResource(R.drawable.yr)
        backLayout.setOnClickListener { finish() }
        titleView.setText(R.string.p10_manage_labels_title)
        modeView.visibility = View.VISIBLE
        modeView.setText(R.string.p10_manage_labels_delete)
        modeView.setOnClickListener {
            // Flips the adapter's mode and swaps the button text between delete and done to match.
            adapter.deleteMode = !adapter.deleteMode
            modeView.setText(if (adapter.deleteMode) R.string.p10_manage_labels_done else R.string.p10_manage_labels_delete)
        }
        adapter.onSelectClick = ::openLabel
        adapter.onDeleteClick = ::confirmDelete
        listView.layoutManager = LinearLayoutManager(this)
        listView.adapter = adapter
    }

    private fun openLabel(label: Label) {
        // The full list goes along with the label being edited; the answer comes back in
        // onActivityResult under REQUEST_EDIT.
        startActivityForResult(
            Intent(this, EditLabelActivity::class.java)
                .putExtra("label", label)
                .putParcelableArrayListExtra("labels", labels),
            REQUEST_EDIT
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val edited = data?.getParcelableExtra<Label>("label")
        // Only a successful edit that returns a label counts. The label is matched by id, and one
        // whose id is not in the list (index -1) is ignored.
        if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && edited != null) {
            val index = labels.indexOfFirst { it.id == edited.id }
            if (index >= 0) {
                labels[index] = edited
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun confirmDelete(label: Label) {
        // Nothing is sent until the user confirms; the question names the label.
        CommonDialog(this)
            .setOnConfirmListener { deleteLabel(label) }
            .show(getString(R.string.p10_manage_labels_delete_ask, label.name))
    }

    private fun deleteLabel(label: Label) {
        // The loading dialog is dismissed on both outcomes.
        LoadingDialog.getInstance().show(this, getString(R.string.aD))
        RequestCenter.deleteLabel(label.id, object : ResponseCallbackWithUnit<DeleteLabelRsp>(null, {
            LoadingDialog.getInstance().dismiss()
            // The list changes only after the server confirms; on failure it stays as it was and
            // the server message is shown.
            labels.remove(label)
            adapter.notifyDataSetChanged()
        }, { _, msg ->
            LoadingDialog.getInstance().dismiss()
            ToastUtils.showShort(this, msg)
        }) {})
    }

    companion object {
        private const val REQUEST_EDIT = 1
    }
}
