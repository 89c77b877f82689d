/*
 * Runs the home screen's startup dialogs in a chain: the privacy check first, then an update check
 * when one is due, then a request for unbound accounts. Any accounts returned are listed in a
 * custom dialog. Each step receives the next step as a callback. timeMachineShowed is a persisted
 * flag backed by the MMKV delegate.
 */
package com.britevik.suppliers.manager

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.future.dialog.model.FutureDialogContentTypeEnum
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.suppliers.R
import com.britevik.suppliers.business.home.HomeActivity
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.account.UnBindAccountRsp
import com.britevik.suppliers.update.CheckUpdateManager
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import kotlin.jvm.JvmStatic

@NBSInstrumented
object ShowDialogTaskManager {
    private const val timeMachineKey = "timeMachineShowed"
    /**
     * Reads and writes of timeMachineShowed go through this delegate under timeMachineKey, with
     * false as the default.
     */
    private val timeMachinePref = MmkvPrimitiveDelegate(timeMachineKey, false)

    @JvmStatic
    var timeMachineShowed by timeMachinePref

    @JvmStatic
    fun init() {
    }

    private fun checkUpdateAndThen(activity: Activity?, after: () -> Unit, privacyCheckAgain: Boolean) {
        checkUpdateThen(activity as HomeActivity, after)
    }


    fun showHomeDialogs(activity: Activity?, fragmentManager: FragmentManager) {
        // A null, non-home or finishing activity starts nothing in the chain.
        if (activity == null || activity !is HomeActivity || activity.isFinishing) {
            return
        }

        val after: () -> Unit = {
            fetchUnbindAccounts(activity, activity)
        }

        PrivacyManager.checkPrivacyNeedShow(
                activity,
                fragmentManager = fragmentManager,
                doAfter = { privacyCheckAgain -> checkUpdateAndThen(activity, after, privacyCheckAgain) })
    }

    private fun checkUpdateThen(activity: HomeActivity, after: () -> Unit = { }) {
        // When no update check is due, the next step runs at once. Otherwise it is handed to
        // CheckUpdateManager.
        if (DensityUtil.needCheckUpdate()) {
            CheckUpdateManager.checkUpdate(activity, false, null, after)
        } else {
            after()
        }
    }

    private fun fetchUnbindAccounts(activity: Activity, targetActivity: Activity) {
        (activity as HomeActivity).presenter?.getConfig()
        // The presenter's config load and this request are both started without waiting for each
        // other.
        RequestCenter.requestUnBindAccounts(object : ResponseCallback<UnBindAccountRsp>(){
            // A failure goes only to the base handling, and no dialog is shown.
            override fun onFailure(errorCode: String, errorMsg: String?) {
                super.onFailure(errorCode, errorMsg)
            }

            override fun onMicSuccess(rspObj: UnBindAccountRsp) {
                rspObj.content?.let {
                    // A null or empty list shows no dialog.
                    if (it.isEmpty())
                        return
                    showUnbindAccountDialog(targetActivity, it)
                }
            }
        })
    }

    private fun showUnbindAccountDialog(activity: Activity, accountList: List<String>) {
        // The response may arrive after the activity has gone, so liveness is checked here rather
        // than before the request.
        if (!WidgetUtils.isActivityAlive(activity)) {
            return
        }

        // Declared before the click listener so the listener can dismiss the instance that is
        // assigned later.
        var dialog: FutureCommonDialog? = null
        val builder = FutureCommonDialog.Builder(activity)
                .setContentType(FutureDialogContentTypeEnum.TYPE_EXTERNAL_CUSTOMIZE)
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.d4, null)
        val dialogBtn = dialogView.findViewById<TextView>(R.id.Xp0)
        val dialogContent = dialogView.findViewById<TextView>(R.id.By0)
        dialogBtn.setOnClickListener {
            dialog?.dismiss()
        }
        // Accounts are joined with commas. For example, ["a", "b"] fills the format argument as
        // "a,b".
        dialogContent.text = activity.getString(R.string.k1, accountList.joinToString(","))
        dialog = builder.setCustomContentView(dialogView).build()
        // The padding of the R.id.Ux view is zeroed only if the built dialog contains that view.
        dialog.findViewById<ViewGroup>(R.id.Ux)?.apply {
            setPaddingRelative(0, 0, 0, 0)
        }
        dialog.show()

    }
}
