/*
 * Shows a developer screen that lists applet names with their versions and lets the user edit a
 * business version and a debug address. On creation, initView blocks on the applet provider to
 * fill the list, shows the business-version row only in test mode, and attaches the click, check
 * and text listeners. The debug address is held by DevToolsManager and is copied to the
 * "sp_applet_debug_url" preference only while the "sp_applet_debug_url_save_local" flag is true;
 * onSaveDebugUrlClick reads that flag and onLocalSaveChanged writes it. Emptying the address
 * field, either by typing or by unchecking, also clears the manager's address.
 */
package com.britevik.devtools.applet

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.common.ToastUtils
import app.config2.CommonConfig2
import app.tracking.ViewClickTracker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.prirator.frame.common.base.FMFCompatActivity
import com.britevik.devtools.DevToolsBaseActivity
import com.britevik.devtools.DevToolsManager
import com.britevik.devtools.R
import com.britevik.devtools.model.WebConfigInfo
import com.britevik.devtools.util.SharedPrefsUtil
import com.britevik.future.checkview.view.checkview.FutureCheckView
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import kotlinx.coroutines.runBlocking

/**
 * 小程序版本及调试地址页面
 */
class AppletVersionActivity : DevToolsBaseActivity() {

    private val backButton: ImageView by lazy { findViewById(R.id.h3) }
    private val versionTitle: TextView by lazy { findViewById(R.id.B9) }
    private val appletList: RecyclerView by lazy { findViewById(R.id.c7) }
    private val bizVersionLayout: RelativeLayout by lazy { findViewById(R.id.W6) }
    private val bizVersionInput: EditText by lazy { findViewById(R.id.A0) }
    private val saveBizVersionButton: Button by lazy { findViewById(R.id.Q0) }
    private val bizVersionDivider: View by lazy { findViewById(R.id.z0) }
    private val debugUrlInput: EditText by lazy { findViewById(R.id.q2) }
    private val saveDebugUrlButton: Button by lazy { findViewById(R.id.R0) }
    private val localSaveCheckView: FutureCheckView by lazy { findViewById(R.id.p8) }
    private val resetView: TextView by lazy { findViewById(R.id.oa) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.J)

        initView()
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().setEnableNavBar(true).build()
    }

    private fun initView() {
        backButton.setOnClickListener { onBackClick(it) }
        resetView.setOnClickListener { onResetClick(it) }

        // runBlocking holds the main thread until the provider returns; a null provider or a null
        // result gives an empty list, so the screen still opens with no rows.
        val appletInfo = runBlocking {
            DevToolsManager.localAppletInfosProvider?.invoke()?.toMutableList() ?: mutableListOf()
        }
        val listAdapter = object :
            BaseQuickAdapter<WebConfigInfo, BaseViewHolder>(R.layout.O, appletInfo) {
            // Both parameters are nullable, and a null item renders as the text "null" in each
            // template.
            override fun convert(helper: BaseViewHolder?, item: WebConfigInfo?) {
                helper?.setText(R.id.X9, "名称：${item?.id}")
                helper?.setText(R.id.A9, "版本：${item?.content}")
            }
        }
        appletList.layoutManager = LinearLayoutManager(this)
        appletList.adapter = listAdapter

        // Outside test mode the business-version row and its divider are hidden, and the save
        // button never gets a listener.
        if (CommonConfig2.isTestMode()) {
            bizVersionLayout.visibility = View.VISIBLE
            bizVersionDivider.visibility = View.VISIBLE

            // The cast assumes the stored value is a string; the "" default leaves the field empty
            // when nothing has been saved.
            bizVersionInput.setText(
                SharedPrefsUtil.get(
                    this,
                    "sp_applet_biz_version",
                    ""
                ) as CharSequence
            )
            saveBizVersionButton.setOnClickListener { onSaveBizVersionClick(it) }
        } else {
            bizVersionLayout.visibility = View.GONE
            bizVersionDivider.visibility = View.GONE
        }

        debugUrlInput.setText(DevToolsManager.getDebugUrl())
        saveDebugUrlButton.setOnClickListener { onSaveDebugUrlClick(it) }

        // The check state is restored before the listener is attached at 108, so restoring it does
        // not run onLocalSaveChanged.
        localSaveCheckView.setChecked(
            SharedPrefsUtil.get(
                null,
                "sp_applet_debug_url_save_local",
                false
            ) as Boolean
        )
        localSaveCheckView.setOnCheckedChangeListener { view, isChecked ->
            onLocalSaveChanged(view, isChecked)
        }

        debugUrlInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            // Only an empty field has an effect here: clearing all text resets the manager's
            // address without pressing save. Other edits stay in the field until they are saved.
            // This also runs when onLocalSaveChanged empties the field.
            override fun afterTextChanged(s: Editable) {
                val inputStr = debugUrlInput.text?.toString()
                if (inputStr.isNullOrEmpty()) {
                    DevToolsManager.setDebugUrl("")
                    ToastUtils.showLong(this@AppletVersionActivity, "已清除调试地址")
                }
            }

        })
    }

    @SensorsDataInstrumented
    private fun onBackClick(view: View) {
        ViewClickTracker.trackClick(view)
        onBackPressed()
    }

    @SensorsDataInstrumented
    private fun onResetClick(view: View) {
        ViewClickTracker.trackClick(view)
        // The safe call makes this a no-op when no refresh callback is set, although the toast
        // still shows.
        DevToolsManager.updateApplets?.invoke()
        ToastUtils.showShortRes(this, R.string.f0)
    }

    @SensorsDataInstrumented
    private fun onSaveBizVersionClick(view: View) {
        ViewClickTracker.trackClick(view)
        // The raw text is stored even when it is empty, so saving an empty field clears the value;
        // the toasts say the change applies after a restart.
        SharedPrefsUtil.put(
            this,
            "sp_applet_biz_version",
            bizVersionInput.text.toString()
        )
        if (TextUtils.isEmpty(bizVersionInput.text)) {
            ToastUtils.showLong(this, "业务版本已清空，重启App生效")
        } else {
            ToastUtils.showLong(this, "业务版本已设置为：${bizVersionInput.text}，重启App生效")
        }
    }

    @SensorsDataInstrumented
    private fun onSaveDebugUrlClick(view: View) {
        ViewClickTracker.trackClick(view)
        if (TextUtils.isEmpty(debugUrlInput.text) ||
            !debugUrlInput.text.toString().startsWith("https")
        ) {
            ToastUtils.showLongRes(this, R.string.p0)
            return
        }
        DevToolsManager.setDebugUrl(debugUrlInput.text?.toString() ?: "")
        // The address is persisted only while the save-local flag is true; otherwise it exists
        // only in DevToolsManager.
        if (SharedPrefsUtil.get(
                null,
                "sp_applet_debug_url_save_local",
                false
            ) as Boolean
        ) {
            // The value is read back from the manager rather than the field, so the stored value
            // matches what the manager holds.
            SharedPrefsUtil.put(
                null,
                "sp_applet_debug_url",
                DevToolsManager.getDebugUrl()
            )
            ToastUtils.showLongRes(this, R.string.r0)
        } else {
            ToastUtils.showLongRes(this, R.string.s0)
        }
    }

    private fun onLocalSaveChanged(
        view: CheckedTextView?,
        isChecked: Boolean,
    ) {
        // The flag is written first, so a later save click sees the new state.
        SharedPrefsUtil.put(
            null,
            "sp_applet_debug_url_save_local",
            isChecked
        )
        if (isChecked) {
            // Checking the box immediately stores the current manager address, so an address that
            // was already set is kept without pressing save.
            SharedPrefsUtil.put(
                null,
                "sp_applet_debug_url",
                DevToolsManager.getDebugUrl()
            )
        } else {
            // Unchecking clears the field, the manager's address and the stored address together.
            debugUrlInput.setText("")
            DevToolsManager.setDebugUrl("")
            SharedPrefsUtil.put(
                null,
                "sp_applet_debug_url",
                ""
            )
            ToastUtils.showShortRes(this, R.string.b0)
        }
    }
}
