/*
 * Base activity that wires shared concerns into each screen deriving from it: click tracking
 * through three analytics libraries, a create-document launcher exposed through
 * CreateDocumentHost, and the app update flow. The ApkUpdateManager's current APK file path is
 * written into the saved-instance bundle and read back on recreation, so it survives the activity
 * being rebuilt. Activity results are forwarded to the same manager, and an InstallApkContent
 * event received on the main thread starts installation of that file.
 */
package com.britevik.suppliers.widget_common.base

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.util.Logger2
import com.prirator.britevik.business.module.InstallApkContent
import com.prirator.britevik.business.update.ApkUpdateManager
import com.britevik.suppliers.widget_common.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.tracking.ViewClickTracker

@NBSInstrumented
open class BaseCompatActivity : FMFCompatActivity(), View.OnClickListener, CreateDocumentHost {

    override var afterCreateDocument: ((Uri) -> Unit)? = null

    /**
     * The launcher is registered in the property initializer, during construction, which the
     * Activity Result API requires before the activity is started. Callers set afterCreateDocument
     * first, then launch with the suggested file name.
     */
    override var createDocumentContact: ActivityResultLauncher<String>? = registerForActivityResult(
        ActivityResultContracts.CreateDocument()
    ) { uri ->
        // A cancelled picker returns no Uri; nothing is called then.
        uri?.let { afterCreateDocument?.invoke(it) }
    }

    /**
     * Tints the navigation bar, as the business BaseActivity does: dark grey for isWhite,
     * otherwise the app's bar colour.
     */
    open fun initNavigationBarStyle(isWhite: Boolean) {
        window.navigationBarColor = ContextCompat.getColor(this, if (isWhite) R.color.color_333333 else R.color.color_005799)
    }

    open fun isActivityFinishing(): Boolean {
        return this.isFinishing
    }

    //供子类覆写，表名哪个页面类型需要处理踢出事件
    open fun onKickOut() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The update manager receives this activity, the request code and the result code, but not
        // the data Intent.
        ApkUpdateManager.getInstance().handleActivityResult(this, requestCode, resultCode)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        // A subclass that overrides onClick must call super to keep these four tracking calls,
        // which all receive the same view.
        ViewClickTracker.trackViewOnClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        //**非全透明（半透明）状态栏**
        // 如下所示，修改状态栏颜色不为透明并且状态栏内容不展开，则状态栏不为全透明的
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setStatusBarColor(ContextCompat.getColor(this, R.color.a0))
            .setLightStatusBar(true).setFitSystemWindow(true).build()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        Logger2.d("BaseCompatActivity", "<onCreate> ${javaClass.simpleName}")
        super.onCreate(savedInstanceState)
        // The containsKey check keeps a fresh start from overwriting the manager's path. A stored
        // null value is turned into an empty string.
        if (savedInstanceState != null && savedInstanceState.containsKey("currentApkFilePath")) {
            ApkUpdateManager.getInstance().setCurrentApkFilePath(savedInstanceState.getString("currentApkFilePath", "") ?: "")
        }

    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val currentApkFilePath: String? = ApkUpdateManager.getInstance().getCurrentApkFilePath()
        // A null or blank path is not saved, so onCreate then finds no key and skips the restore.
        if (!currentApkFilePath.isNullOrBlank()) {
            outState.putString("currentApkFilePath", ApkUpdateManager.getInstance().getCurrentApkFilePath())
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    open fun onEventMainThread(apkContent: InstallApkContent) {
        ApkUpdateManager.getInstance().installApk(this, apkContent.apkFilePath)
    }

}
