/*
 * Shows a country picker for tariff settings on top of FutureCountrySelectActivity, and adds a
 * name search box and a title that cancels. The static start method packs the picker options into
 * intent extras and opens the screen for a result. The country list comes from the launcher's
 * extras at first, and then from showCountries, which the base class calls. Typing in the search
 * box filters that cached list into countryLayout, or shows the empty view when nothing matches.
 * Choosing a country ends the screen with the first selected FutureCountryBean's fields as string
 * extras in the result Bundle.
 */
package com.britevik.suppliers.business.tax.tariff

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.util.DensityUtil
import com.britevik.future.common.model.FutureLanguageType
import com.britevik.future.common.utils.GlobalConfig
import com.britevik.future.common.utils.LayoutUtils
import com.britevik.future.country.model.FutureCountryBean
import com.britevik.future.country.model.IFuturePinYin
import com.britevik.future.country.view.FutureCountrySelectActivity
import com.britevik.future.dialog.view.FutureLoadingDialog
import com.britevik.future.editview.view.FutureClearEditText
import com.britevik.suppliers.R
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.io.Serializable

@NBSInstrumented
class TariffCountrySelectActivity : FutureCountrySelectActivity() {

    companion object Launcher {
        /**
         * Does nothing when activity is null. Otherwise the caller gets the pick back in
         * onActivityResult under requestCode, with RESULT_OK from returnSelectedCountries or
         * RESULT_CANCELED from the title click.
         */
        fun start(
            activity: Activity?,
            requestCode: Int,
            isShowPopularCountry: Boolean = false,
            isSingleSelect: Boolean = true,
            multiSelectLimit: Int = Integer.MAX_VALUE,
            isUseSideBar: Boolean = false,
            allCountries: ArrayList<IFuturePinYin>? = null,
            initialSelectedCountryNameList: ArrayList<String>? = null,
            initialSelectedCountryValueList: ArrayList<String>? = null,
        ) {
            activity?.let {
                val intent = Intent(activity, TariffCountrySelectActivity::class.java).apply {
                    putExtra("intent_key_is_show_popular", isShowPopularCountry)
                    putExtra("intent_key_is_single_select", isSingleSelect)
                    putExtra("intent_key_multi_select_limit", multiSelectLimit)
                    putExtra("intent_key_is_use_side_bar", isUseSideBar)
                    putExtra("intent_key_is_show_flag", null as Serializable?)
                    putParcelableArrayListExtra("intent_key_all_countries_list", allCountries)
                    putStringArrayListExtra("intent_key_initial_selected_country_name", initialSelectedCountryNameList)
                    putStringArrayListExtra("intent_key_initial_selected_country_value", initialSelectedCountryValueList)
                }
                activity.startActivityForResult(intent, requestCode)
            }
        }
    }

    val tariffTitleView: TextView? by lazy { findViewById<TextView>(R.id.Hl0) }

    override fun getLayoutId(): Int = R.layout.q2

    /**
     * Empty body, so the superclass version of this callback is not called.
     */
    override fun onContentChanged() {}

    private var loadingDialog: FutureLoadingDialog? = null

    /**
     * Only index 0 is read, so in multi-select mode with three picks only the first is returned.
     * If the list is empty or its first item is not a FutureCountryBean, every extra is null but
     * the result is still RESULT_OK.
     */
    override fun returnSelectedCountries(item: List<IFuturePinYin>) {
        val intent = Intent().apply {
            val futureCountryBean = item.getOrNull(0) as? FutureCountryBean
            putExtras(Bundle().apply {
                putString("country", futureCountryBean?.name)
                putString("countrycode",futureCountryBean?.code)
                putString("countrycodevalue",futureCountryBean?.value)
                putString("countryTelNum", futureCountryBean?.telCountryCode)
                putString("countryAreaNum", futureCountryBean?.telAreaCode)
                putString("countryFlag", futureCountryBean?.flagUrl)
            })
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The old dialog is dismissed before a new one is built, so two calls with true in a row leave
     * one visible dialog, and only the newest is tracked for the later dismiss.
     */
    override fun updateLoadingDialog(isShow: Boolean) {
        if (isShow) {
            loadingDialog?.dismiss()
            loadingDialog = FutureLoadingDialog.LoadingBuilder(this)
                .withContent("")
                .show()
        } else {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }

    /**
     * This falls back to an empty list when the launcher passed no countries. showCountries
     * later replaces the contents.
     */
    private val allCountries: MutableList<IFuturePinYin> by lazy {
        // The list returned by the extra is used directly as the mutable search source.
        intent?.getParcelableArrayListExtra<IFuturePinYin>("intent_key_all_countries_list") ?: mutableListOf()
    }

    /**
     * 用于搜索
     */
    private val searchInput: EditText? by lazy {
        findViewById<FutureClearEditText>(R.id.oh)
    }

    /**
     * 用于搜索
     */
    private val emptyView: View? by lazy {
        findViewById<View>(R.id.ED)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 为了方便实现搜索，添加搜索数据源
     */
    override fun showCountries(countries: List<IFuturePinYin>) {
        // The base class renders the list first. The cached copy is then refreshed so that later
        // searches filter the same data that was shown.
        super.showCountries(countries)
        allCountries.clear()
        allCountries.addAll(countries)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)

        // For Arabic the title view is mirrored to suit right-to-left layout.
        if (GlobalConfig.getLanguageType() == FutureLanguageType.AR) {
            tariffTitleView?.let { LayoutUtils.flipHorizontally(it) }
        }

        // Leaves without data and with RESULT_CANCELED, so the caller sees the same result as
        // backing out.
        tariffTitleView?.setOnClickListener { view ->
            ViewClickTracker.onClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            setResult(Activity.RESULT_CANCELED)
            finish()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        searchInput?.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Reads the field's current text rather than the listener argument. An empty key
                // matches every non-null name, so clearing the field restores the full list.
                val key = searchInput?.text.toString()
                // While no countries are cached, typing leaves the list and empty view as they
                // are.
                if (allCountries.isNotEmpty()) {
                    // Case-insensitive substring match on name. The key "ch" keeps both "Chile"
                    // and "Czech Republic". Items that are not FutureCountryBean, or that have no
                    // name, never match.
                    val result = allCountries.filter {
                        (it as? FutureCountryBean)?.name?.contains(key, ignoreCase = true) == true
                    }.toMutableList()
                    // The list and the empty view are toggled as opposites, so exactly one of them
                    // is visible after each search.
                    if (result.isEmpty()) {
                        countryLayout?.visibility = View.GONE
                        emptyView?.visibility = View.VISIBLE
                    } else {
                        countryLayout?.visibility = View.VISIBLE
                        emptyView?.visibility = View.GONE
                        // Only the displayed list changes, while allCountries keeps the full set
                        // for the next keystroke.
                        countryLayout?.setCountry(result)
                    }
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event)
    }

    protected override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen loses focus, including when it finishes
        // after a pick.
        DensityUtil.hideKeyboard(this, searchInput)
    }

    override fun onRestart() {
        // Each lifecycle override brackets the super call between begin and end instrumentation
        // calls so the timing covers only the base work.
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        // The stop event is recorded before the superclass handles it, with no matching end call.
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

}
