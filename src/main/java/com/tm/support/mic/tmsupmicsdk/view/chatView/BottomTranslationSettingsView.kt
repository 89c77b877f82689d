/*
 * Shows a bar with the current target translation language, a close button and a button that opens
 * a bottom-sheet list for choosing another language. The language list comes from LanguageUtils
 * once, at construction, and every dialog reuses it. The chosen code is stored in shared
 * preferences under "accept_target_language", in the per-user file that LanguageUtils names.
 * getCurrentTransLanCode reads it back, falling back to the user config's locale and then to "en".
 * Picking a row writes the preference, refreshes the label and dismisses the sheet.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.britevik.future.dialog.view.FutureCustomBottomSheetDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.tm.support.mic.tmsupmicsdk.R
import com.tm.support.mic.tmsupmicsdk.bean.LanguageType
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager
import com.tm.support.mic.tmsupmicsdk.utils.LanguageUtils
import com.tm.support.mic.tmsupmicsdk.utils.LocaleUtils
import com.tm.support.mic.tmsupmicsdk.utils.SharedPrefsWrapper
import com.tm.support.mic.tmsupmicsdk.view.TMIconFontTextView

import commonutil.StringUtils2

/**
 * 底部翻译设置视图
 * 用于显示翻译设置选项
 */
@NBSInstrumented
class BottomTranslationSettingsView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Set on each showLanguageDialog call, even when the sheet is not shown, and cleared by
     * dismissDialog.
     */
    private var dialog: FutureCustomBottomSheetDialog? = null
    /**
     * These lazy lookups must first run after the layout is inflated in init. A lookup before that
     * would cache null, and the view could not be reached afterwards.
     */
    private val btnCloseTransSettings: TMIconFontTextView? by lazy {
        findViewById(R.id.G2)
    }
    private val btnChangeTransSettings: RelativeLayout? by lazy {
        findViewById(R.id.E2)
    }
    private val currentTransLan: TextView? by lazy {
        findViewById(R.id.Wx)
    }

    init {
        orientation = VERTICAL
        // Inflating with attachToRoot true adds the layout's children to this view, which the lazy
        // findViewById lookups depend on.
        LayoutInflater.from(context).inflate(R.layout.M5, this, true)
        val list = LanguageUtils.allLanguagesEnglishNames()
        btnCloseTransSettings?.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            // Hides the whole bar, not just the button; nothing in this class makes it visible
            // again.
            visibility = GONE
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        this.setOnClickListener {
            // 阻止点击事件冒泡，防止触发外层的点击
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        btnChangeTransSettings?.setOnClickListener {
            ViewClickTracker.trackClick(it)
            NBSActionInstrumentation.onClickEventEnter(it)
            showLanguageDialog(list)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }

        // Sets the initial label. If the stored code matches no language in the list, firstOrNull
        // returns null and the label text becomes null.
        val current = getCurrentTransLanCode()
        updateCurrentLanguageText(list.firstOrNull { it.languageCode == current })

    }

    inner class ChangeLanListAdapter(
        dataList : MutableList<LanguageType>,
        private val selectedLanCode: String?,
    ): BaseQuickAdapter<LanguageType, BaseViewHolder>(R.layout.a5, dataList) {
        override fun convert(helper: BaseViewHolder, item: LanguageType) {
            // Each row shows the name followed by the code in parentheses, so "English" and "en"
            // give "English(en)". A null name leaves the text null.
            helper.setText(R.id.ce, item.languageName?.let { "$it(${item.languageCode})" })
            val selected = selectedLanCode == item.languageCode
            // The view with id de is gone on the row whose code equals the current code and shown
            // on every other row.
            helper.setGone(R.id.de, selected)
        }
    }

    /**
     * Clearing the reference lets the next showLanguageDialog build a fresh sheet.
     */
    private fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    private fun showLanguageDialog(lanDataList: MutableList<LanguageType>) {
        val dialogView = LayoutInflater.from(context).inflate(R.layout.Z4, null)
        val recyclerView = dialogView.findViewById<RecyclerView>(R.id.Ux)
        recyclerView.layoutManager = LinearLayoutManager(context)
        val currentCode = getCurrentTransLanCode()
        // indexOfFirst yields -1 when the current code is not in the list, and the range check
        // below uses that to skip scrolling.
        val selectedIndex = lanDataList.indexOfFirst { it.languageCode == currentCode }
        val listAdapter = ChangeLanListAdapter(lanDataList, currentCode)
        // Stores the chosen code so later getCurrentTransLanCode calls return it. The sheet is
        // dismissed even when the item is not a LanguageType.
        listAdapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter?.getItem(position)
            if (item is LanguageType) {
                SharedPrefsWrapper.putString(
                    context,
                    LanguageUtils.getSpFileNameTagForBuyerWithUserId(),
                    "accept_target_language",
                    item.languageCode
                )
                updateCurrentLanguageText(item)
            }
            dismissDialog()
        }
        recyclerView.adapter = listAdapter
        val divider = ContextCompat.getDrawable(context, R.drawable.bd)
        if (divider != null) {
            val helper = DividerItemDecoration(context, DividerItemDecoration.VERTICAL)
            helper.setDrawable(divider)
            recyclerView.addItemDecoration(helper)
        }
        dialog = FutureCustomBottomSheetDialog.CustomBuilder(context)
            .setContentView(dialogView)
            .setHeightRatio(0.7)
            .build()
        // The sheet is shown only when the context is an Activity that is not finishing. Otherwise
        // it is built and stored but never shown.
        val hostActivity = context as? Activity
        if (hostActivity != null && !hostActivity.isFinishing) {
            dialog?.show()
        }
        // Scrolls only for an index inside the list, for example 5 in a 40-row list. The 300 ms
        // delay runs the scroll after show() has been called rather than in the same pass.
        if (selectedIndex in 0 until (recyclerView.adapter?.itemCount ?: 0)) {
            recyclerView.postDelayed({
                scrollToSelected(recyclerView, selectedIndex)
            }, 300)
        }
    }

    private fun scrollToSelected(recyclerView: RecyclerView, index: Int) {
        recyclerView.smoothScrollToPosition(index)
    }

    /**
     * Uses the same "name(code)" format as the dialog rows. A null type or a null name sets the
     * text to null.
     */
    private fun updateCurrentLanguageText(type: LanguageType?) {
        currentTransLan?.text = type?.languageName?.let { name ->
            "$name(${type.languageCode})"
        }
    }

    /**
     * Returns the stored code. When StringUtils2.isEmpty reports it empty, it uses the user
     * config's locale language passed through LocaleUtils.normalizeLanguage, or "en" when there is
     * no user config.
     */
    private fun getCurrentTransLanCode(): String {
        var current = SharedPrefsWrapper.getString(
            context,
            LanguageUtils.getSpFileNameTagForBuyerWithUserId(),
            "accept_target_language"
        )
        if (StringUtils2.isEmpty(current)) {
            val local = ConfigManager.getInstance().getUserConfig()
            current = if (local != null) {
                LocaleUtils.normalizeLanguage(local.locale.language)
            } else {
                "en"
            }
        }
        return current
    }
}
