/*
 * Lets the user pick labels for one customer from a three-column grid and sends the choice to the
 * server. onResume calls loadData on every return to the screen, which refills labelList, the same
 * list the adapter draws, with system labels first and blank placeholders padding their last row.
 * The adapter keeps the checked ids, seeded from the labels passed in the intent. Confirm sends
 * those ids joined by commas and returns the chosen labels as the result. The manage and edit
 * screens receive the loaded labels without placeholders, and whether their buttons show depends
 * on the current operator.
 */
package com.britevik.suppliers.business.customer.label

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ToastUtils
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.suppliers.R
import com.britevik.suppliers.business.customer.label.edit.EditLabelActivity
import com.britevik.suppliers.business.customer.label.edit.ManageLabelsActivity
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.label.Label
import com.britevik.suppliers.module.customer.label.LabelsRsp
import com.britevik.suppliers.util.GridItemDecoration
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * 客户所属标签
 */
@NBSInstrumented
class ChooseLabelActivity : BaseCompatActivity() {

    private val backLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.wb) }
    private val iconView: ImageView by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById<TextView>(R.id.Kb) }
    private val confirmText: TextView by lazy { findViewById<TextView>(R.id.Qb) }
    private val manageView: View by lazy { findViewById<View>(R.id.nD) }
    private val editView: View by lazy { findViewById<View>(R.id.oA) }
    private val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.jw) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.oc0) }
    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.tQ) }
    private val bottomBar: View by lazy { findViewById<View>(R.id.Kc) }

    /**
     * Shared with the adapter by reference, so loadData must clear and refill this list in place
     * and then notify the adapter.
     */
    private val labelList: MutableList<Label> = ArrayList()
    /**
     * Empty string when the extra is missing; getStringExtra can still give null if the key holds
     * a value that is not a string.
     */
    private val customerId: String? by lazy {
        if (intent.hasExtra("customerId")) intent.getStringExtra("customerId") else ""
    }
    /**
     * Only the ids of these labels are used, to seed which boxes start checked.
     */
    private val initialLabels: List<Label> by lazy {
        intent.getParcelableArrayListExtra<Label>("labels") ?: arrayListOf()
    }
    /**
     * Drops the placeholders added in loadData, which are the entries whose id is null or empty.
     */
    private val validLabels: List<Label>
        get() = labelList.filter { !it.id.isNullOrEmpty() }

    /**
     * Created once, so checked ids survive every reload in onResume; ids no longer present in
     * labelList stay in its list, but getSelectedLabels ignores them.
     */
    private val adapter: ChooseLabelAdapter by lazy {
        ChooseLabelAdapter(labelList, initialLabels.map { it.id }.toMutableList())
    }

    private val onViewClick: (View) -> Unit = {
        when (it.id) {
            R.id.wb -> {
                AnalyticsHelper.logPageEvent("13101")
                finish()
            }

            R.id.Qb -> {
                AnalyticsHelper.logPageEvent("13102")
                LoadingDialog.getInstance().showDialog(this, getString(R.string.aD))
                // The id string follows grid order, not click order: checking c and then a in a
                // grid a, b, c sends "a,c".
                val ids = adapter.getSelectedLabels().joinToString(",") { label -> label.id }
                val callback = object : ResponseCallbackWithUnit<BaseResponse>(
                    null,
                    {
                        LoadingDialog.getInstance().dismissDialog()
                        // The result is read from the adapter again when the response arrives, and
                        // the dialog is dismissed before the screen closes.
                        setResult(RESULT_OK, Intent().putParcelableArrayListExtra("labels", ArrayList(adapter.getSelectedLabels())))
                        finish()
                    },
                    { _, msg ->
                        LoadingDialog.getInstance().dismissDialog()
                        // On failure the screen stays open with the selection kept, so confirm can
                        // be tapped again.
                        ToastUtils.showShort(this@ChooseLabelActivity, msg)
                    },
                ) {}
                RequestCenter.updateCustomerLabels(customerId, ids, callback)
            }
        }
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig =
        FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setStatusBarColor2(ContextCompat.getColor(this, R.color.p0))
            .setEnableNavBar(true)
            .setNavBarColor(ContextCompat.getColor(this, R.color.s4))
            .setLightStatusBar(false)
            .build()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.b0)
        initView()
    }

    private fun initView() {
        iconView.setImageResource(R.drawable.yr)
        backLayout.setOnClickListener(onViewClick)
        titleView.setText(R.string.Nh)
        // Manage receives only non-system labels, while edit below receives every label without
        // placeholders.
        manageView.setOnClickListener {
            AnalyticsHelper.logPageEvent("13104")
            startActivity(
                Intent(this@ChooseLabelActivity, ManageLabelsActivity::class.java)
                    .putParcelableArrayListExtra(
                        "labels",
                        ArrayList(validLabels.filter { label -> !label.sys })
                    )
            )
        }
        editView.setOnClickListener {
            AnalyticsHelper.logPageEvent("13111")
            startActivity(
                Intent(this@ChooseLabelActivity, EditLabelActivity::class.java)
                    .putParcelableArrayListExtra(
                        "labels",
                        ArrayList(validLabels)
                    )
            )
        }
        confirmText.setTextColor(resources.getColor(R.color.E5))
        confirmText.visibility = View.VISIBLE
        confirmText.setText(R.string.tk)
        confirmText.setOnClickListener(onViewClick)

        // Three columns, the same count that loadData pads the system labels to.
        recyclerView.layoutManager = GridLayoutManager(this, 3)
        recyclerView.addItemDecoration(
                GridItemDecoration(this, R.dimen.c3)
            )
        recyclerView.adapter = adapter
    }

    /**
     * Used both for a failed request and for a response with no content; hiding the bottom bar
     * keeps confirm out of reach until a load succeeds.
     */
    private fun showLoadError() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
        statusView.setLinkOrRefreshOnClickListener {
            //重试
            loadData()
        }
        bottomBar.visibility = View.GONE
    }

    private fun loadData() {
        showProgress()
        RequestCenter.getLabels(object : ResponseCallbackWithUnit<LabelsRsp>(
            null,
            { it: LabelsRsp ->
                if (it.content != null) {
                    showContent()
                    labelList.clear()
                    labelList.addAll(it.content?.labels ?: listOf())
                    // System labels come first and the others after; the comparator returns 0
                    // within each group and the list sort is stable, so each group keeps the
                    // server's order.
                    labelList.sortWith { o1, o2 ->
                        var compareVal = 0
                        if (o1.sys == o2.sys) compareVal = 0
                        else if (o1.sys && !o2.sys) compareVal = -1
                        else if (!o1.sys && o2.sys) compareVal = 1
                        compareVal
                    }

                    // fill the last row of system labels with empty placeholders
                    val sysCount = labelList.filter { label -> label.sys }.size
                    // With 7 system labels, num is 1, so two placeholders go in at index 7. That
                    // fills the third row, and custom labels start on a new row; a count divisible
                    // by 3 adds none.
                    val num = sysCount % 3
                    if (num != 0) {
                        for (i in 1..(3 - num)) {
                            // Every insert uses the same index, right after the system labels,
                            // which was counted before padding. Convert leaves items with a null
                            // or empty id invisible, and an invisible item still takes up its grid
                            // cell.
                            labelList.add(sysCount, Label(sys = true))
                        }
                    }

                    // Edit shows only for the default operator; manage also needs at least one
                    // non-system label, since those are all it receives.
                    editView.visibility = if (LoginUserInfoManager.getInstance()
                            .isDefaultOperator
                    ) View.VISIBLE else View.GONE
                    manageView.visibility =
                        if (validLabels.filter { label -> !label.sys }
                                .isNotEmpty() && LoginUserInfoManager.getInstance().isDefaultOperator)
                            View.VISIBLE else View.GONE

                    // A full refresh, because the list was cleared, re-sorted and padded in place.
                    adapter.notifyDataSetChanged()
                } else {
                    showLoadError()
                }
            },
            { _, _ ->
                //显示错误页面
                showLoadError()
            },
        ) {
        })
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        bottomBar.visibility = View.GONE
    }

    private fun showContent() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        bottomBar.visibility = View.VISIBLE
    }

    /**
     * Reloads on every resume, including the return from the manage or edit screens, so changes
     * made there show up here.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHelper.logEvent("P0192")
        loadData()
    }

}
