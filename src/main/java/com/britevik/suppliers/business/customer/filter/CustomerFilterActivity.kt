/*
 * Shows a filter form for either customers or shielded customers and returns the edited filter to
 * the caller. onCreate wires the listeners and calls loadData, which picks a request by
 * filterType. The success callback stores the response in option and then binds it into condition
 * views, preselecting entries from the incoming LastFilter. Reset clears state and rebinds from
 * the cached option without a new request. Confirm copies the current selections into the same
 * LastFilter and finishes with it as the result. The dialogs and the country picker write into
 * lastFilter as soon as a choice is made, and the bind methods fill the lists these read from.
 */
package com.britevik.suppliers.business.customer.filter

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.filter.ContactCountrySelectActivity
import com.britevik.suppliers.business.mail.filter.conditionview.ConditionView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.customer.filter.CustomerFilterOption
import com.britevik.suppliers.module.customer.filter.CustomerFilterOptionRsp
import com.britevik.suppliers.module.customer.filter.LastFilter
import com.britevik.suppliers.module.customer.filter.ShieldCustomerFilterOption
import com.britevik.suppliers.module.customer.filter.ShieldCustomerFilterOptionRsp
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.filter.MessageContinent
import com.britevik.suppliers.module.message.filter.MessageCountry
import com.britevik.suppliers.module.message.filter.MessageHandler
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import filterview.MessageHandlerConditionView
import adapters.FavoriteConditionView
import filterview.ArchiveConditionView
import filterview.ShieldedConditionView
import filterview.SingleSelectConditionView
import filterview.ListConditionView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

/**
 * The mode is fixed for each launch by the filterType extra: TYPE_CUSTOMER selects the customer
 * path, and any other value, including a missing extra, selects the shield path.
 */
@NBSInstrumented
class CustomerFilterActivity : BaseCompatActivity() {

    /**
     * Views are resolved lazily on first access, so none of these properties may be read before
     * setContentView runs in onCreate.
     */
    private val wrapperLayout: LinearLayout by lazy { findViewById(R.id.wb) }
    private val backImage: ImageView by lazy { findViewById(R.id.Ab) }
    private val titleView: TextView by lazy { findViewById(R.id.Kb) }
    private val statusView: SupplierPageEmptyView by lazy { findViewById(R.id.oc0) }
    private val progressBar: SupplierProgressBar by lazy { findViewById(R.id.tQ) }
    private val contentView: View by lazy { findViewById(R.id.Kc) }
    private val bottomView: View by lazy { findViewById(R.id.QA) }
    private val favoriteCondition: ConditionView by lazy { findViewById(R.id.Tb0) }
    private val archiveCondition: ConditionView by lazy { findViewById(R.id.D2) }
    private val countryRow: View by lazy { findViewById(R.id.kd) }
    private val countryText: TextView by lazy { findViewById(R.id.c80) }
    private val lastVisitRow: View by lazy { findViewById(R.id.NA) }
    private val recentBehaviorText: TextView by lazy { findViewById(R.id.aw0) }
    private val recentContactRow: View by lazy { findViewById(R.id.yB) }
    private val recentContactText: TextView by lazy { findViewById(R.id.bw0) }
    /**
     * Only bindShieldOption gives this view an adapter; bindCustomerOption hides it.
     */
    private val shieldReasonCondition: ConditionView by lazy { findViewById(R.id.ha0) }
    private val handlerCondition: ConditionView by lazy { findViewById(R.id.Qo) }
    private val labelCondition: ConditionView by lazy { findViewById(R.id.lw) }
    /**
     * Shared by both modes: it lists cmSourceItems for customers and blockSourceItems for shield,
     * and onConfirmClick writes the selection to cmSource or blockSource to match.
     */
    private val sourceCondition: ConditionView by lazy { findViewById(R.id.DC0) }
    private val resetButton: TextView by lazy { findViewById(R.id.Z10) }
    private val confirmButton: TextView by lazy { findViewById(R.id.kc) }

    /**
     * This is null when the activity is launched without the extra, which sends every mode check
     * to the shield branch.
     */
    private val filterType: String? by lazy {
        intent.getStringExtra(EXTRA_FILTER_TYPE)
    }

    /**
     * Falls back to an empty LastFilter when no extra was passed. This one instance is changed in
     * place by the dialogs, the country picker, reset and confirm, and it is the object returned
     * as the result.
     */
    private val lastFilter: LastFilter by lazy {
        intent.getParcelableExtra(EXTRA_LAST_FILTER) ?: LastFilter()
    }
    /**
     * Only startForCustomer can set this to true. A shield launch therefore keeps it false and
     * hides the archive condition.
     */
    private val archive: Boolean by lazy {
        intent.getBooleanExtra("archive", false)
    }

    /**
     * Filled by the bind methods and forwarded to the country picker. Because the bind methods
     * append, these lists must be cleared before a rebind, as onResetClick does.
     */
    private val countryList = mutableListOf<MessageCountry>()
    private val continentList = mutableListOf<MessageContinent>()
    /**
     * These back the two choice dialogs and are only filled by bindCustomerOption. Until then, a
     * dialog opens with no items.
     */
    private var lastVisitTypes: MutableList<Item> = mutableListOf()
    private var lastHandleTypes: MutableList<Item> = mutableListOf()
    private val closeListener: (View) -> Unit = { onCloseClick(it) }

    private val lastVisitListener: (View) -> Unit = { showLastVisitDialog(it) }

    private val recentContactListener: (View) -> Unit = { showRecentContactDialog(it) }

    private val countryListener: (View) -> Unit = {
        startCountrySelect(it)
    }
    /**
     * Holds the content of the last successful response, either a CustomerFilterOption or a
     * ShieldCustomerFilterOption. Reset rebinds from it, and loadFavoriteStar reads it.
     */
    private var option: Any? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.s0)
        backImage.setImageResource(R.drawable.yr)
        // Tapping the wrapper area closes the screen through onCloseClick, which logs the mode's
        // close event first.
        wrapperLayout.setOnClickListener(closeListener)
        titleView.setText(R.string.Vr)
        if (archive) {
            archiveCondition.visibility = View.VISIBLE
        } else
            archiveCondition.visibility = View.GONE
        countryRow.setOnClickListener(countryListener)
        lastVisitRow.setOnClickListener(lastVisitListener)
        resetButton.setOnClickListener { onResetClick() }
        confirmButton.setOnClickListener { onConfirmClick() }
        recentContactRow.setOnClickListener(recentContactListener)
        // loadData shows the progress bar and hides the content and bottom bar until a response
        // arrives.
        loadData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * This must run after this.option is set, because loadFavoriteStar reads it to preset
     * starStatus before the favorite adapter is built from lastFilter.starStatus.
     */
    fun bindCustomerOption(option: CustomerFilterOption) {
        countryList.addAll(option.countryList ?: emptyList())
        continentList.addAll(option.continentList ?: emptyList())
        lastVisitTypes.addAll(option.lastVisitType ?: emptyList())
        lastHandleTypes.addAll(option.lastHandleType ?: emptyList())
        loadFavoriteStar()
        // Favorite items are disabled for level-zero users, so the preset applied by
        // loadFavoriteStar cannot be changed there.
        favoriteCondition.setAdapter(FavoriteConditionView(this, (option.favorite ?: emptyList()).toMutableList(), lastFilter.starStatus).apply {
            setItemsEnabled(!LoginUserInfoManager.getInstance().isLevelZero)
        })
        shieldReasonCondition.visibility = View.GONE
        handlerCondition.setMultipleSelect(false)
        handlerCondition.setAdapter(
                MessageHandlerConditionView(
                        this,
                        (option.handlers ?: emptyList()).toMutableList(),
                        false,
                        (option.handlers ?: emptyList()).filter {
                            lastFilter.handler.contains(it)
                        }.toMutableList()
                )
        )
        // firstOrNull returns null when the saved label is not among labelsItems, so nothing is
        // preselected.
        labelCondition.setAdapter(SingleSelectConditionView(this, option.labelsItems, option.labelsItems.firstOrNull { it == lastFilter.label }))
        // A null saved time shows an empty row rather than a placeholder.
        recentBehaviorText.text = lastFilter.recentBehaviorTime?.value ?: ""
        recentContactText.text = lastFilter.recentContactTime?.value ?: ""
        countryText.text = lastFilter.contruy?.countryNameCn ?: ""
        // Each change logs the current selection as comma-joined labels, so an empty selection
        // logs an empty string.
        handlerCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13082",
                    "T0000",
                    handlerCondition.selectedItems.joinToString(",") { it.label }
            )
        }
        favoriteCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13078",
                    "T0000",
                    favoriteCondition.selectedItems.joinToString(",") { it.label }
            )
        }
        labelCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13083",
                    "T0000",
                    labelCondition.selectedItems.joinToString(",") { it.label }
            )
        }

        // An unset archiveStatus is shown as 0.
        archiveCondition.setAdapter(ArchiveConditionView(this, lastFilter.archiveStatus ?: 0))
        sourceCondition.setMultipleSelect(false)
        sourceCondition.setAdapter(ShieldedConditionView(this, option.cmSourceItems, option.cmSourceItems.firstOrNull { it == lastFilter.cmSource }, false))
        sourceCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13129",
                    "T0000",
                    sourceCondition.selectedItems.joinToString(",") { it.label }
            )
        }
    }

    /**
     * Shield mode hides the favorite, last-visit, recent-contact and label sections. It never
     * fills lastVisitTypes or lastHandleTypes.
     */
    fun bindShieldOption(option: ShieldCustomerFilterOption) {
        countryList.addAll(option.countryList ?: emptyList())
        continentList.addAll(option.continentList ?: emptyList())
        favoriteCondition.visibility = View.GONE
        // A null reasons list gives an empty adapter with nothing preselected.
        shieldReasonCondition.setAdapter(ListConditionView(this, (option.reasons ?: emptyList()).toMutableList(), option
                .reasons
                ?.firstOrNull { it == lastFilter.shieldReason }))
        lastVisitRow.visibility = View.GONE
        recentContactRow.visibility = View.GONE
        handlerCondition.setMultipleSelect(false)
        handlerCondition.setShowDivider(false)
        handlerCondition.setAdapter(MessageHandlerConditionView(
                this,
                (option.handlers ?: emptyList()).toMutableList(),
                true,
                (option.handlers ?: emptyList()).filter {
                    lastFilter.handler.contains(it)
                }.toMutableList()
        ))
        labelCondition.visibility = View.GONE
        countryText.text = lastFilter.contruy?.countryNameCn ?: ""
        handlerCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13095",
                    "T0000",
                    handlerCondition.selectedItems.joinToString(",") { it.label }
            )
        }
        shieldReasonCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13094",
                    "T0000",
                    shieldReasonCondition.selectedItems.joinToString(",") { it.label }
            )
        }
        sourceCondition.setMultipleSelect(false)
        sourceCondition.setShowDivider(false)
        sourceCondition.setAdapter(ShieldedConditionView(this, option.blockSourceItems, option.blockSourceItems.firstOrNull { lastFilter.blockSource == it }, true))
        sourceCondition.setOnCheckedChangeListener {
            AnalyticsHelper.logEvent(
                    "13130",
                    "T0000",
                    sourceCondition.selectedItems.joinToString(",") { it.label }
            )
        }
    }

    /**
     * errorCode and msg are not used, so every failure shows the same network error page.
     */
    private fun onLoadError(errorCode: String, msg: String?) {
        showErrorState()
    }

    private fun showErrorState() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
        // The refresh action reruns the whole load, starting again from the progress state.
        statusView.setLinkOrRefreshOnClickListener {
            loadData()
        }

        contentView.visibility = View.GONE
        bottomView.visibility = View.GONE
    }

    // Level-zero users start with the favorite filter preset to the items keyed "1"
    private fun loadFavoriteStar() {
        // This does nothing in shield mode or before a customer response is stored in option.
        if (LoginUserInfoManager.getInstance().isLevelZero && option is CustomerFilterOption) {
            lastFilter.starStatus = ((option as CustomerFilterOption).favorite ?: emptyList()).filter {
                it.key == "1"
            }.toMutableList()
        }
    }

    /**
     * option is stored before binding because bindCustomerOption reads it through
     * loadFavoriteStar. A null content shows the error page instead of an empty form.
     */
    private fun onLoadSuccess(rsp: CustomerFilterOptionRsp) {
        if (rsp.content != null) {
            this.option = rsp.content!!
            showContent()
            bindCustomerOption(rsp.content!!)
        } else {
            showErrorState()
        }
    }

    /**
     * This mirrors onLoadSuccess for shield mode: it caches the content first, then binds it, and
     * shows the error page for null content.
     */
    private fun onShieldLoadSuccess(rsp: ShieldCustomerFilterOptionRsp) {
        if (rsp.content != null) {
            this.option = rsp.content!!
            showContent()
            bindShieldOption(rsp.content!!)
        } else {
            showErrorState()
        }
    }

    private fun showContent() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        contentView.visibility = View.VISIBLE
        bottomView.visibility = View.VISIBLE
    }

    private fun showProgress() {
        progressBar.visibility = View.VISIBLE
        statusView.visibility = View.GONE

        contentView.visibility = View.GONE
        bottomView.visibility = View.GONE
    }

    private fun loadData() {
        showProgress()
        if (filterType == TYPE_CUSTOMER) {
            RequestCenter.getCustomerFilterOption(CustomerFilterOptionCallback(::onLoadSuccess, ::onLoadError))
        } else {
            RequestCenter.getShieldCustomerFilterOption(ShieldCustomerFilterOptionCallback(::onShieldLoadSuccess, ::onLoadError))
        }
    }

    /**
     * Clears the filter and the option lists, then rebinds the cached option by mode without a
     * network call. The clearing matters because the bind methods append, so skipping it would
     * duplicate every country and dialog entry.
     */
    private fun onResetClick() {
        lastFilter.reset()
        countryList.clear()
        continentList.clear()
        lastVisitTypes.clear()
        lastHandleTypes.clear()
        if (filterType == TYPE_CUSTOMER) {
            AnalyticsHelper.logEvent("13084")
            bindCustomerOption(option as CustomerFilterOption)
        } else {
            AnalyticsHelper.logEvent("13096")
            bindShieldOption(option as ShieldCustomerFilterOption)
        }
    }

    /**
     * Country and time choices were already written into lastFilter when they were picked. This
     * step collects the condition views' selections and returns the filter under "result" with
     * RESULT_OK.
     */
    private fun onConfirmClick() {
        AnalyticsHelper.logEvent(
                if (filterType == TYPE_CUSTOMER) "13085" else
                    "13097"
        )
        // archiveStatus is updated only for archive launches; otherwise the value passed in is
        // returned unchanged.
        if (archive) {
            lastFilter.archiveStatus = archiveCondition.selectedItem?.value as Int?
        }
        // The safe cast turns a missing selection, or a value that is not an Item, into null.
        lastFilter.label = labelCondition.selectedItem?.value as? Item
        // These are hard casts: every selected value must be a MessageHandler or an Item, or the
        // cast throws.
        lastFilter.handler = handlerCondition.selectedItems.map { it.value as MessageHandler }.toMutableList()
        lastFilter.starStatus = favoriteCondition.selectedItems.map { it.value as Item }.toMutableList()
        lastFilter.shieldReason = shieldReasonCondition.selectedItem?.value as? Item
        // Only the source field for the current mode is written, so the other one keeps its
        // incoming value.
        if (filterType == TYPE_CUSTOMER) {
            lastFilter.cmSource = sourceCondition.selectedItem?.value as? Item
        } else {
            lastFilter.blockSource = sourceCondition.selectedItem?.value as? Item
        }
        setResult(Activity.RESULT_OK, intent.putExtra("result", lastFilter))
        finish()
    }

    /**
     * Passes the current country as "selected" and copies both lists into ArrayLists for the
     * parcelable extras. The choice comes back through onActivityResult under
     * REQUEST_CODE_COUNTRY.
     */
    private fun startCountrySelect(v: View?) {
        val intent = Intent(this, ContactCountrySelectActivity::class.java)
        lastFilter.contruy?.apply {
            intent.putExtra("selected", this)
        }
        intent.putParcelableArrayListExtra("countryList", ArrayList(countryList))
        intent.putParcelableArrayListExtra("continentList", ArrayList(continentList))
        startActivityForResult(intent, REQUEST_CODE_COUNTRY)
    }

    /**
     * A null country clears both the displayed name and lastFilter.contruy. The event logs the
     * continent name, or an empty string.
     */
    private fun onCountrySelect(country: MessageCountry?) {
        AnalyticsHelper.logEvent(
                if (filterType == TYPE_CUSTOMER) "13079" else
                    "13093",
                "T0000",
                country?.continentNameCn ?: ""
        )
        countryText.text = country?.countryNameCn ?: ""
        lastFilter.contruy = country
    }

    /**
     * The dialog lists each entry's value, and the tapped index selects from the same list. For
     * example, tapping the second row gives which = 1, so lastVisitTypes[1] is both displayed and
     * stored as recentBehaviorTime.
     */
    private fun showLastVisitDialog(v: View?) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.nx0))
        dialog.setItems(lastVisitTypes.map { it.value }.toTypedArray()) { dialog, which ->
            recentBehaviorText.text = lastVisitTypes[which].value
            lastFilter.recentBehaviorTime = lastVisitTypes[which]
            AnalyticsHelper.logEvent(
                    "13080",
                    "T0000",
                    lastVisitTypes[which].value ?: ""
            )
            dialog.dismiss()
        }
        dialog.create().show()
    }

    /**
     * This works like showLastVisitDialog but reads lastHandleTypes and stores the choice as
     * recentContactTime. For example, which = 0 takes the first entry.
     */
    private fun showRecentContactDialog(v: View?) {
        val dialog = AlertDialog.Builder(this)
        dialog.setTitle(getString(R.string.nx0))
        dialog.setItems(lastHandleTypes.map { it.value }.toTypedArray()) { dialog, which ->
            recentContactText.text = lastHandleTypes[which].value
            lastFilter.recentContactTime = lastHandleTypes[which]
            AnalyticsHelper.logEvent(
                    "13081",
                    "T0000",
                    lastHandleTypes[which].value ?: ""
            )
            dialog.dismiss()
        }
        dialog.create().show()
    }

    /**
     * No setResult call is made here, so the caller receives Activity's default canceled result,
     * and the incoming filter reaches it unchanged.
     */
    private fun onCloseClick(v: View?) {
        AnalyticsHelper.logEvent(
                if (filterType == TYPE_CUSTOMER) "13077" else
                    "13092"
        )
        finish()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Only a country-picker result with RESULT_OK and a "selected" extra is applied; any other
     * result leaves the current country as it is.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (REQUEST_CODE_COUNTRY == requestCode && Activity.RESULT_OK == resultCode && data != null && data.hasExtra("selected")) {
            val message = data.getParcelableExtra<MessageCountry>("selected")
            onCountrySelect(message)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // This runs on every resume, so returning from the country picker logs the page event
        // again.
        AnalyticsHelper.logPageEvent(if (filterType == TYPE_CUSTOMER) "P0187" else "P0189")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    companion object {

        private const val TYPE_CUSTOMER = "customer"
        /**
         * Only startForShieldCustomer writes this value. Mode checks compare only against
         * TYPE_CUSTOMER, so any other value behaves the same way.
         */
        private const val TYPE_SHIELD_CUSTOMER = "shieldCustomer"
        private const val EXTRA_FILTER_TYPE = "filterType"
        private const val EXTRA_LAST_FILTER = "lastFilter"

        private const val REQUEST_CODE_COUNTRY = 125

        /**
         * Launches from a Fragment, so the result arrives in that fragment's onActivityResult with
         * the given code. archive defaults to false.
         */
        fun startForCustomer(code: Int, context: Fragment, result: LastFilter, archive: Boolean = false) {
            val intent = Intent(context.activity, CustomerFilterActivity::class.java)
            intent.putExtra(EXTRA_FILTER_TYPE, TYPE_CUSTOMER)
            intent.putExtra(EXTRA_LAST_FILTER, result)
            intent.putExtra("archive", archive)
            context.startActivityForResult(intent, code)
        }

        /**
         * No archive extra is written here, so the archive flag reads as false.
         */
        fun startForShieldCustomer(code: Int, context: Fragment, result: LastFilter) {
            val intent = Intent(context.activity, CustomerFilterActivity::class.java)
            intent.putExtra(EXTRA_FILTER_TYPE, TYPE_SHIELD_CUSTOMER)
            intent.putExtra(EXTRA_LAST_FILTER, result)
            context.startActivityForResult(intent, code)
        }
    }
}
