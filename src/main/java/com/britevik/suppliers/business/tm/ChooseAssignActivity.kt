/*
 * Shows a list of salesmen for the user passed in the intent, lets the operator pick one, and asks
 * for confirmation before assigning that user's replies to the chosen salesman. onCreate builds
 * the views and then calls loadSalesmen, which fills the salesmen list that the adapter reads and
 * switches between the progress, data, empty and network-error states. Tapping a row opens a
 * confirm dialog whose confirm button calls RequestCenter.assignMessage. A successful reply
 * carrying success leads to startCheckingAssign, which waits three seconds and checks the status
 * once. The loading dialog is created once and reused, and each result path shown either dismisses
 * it or finishes the activity.
 */
package com.britevik.suppliers.business.tm

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.future.common.model.FutureGravity
import com.britevik.future.common.utils.DensityUtils
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.toast.ToastUtils
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.message.AssignResultResp
import com.britevik.suppliers.module.message.MessageSalesman
import com.britevik.suppliers.module.message.MessageSalesmans
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.tm.support.mic.tmsupmicsdk.assign.AssignMsgManager

import kotlinx.coroutines.delay
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import listener.DialogButtonListener

/**
 * 选择指定回复员工
 */
@NBSInstrumented
class ChooseAssignActivity : BaseCompatActivity() {
    /**
     * Passed to the adapter in initView and appended to by loadSalesmen, which then calls
     * notifyDataSetChanged; the row click handler also indexes it by adapter position, so it must
     * hold exactly what the list shows.
     */
    private var salesmen: MutableList<MessageSalesman> = mutableListOf()
    /**
     * Sent to assignMessage as the login argument; it is set to the operatorId only for a user who
     * is not the default operator, and otherwise keeps whatever it held, which starts empty.
     */
    private var loginUserName = ""

    private val titleView: TextView by lazy { findViewById(R.id.Kb) }
    private val backButton: ImageView by lazy { findViewById(R.id.Ab) }
    private val recyclerView: RecyclerView by lazy { findViewById(R.id.u50) }
    private val progressBar: SupplierProgressBar by lazy { findViewById(R.id.vQ) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById(R.id.oc0) }
    /**
     * Read from the extra that start puts in the intent; when it is null, startCheckingAssign
     * skips storing and removing the assign id.
     */
    private val fromDomainUserId: String? by lazy { intent.getStringExtra("fromDomainUserId") }
    private var loadingDialog: Dialog? = null

    companion object {
        /**
         * The extra key here must match the key read by fromDomainUserId.
         */
        fun start(context: Context, fromDomainUserId: String) {
            context.startActivity(Intent(context, ChooseAssignActivity::class.java).apply {
                putExtra("fromDomainUserId", fromDomainUserId)
            })
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return super.dispatchTouchEvent(ev)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a0)
        initView()
        // Runs after initView so the adapter is already attached when the data arrives and
        // notifyDataSetChanged has a list to refresh.
        loadSalesmen()
    }

    fun initView() {
        titleView.setText(R.string.U5)

        backButton.setImageResource(R.drawable.yr)
        backButton.setOnClickListener {
            finish()
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = ChooseAssignAdapter(salesmen).apply {
            // The chosen item is looked up in salesmen by position, not taken from the adapter.
            setOnItemClickListener { _, _, position ->
                showConfirmDialog(salesmen[position])
            }
        }
    }

    override fun onRestart() {
        super.onRestart()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Builds the confirm dialog from a fresh inflated layout on every tap, so the checkbox states
     * and the reason text start over each time.
     */
    private fun showConfirmDialog(messageSalesman: MessageSalesman) {
        val view = LayoutInflater.from(this).inflate(R.layout.q4, null)
        val dialog = Dialog(this, R.style.ln)
        dialog.setContentView(view)
        val window = dialog.window
        val dm = DisplayMetrics()
        window?.windowManager?.defaultDisplay?.getMetrics(dm)
        // Width is 75% of the display width, for example 1080 px becomes 810; the height already
        // in the window attributes is kept.
        window?.setLayout((dm.widthPixels * 0.75).toInt(), window.attributes.height)

        // Not cancelable, so only the cancel and confirm buttons close it.
        dialog.setCancelable(false)
        dialog.show()

        val avatar = view.findViewById<ImageView>(R.id.Et)
        val salesmanName = view.findViewById<TextView>(R.id.Ov0)
        val reason = view.findViewById<EditText>(R.id.ih)
        val cancel = view.findViewById<TextView>(R.id.nm0)
        val confirm = view.findViewById<TextView>(R.id.Tr0)
        val seCheck = view.findViewById<CheckBox>(R.id.qB0)
        val saCheck = view.findViewById<CheckBox>(R.id.Ed0)
        val ctTips = view.findViewById<TextView>(R.id.rB0)
        val ctHelp = view.findViewById<TextView>(R.id.ZC0)
        val notice = view.findViewById<TextView>(R.id.el0)

        notice.text = resources.getString(
            R.string.P5,
            LoginUserInfoManager.getInstance().fullName
        )

        // A default operator sees both checkboxes, both pre-checked, plus the tips text and the
        // help link. Any other user sees saCheck, pre-checked, only when forced assignment is off;
        // seCheck stays hidden, with whatever checked state the layout gives it.
        if (LoginUserInfoManager.getInstance().isDefaultOperator) {
            ctTips.visibility = View.VISIBLE
            ctHelp.visibility = View.VISIBLE
            saCheck.visibility = View.VISIBLE
            seCheck.visibility = View.VISIBLE
            seCheck.isChecked = true
            saCheck.isChecked = true
        } else {
            loginUserName = LoginUserInfoManager.getInstance().operatorId
            ctTips.visibility = View.GONE
            ctHelp.visibility = View.GONE
            saCheck.visibility = View.GONE
            seCheck.visibility = View.GONE
            if (!AssignMsgManager.isForceAssignReply()) {
                saCheck.visibility = View.VISIBLE
                saCheck.isChecked = true
            }
        }

        ImageLoader2.loadImageUrlWithOptions(
            messageSalesman.avatarUrl, avatar,
            ImageLoader2.optionsWithPlaceholder(R.drawable.Fk)
        )
        salesmanName.text = messageSalesman.userName

        cancel.setOnClickListener {
            dialog.dismiss()
        }

        ctHelp.setOnClickListener {
            Router.getInstance()
                .build("FMFWebViewActivity")
                .withString(
                    "targetUri",
                    "https://help.example/guide/16311.htm"
                )
                .navigation(this)
        }

        // The confirm dialog closes before the loading dialog appears; the loading dialog is built
        // on the first confirm and shown again on later ones.
        confirm.setOnClickListener {
            dialog.dismiss()
            if (loadingDialog == null) {
                loadingDialog = LoadingDialogHelper.showLoadingDialog(
                    this,
                    getString(R.string.L5)
                )
            } else {
                loadingDialog?.show()
            }

            // Used only to report the elapsed milliseconds to analytics from both callbacks.
            val start = System.currentTimeMillis()
            // After the callback, the arguments are the source user, loginUserName, the chosen
            // salesman's operatorId, the typed reason, and the saCheck and seCheck states as they
            // are at the moment of the click.
            RequestCenter.assignMessage(object : ResponseCallback<AssignResultResp>() {
                override fun onFailure(errorCode: String, failedMsg: String?) {
                    super.onFailure(errorCode, failedMsg)
                    AnalyticsEvents.trackAssignMergeMessage(
                        "",
                        (System.currentTimeMillis() - start).toInt(),
                        false,
                        failedMsg ?: ""
                    )
                    loadingDialog?.dismiss()
                    showAssignFailedToast()
                }

                override fun onMicSuccess(assignResultResp: AssignResultResp) {
                    // The call is tracked as a success whenever a reply arrives, even if its
                    // content then reports failure.
                    AnalyticsEvents.trackAssignMergeMessage(
                        "",
                        (System.currentTimeMillis() - start).toInt(),
                        true, ""
                    )
                    // A null content only dismisses the loading dialog and shows no message; a
                    // null assignId is passed on as an empty string.
                    if (assignResultResp.content != null) {
                        val content = assignResultResp.content!!
                        if (content.success) {
                            startCheckingAssign(content.assignId ?: "")
                        } else {
                            loadingDialog?.dismiss()
                            val errorMessage = content.message
                            val errorCode = content.code
                            showAssignError(errorCode, errorMessage)
                        }
                    } else {
                        loadingDialog?.dismiss()
                    }
                }
            }, fromDomainUserId, loginUserName, messageSalesman.operatorId, reason.text.toString(), saCheck.isChecked, seCheck.isChecked)
        }
    }

    /**
     * Only error code 1001 gets a title; any other code, including the one passed from
     * startCheckingAssign, shows the message under an empty title. The single button only
     * dismisses the dialog.
     */
    fun showAssignError(errorCode: String?, errorMessage: String?) {
        val s = if (errorCode == "1001") {
            resources.getString(R.string.Q3)
        } else {
            ""
        }
        FutureCommonDialog.Builder(this)
            .setTitle(s)
            .setContent(errorMessage ?: "")
            .setPositiveButton(
                resources.getString(R.string.H7),
                DismissClickListener()
            )
            .show()
    }

    /**
     * The assign id is stored under the source user before the wait, and the shown code removes it
     * only when the check reports status 1. The check is launched in lifecycleScope, so it is
     * cancelled if the activity is destroyed during the three-second delay, and it runs only once.
     */
    fun startCheckingAssign(assignId: String) {
        // 3s 后检测指定回复结果
        fromDomainUserId?.let {
            AssignMsgManager.setAssignIdForUser(it, assignId)
        }
        lifecycleScope.launch(Dispatchers.Main) {
            delay(3000)
            RequestCenter.checkAssignStatus(object : ResponseCallback<AssignResultResp>() {
                override fun onFailure(errorCode: String, failedMsg: String?) {
                    super.onFailure(errorCode, failedMsg)
                    loadingDialog?.dismiss()
                }

                override fun onMicSuccess(assignResultResp: AssignResultResp) {
                    if (assignResultResp.content != null) {
                        assignResultResp.content.let {
                            // Status 1 clears the stored id, shows the success toast and finishes
                            // without dismissing the loading dialog. Status 0 dismisses it and
                            // shows an error dialog with no title. Any other value dismisses it
                            // and shows the failure toast.
                            if (it!!.assignStatus == 1) {
                                fromDomainUserId?.let {
                                    AssignMsgManager.removeAssignIdForUser(it)
                                }
                                showAssignSuccessToast()
                                finish()
                            } else if (it.assignStatus == 0) {
                                loadingDialog?.dismiss()
                                showAssignError("", resources.getString(R.string.He0))
                            } else {
                                loadingDialog?.dismiss()
                                showAssignFailedToast()
                            }
                        }
                    } else {
                        loadingDialog?.dismiss()
                    }
                }
            }, assignId)
        }
    }

    /**
     * Same toast call as showAssignFailedToast apart from the two strings; 35 and 14 are sp values
     * converted to pixels for the current screen density.
     */
    fun showAssignSuccessToast() {
        ToastUtils.makeToast(
            this, getString(R.string.T5),
            0, null, null,
            getString(R.string.Qx),
            DensityUtils.spToPx(this, 35f).toInt(),
            ContextCompat.getColor(this, R.color.st),
            DensityUtils.spToPx(this, 14f),
            0, false, FutureGravity(Gravity.CENTER)
        )?.show()
    }

    fun showAssignFailedToast() {
        ToastUtils.makeToast(
            this, getString(R.string.J5),
            0, null, null,
            getString(R.string.nx),
            DensityUtils.spToPx(this, 35f).toInt(),
            ContextCompat.getColor(this, R.color.st),
            DensityUtils.spToPx(this, 14f),
            0, false, FutureGravity(Gravity.CENTER)
        )?.show()
    }

    /**
     * Appends to salesmen rather than replacing its contents; the first thing it does is switch
     * the screen to the progress state.
     */
    fun loadSalesmen() {
        showProgress()
        RequestCenter.getMessageSalesmans(object : ResponseCallback<MessageSalesmans>() {
            override fun onMicSuccess(data: MessageSalesmans) {
                // A reply that arrives after the activity has started finishing is dropped, so no
                // views are touched.
                if (this@ChooseAssignActivity.isFinishing) {
                    return
                }
                // Null content and an empty list both lead to the empty state; showData runs
                // before addAll, and the notify call afterwards fills the now-visible list.
                if (data.content?.isNotEmpty() == true) {
                    showData()
                    salesmen.addAll(data.content!!)
                    recyclerView.adapter?.notifyDataSetChanged()
                } else {
                    showEmpty(getString(R.string.tG))
                }
            }

            override fun onFailure(errorCode: String, failedMsg: String?) {
                showNetworkError()
            }
        }, fromDomainUserId)
    }

    fun showNetworkError() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        // The retry action calls loadSalesmen again, which switches back to the progress state
        // before the request starts.
        statusView.setLinkOrRefreshOnClickListener {
            loadSalesmen()
        }
    }

    fun showEmpty(msg: String) {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
        statusView.setMode(SupplierPageEmptyView.PageMode.PageEmpty)
        statusView.setErrorTip(msg)
    }

    /**
     * Each of the four show methods leaves exactly one of the progress bar, status view and list
     * visible.
     */
    fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE
        recyclerView.visibility = View.GONE
    }

    fun showData() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
    }

    /**
     * Shared by the error dialogs; it only dismisses the dialog it is given and does nothing when
     * that dialog is null.
     */
    class DismissClickListener : DialogButtonListener {
        override fun onButtonClick(dialog: FutureBaseDialog<*>?, view: View?, index: Int) {
            dialog?.dismiss()
        }

    }
}
