package com.britevik.suppliers.update

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import app.common.ToastUtils
import com.britevik.suppliers.widget_common.http.CommonRequestCenter
import com.prirator.britevik.business.http.MobRequestInterface
import com.prirator.britevik.business.module.CheckUpdateRsp
import com.prirator.britevik.httpclient.callback.BaseResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType

/**
 * 版本更新检查：有新版本时弹出 [NewVersionDialog]。
 */
object CheckUpdateManager : CommonRequestCenter() {

    private const val DIALOG_TAG = "NewVersionDialog"

    /**
     * Asks the server for a newer version. When there is one, it is noted for the settings' version
     * row, NewVersionDialog shows it and after runs once the dialog is closed; otherwise after runs
     * at once, and a manual check shows the server's message. listener, when given, gets the
     * response too.
     */
    @JvmStatic
    @JvmOverloads
    fun checkUpdate(
        activity: FragmentActivity,
        isManual: Boolean,
        listener: BaseResponseCallback<CheckUpdateRsp>?,
        after: (() -> Unit)? = null
    ) {
        val call = getClient<MobRequestInterface>().checkUpdate(createCommonParams())
        FMFHttpClientExecutor.enqueue(call, object : ResponseCallback<CheckUpdateRsp>() {
            override val currentContext: Context?
                get() = activity

            override fun onMicSuccess(rspObj: CheckUpdateRsp) {
                listener?.onMicSuccess(rspObj)
                val content = rspObj.content
                val hasNewVersion = content != null && content.updateOrNot == "1"
                if (hasNewVersion) {
                    MmkvStore.putBoolean("isHaveNewVersion", true)   // the settings' version row reads it
                }
                if (hasNewVersion && !activity.isFinishing) {
                    val dialog = NewVersionDialog()
                    dialog.arguments = Bundle().apply { putParcelable("UpdateContent", content) }
                    dialog.setCloseClick(after)
                    dialog.show(activity.supportFragmentManager, DIALOG_TAG)
                } else {
                    if (isManual) {
                        ToastUtils.showShort(activity, rspObj.message)
                    }
                    after?.invoke()
                }
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                listener?.onFailure(errorCode, errorMsg)
                if (isManual) {
                    ToastUtils.showShort(activity, errorMsg)
                }
                after?.invoke()
            }
        }, FMFExecutorType.MOSHI)
    }
}
