/*
 * Shows and edits notification settings: a master push switch, category switches (inquiry,
 * purchase, service, TM, TM with PC online), a not-disturb request and local sound choices. Each
 * switch state is stored through a delegated flag property and sent to the server through
 * NotifyMessagePresenter2 or RequestCenter. If the request fails, the switch is reverted in the UI
 * and a toast is shown. The master switch controls whether the four category switches can be
 * tapped and whether they are checked, and turning all four off sends an All update that flips the
 * master. Sound options are read from and written to NotifierHelper, and refreshPushState redraws
 * the sound views from it.
 */
package com.britevik.suppliers.business.setting.notifymessage

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.App
import app.common.ToastUtils
import app.push2.FileResourceChecker
import app.push2.PushCommonUtils
import app.push2.SoundPoolUtil
import app.tracking.ViewClickTracker

import com.prirator.frame.common.manager.MmkvStore
import com.prirator.frame.common.util.FileUtils
import com.prirator.frame.core.model.PushManufacturerEnum
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.checkview.view.checkview.FutureCheckView
import com.britevik.future.tips.view.FutureBulletinBoardLayout
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.permission.PermissionRequester
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.NotifySetStatus
import com.britevik.suppliers.push.NotifierHelper
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.MmkvPrimitiveDelegate
import com.britevik.suppliers.widget_common.module.notify.NotifyType
import com.britevik.suppliers.widget_common.util.UiUtils
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import com.britevik.widget.dialog.LoadingDialog

import org.jetbrains.anko.textColor

/**
 * 消息通知设置页
 */
@NBSInstrumented
class NotifyMessageSettingActivity : BaseCompatActivity(), NotifyMessageContract.View2 {

    /**
     * Each view below is looked up on first access and then cached by lazy, so none may be touched
     * before setContentView in onCreate; a lookup made earlier would cache a null result.
     */
    private val mIConIv by lazy { findIconView() }

    private val mTitleTv by lazy { findTitleTextView() }

    private val mBackLayout by lazy { findBackButton() }

    private val mTotalSwitch by lazy { findTotalSwitch() }

    private val mInquirySwitch by lazy { findInquirySwitch() }

    private val mPurchaseSwitch by lazy { findPurchaseSwitch() }

    private val mServiceSwitch by lazy { findServiceSwitch() }

    private val mTmSwitch by lazy { findTmSwitch() }

    private val mPushEnableSwitch by lazy { findPushEnableSwitch() }

    private val mPushWayTipLayout by lazy { findPushWayTipLayout() }

    private val mDetailsLayout by lazy { findDetailsLayout() }

    private val mPermissionBtnLayout by lazy { findPermissionButtonLayout() }

    private val mPermissionOpenIv by lazy { findPermissionIcon() }

    private val mPermissionRequestLayout by lazy { findPermissionRequestLayout() }

    private val mPermissionDoneIv by lazy { findPermissionDoneIcon() }

    private val mNotDisturbSwitch by lazy { findNotDisturbSwitch() }

    private val mTmPcOnlineSwitch by lazy { findTmPcOnlineSwitch() }

    private val mTmWithPcOnlineSwitch by lazy { findTmWithPcOnlineSwitch() }

    private val mSysDefaultTv by lazy { findSysDefaultText() }

    private val mMessageTv by lazy { findTitleText() }

    private val mBulletinBoard by lazy { findBulletinBoard() }

    /**
     * Each flag reads and writes through MmkvPrimitiveDelegate under the key that
     * NotifySetStatus.getValue gives for its status, with true passed as the default value.
     */
    private var totalSwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.TotalSwitch),true)

    private var inquirySwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.InquirySwitch),true)

    private var purchaseSwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.PurchaseSwitch),true)

    private var serviceSwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.ServiceSwitch),true)

    private var tmSwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.TMSwitch),true)

    /**
     * Backs mTmPcOnlineSwitch, not mNotDisturbSwitch: initView shows it there and that switch's
     * listener writes it; its default is false.
     */
    private var notDisturbSwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.NotDisturbSwitch),false)

    /**
     * Backs mTmWithPcOnlineSwitch.
     */
    private var tmPCOnlineSwitchFlag by MmkvPrimitiveDelegate(NotifySetStatus.getValue(NotifySetStatus.TMPCOnLineSwitch),true)

    /**
     * Presenter created on first use with this activity as its view; every category switch and
     * isAllNotifyClosed send their updates through it.
     */
    private val mNotifyRequester by lazy { createNotifyRequester() }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        // The layout must be set before initView, because the lazy view properties resolve against
        // it.
        setContentView(R.layout.t1)
        initView()
        initEvents()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initView() {
        mIConIv.setImageResource(R.drawable.yr)
        mTitleTv.setText(R.string.m90)
        // updatePushWayUi runs before refreshPushState, so the push-enable and mNotDisturbSwitch
        // values that refreshPushState reads from NotifierHelper are the ones left on screen.
        updatePushWayUi()
        refreshPushState()
        mTotalSwitch.setChecked(totalSwitchFlag)
        mInquirySwitch.setChecked(inquirySwitchFlag)
        mPurchaseSwitch.setChecked(purchaseSwitchFlag)
        mServiceSwitch.setChecked(serviceSwitchFlag)
        mTmSwitch.setChecked(tmSwitchFlag)
        mTmWithPcOnlineSwitch.setChecked(tmPCOnlineSwitchFlag)
        // With the master switch off, the four category switches show their stored states but
        // cannot be tapped; subSwitchClickable keeps this rule after later changes.
        if (!mTotalSwitch.isChecked){
            mInquirySwitch.isClickable = false
            mPurchaseSwitch.isClickable = false
            mServiceSwitch.isClickable = false
            mTmSwitch.isClickable = false
        }
        mTmPcOnlineSwitch.setChecked(notDisturbSwitchFlag)
    }

    private fun updatePushWayUi() {
        // The stored push channel is compared with each manufacturer's number as a string. For
        // example, a stored value equal to TYPE_MI.pushManufacturerNumber.toString() takes the
        // second branch.
        val pushWay = MmkvStore.getString("push_way_type", "")
        if (pushWay == PushManufacturerEnum.TYPE_HW_NOTIFICATION.pushManufacturerNumber.toString() || pushWay == PushManufacturerEnum.TYPE_HONOR.pushManufacturerNumber.toString()) {
            // Only the tip layout is hidden here; the sound controls stay as refreshPushState sets
            // them.
            mPushWayTipLayout.visibility = View.GONE
        } else if (pushWay == PushManufacturerEnum.TYPE_OPPO.pushManufacturerNumber.toString() || pushWay == PushManufacturerEnum.TYPE_MI.pushManufacturerNumber.toString()) {
            // For these two channels the sound controls are greyed with colour X2, disabled and
            // unchecked, and the bulletin board shows the h90 text at 14sp.
            mBulletinBoard.updateMiddleText(ContextCompat.getColor(this, R.color.N1),UiUtils.sp2px(this, 14f).toFloat(), getString(R.string.h90))
            mBulletinBoard.visibility = View.VISIBLE
            mPushEnableSwitch.setTextColor(ContextCompat.getColor(this, R.color.X2))
            mPushEnableSwitch.setChecked(false)
            mPermissionBtnLayout.isEnabled = false
            mSysDefaultTv.textColor = ContextCompat.getColor(this, R.color.X2)
            mPermissionOpenIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.Qp)?.apply {
                setTint(ContextCompat.getColor(this@NotifyMessageSettingActivity, R.color.X2))
            })
            mPermissionRequestLayout.isEnabled = false
            mMessageTv.textColor = ContextCompat.getColor(this, R.color.X2)
            mPermissionDoneIv.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.Qp)?.apply {
                setTint(ContextCompat.getColor(this@NotifyMessageSettingActivity, R.color.X2))
            })
            mNotDisturbSwitch.setTextColor(ContextCompat.getColor(this, R.color.X2))
            mNotDisturbSwitch.setChecked(false)
        } else {
            // Other channels set up the default sound first. The callback then redraws the views,
            // unless the activity is finishing by then.
            NotifierHelper.initDefaultSound(this) {
               refreshPushStateIfAlive()
            }
        }
    }

    /**
     * Guards asynchronous callbacks so the views are not redrawn after finishing has begun.
     */
    private fun refreshPushStateIfAlive(){
        if (!isFinishing) refreshPushState()
    }

    private fun initEvents() {
        mBackLayout.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The switch already shows its new state when this runs, so isChecked is the requested
        // value. The All update is sent, and subSwitchClickable at the end runs at once, not after
        // the reply. It copies the new master state to the four category switches and their flags.
        mTotalSwitch.setOnCheckedChangeListener { view, isChecked ->
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.All), mTotalSwitch.isChecked.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                LoadingDialog.getInstance().dismiss()
                // The master flag is stored only after the request succeeds.
                totalSwitchFlag = mTotalSwitch.isChecked
            }, { _, _ ->
                mTotalSwitch.isChecked = !mTotalSwitch.isChecked
                // After the master switch is reverted, the category switches are set again to
                // match the reverted state.
                subSwitchClickable()
                showOperationFailedToast()
            }) {})
            // The logged value is the opposite of the new state: turning the switch on logs "0",
            // and turning it off logs "1".
            AnalyticsHelper.logPageEvent("21004",
                    "T0000",
                    (!mTotalSwitch.isChecked).toFlagString())
            subSwitchClickable()
        }

        // Same request-and-revert pattern as the master switch, without setting the other switches
        // again. On success, saveInquirySwitchState stores the flag and may turn the master switch
        // off.
        mInquirySwitch.setOnCheckedChangeListener { view, isChecked ->
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.Inquiry), mInquirySwitch.isChecked.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                saveInquirySwitchState()
            }, { _, _ ->
                mInquirySwitch.isChecked = !mInquirySwitch.isChecked
                showOperationFailedToast()
            }) {})
            AnalyticsHelper.logPageEvent("21005",
                    "T0000",
                    (!mInquirySwitch.isChecked).toFlagString())
        }

        mPurchaseSwitch.setOnCheckedChangeListener { view, isChecked ->
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.Purchase), mPurchaseSwitch.isChecked.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                savePurchaseSwitchState()
            }, { _, _ ->
                mPurchaseSwitch.isChecked = !mPurchaseSwitch.isChecked
                showOperationFailedToast()
            }) {})
            AnalyticsHelper.logPageEvent("21006",
                    "T0000",
                    (!mPurchaseSwitch.isChecked).toFlagString())
        }

        mServiceSwitch.setOnCheckedChangeListener { view, isChecked ->
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.Service), mServiceSwitch.isChecked.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                saveServiceSwitchState()
            }, { _, _ ->
                mServiceSwitch.isChecked = !mServiceSwitch.isChecked
                showOperationFailedToast()
            }) {})
            AnalyticsHelper.logPageEvent("21007",
                    "T0000",
                    (!mServiceSwitch.isChecked).toFlagString())
        }

        // Unlike the other categories, no analytics event is logged for the TM switch.
        mTmSwitch.setOnCheckedChangeListener { view, isChecked ->
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.TM), mTmSwitch.isChecked.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                refreshTmSwitchState()
            }, { _, _ ->
                mTmSwitch.isChecked = !mTmSwitch.isChecked
                showOperationFailedToast()
            }) {})
        }

        // Logs the inverse value like the category switches, then sends this switch's state to
        // updateNotDisturbStatus instead of to the presenter.
        mTmPcOnlineSwitch.setOnCheckedChangeListener { view, isChecked ->
            AnalyticsHelper.logPageEvent("21008",
                    "T0000",
                    (if (!mTmPcOnlineSwitch.isChecked) "1" else "0"))
            RequestCenter.updateNotDisturbStatus(if (mTmPcOnlineSwitch.isChecked) "1" else "0", object : ResponseCallbackWithUnit<BaseResponse>(null, {
                LoadingDialog.getInstance().dismiss()
                // The flag is written only while the activity is not finishing.
                if (!isFinishing) {
                    notDisturbSwitchFlag = mTmPcOnlineSwitch.isChecked
                }
            }, { _, _ ->
                mTmPcOnlineSwitch.isChecked = !mTmPcOnlineSwitch.isChecked
                showOperationFailedToast()
            }) {})
        }

        // Passes the sound switch to NotifierHelper, then shows the sound details only when the
        // switch is on. The setChecked calls repeat the state the switch already has.
        mPushEnableSwitch.setOnCheckedChangeListener { view, isChecked ->
            NotifierHelper.setSoundEnabled(mPushEnableSwitch.isChecked)
            if (!mPushEnableSwitch.isChecked) {
                mPushEnableSwitch.setChecked(false)
                mDetailsLayout.visibility = View.GONE
            } else {
                mPushEnableSwitch.setChecked(true)
                mDetailsLayout.visibility = View.VISIBLE
            }
        }

        // Selects the system default sound: default on, custom message sound off, icons swapped,
        // and the notification sound played as a preview. applyPermissionState sets the opposite
        // state.
        mPermissionBtnLayout.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            mPermissionOpenIv.visibility = View.VISIBLE
            mPermissionDoneIv.visibility = View.INVISIBLE
            // !false and !true evaluate to true and false.
            NotifierHelper.setSoundDefaultEnabled(!false)
            NotifierHelper.setSoundMsgEnabled(!true)
            SoundPoolUtil.instance.playNotification()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mPermissionRequestLayout.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // The custom sound is used at once if its file already exists at the notification
            // path; otherwise raw resource d is copied there first.
            if (FileUtils.fileExists(NotifierHelper.getNotificationDir(this))) {
                applyPermissionState()
            } else {
                // Above Android 10 (API 29) the copy is made without asking. On API 29 and below,
                // both storage permissions must be granted before copying, and a refusal shows Rz.
                // A failed copy shows kO.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (PushCommonUtils.saveRawResource(this, R.raw.d, NotifierHelper.getNotificationDir(this))) {
                        applyPermissionState()
                    } else {
                        ToastUtils.showShort(this, getString(R.string.kO))
                    }
                } else {
                    PermissionRequester.requestPermissions(this, {
                        if (PushCommonUtils.saveRawResource(this, R.raw.d, NotifierHelper.getNotificationDir(this))) {
                            applyPermissionState()
                        } else {
                            ToastUtils.showShort(this, getString(R.string.kO))
                        }
                    }, {
                        ToastUtils.showShort(this, getString(R.string.Rz))
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        // Passes this switch's state to setSoundMsgEnabled; refreshPushState loads the switch from
        // isVibrateSwitchOn.
        mNotDisturbSwitch.setOnCheckedChangeListener { view, isChecked ->
            NotifierHelper.setSoundMsgEnabled(mNotDisturbSwitch.isChecked)
        }

        // Same request-and-revert pattern, but on success only the flag is written; this switch
        // takes no part in isAllNotifyClosed.
        mTmWithPcOnlineSwitch.setOnCheckedChangeListener { view, isChecked ->
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.TM_WITH_PC_ONLINE), mTmWithPcOnlineSwitch.isChecked.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                LoadingDialog.getInstance().dismiss()
                tmPCOnlineSwitchFlag = mTmWithPcOnlineSwitch.isChecked
            }, { _, _ ->
                mTmWithPcOnlineSwitch.isChecked = !mTmWithPcOnlineSwitch.isChecked
                showOperationFailedToast()
            }) {})
        }
    }

    /**
     * Marks the custom sound as chosen: default off, message sound on, done icon shown, and the
     * file at the notification path played.
     */
    private fun applyPermissionState() {
        mPermissionOpenIv.visibility = View.INVISIBLE
        mPermissionDoneIv.visibility = View.VISIBLE
        NotifierHelper.setSoundDefaultEnabled(!true)
        NotifierHelper.setSoundMsgEnabled(!false)
        SoundPoolUtil.instance.playPath(NotifierHelper.getNotificationDir(this))
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Logged after the superclass has handled the back navigation.
        AnalyticsHelper.logPageEvent("21020")
    }

    /** 根据本地提示音设置刷新相关视图 */
    private fun refreshPushState() {
        // Every value here comes from NotifierHelper, so this method can be called again to redraw
        // the views, as the initDefaultSound callback does.
        val isSoundSwitchOn = NotifierHelper.isSoundSwitchOn
        mPushEnableSwitch.isChecked = isSoundSwitchOn
        if (isSoundSwitchOn) {
            mDetailsLayout.visibility = View.VISIBLE
        } else {
            mDetailsLayout.visibility = View.GONE
        }
        mPermissionOpenIv.visibility = if (NotifierHelper.isSoundDefaultSwitchOn) {
            View.VISIBLE
        } else {
            View.INVISIBLE
        }
        // This branch decides the final pair of icons: the done icon appears only when the message
        // sound is enabled and its file exists at the notification path; otherwise the open icon
        // shows.
        if (NotifierHelper.isSoundMsgSwitchOn && FileUtils.fileExists(NotifierHelper.getNotificationDir(App.getAppContext()))) {
            mPermissionDoneIv.visibility = View.VISIBLE
            mPermissionOpenIv.visibility = View.INVISIBLE
        } else {
            mPermissionDoneIv.visibility = View.INVISIBLE
            mPermissionOpenIv.visibility = View.VISIBLE
        }
        mNotDisturbSwitch.setChecked(NotifierHelper.isVibrateSwitchOn)
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Page event logged on every resume, including returns from other screens.
        AnalyticsHelper.logEvent("P0076")
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Turns a switch state into the string passed to updatePushStatus and analytics: true gives
     * "1", false gives "0".
     */
    private fun Boolean.toFlagString() = if (this) "1" else "0"

    /**
     * Ties the four category switches to the master: they can be tapped only when it is on, and
     * setSwitchState checks or unchecks all of them to match.
     */
    private fun subSwitchClickable() {
        val isChecked = mTotalSwitch.isChecked
        mInquirySwitch.isClickable = isChecked
        mServiceSwitch.isClickable = isChecked
        mPurchaseSwitch.isClickable = isChecked
        mTmSwitch.isClickable = isChecked
        setSwitchState(isChecked)
    }

    /**
     * Sets both the view and the flag for each category, so a master toggle stores the category
     * flags locally without waiting for any request.
     */
    private fun setSwitchState(isChecked: Boolean){
        mInquirySwitch.isChecked = isChecked
        inquirySwitchFlag = isChecked
        mServiceSwitch.isChecked = isChecked
        serviceSwitchFlag = isChecked
        mPurchaseSwitch.isChecked = isChecked
        purchaseSwitchFlag = isChecked
        mTmSwitch.isChecked = isChecked
        tmSwitchFlag = isChecked
    }

    /**
     * Runs after a successful inquiry update: closes the loading dialog, stores the new state and
     * checks whether every category is now off.
     */
    private fun saveInquirySwitchState() {
        LoadingDialog.getInstance().dismiss()
        inquirySwitchFlag = mInquirySwitch.isChecked
        isAllNotifyClosed()
    }

    /**
     * Same steps for the purchase switch.
     */
    private fun savePurchaseSwitchState() {
        LoadingDialog.getInstance().dismiss()
        purchaseSwitchFlag = mPurchaseSwitch.isChecked
        isAllNotifyClosed()
    }

    /**
     * Same steps for the service switch.
     */
    private fun saveServiceSwitchState() {
        LoadingDialog.getInstance().dismiss()
        serviceSwitchFlag = mServiceSwitch.isChecked
        isAllNotifyClosed()
    }

    /**
     * Same steps for the TM switch.
     */
    private fun refreshTmSwitchState() {
        LoadingDialog.getInstance().dismiss()
        tmSwitchFlag = mTmSwitch.isChecked
        isAllNotifyClosed()
    }

    /** 各分类通知都已关闭时，同步关闭总开关 */
    private fun isAllNotifyClosed(){
        // When all four categories are off, an All update with "0" is sent. On success the master
        // switch is flipped, not set, and subSwitchClickable then updates the categories to match.
        // For example, with the master on and the last category turned off, the master ends off
        // and the categories cannot be tapped. On failure only the toast is shown.
        if (!mInquirySwitch.isChecked && !mPurchaseSwitch.isChecked
                && !mServiceSwitch.isChecked && !mTmSwitch.isChecked) {
            mNotifyRequester.updatePushStatus(NotifyType.getValue(NotifyType.All), false.toFlagString(), object : ResponseCallbackWithUnit<BaseResponse>(null, {
                mTotalSwitch.isChecked = !mTotalSwitch.isChecked
                LoadingDialog.getInstance().dismiss()
                totalSwitchFlag = mTotalSwitch.isChecked
                subSwitchClickable()
            }, { _, _ ->
                showOperationFailedToast()
            }) {})
        }
    }

    /**
     * Shared failure step: closes the loading dialog, then shows the bS message.
     */
    private fun showOperationFailedToast(){
        LoadingDialog.getInstance().dismiss()
        ToastUtils.showShortRes(this, R.string.bS)
    }

    private fun findIconView() = findViewById<ImageView>(R.id.Ab)

    private fun findTitleTextView() = findViewById<TextView>(R.id.Kb)

    private fun findBackButton() = findViewById<LinearLayout>(R.id.wb)

    private fun findTotalSwitch() = findViewById<FutureCheckView>(R.id.q7)

    private fun findInquirySwitch() = findViewById<FutureCheckView>(R.id.r7)

    private fun findPurchaseSwitch() = findViewById<FutureCheckView>(R.id.s7)

    private fun findServiceSwitch() = findViewById<FutureCheckView>(R.id.t7)

    private fun findTmSwitch() = findViewById<FutureCheckView>(R.id.v7)

    private fun findPushEnableSwitch() = findViewById<FutureCheckView>(R.id.u7)

    private fun findPushWayTipLayout() = findViewById<LinearLayout>(R.id.qF)

    private fun findDetailsLayout() = findViewById<LinearLayout>(R.id.pF)

    private fun findPermissionButtonLayout() = findViewById<LinearLayout>(R.id.cF)

    private fun findPermissionIcon() = findViewById<ImageView>(R.id.Gd0)

    private fun findPermissionRequestLayout() = findViewById<LinearLayout>(R.id.bF)

    private fun findPermissionDoneIcon() = findViewById<ImageView>(R.id.pJ)

    private fun findNotDisturbSwitch() = findViewById<FutureCheckView>(R.id.z7)

    private fun findTmPcOnlineSwitch() = findViewById<FutureCheckView>(R.id.p7)

    private fun findTmWithPcOnlineSwitch() = findViewById<FutureCheckView>(R.id.y7)

    private fun findSysDefaultText() = findViewById<TextView>(R.id.Lw0)

    private fun findTitleText() = findViewById<TextView>(R.id.Kw0)

    private fun findBulletinBoard() = findViewById<FutureBulletinBoardLayout>(R.id.sD0)

    /**
     * Passes this activity as the view to the presenter.
     */
    private fun createNotifyRequester() = NotifyMessagePresenter2(this)

}
