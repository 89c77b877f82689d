/*
 * Shows the detail page for a customer, mail inquiry sender or chat contact, and lets the user
 * favorite, block, label, chat with or add that person. The activity is the view half of a
 * presenter pair: onCreate calls presenter.loadData(), and the presenter calls back into
 * showProgress, showData, showCustomerDetail, the archive callbacks or showNetworkError. The
 * shared state is the object returned by presenter.customerDetail(). Every bind method reads that
 * object, and the favorite and block handlers change it in place after a successful request and
 * then rebind. The sourceType taken from the intent decides which sections are shown, through the
 * CustomerDetaiSource group checks. Friend status is resolved in the background through
 * generationToken, and RxBus MessageModel events arrive only while the activity is between onStart
 * and onStop.
 */
package com.britevik.suppliers.business.customer.detail

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.StatusCode
import com.zennoza.tm.tminner.mtcore.MTCoreData
import com.zennoza.tm.tminner.mtcore.MTSDKCore
import com.zennoza.tm.tminner.util.decodeMessage.MessageDecoder
import com.zennoza.tm.tminner.utility.RxBus
import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.frame.common.util.dp2Px
import com.prirator.britevik.httpclient.model.BaseResponse
import com.talvino.tm_mid_transform_lib.viewmodel.friend.FriendInfoVM
import com.google.android.material.switchmaterial.SwitchMaterial
import com.britevik.future.button.view.MICButton
import com.britevik.future.common.view.flowlayout.FutureFlowLayout
import com.britevik.future.country.view.FutureNationalFlagView
import com.britevik.future.toast.FutureToast
import com.britevik.suppliers.R
import com.britevik.suppliers.business.contacts.ContactBehaviorActivity
import com.britevik.suppliers.business.contacts.CurrentMailListActivity
import com.britevik.suppliers.business.contacts.TMChatSettingActivity
import com.britevik.suppliers.business.customer.communication.CommunicationRecordActivity
import com.britevik.suppliers.business.customer.label.ChooseLabelActivity
import com.britevik.suppliers.business.mx.MxServiceManager
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.components.manager.MiniAppRouter
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.customer.detail.CustomerDetaiSource
import com.britevik.suppliers.module.customer.detail.CustomerDetailContent
import com.britevik.suppliers.module.message.filter.Item
import com.britevik.suppliers.module.message.fm.ArchiveDetailContent
import com.britevik.suppliers.module.message.fm.SocialMediaContent
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget.flowlayout.FlowLayout
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.module.user.CommonConfig
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.widget.dialog.MessageDialog
import com.britevik.widget.pulltorefresh.PullToRefreshBase
import com.britevik.widget.pulltorefresh.PullToRefreshScrollView
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.tm.support.mic.tmsupmicsdk.activity.AddFriendValidActivity
import com.tm.support.mic.tmsupmicsdk.activity.ChatListActivity

import io.reactivex.disposables.Disposable

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

import app.common.ToastUtils
import app.tracking.ViewClickTracker
import com.britevik.suppliers.business.customer.detail.CustomerDetailContract.CustomerDetailView
import com.britevik.suppliers.business.customer.detail.CustomerDetailContract.DetailView as DetailPresenter

/**
 * 客户详情
 */
@NBSInstrumented
class CustomerDetailActivity : BaseCompatActivity(), CustomerDetailView {

    /**
     * Every lazy view lookup here, this one included, runs findViewById on first access. None of
     * them may be read before setContentView in onCreate, or the lookup would not find the view.
     */
    private val backButton: ImageView by lazy { findViewById<ImageView>(R.id.iv_back) }

    private val titleText: TextView by lazy { findViewById<TextView>(R.id.tv_title) }

    private val settingButton: ImageView by lazy { findViewById<ImageView>(R.id.setting_menu) }

    /**
     * When no "source" extra is present, this falls back to the customer-source type. Nearly every
     * visibility rule in this class branches on this value through isTMGroup, isMailGroup or
     * isCustomerGroup.
     */
    override val sourceType: Int by lazy { intent.getIntExtra("source", CustomerDetaiSource.SOURCE_FROM_CUSTOMER.sourceType) }

    /**
     * A missing extra becomes "". The value is cached on first read, so a later putExtra in
     * loadDomainUser changes what intent.hasExtra reports but not this value once it has been
     * read.
     */
    override val domainUserId: String by lazy { intent.getStringExtra(EXTRA_DOMAIN_USER_ID).orEmpty() }

    /**
     * Can be empty when the page was opened by another route. Several handlers then fall back to
     * presenter.customerDetail().customerId.
     */
    override val customerId: String by lazy { intent.getStringExtra(EXTRA_CUSTOMER_ID).orEmpty() }

    override val inquiryId: String by lazy { intent.getStringExtra(EXTRA_INQUIRY_ID).orEmpty() }

    /**
     * When this extra is present, showCustomerDetail copies it over the loaded detail's tmUserId,
     * so the chat and settings actions target this id.
     */
    override val friendUserId: String by lazy { intent.getStringExtra(EXTRA_FRIEND_TM_USER_ID).orEmpty() }

    /**
     * Sent with the agree code in onAgreeClick when the page was opened through startForInvite.
     */
    private val inviteUuid: String by lazy { intent.getStringExtra("invite_uuid").orEmpty() }

    private val progressBar: SupplierProgressBar by lazy { findViewById<SupplierProgressBar>(R.id.progress_bar) }

    private val statusView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.status_view) }

    private val refreshLayout: PullToRefreshScrollView by lazy { findViewById<PullToRefreshScrollView>(R.id.refresh_layout) }

    private val bottomBar: View by lazy { findViewById<View>(R.id.bottom_bar) }

    private val chatButton: MICButton by lazy { findViewById<MICButton>(R.id.chat_button) }

    private val followButton: MICButton by lazy { findViewById<MICButton>(R.id.follow_button) }

    private val tipsContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.tip_container) }

    private val tipsText: TextView by lazy { findViewById<TextView>(R.id.tvTip) }

    private val avatarImage: ImageView by lazy { findViewById<ImageView>(R.id.logo) }

    private val nameText: TextView by lazy { findViewById<TextView>(R.id.tvName) }

    private val companyStatusText: TextView by lazy { findViewById<TextView>(R.id.isSupplier) }

    private val supplierBadge: ImageView by lazy { findViewById<ImageView>(R.id.supplier_level) }

    private val auditIcon: ImageView by lazy { findViewById<ImageView>(R.id.logo_detection) }

    private val regionFlag: FutureNationalFlagView by lazy { findViewById<FutureNationalFlagView>(R.id.flag) }

    private val regionText: TextView by lazy { findViewById<TextView>(R.id.tv_region) }

    private val customerIdText: TextView by lazy { findViewById<TextView>(R.id.customer_id) }

    private val favoriteContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.favorite_layout) }

    private val favoriteIcon: ImageView by lazy { findViewById<ImageView>(R.id.favorite_icon) }

    private val favoriteText: TextView by lazy { findViewById<TextView>(R.id.tvFavorite) }

    private val lastLogonContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.last_online_layout) }

    private val lastLogonText: TextView by lazy { findViewById<TextView>(R.id.last_online_time) }

    private val labelEditContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.label_layout) }

    private val labelsLayout: FlowLayout by lazy { findViewById<FlowLayout>(R.id.label_list) }

    private val companyContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.company_layout) }

    private val companyText: TextView by lazy { findViewById<TextView>(R.id.text_company_name) }

    private val companyTypeContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.company_type_layout) }

    private val companyTypeText: TextView by lazy { findViewById<TextView>(R.id.text_company_type) }

    private val businessRangeContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.business_range_layout) }

    private val businessRangeText: TextView by lazy { findViewById<TextView>(R.id.text_business_range) }

    private val businessTypeContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.business_type_layout) }

    private val businessTypeText: TextView by lazy { findViewById<TextView>(R.id.text_business_type) }

    private val departmentContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.department_layout) }

    private val departmentText: TextView by lazy { findViewById<TextView>(R.id.text_department) }

    private val positionContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.position_layout) }

    private val positionText: TextView by lazy { findViewById<TextView>(R.id.position) }

    private val emailContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.email_layout) }

    private val emailText: TextView by lazy { findViewById<TextView>(R.id.email) }

    private val emailVerifiedText: TextView by lazy { findViewById<TextView>(R.id.email_auth) }

    private val telContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.telephone_layout) }

    private val telText: TextView by lazy { findViewById<TextView>(R.id.tvTelephone) }

    private val phoneIcon: ImageView by lazy { findViewById<ImageView>(R.id.phone) }

    private val cellContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.cell_layout) }

    private val cellText: TextView by lazy { findViewById<TextView>(R.id.cell) }

    private val mobileCallButton: ImageView by lazy { findViewById<ImageView>(R.id.mobile_phone) }

    private val faxContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.facsimile_layout) }

    private val faxText: TextView by lazy { findViewById<TextView>(R.id.fax) }

    private val siteContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.site_layout) }

    private val siteText: TextView by lazy { findViewById<TextView>(R.id.website_url) }

    private val addressContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.address_layout) }

    private val addressText: TextView by lazy { findViewById<TextView>(R.id.address) }

    private val zipCodeContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.post_layout) }

    private val zipCodeText: TextView by lazy { findViewById<TextView>(R.id.tvPost) }

    private val remarkContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.remark_layout) }

    private val remarkText: TextView by lazy { findViewById<TextView>(R.id.text_remark) }

    private val typeText: TextView by lazy { findViewById<TextView>(R.id.customer_tip) }

    private val customerContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.customer_layout) }

    private val statsView: View by lazy { findViewById<View>(R.id.profileInfo) }

    private val socialContainer: View by lazy { findViewById<View>(R.id.socialInfo) }

    private val socialRecycler: RecyclerView by lazy { findViewById<RecyclerView>(R.id.list_social) }

    private val socialSection: View by lazy { findViewById<View>(R.id.socialInfo_container) }

    private val socialButton: View by lazy { findViewById<View>(R.id.menuTxt) }

    private val infoSection: View by lazy { findViewById<View>(R.id.profile_container) }

    private val levelContainer: View by lazy { findViewById<View>(R.id.customer_level_layout) }

    private val levelText: TextView by lazy { findViewById<TextView>(R.id.tvCustomerLevel) }

    private val stageContainer: View by lazy { findViewById<View>(R.id.customer_stage_layout) }

    private val stageText: TextView by lazy { findViewById<TextView>(R.id.customer_stage) }

    private val stateContainer: View by lazy { findViewById<View>(R.id.customer_state_layout) }

    private val stateText: TextView by lazy { findViewById<TextView>(R.id.customer_state) }

    private val groupContainer: View by lazy { findViewById<View>(R.id.customer_group_layout) }

    private val groupText: TextView by lazy { findViewById<TextView>(R.id.customerGroup) }

    private val tagsContainer: View by lazy { findViewById<View>(R.id.tagLayout) }

    private val tagsLayout: FutureFlowLayout by lazy { findViewById<FutureFlowLayout>(R.id.flowlayout) }

    private val contentEmptyView: SupplierPageEmptyView by lazy { findViewById<SupplierPageEmptyView>(R.id.flipper_content) }

    private val tipsBanner: View by lazy { findViewById<View>(R.id.mx_tips_banner) }

    private val tipsCloseButton: View by lazy { findViewById<View>(R.id.mx_tips_close) }

    /**
     * Persisted through MMKV under a key that includes the logged-in user's key, so each account
     * remembers its own choice. It is set to true when the banner is closed, and loadConfig then
     * stops fetching the config.
     */
    private var notShowTips: Boolean by MmkvPrimitiveDelegate("mx_crm_and_background_tips" + LoginUserInfoManager.getInstance().userKey, false)

    private val blockedNumText: TextView by lazy { findViewById<TextView>(R.id.blockedNum) }

    private val favoriteNumText: TextView by lazy { findViewById<TextView>(R.id.favoriteNum) }

    private val sessionSection: View by lazy { findViewById<View>(R.id.session_layout) }

    private val actionsSection: View by lazy { findViewById<View>(R.id.communication_layout) }

    private val historyButton: View by lazy { findViewById<View>(R.id.contact_behavior) }

    private val historyText: TextView by lazy { findViewById<TextView>(R.id.tv_contact_behavior) }

    private val blockContainer: View by lazy { findViewById<View>(R.id.block_layout) }

    private val blockSwitch: SwitchMaterial by lazy { findViewById<SwitchMaterial>(R.id.switch_block) }

    private val communicationButton: LinearLayout by lazy { findViewById<LinearLayout>(R.id.communication_history) }

    /**
     * Created on first use with this activity as its view. customerDetail() is the single mutable
     * record that all bind and toggle methods share.
     */
    private val presenter: DetailPresenter by lazy { CustomerDetailPresenter(this) }

    /**
     * Holds the RxBus subscription made by subscribeMessages. It is disposed in onStop and before
     * leaving for chat or chat settings, and is reset to null only in onStop.
     */
    private var subscription: Disposable? = null

    /**
     * True only while a pull-to-refresh is running. It stops showProgress from swapping the
     * content for the full-page spinner, and showData and showNetworkError clear it.
     */
    private var refreshing: Boolean = false

    private val followerContainer: LinearLayout by lazy { findViewById<LinearLayout>(R.id.follower_layout) }

    private val followerText: TextView by lazy { findViewById<TextView>(R.id.follower_text) }

    private val detailHintText: TextView by lazy { findViewById<TextView>(R.id.detail_hint) }

    private val detailStatusText: TextView by lazy { findViewById<TextView>(R.id.detail_status) }

    /**
     * Starts at "00" and is updated through setSourceGroupCode. The values "01", "11" and "10" dim
     * the chat button in setChatButtonText and make onChatClick show a toast instead of opening
     * chat.
     */
    private var sourceGroupCode: String = "00"

    // The views and hooks that ContactStatusUiCollector drives.
    internal fun getPrimaryActionOf(): View = bottomBar
    internal fun getSecondaryActionOf(): View = chatButton
    internal fun getTertiaryActionOf(): View = followButton
    internal fun getProblemTagTextOf(): TextView = detailStatusText
    internal fun getIdentityTextOf(): TextView = detailHintText
    internal fun setSourceGroupCode(code: String) { sourceGroupCode = code }
    /**
     * Re-runs the action-button logic so that a sourceGroupCode set after loading is reflected in
     * the chat button's alpha.
     */
    internal fun refreshAfterLoad() = refreshActionButtons()

    /**
     * Holds the result of the background friend check used by refreshActionButtons. It is reset
     * whenever the detail is rebound or a friend-state message arrives, so the next refresh asks
     * again.
     */
    private val generationToken = GenerationToken()

    /**
     * Cached on first read. Without the friend extra it takes the detail's tmUserId, so it must
     * not be read before the detail has loaded in that case, or it would keep the earlier value.
     */
    private val tmUserId: String by lazy {
        if (intent.hasExtra(EXTRA_FRIEND_TM_USER_ID)) friendUserId else presenter.customerDetail().tmUserId
    }

    /**
     * Serves both the block and the unblock request. The success handler therefore flips the
     * blocked flag rather than setting it, and the error handler puts the switch back to the
     * unchanged state.
     */
    private val shieldActionResultListener = ShieldActionResultListener(
            { _: BaseResponse -> onShieldActionSuccess() },
            { _: String, message: String? -> onShieldActionError(message) })

    /**
     * Function-typed click targets let the instrumented onFavoriteClick, bindHistorySection and
     * onHistoryClick route into plain handlers.
     */
    private val starClickListener: (View) -> Unit = { onStarClick() }

    private val historyInquiryClickListener: (View) -> Unit = { onHistoryInquiryBody() }

    private val onHistoryClickListener: (View) -> Unit = { onHistoryBody() }

    /**
     * The banner appears only when mx.existingCustomer is true and either useFind or viewCustomer
     * is true. A null mx makes every check false, so the banner is left as it was. The height fix
     * is posted so that it runs after layout, when heights are known.
     */
    private fun applyMxConfig(it: CommonConfig) {
        if (it.mx?.existingCustomer == true && (it.mx?.useFind == true || it.mx?.viewCustomer == true)) {
            tipsBanner.visibility = View.VISIBLE
            tipsBanner.post { matchParentHeight() }
            tipsCloseButton.setOnClickListener(::onTipsCloseClick)
            tipsBanner.setOnClickListener(::onTipsBannerClick)
        }
    }

    /**
     * Stretches the banner to cover its parent only when the parent is already laid out and
     * taller. For example, a parent of 600 px and a banner of 200 px gives a banner of 600 px. A
     * parent height of 0 leaves the banner unchanged.
     */
    private fun matchParentHeight() {
        val parentHeight = (tipsBanner.parent as View).height
        if (parentHeight > 0 && parentHeight > tipsBanner.height) {
            val layoutParams = tipsBanner.layoutParams
            layoutParams.height = parentHeight
            tipsBanner.layoutParams = layoutParams
        }
    }

    private fun onTipsCloseClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // Hiding the banner and saving notShowTips together means loadConfig will not bring the
        // banner back for this account.
        tipsBanner.visibility = View.GONE
        notShowTips = true
        NBSActionInstrumentation.onClickEventExit()
    }

    // 消费横幅上的点击，避免点击穿透到下层
    private fun onTipsBannerClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        NBSActionInstrumentation.onClickEventExit()
    }

    @SensorsDataInstrumented
    private fun onBackButtonClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // TM-group pages log the back event with the contact's tmUserId and a fixed "0". Every
        // other source logs only the event id. The page finishes in both cases.
        if (CustomerDetaiSource.isTMGroup(sourceType)) {
            AnalyticsHelper.logPageEvent("20501", "T0010", tmUserId, "T0030", "0")
        } else {
            AnalyticsHelper.logPageEvent("13089")
        }
        finish()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onMxServiceClick(view: View) {
        NBSActionInstrumentation.onClickEventEnter(view)
        // An empty customerId extra falls back to the loaded detail's customer id, so the sync
        // works whichever route opened the page.
        val id: String = if (TextUtils.isEmpty(customerId)) presenter.customerDetail().customerId else customerId
        // The trailing lambda handed to MxServiceManager.openMxService is what shows the loading
        // dialog and requests the archive detail.
        MxServiceManager.openMxService(this, null, listOf(id), true) {
            showMxServiceLoading()
        }
        NBSActionInstrumentation.onClickEventExit()
    }

    private fun showMxServiceLoading() {
        // The dialog is passed to the presenter's archive request instead of being dismissed here.
        val dialog = LoadingDialogHelper.showLoadingDialog(this, getString(R.string.loading))
        presenter.getArchiveDetail(dialog)
    }

    private fun openChat() {
        // When the page was opened from a chat, finishing returns to that chat instead of stacking
        // a second chat screen.
        if (CustomerDetaiSource.isFromChatting(sourceType)) {
            finish()
        } else {
            // Comparing against the logged-in chat user id blocks a chat with oneself. A blank
            // tmUserId skips this check.
            if (!tmUserId.isNullOrBlank() && MTCoreData.getDefault().getUserid() == tmUserId) {
                ToastUtils.showShort(this, getString(R.string.cannot_chat_self))
                return
            }
            // Disposing here stops this page from reacting to bus events while the chat screen is
            // in front. onStart subscribes again when the user comes back.
            subscription?.dispose()
            val bundle = Bundle()
            bundle.putInt("chat_type_key", 0)
            // Reads the detail's tmUserId, which showCustomerDetail has already replaced with the
            // friend extra when one was passed.
            bundle.putString("chat_id_key", presenter.customerDetail().tmUserId)
            val intent = Intent(this, ChatListActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    /**
     * Builds a bottom sheet that spans the full screen width, with one row per block reason from
     * the detail. A null reasons list gives a dialog with only the cancel button.
     */
    private fun showBlockDialog() {
        val blockDialog = Dialog(this, R.style.BottomDialog)
        blockDialog.setContentView(R.layout.dialog_block_reason)
        blockDialog.window!!.setGravity(Gravity.BOTTOM)
        val layoutParams = blockDialog.window!!.attributes
        val screenWidth: Int = DensityUtil.getScreenWidth(this)
        layoutParams.width = screenWidth
        blockDialog.window!!.attributes = layoutParams
        val tvTitle = blockDialog.findViewById<TextView>(R.id.title)
        val cancelText = blockDialog.findViewById<TextView>(R.id.cancel)
        val linearLayout = blockDialog.findViewById<LinearLayout>(R.id.block_reason)
        tvTitle.text = getString(R.string.block_reason_title)
        for (item in presenter.customerDetail().reasons ?: emptyList()) {
            val view = LayoutInflater.from(this)
                    .inflate(R.layout.item_block_reason, null)
            view.findViewById<TextView>(R.id.tv_block_reason).text = item.value
            view.setOnClickListener { onBlockReasonClick(item, blockDialog, it) }
            linearLayout.addView(view)
        }
        cancelText.setOnClickListener { onBlockCancelClick(blockDialog, it) }
        // The switch toggles itself on click before this dialog opens. Resetting it from the
        // stored blocked flag on any dismiss undoes that visual toggle after a cancel, and after a
        // reason is picked it keeps the switch off until onShieldActionSuccess turns it on.
        blockDialog.setOnDismissListener {
            blockSwitch.isChecked = presenter.customerDetail().blocked
        }
        blockDialog.show()
    }

    @SensorsDataInstrumented
    private fun onBlockReasonClick(item: Item, dialog: Dialog, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("13105", "T0000", item.value)
        LoadingDialog.getInstance().show(this, getString(R.string.loading))
        // Unlike the handlers that test customerId for emptiness, this one uses the extra whenever
        // it exists. The reason key and the block source group derived from sourceType go with the
        // request.
        RequestCenter.blockCustomer(if (intent.hasExtra(EXTRA_CUSTOMER_ID)) customerId else presenter.customerDetail().customerId,
                inquiryId, item.key, CustomerDetaiSource.getBlockSourceGroupByType(sourceType), shieldActionResultListener)
        // Dismissing after the request is sent triggers the dismiss listener, which resets the
        // switch to the still-unblocked state until the result arrives.
        dialog.dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onBlockCancelClick(dialog: Dialog, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("13106")
        dialog.dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun loadFriendState() {
        // When acquireToken yields null, no check is started. The user id is captured before
        // launching so that the background work uses a fixed value.
        val token = generationToken.acquireToken() ?: return
        val userId = tmUserId
        lifecycleScope.launch {
            // The friend check runs on the IO dispatcher, and the coroutine resumes on
            // lifecycleScope's main dispatcher, so the button refresh touches views on the main
            // thread. The coroutine is cancelled when the activity is destroyed.
            val result = withContext(Dispatchers.IO) { FriendCheckTask(userId).run() }
            // Only when complete accepts this token and result are the buttons redrawn, and that
            // redraw then finds the result through cachedFriendState.
            if (generationToken.complete(token, result)) {
                refreshActionButtons()
            }
        }
    }

    @SensorsDataInstrumented
    private fun onSocialMenuClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        val data = HashMap<String, String>()
        // Mail-group pages identify the person by inquiryId with source "1". Every other source
        // sends a customer id, falling back to the detail's id, with source "2".
        if (CustomerDetaiSource.isMailGroup(sourceType)) {
            data["inquiryId"] = inquiryId
            data["source"] = "1"
        } else {
            data["customerId"] = if (TextUtils.isEmpty(customerId)) presenter.customerDetail().customerId else customerId
            data["source"] = "2"
        }
        MiniAppRouter.openCustomerBackground(this, data)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindTmUserAction() {
        val detail = presenter.customerDetail()
        if (CustomerDetaiSource.isTMGroup(sourceType)) {
            // The target user id is fixed when the listener is bound, so the settings screen opens
            // for the id known at bind time.
            val userId = if (intent.hasExtra(EXTRA_FRIEND_TM_USER_ID)) friendUserId else detail.tmUserId
            settingButton.setOnClickListener { onFriendSettingsClick(userId, it) }
            settingButton.visibility = View.VISIBLE
        } else {
            settingButton.visibility = View.GONE
        }
    }

    @SensorsDataInstrumented
    private fun onFriendSettingsClick(userId: String, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("20509")
        // The subscription is dropped before leaving, just as in openChat. The settings result
        // comes back through onActivityResult under REQUEST_CHAT_SETTING.
        subscription?.dispose()
        startActivityForResult<TMChatSettingActivity>(REQUEST_CHAT_SETTING, "friend_user_id" to userId)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindCompanyInfo() {
        val detail = presenter.customerDetail()
        // The company row needs a non-empty company and is hidden only for visitors on TM-group
        // pages. For example, a visitor in the mail group still sees it.
        companyContainer.visibility = if (!detail.companyEmpty() && (!detail.isVisitor() || !CustomerDetaiSource.isTMGroup(sourceType))) View.VISIBLE else View.GONE
        companyText.text = detail.getCompanyShowStr()
        companyText.setOnLongClickListener(::onCompanyLongClick)
        // Company type, business range and business type rows exist only on TM-group pages, and
        // there each row hides when its own value is empty.
        if (CustomerDetaiSource.isTMGroup(sourceType)) {
            companyTypeText.text = detail.getCompanyTypeShowStr()
            businessRangeText.text = detail.getBusinessRangeShowStr()
            businessTypeText.text = detail.getBusinessTypeShowStr()
            companyTypeContainer.visibility = if (detail.companyTypeEmpty()) View.GONE else View.VISIBLE
            businessRangeContainer.visibility = if (detail.businessRangeEmpty()) View.GONE else View.VISIBLE
            businessTypeContainer.visibility = if (detail.businessTypeEmpty()) View.GONE else View.VISIBLE
        } else {
            companyTypeContainer.visibility = View.GONE
            businessRangeContainer.visibility = View.GONE
            businessTypeContainer.visibility = View.GONE
        }
        departmentText.text = detail.getDepartmentShowStr()
        // Mail-group pages never show department, position, cell, fax or zip code, even when the
        // detail holds those values.
        departmentContainer.visibility = if (detail.departmentEmpty() || CustomerDetaiSource.isMailGroup(sourceType)) View.GONE else View.VISIBLE
        positionContainer.visibility = if (detail.positionEmpty() || CustomerDetaiSource.isMailGroup(sourceType)) View.GONE else View.VISIBLE
        positionText.text = detail.getPositionShowStr()
        emailContainer.visibility = if (detail.emailEmpty()) View.GONE else View.VISIBLE
        emailText.text = detail.getEmailShowStr()
        emailText.setOnLongClickListener(::onEmailLongClick)
        emailVerifiedText.visibility = if (detail.emailVerified) View.VISIBLE else View.GONE
        telContainer.visibility = if (detail.telEmpty()) View.GONE else View.VISIBLE
        telText.text = detail.getTelShowStr()
        // The click lambdas capture this detail instance, so after a reload they keep dialing the
        // numbers from the detail that was bound last.
        phoneIcon.setOnClickListener { onPhoneClick(detail, it) }
        cellContainer.visibility = if (detail.cellEmpty() || CustomerDetaiSource.isMailGroup(sourceType)) View.GONE else View.VISIBLE
        cellText.text = detail.getCellShowStr()
        mobileCallButton.setOnClickListener { onMobileClick(detail, it) }
        faxContainer.visibility = if (detail.faxEmpty() || CustomerDetaiSource.isMailGroup(sourceType)) View.GONE else View.VISIBLE
        faxText.text = detail.getFaxShowStr()
        siteContainer.visibility = if (detail.siteEmpty()) View.GONE else View.VISIBLE
        siteText.text = detail.getSiteShowStr()
        siteText.setOnClickListener { onSiteClick(detail, it) }
        addressContainer.visibility = if (detail.addressEmpty()) View.GONE else View.VISIBLE
        addressText.text = detail.getAddressShowStr()
        zipCodeContainer.visibility = if (detail.zipCodeEmpty() || CustomerDetaiSource.isMailGroup(sourceType)) View.GONE else View.VISIBLE
        zipCodeText.text = detail.getZipCodeShowStr()
        // The remark row is only for customer-group sources and hides when the remark is empty.
        // Its text is still assigned at the end of this method.
        remarkContainer.visibility = if (TextUtils.isEmpty(detail.remark) || !CustomerDetaiSource.isCustomerGroup(sourceType)) View.GONE else View.VISIBLE
        typeText.text = getString(if (detail.isVisitor()) R.string.visitor_type else R.string.customer_type)
        // On mail-group pages, a detail linked to a customer record offers an entry that opens
        // that record.
        if (CustomerDetaiSource.isMailGroup(sourceType) && !TextUtils.isEmpty(detail.customerId)) {
            customerContainer.visibility = View.VISIBLE
            customerContainer.setOnClickListener { onCustomerEntryClick(detail, it) }
        } else {
            customerContainer.visibility = View.GONE
        }
        followerContainer.visibility = if (detail.isHasFollowerInfo()) View.VISIBLE else View.GONE
        // The follower text is set only when the formatted follower detail is non-empty. Otherwise
        // the row keeps whatever text it had before.
        if (detail.getFollowerDetail(this).isNotEmpty()) {
            followerText.text = resources.getString(R.string.follower_format, detail.getFollowerDetail(this))
        }
        remarkText.text = detail.remark
    }

    private fun onCompanyLongClick(view: View): Boolean {
        AnalyticsHelper.logPageEvent("20524")
        // Returning false leaves the long press unconsumed, so the view's own long-press handling
        // still runs after the event is logged.
        return false
    }

    private fun onEmailLongClick(view: View): Boolean {
        AnalyticsHelper.logPageEvent("20525")
        return false
    }

    @SensorsDataInstrumented
    private fun onPhoneClick(detail: CustomerDetailContent, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // The number comes from the detail's phone-call value, and IntentHelper handles the
        // dialing.
        IntentHelper.callPhone(this, detail.getPhoneCall())
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onMobileClick(detail: CustomerDetailContent, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        IntentHelper.callPhone(this, detail.getMobileCall())
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onSiteClick(detail: CustomerDetailContent, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // Opens the site value inside the in-app web view with the UnKnow page type.
        startActivity<WebViewActivity>("targetUri" to detail.getSiteVisit(),
                "targetType" to WebViewType.getValue(WebViewType.UnKnow))
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onCustomerEntryClick(detail: CustomerDetailContent, view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("13118")
        // Starts a new detail page for the linked customer and finishes this one, so Back does not
        // return to the mail view.
        startFromCustomer(this, detail.customerId)
        finish()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindFavoriteStats() {
        // The favorite and blocked counters appear only outside the TM group and only when the
        // detail carries a customer id.
        if (!CustomerDetaiSource.isTMGroup(sourceType) && !TextUtils.isEmpty(presenter.customerDetail().customerId)) {
            statsView.visibility = View.VISIBLE
            favoriteNumText.text = presenter.customerDetail().favoriteNum.toString()
            blockedNumText.text = presenter.customerDetail().blockedNum.toString()
        } else {
            statsView.visibility = View.GONE
        }
    }

    private fun setChatButtonText(connect: Boolean) {
        chatButton.setText(getString(R.string.chat))
        // The chat button stays clickable even when dimmed to half opacity. onChatClick then
        // explains why chat is unavailable.
        if (!presenter.customerDetail().blocked && sourceGroupCode != "01" && sourceGroupCode != "11" && sourceGroupCode != "10") {
            chatButton.alpha = 1.0f
        } else {
            chatButton.alpha = .5f
        }
    }

    private fun onHistoryBody() {
        AnalyticsHelper.logPageEvent("20502", "T0010", sourceIdValue(), "T0030", sourceTypeValue())
        AnalyticsEvents.trackEvent("ViewHistoryBehavior")
        val intent = Intent(this@CustomerDetailActivity, ContactBehaviorActivity::class.java)
        val behavior = presenter.customerDetail().behavior
        // The session dates are copied into an ArrayList because putParcelableArrayListExtra
        // requires one. A null list becomes empty.
        val dateContents = ArrayList(presenter.customerDetail().sessionDate ?: emptyList())
        intent.putExtra("userid", sourceIdValue())
        intent.putExtra("sourceType", sourceTypeValue())
        intent.putExtra("data", behavior)
        intent.putParcelableArrayListExtra("dateContents", dateContents)
        val param = HashMap<String, String>()
        // The request map always carries the inquiryId and a fixed source type of "0", whatever
        // the page's own source is.
        param["businessId"] = inquiryId
        param["sourceType"] = "0"
        intent.putExtra("reqMap", param)
        startActivity(intent)
    }

    private fun bindFavoriteButton() {
        // Only customer-group and mail-group pages show the favorite control. It switches between
        // a text-only "favorited" style and an icon-plus-text "favorite" style.
        if (CustomerDetaiSource.isCustomerGroup(sourceType) || CustomerDetaiSource.isMailGroup(sourceType)) {
            favoriteContainer.visibility = View.VISIBLE
            if (presenter.customerDetail().favorite) {
                favoriteIcon.visibility = View.GONE
                favoriteText.text = getString(R.string.favorited)
                favoriteText.setTextColor(resources.getColor(R.color.favorited_text))
                favoriteContainer.setBackgroundResource(R.drawable.bg_favorited)
            } else {
                favoriteIcon.visibility = View.VISIBLE
                favoriteText.text = getString(R.string.favorite)
                favoriteText.setTextColor(resources.getColor(R.color.button_text_light))
                favoriteContainer.setBackgroundResource(R.drawable.bg_favorite)
            }
        } else {
            favoriteContainer.visibility = View.GONE
        }
    }

    private fun onHistoryInquiryBody() {
        AnalyticsHelper.logPageEvent("20505", "T0010", sourceIdValue(), "T0030", sourceTypeValue())
        AnalyticsEvents.trackEvent("ViewHistoryInquiry")
        val intent = Intent(this@CustomerDetailActivity, CurrentMailListActivity::class.java)
        // A null session list is sent as an empty ArrayList, so the receiving screen always gets a
        // list.
        intent.putExtra("data", ArrayList(presenter.customerDetail().session ?: emptyList()))
        intent.putExtra("userid", sourceIdValue())
        intent.putExtra("sourceType", sourceTypeValue())
        startActivity(intent)
    }

    private fun bindProfile() {
        val data = presenter.customerDetail()
        // The tips bar is shown only when the detail carries tip text.
        if (!TextUtils.isEmpty(data.tips)) {
            tipsText.text = data.tips
            tipsContainer.visibility = View.VISIBLE
        } else {
            tipsContainer.visibility = View.GONE
        }
        // On TM-group pages the avatar from the locally cached friend record, when non-empty,
        // overrides the detail's avatar. When no friend record is cached, friend info is requested
        // instead, and the page keeps the detail's avatar for now.
        if (CustomerDetaiSource.isTMGroup(sourceType) && !TextUtils.isEmpty(data.tmUserId)) {
            val friend = MTCoreData.getDefault().getFriendByFriendUid(MTCoreData.getDefault().currentUserId, data.tmUserId)
            if (friend != null) {
                val logo = FriendInfoVM(friend).avatarUrl()
                if (!TextUtils.isEmpty(logo)) {
                    data.avatar = logo
                }
            }
            if (friend == null) {
                MTSDKCore.getDefault().asyncGetFriendInfo(data.tmUserId)
            }
        }
        loadAvatar(data.avatar)
        nameText.text = data.getNameShowStr()
        // The checks run in order, so a detail that is a free supplier never reaches the buyer or
        // advance-supplier styling. Only advance suppliers get the badge image instead of the
        // status label.
        when {
            data.isFreeSupplier() -> {
                companyStatusText.visibility = View.VISIBLE
                companyStatusText.text = getString(R.string.free_supplier)
                companyStatusText.setBackgroundResource(R.drawable.bg_free_supplier)
            }
            data.isBuyer() -> {
                companyStatusText.visibility = View.VISIBLE
                companyStatusText.text = getString(R.string.buyer)
                companyStatusText.setBackgroundResource(R.drawable.bg_buyer)
            }
            data.isAdvanceSupplier() -> {
                companyStatusText.visibility = View.GONE
                supplierBadge.visibility = View.VISIBLE
                supplierBadge.setImageResource(if (data.isGoldMember()) R.drawable.ic_gold_member else R.drawable.ic_advance_member)
                // The audit icon shows when `as` is set, and it also shows when auditLogoUrl is
                // non-blank, in which case an image is loaded into it.
                auditIcon.visibility = if (data.`as`) View.VISIBLE else View.GONE
                if (!data.auditLogoUrl.isNullOrBlank()) {
                    auditIcon.visibility = View.VISIBLE
                    ImageLoader2.loadImageUrl(data.auditLogoUrlV2, auditIcon)
                }
            }
            else -> {
                companyStatusText.visibility = View.VISIBLE
                companyStatusText.setText(R.string.member_other)
                companyStatusText.setBackgroundResource(R.drawable.bg_member_other)
            }
        }
        regionText.text = data.getRegionShowStr()
        // INVISIBLE keeps the space the region text takes up while hiding it from visitors on
        // TM-group pages.
        if (data.isVisitor() && CustomerDetaiSource.isTMGroup(sourceType)) {
            regionText.visibility = View.INVISIBLE
        }
        // The flag needs a region picture and follows the same visitor/TM exclusion as the company
        // row.
        if (!TextUtils.isEmpty(data.customer?.regionPic) && (!data.isVisitor() || !CustomerDetaiSource.isTMGroup(sourceType))) {
            ImageLoader2.loadImageUrl(data.customer?.regionPic, regionFlag)
            regionFlag.visibility = View.VISIBLE
        } else {
            regionFlag.visibility = View.GONE
        }
        // The customer-info line exists only on TM-group pages. Its text is filled later by
        // showCustomerInfo.
        if (CustomerDetaiSource.isTMGroup(sourceType)) {
            customerIdText.visibility = View.VISIBLE
        } else {
            customerIdText.visibility = View.GONE
        }
        bindFavoriteButton()
        favoriteContainer.setOnClickListener(::onFavoriteClick)
    }

    @SensorsDataInstrumented
    private fun onFavoriteClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        starClickListener(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun onStarClick() {
        val listener = StarClickResultListener(
                { _: BaseResponse -> onFavoriteChanged() },
                { _: String, message: String? -> ToastUtils.showShort(this@CustomerDetailActivity, message) })
        // An empty customerId extra falls back to the detail's id, as in the other handlers.
        val id: String = if (TextUtils.isEmpty(customerId)) presenter.customerDetail().customerId else customerId
        // Removing a favorite is always allowed, but adding one is refused while the person is
        // blocked. In that case only a toast is shown and no request is sent.
        if (presenter.customerDetail().favorite) {
            AnalyticsHelper.logPageEvent("13075")
            RequestCenter.cancelFavorite(id, inquiryId, listener)
        } else if (presenter.customerDetail().blocked) {
            FutureToast.showToast(this, getString(R.string.favorite_unavailable_blocked))
        } else {
            AnalyticsHelper.logPageEvent("13074")
            RequestCenter.addFavorite(id, inquiryId, listener)
        }
    }

    private fun onFavoriteChanged() {
        val content = presenter.customerDetail()
        // The local record is flipped instead of being reloaded. Adding a favorite also clears a
        // block. For example, favoriteNum 3, blocked true and blockedNum 2 become favorite true,
        // favoriteNum 4, blocked false and blockedNum 1. Decrements stop at zero.
        content.favorite = !content.favorite
        if (content.favorite) {
            ToastUtils.showShort(this, getString(R.string.favorite_added))
            if (content.blocked) {
                content.blocked = false
                if (content.blockedNum > 0) {
                    content.blockedNum = content.blockedNum - 1
                }
                blockSwitch.isChecked = false
            }
            content.favoriteNum = content.favoriteNum + 1
        } else {
            ToastUtils.showShort(this, getString(R.string.favorite_removed))
            if (content.favoriteNum > 0) {
                content.favoriteNum = content.favoriteNum - 1
            }
        }
        // After the counters change, the stats, the favorite button and the history section are
        // rebound.
        bindFavoriteStats()
        bindFavoriteButton()
        bindHistorySection()
    }

    private fun onShieldActionSuccess() {
        LoadingDialog.getInstance().dismiss()
        val content = presenter.customerDetail()
        // Because one listener serves both block and unblock, success flips the current flag.
        // Blocking also clears a favorite. For example, favorite true, favoriteNum 1 and
        // blockedNum 0 become blocked true, favorite false, favoriteNum 0 and blockedNum 1.
        content.blocked = !content.blocked
        blockSwitch.isChecked = content.blocked
        if (content.blocked) {
            ToastUtils.showShort(this, getString(R.string.block_added))
            if (content.favorite) {
                content.favorite = false
                if (content.favoriteNum > 0) {
                    content.favoriteNum = content.favoriteNum - 1
                }
                bindFavoriteButton()
            }
            content.blockedNum = content.blockedNum + 1
        } else {
            ToastUtils.showShort(this, getString(R.string.block_removed))
            if (content.blockedNum > 0) {
                content.blockedNum = content.blockedNum - 1
            }
        }
        bindFavoriteStats()
        bindHistorySection()
        // The buttons are refreshed so that the chat button's alpha matches the new blocked state.
        refreshActionButtons()
    }

    private fun onShieldActionError(message: String?) {
        LoadingDialog.getInstance().dismiss()
        val content = presenter.customerDetail()
        // The stored flag was not changed, so resetting the switch from it undoes the toggle the
        // widget made on click.
        blockSwitch.isChecked = content.blocked
        ToastUtils.showShort(this, message)
    }

    private fun refreshActionButtons() {
        // A deleted user or a deleted company counts as a deleted friend when create() decides the
        // state.
        val friendDeleted = presenter.customerDetail().hasUserDeleted() || presenter.customerDetail().comDeleted
        val visitor = presenter.customerDetail().isVisitor()
        val isSystemUser: Boolean = MessageDecoder.isSystemUser(tmUserId)
        // cachedFriendState is passed as a lambda. When it is called and no result exists yet, it
        // starts loadFriendState, whose completion calls this method again.
        val state = create(tmUserId, friendDeleted, isSystemUser) { cachedFriendState() }
        // A pending state leaves the bar exactly as it was, waiting for the redraw that the friend
        // check triggers.
        if (state.pending) return
        if (state.hide) {
            bottomBar.visibility = View.GONE
            return
        }
        bottomBar.visibility = View.VISIBLE
        val isFriend = state.isFriend
        // Pages opened from contact search show no chat button for non-friends. Everyone else gets
        // chat, and the online-status task is fired on the IO dispatcher without waiting for it.
        if (CustomerDetaiSource.isFromSearchContact(sourceType) && !isFriend) {
            chatButton.visibility = View.GONE
        } else {
            chatButton.visibility = View.VISIBLE
            setChatButtonText(false)
            val userId = tmUserId
            lifecycleScope.launch(Dispatchers.IO) { FriendOnlineStatusTask(userId).run() }
            chatButton.setOnClickListener(::onChatClick)
        }
        if (!isFriend && !visitor) {
            followButton.visibility = View.VISIBLE
            // The agree action replaces add-friend only for invite pages whose "invitestatus"
            // extra is exactly "2".
            if (CustomerDetaiSource.isFromInvite(sourceType) && intent.getStringExtra("invitestatus") == "2") {
                followButton.setText(getString(R.string.agree_invite))
                followButton.setOnClickListener(::onAgreeClick)
            } else {
                followButton.setText(getString(R.string.add_friend))
                followButton.setOnClickListener(::onAddFriendClick)
            }
        } else {
            followButton.visibility = View.GONE
        }
        if (bottomBar.visibility == View.VISIBLE) {
            // A lone chat button gets the single-button background and light text. When the follow
            // button sits beside it, chat uses the paired background and dark text.
            if (chatButton.visibility == View.VISIBLE && followButton.visibility == View.GONE) {
                chatButton.setCustomBg(getDrawable(R.drawable.bg_chat_button_single))
                chatButton.setCustomTextColor(ContextCompat.getColor(this, R.color.button_text_light))
            } else {
                chatButton.setCustomBg(getDrawable(R.drawable.bg_chat_button))
                chatButton.setCustomTextColor(ContextCompat.getColor(this, R.color.button_text_dark))
            }
        }
    }

    private fun cachedFriendState(): Boolean? {
        // Returns the cached result as it stands, so the first call after a reset returns null
        // while a new check starts.
        val result = generationToken.result
        if (result == null) {
            loadFriendState()
        }
        return result
    }

    @SensorsDataInstrumented
    private fun onChatClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("20507", "T0010", sourceIdValue(), "T0030", sourceTypeValue())
        // Order matters: codes "01" and "11" are reported as denied before the blocked flag or
        // code "10" is considered. Only after both checks pass does a lost TCP connection show a
        // dialog instead of opening chat.
        if (sourceGroupCode == "01" || sourceGroupCode == "11") {
            FutureToast.showToast(this@CustomerDetailActivity, getString(R.string.chat_unavailable_denied))
        } else if (presenter.customerDetail().blocked || sourceGroupCode == "10") {
            FutureToast.showToast(this@CustomerDetailActivity, getString(R.string.chat_unavailable_blocked))
        } else if (!MTSDKCore.getDefault().onTcpConnectStatus()) {
            val dialog = MessageDialog(this@CustomerDetailActivity)
            dialog.show(getString(R.string.tcp_disconnected))
        } else {
            openChat()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onAgreeClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("20518", "T0010", sourceIdValue(), "T0030", sourceTypeValue())
        if (!MTSDKCore.getDefault().onTcpConnectStatus()) {
            val connectFailedDialog = MessageDialog(this@CustomerDetailActivity)
            connectFailedDialog.show(getString(R.string.tcp_disconnected))
        } else {
            // The loading dialog stays up until one of the onMessageModel branches that dismiss it
            // runs.
            LoadingDialog.getInstance().show(this@CustomerDetailActivity, getString(R.string.loading))
            MTSDKCore.getDefault().asyncAddedFriend(tmUserId, StatusCode.AGREE.code, inviteUuid)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    private fun onAddFriendClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("20508", "T0010", sourceIdValue(), "T0030", sourceTypeValue())
        if (!MTSDKCore.getDefault().onTcpConnectStatus()) {
            val connectFailedDialog = MessageDialog(this@CustomerDetailActivity)
            connectFailedDialog.show(getString(R.string.tcp_disconnected))
        } else if (!tmUserId.isNullOrBlank() && MTCoreData.getDefault().getUserid() == tmUserId) {
            ToastUtils.showShort(this@CustomerDetailActivity, getString(R.string.cannot_add_self))
        } else {
            LoadingDialog.getInstance().show(this@CustomerDetailActivity, getString(R.string.loading))
            MTSDKCore.getDefault().asyncGetFriendRule(tmUserId)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun sourceTypeValue(): String {
        // The TM group is checked first, then mail. The codes "0", "1" and "2" go to analytics and
        // to the history screens' "sourceType" extra, next to the matching id from sourceIdValue.
        return when {
            CustomerDetaiSource.isTMGroup(sourceType) -> {
                "0"
            }
            CustomerDetaiSource.isMailGroup(sourceType) -> {
                "1"
            }
            else -> {
                "2"
            }
        }
    }

    private fun sourceIdValue(): String {
        // Returns the id that matches sourceTypeValue's choice: tmUserId for TM, inquiryId for
        // mail, otherwise the customerId extra, which is used even when empty.
        return when {
            CustomerDetaiSource.isTMGroup(sourceType) -> {
                tmUserId
            }
            CustomerDetaiSource.isMailGroup(sourceType) -> {
                inquiryId
            }
            else -> {
                customerId
            }
        }
    }

    private fun bindHistorySection() {
        val data = presenter.customerDetail()
        if (data.isShowHistoryBehavior()) {
            // Mail-group pages use their own label for the same history entry.
            historyText.text = getString(if (CustomerDetaiSource.isMailGroup(sourceType)) R.string.mail_history_behavior else R.string.history_behavior)
            historyButton.visibility = View.VISIBLE
            historyButton.setOnClickListener(::onHistoryClick)
        } else {
            historyButton.visibility = View.GONE
        }
        communicationButton.visibility = if (data.isShowCommunicationHistory()) View.VISIBLE else View.GONE
        // System users never get the communication-history entry, whatever the detail says.
        if (MessageDecoder.isSystemUser(tmUserId)) {
            communicationButton.visibility = View.GONE
        }
        // Clicks on the communication entry go to this activity's onClick, which checks the view
        // id.
        communicationButton.setOnClickListener(this@CustomerDetailActivity)
        actionsSection.setOnClickListener(historyInquiryClickListener)
        // The session block hides only when all three entries are gone. actionsSection keeps
        // whatever visibility the layout gave it.
        if (actionsSection.visibility == View.GONE && historyButton.visibility == View.GONE && communicationButton.visibility == View.GONE) {
            sessionSection.visibility = View.GONE
        } else {
            sessionSection.visibility = View.VISIBLE
        }
    }

    @SensorsDataInstrumented
    private fun onHistoryClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        onHistoryClickListener(view)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindLabels() {
        // Editing labels needs a customer record and is never offered on TM-group pages.
        labelEditContainer.visibility = if (!CustomerDetaiSource.isTMGroup(sourceType) && !TextUtils.isEmpty(presenter.customerDetail().customerId)) View.VISIBLE else View.GONE
        // Clearing first lets the method be called again after ChooseLabelActivity returns without
        // duplicating chips.
        labelsLayout.removeAllViews()
        for (label in presenter.customerDetail().label ?: emptyList()) {
            val labelView = LayoutInflater.from(this@CustomerDetailActivity).inflate(R.layout.item_customer_label, null)
            val text = labelView.findViewById<TextView>(R.id.text_label)
            text.text = label.name
            // Posted so that the flow layout's width is known. The width of three labels plus 30
            // dp of spacing fits one row. For example, 990 px minus 90 px (30 dp at density 3)
            // divided by 3 gives 300 px.
            text.post { setLabelMaxWidth(text) }
            labelsLayout.addView(labelView)
        }
        // The click handler is bound more widely than the container is shown. A hidden container
        // receives no clicks, so only the visibility rule matters.
        if (CustomerDetaiSource.isCustomerGroup(sourceType) || !TextUtils.isEmpty(presenter.customerDetail().customerId)) {
            labelEditContainer.setOnClickListener(::onLabelEditClick)
        }
    }

    private fun setLabelMaxWidth(view: TextView) {
        view.maxWidth = (labelsLayout.width - DensityUtil.dip2px(this, 30f)) / 3
    }

    @SensorsDataInstrumented
    private fun onLabelEditClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        AnalyticsHelper.logPageEvent("13098")
        val intent = Intent(this@CustomerDetailActivity, ChooseLabelActivity::class.java)
        // The picker receives the current labels and the customer id, falling back to the detail's
        // id. The chosen list returns under REQUEST_LABELS.
        intent.putExtra("customerId", if (TextUtils.isEmpty(customerId)) presenter.customerDetail().customerId else customerId)
        intent.putParcelableArrayListExtra("labels", ArrayList(presenter.customerDetail().label ?: emptyList()))
        startActivityForResult(intent, REQUEST_LABELS)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindBlockSwitch() {
        // The block switch exists only for customer-group and mail-group pages.
        if (!CustomerDetaiSource.isCustomerGroup(sourceType) && !CustomerDetaiSource.isMailGroup(sourceType)) {
            blockContainer.visibility = View.GONE
        } else {
            blockContainer.visibility = View.VISIBLE
            blockSwitch.isChecked = presenter.customerDetail().blocked
            blockSwitch.setOnClickListener(::onBlockSwitchClick)
        }
    }

    @SensorsDataInstrumented
    private fun onBlockSwitchClick(view: View) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        // Unblocking is sent straight away. Blocking first needs a reason from showBlockDialog,
        // which sends the request.
        if (presenter.customerDetail().blocked) {
            AnalyticsHelper.logPageEvent("13100")
            LoadingDialog.getInstance().show(this@CustomerDetailActivity, getString(R.string.loading))
            RequestCenter.unblockCustomer(if (intent.hasExtra(EXTRA_CUSTOMER_ID)) customerId else presenter.customerDetail().customerId, inquiryId, shieldActionResultListener)
        } else {
            AnalyticsHelper.logPageEvent("13099")
            showBlockDialog()
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun bindLastLogon() {
        val data = presenter.customerDetail()
        // The last-online row needs a positive time, a TM-group page and a non-visitor. A time
        // that fails isValidTime shows the unknown-time text instead of a date.
        if (data.lastLogonTime > 0 && CustomerDetaiSource.isTMGroup(sourceType) && !data.isVisitor()) {
            lastLogonContainer.visibility = View.VISIBLE
            lastLogonText.text = if (DensityUtil.isValidTime(data.lastLogonTime.toString())) {
                DensityUtil.formatTime(data.lastLogonTime, "yyyy-MM-dd")
            } else {
                getString(R.string.last_online_unknown)
            }
        }
    }

    private fun loadDomainUserData() {
        // The extra wins. Otherwise the detail's domainUserId is used, and a null one becomes "".
        var userId = domainUserId
        if (userId.isEmpty()) {
            userId = presenter.customerDetail().domainUserId ?: ""
        }
        // The status loader runs in lifecycleScope and is given this activity, while the fetch
        // task runs on a separate IO-dispatcher scope.
        lifecycleScope.launch { ContactStatusLoadTask(userId, this@CustomerDetailActivity).run() }
        CoroutineScope(Dispatchers.IO).launch { ContactStatusFetchTask(userId).run() }
    }

    private fun subscribeMessages() {
        // onCreate and onStart both call this method. The null check keeps the first start from
        // subscribing twice.
        if (subscription == null) {
            subscription = RxBus.getInstance().toObservable(MessageModel::class.java).subscribe { onMessageModel(it) }
        }
    }

    private fun hideSections() {
        // Every archive row is hidden first so that showInfoIfNotBlank only needs to reveal the
        // rows that have values.
        levelContainer.visibility = View.GONE
        stageContainer.visibility = View.GONE
        stateContainer.visibility = View.GONE
        groupContainer.visibility = View.GONE
        tagsContainer.visibility = View.GONE
    }

    private fun onMessageModel(model: MessageModel?) {
        if (model == null) return
        // Unknown types are ignored.
        when (model.type) {
            3021 -> setChatButtonText(model.isOnlineStatus)
            4001 -> {
                LoadingDialog.getInstance().dismiss()
                ToastUtils.showShort(this@CustomerDetailActivity, R.string.request_failed)
            }
            4002 -> {
                model.param
                LoadingDialog.getInstance().dismiss()
                ToastUtils.showShort(this@CustomerDetailActivity, R.string.friend_state_changed)
                // The token is reset before the buttons are redrawn, so refreshActionButtons finds
                // no cached friend result and a new check can start. The full reload then rebinds
                // everything.
                generationToken.reset()
                refreshActionButtons()
                presenter.loadData()
            }
            1051 -> {
                LoadingDialog.getInstance().dismiss()
                ToastUtils.showShort(this@CustomerDetailActivity, R.string.friend_state_changed)
                generationToken.reset()
                refreshActionButtons()
                presenter.loadData()
            }
            1050 -> {
                presenter.showValidateRule(model.ruleBean!!)
            }
            3011 -> {
                val info = model.friend
                if (info != null) {
                    val logo = FriendInfoVM(info).avatarUrl()
                    // The avatar is replaced only on TM-group pages and only with a non-empty URL.
                    if (!TextUtils.isEmpty(logo) && CustomerDetaiSource.isTMGroup(sourceType)) {
                        loadAvatar(logo)
                    }
                }
                // Without a domain-user extra, the friend's domain user id is written into the
                // intent and the data is reloaded. After that hasExtra is true, so later messages
                // of this type do not reload again.
                if (CustomerDetaiSource.isTMGroup(sourceType) && !intent.hasExtra(EXTRA_DOMAIN_USER_ID)) {
                    val userId = model.friend?.domainUserId ?: ""
                    loadDomainUser(userId)
                }
            }
            3012 -> {
                // The error page is shown unless the page belongs to the logged-in user themself,
                // and only while no domain-user extra has been set.
                if ((tmUserId.isNullOrBlank() || MTCoreData.getDefault().getUserid() != tmUserId) && !intent.hasExtra(EXTRA_DOMAIN_USER_ID)) {
                    showNetworkError()
                }
            }
            3013 -> {
                LoadingDialog.getInstance().dismiss()
                ToastUtils.showShort(this@CustomerDetailActivity, R.string.request_failed)
            }
        }
    }

    private fun loadAvatar(logo: String?) {
        // A null or empty URL shows the default avatar. Otherwise the URL is loaded with the
        // default avatar as placeholder.
        if (TextUtils.isEmpty(logo)) {
            ImageLoader2.loadResourceImage(R.drawable.default_avatar, avatarImage, ImageLoader2.optionsWithPlaceholder(R.drawable.default_avatar))
        } else {
            ImageLoader2.loadImageUrl(logo, avatarImage, ImageLoader2.optionsWithPlaceholder(R.drawable.default_avatar))
        }
    }

    private fun showInfoIfNotBlank(view: View, textView: TextView, value: String) {
        // This helper never hides a view. A blank value leaves the row as hideSections left it.
        if (!value.isBlank()) {
            view.visibility = View.VISIBLE
            textView.text = value
        }
    }

    private fun showEmptyState() {
        contentEmptyView.visibility = View.VISIBLE
        // The empty view's adapter callback fills in its image, title and action. Here the action
        // is hidden and the image is sized to 80 dp square.
        contentEmptyView.setAdapter { _: View, image: ImageView, title: TextView, action: TextView ->
            action.visibility = View.GONE
            title.text = getString(R.string.archive_no_information)
            image.setImageResource(R.drawable.ic_archive_empty)
            image.setBackgroundResource(R.color.archive_empty_bg)
            val params = image.layoutParams
            params.width = dp2Px(80)
            params.height = dp2Px(80)
            image.layoutParams = params
        }
    }

    private fun loadConfig() {
        // No config is fetched once the user has closed the banner. Otherwise applyMxConfig
        // receives the config and decides whether to show the banner.
        if (notShowTips) return
        ConfigsManager.getConfig(this, ::applyMxConfig)
    }

    override fun showSocialMedia(content: SocialMediaContent) {
        socialContainer.visibility = View.VISIBLE
        loadConfig()
        // A null or empty profile list hides only the icon grid. The section container and the
        // menu button stay active.
        if (content.profiles.isNullOrEmpty()) {
            socialSection.visibility = View.GONE
        } else {
            socialSection.visibility = View.VISIBLE
            val adapter = SocialMediaAdapter(content.profiles!!)
            // Each tap opens the profile URL with ACTION_VIEW. A bad URL or a missing app to
            // handle it throws, and the exception is caught and printed instead of crashing the
            // page.
            adapter.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View, position: Int ->
                try {
                    val uri = Uri.parse(content.profiles!![position].url)
                    startActivity(Intent(Intent.ACTION_VIEW, uri))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            socialRecycler.adapter = adapter
            // Icons are laid out five per row.
            socialRecycler.layoutManager = GridLayoutManager(this, 5)
        }
        socialButton.setOnClickListener(::onSocialMenuClick)
    }

    override fun showCustomerDetail() {
        // Results that arrive after finish() are dropped.
        if (isFinishing) return
        generationToken.reset()
        if (intent.hasExtra(EXTRA_FRIEND_TM_USER_ID)) {
            // Must run before the binders below, because bindTmUserAction and openChat read the
            // detail's tmUserId.
            presenter.customerDetail().tmUserId = friendUserId
        }
        bindTmUserAction()
        bindProfile()
        bindLabels()
        bindCompanyInfo()
        bindFavoriteStats()
        bindHistorySection()
        bindBlockSwitch()
        // The action buttons are bound after the block switch so that they see the current blocked
        // state. The domain-user data is loaded last.
        refreshActionButtons()
        loadDomainUserData()
    }

    override fun showArchiveDetail(content: ArchiveDetailContent) {
        infoSection.visibility = View.VISIBLE
        hideSections()
        loadConfig()
        // The info section is always made visible. Rows appear only for non-blank values, and an
        // archive with no information shows the empty state instead.
        if (content.hasInformation()) {
            contentEmptyView.visibility = View.GONE
            // Old tag chips are removed so that a repeated call does not stack tags.
            tagsLayout.removeAllViews()
            showInfoIfNotBlank(levelContainer, levelText, content.customerLevel)
            showInfoIfNotBlank(stageContainer, stageText, content.customerStage)
            showInfoIfNotBlank(stateContainer, stateText, content.customerState)
            showInfoIfNotBlank(groupContainer, groupText, content.customerGroup)
            if (!content.customerTags.isNullOrEmpty()) {
                tagsContainer.visibility = View.VISIBLE
                for (tag in content.customerTags!!) {
                    val tagView = LayoutInflater.from(this@CustomerDetailActivity).inflate(R.layout.item_archive_tag, null, false)
                    tagView.findViewById<TextView>(R.id.tv_tag).text = tag
                    tagsLayout.addView(tagView)
                }
            }
        } else {
            showEmptyState()
        }
    }

    override fun showArchiveLoadFailed() {
        infoSection.visibility = View.VISIBLE
        loadConfig()
        hideSections()
        contentEmptyView.visibility = View.VISIBLE
        // Same empty-view styling as showEmptyState, but with the load-failed title.
        contentEmptyView.setAdapter { _: View, image: ImageView, title: TextView, action: TextView ->
            action.visibility = View.GONE
            title.text = getString(R.string.archive_load_failed)
            image.setImageResource(R.drawable.ic_archive_empty)
            image.setBackgroundResource(R.color.archive_empty_bg)
            val params = image.layoutParams
            params.width = dp2Px(80)
            params.height = dp2Px(80)
            image.layoutParams = params
        }
    }

    override fun showRequestFailed() {
        ToastUtils.showShort(this, R.string.request_failed_tip)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // The touch event is passed to the gesture instrumentation before normal dispatch, and the
        // return value is the normal dispatch result.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        // Edge-to-edge mode with a colored status bar, dark status-bar icons and light
        // navigation-bar icons.
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder().statusBarColor(ContextCompat.getColor(this, R.color.status_bar))
                .lightStatusBar(true).lightNavigationBar(false).build()
    }

    override fun showCustomerInfo(content: String) {
        // Posted so that the text is set on the main thread through the view's queue. The template
        // is filled with the presenter's content.
        customerIdText.post { customerIdText.text = getString(R.string.customer_info_format, content) }
    }

    override fun showNetworkError() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE
        bottomBar.visibility = View.GONE
        // The retry link simply reloads. The pull-to-refresh state is closed here, just as in
        // showData.
        statusView.setLinkOrRefreshOnClickListener {
            presenter.loadData()
        }
        statusView.setMode(SupplierPageEmptyView.PageMode.PageNetwork)
        refreshLayout.onRefreshComplete()
        refreshing = false
    }

    override fun startAddFriendValidation() {
        val intent = Intent(this, AddFriendValidActivity::class.java)
        intent.putExtra("friendUid", presenter.customerDetail().tmUserId)
        // Request code 1. A result of 2 or 3 from the validation screen is passed back to this
        // activity's caller by onActivityResult, which then finishes this page.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // An OK result from chat settings is handed back to the caller and the page closes. Any
        // other result reloads the data and falls through to the checks below.
        if (requestCode == REQUEST_CHAT_SETTING) {
            if (resultCode == Activity.RESULT_OK) {
                setResult(resultCode)
                finish()
                return
            } else {
                presenter.loadData()
            }
        }
        // Results 2 and 3 close this page and pass the code on, whichever screen returned them.
        if (2 == resultCode || 3 == resultCode) {
            setResult(resultCode)
            finish()
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_LABELS) {
            if (data != null && data.hasExtra("labels")) {
                // A missing label list in an OK result becomes an empty list, which then clears
                // every chip.
                presenter.customerDetail().label = data.getParcelableArrayListExtra("labels") ?: ArrayList()
                bindLabels()
            }
        } else if (resultCode == Activity.RESULT_CANCELED && requestCode == REQUEST_LABELS) {
            presenter.loadData()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        ViewClickTracker.track(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        super.onClick(view)
        if (view?.id == R.id.communication_history) {
            val id = presenter.customerDetail().customerId
            // The source group is mapped for analytics: "1" becomes "0", "2" stays "2", "3"
            // becomes "1", and any other value becomes "".
            val source = when (CustomerDetaiSource.getSourceGroupByType(sourceType)) {
                "1" -> "0"
                "2" -> "2"
                "3" -> "1"
                else -> ""
            }
            AnalyticsHelper.logPageEvent("13131", "T0010", id, "T0030", source)
            CommunicationRecordActivity.launch(this, presenter.customerDetail().customerId)
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // Must come before any lazy view property is touched below.
        setContentView(R.layout.activity_customer_detail)
        backButton.setImageResource(R.drawable.ic_back)
        backButton.setOnClickListener(::onBackButtonClick)
        titleText.text = getString(if (CustomerDetaiSource.isTMGroup(sourceType)) R.string.title_contact_detail else R.string.title_customer_detail)
        settingButton.setImageResource(R.drawable.ic_setting)
        settingButton.visibility = View.GONE
        customerIdText.text = getString(R.string.customer_info_format, "")
        // Only pulling down from the top refreshes, so the pull-up callback is left empty.
        refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        refreshLayout.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ScrollView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {
                refreshing = true
                presenter.loadData()
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ScrollView>?) {

            }
        })
        // The bus is subscribed before the first load so that messages triggered during loading
        // are received.
        subscribeMessages()
        presenter.loadData()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // The page-view event is logged on every resume, including returns from chat or label
        // screens.
        AnalyticsHelper.logEvent("P0191")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        // Subscribes again after onStop disposed the subscription. Bus messages sent while the
        // page was stopped are not received.
        subscribeMessages()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
        // The field is cleared so that the next subscribeMessages call creates a new subscription.
        if (subscription != null) {
            subscription?.dispose()
            subscription = null
        }
    }

    override fun isSelf(): Boolean {
        // Becomes false once loadDomainUser writes the domain-user extra.
        return !intent.hasExtra(EXTRA_DOMAIN_USER_ID)
    }

    override fun showData() {
        progressBar.visibility = View.GONE
        statusView.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
        // The bottom bar stays hidden after loading until refreshActionButtons decides to show it.
        bottomBar.visibility = View.GONE
        refreshLayout.onRefreshComplete()
        refreshing = false
        // A banner that is already visible is resized and rebound again by reloading the config.
        if (tipsBanner.visibility == View.VISIBLE) {
            loadConfig()
        }
    }

    override fun showProgress() {
        // During pull-to-refresh the content stays visible and only the status view and the bottom
        // bar are hidden.
        if (!refreshing) {
            progressBar.visibility = View.VISIBLE
            refreshLayout.visibility = View.GONE
        }
        statusView.visibility = View.GONE
        bottomBar.visibility = View.GONE
    }

    override fun loadDomainUser(domainUserId: String) {
        // Writing the extra changes isSelf and the hasExtra checks in onMessageModel before the
        // reload starts.
        intent.putExtra(EXTRA_DOMAIN_USER_ID, domainUserId)
        presenter.loadData()
    }

    override val context: Context get() = this

    override fun showArchiveNotSynced() {
        loadConfig()
        infoSection.visibility = View.VISIBLE
        hideSections()
        contentEmptyView.visibility = View.VISIBLE
        // Unlike the other empty states, the action is kept, pulled up 5 dp under the image and
        // wired to onMxServiceClick so that the user can start the archive sync.
        contentEmptyView.setAdapter { _: View, image: ImageView, title: TextView, action: TextView ->
            title.text = getString(R.string.archive_not_synced)
            image.setImageResource(R.drawable.ic_archive_empty)
            image.setBackgroundResource(R.color.archive_empty_bg)
            val params = image.layoutParams
            params.width = dp2Px(80)
            params.height = dp2Px(80)
            image.layoutParams = params
            val actionParams = action.layoutParams as LinearLayout.LayoutParams
            actionParams.setMargins(0, -dp2Px(5), 0, 0)
            action.layoutParams = actionParams
            action.text = getString(R.string.archive_sync_action)
            action.background = getDrawable(R.color.archive_empty_bg)
            action.setOnClickListener(::onMxServiceClick)
        }
    }

    companion object {
        /**
         * The request codes 0x3eb (1003) and 0x7D (125) must stay distinct from each other and
         * from the 1 used by startAddFriendValidation, because onActivityResult tells results
         * apart only by request code.
         */
        const val REQUEST_CHAT_SETTING: Int = 0x3eb

        private const val EXTRA_CUSTOMER_ID = "customerId"

        private const val EXTRA_DOMAIN_USER_ID = "domainUserId"

        private const val EXTRA_FRIEND_TM_USER_ID = "friendTmUserId"

        private const val EXTRA_INQUIRY_ID = "inquiryId"

        private const val REQUEST_LABELS = 0x7D

        /**
         * Passes no domain-user or customer id, so the domain user comes later through the bus.
         * The status string decides whether the agree button replaces add-friend.
         */
        fun startForInvite(activity: Activity, userId: String, uuid: String, status: String) {
            activity.startActivity<CustomerDetailActivity>("source" to CustomerDetaiSource.SOURCE_FROM_INVITE.sourceType,
                    EXTRA_FRIEND_TM_USER_ID to userId, "invite_uuid" to uuid, "invitestatus" to status)
        }

        @JvmStatic
        fun startForChatting(activity: Activity, domainUserId: String, tmUserId: String) {
            // Opened for a result with request code 106. In this mode the chat action just
            // finishes, which returns to the calling chat.
            activity.startActivityForResult<CustomerDetailActivity>(106,
                    "source" to CustomerDetaiSource.SOURCE_FROM_CHATTING.sourceType,
                    EXTRA_DOMAIN_USER_ID to domainUserId, EXTRA_FRIEND_TM_USER_ID to tmUserId)
        }

        @JvmStatic
        fun startFromContact(activity: Activity, domainUserId: String, tmUserId: String) {
            activity.startActivity<CustomerDetailActivity>("source" to CustomerDetaiSource.SOURCE_FROM_CONTACT.sourceType,
                    EXTRA_DOMAIN_USER_ID to domainUserId, EXTRA_FRIEND_TM_USER_ID to tmUserId)
        }

        /**
         * Only the customer id is passed. The TM user and the domain user come from the loaded
         * detail.
         */
        fun startFromCustomer(activity: Activity, customerId: String) {
            activity.startActivity<CustomerDetailActivity>("source" to CustomerDetaiSource.SOURCE_FROM_CUSTOMER.sourceType,
                    EXTRA_CUSTOMER_ID to customerId)
        }

        @JvmStatic
        fun startFromMail(activity: Activity, inquiryId: String) {
            // Only the inquiry id is passed, which puts the page in the mail group. There, several
            // contact rows are hidden and the analytics use inquiryId.
            activity.startActivity<CustomerDetailActivity>("source" to CustomerDetaiSource.SOURCE_FROM_MAIL.sourceType,
                    EXTRA_INQUIRY_ID to inquiryId)
        }
    }
}
