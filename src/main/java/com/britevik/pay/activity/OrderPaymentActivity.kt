/*
 * Runs the payment screen for one order. It loads the order's payment info, shows the amounts, a
 * live countdown to the payment deadline and either online-pay or bank-transfer details, then
 * submits the amount the user typed. In onCreate the views are bound, listeners are wired and the
 * info is requested through PayProcedureListener; success fills the page in showPayDetail, and
 * failure shows a status page whose retry repeats the request. Two fields are shared state:
 * paymentInfo drives validation of the typed amount, and leaceTime is lowered by the timer and
 * read by the back button and the quit dialog text.
 */
package com.britevik.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Spannable
import android.text.TextWatcher
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView

import com.prirator.frame.common.base.FMFCompatActivity
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.pay.R
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.module.PayResultRsp
import com.britevik.pay.module.PaymentInfo
import com.britevik.pay.module.PaymentInfoRsp
import com.britevik.pay.util.MoneyConvertHelper
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.suppliers.widget_common.view.SafeSpannableString
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

import app.tracking.ViewClickTracker
import app.common.ToastUtils
import app.tracking2.PayEvents

/**
 * 订单支付
 */
@NBSInstrumented
class OrderPaymentActivity : BaseCompatActivity() {
    companion object {
        /**
         * Intent extra key under which start stores the order id and initEvent reads it back; the
         * id is then sent with every payment request.
         */
        const val ORDER_ID: String = "ORDER_ID"

        /**
         * 是否是接着上次的支付
         */
        const val IS_GO_ON_PAY: String = "IS_GO_ON_PAY"

        const val SELECT_TAG_TRUE: String = "SELECT_TAG_TRUE"
        const val SELECT_TAG_FALSE: String = "SELECT_TAG_FALSE"
        /**
         * Lower bound for the typed amount; afterTextChanged passes it to
         * MoneyConvertHelper.compare as the string "1", before any balance check.
         */
        const val MIN_MONEY: Int = 1

        /**
         * 请求支付后剩余的结果
         */
        const val MSG_REQ_PAY_LAST_RESULT: Int = 0

        /**
         * 支付倒计时
         */
        const val MSG_PAY_END_TIME: Int = 1

        /**
         * 支付倒计时对话框
         */
        const val MSG_BACK_DIALOG_TIME: Int = 2

        /**
         * 循环查询支付结果最大次数
         */
        const val EEQ_RESULT_MAX_TIMES: Int = 3
        /**
         * Puts the order id and the continue-payment flag into the intent as extras and starts
         * this screen from the given activity.
         */
        fun start(activity: Activity, orderId: String, isGoOnPay: Boolean) {
            val intent = Intent(activity, OrderPaymentActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(IS_GO_ON_PAY, isGoOnPay)
            activity.startActivity(intent)
        }
    }

    lateinit var backIv: ImageView
    lateinit var tvWaitPayMoney: TextView
    lateinit var tvLeaveTime: TextView
    lateinit var tvFirstPart: TextView
    lateinit var tvOrderTotalMoney: TextView
    lateinit var tvCanUseMoney: TextView
    lateinit var etPayMoney: EditText
    lateinit var tvGoRecharge: TextView
    lateinit var tvInputTip: TextView
    lateinit var tvPay: TextView
    lateinit var contentNsv: NestedScrollView
    lateinit var statusView: SupplierPageEmptyView
    lateinit var progressView: SupplierProgressBar

    /**
     * Set in initEvent from the launch intent and sent with both reqPayInfo and confirmPayment;
     * stays null if the extra is absent.
     */
    private var orderId: String? = null
    /**
     * Milliseconds left until paymentEndTime, computed in showPayDetail and then lowered by 1000
     * on every timer tick; onClick reads it to choose between leaving at once and building the
     * quit dialog.
     */
    private var leaceTime: Long = 0

    /**
     * Content of the last successful response; null until reqData succeeds, and while null the
     * back button finishes at once. The TextWatcher reads its unpaid and available amounts on
     * every edit.
     */
    private var paymentInfo: PaymentInfo? = null
    /**
     * Fetched in initEvent; it is lateinit, so reqData or pay running before initEvent would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var payListener: PayProcedureListener
    private var exitDialog: CommonDialog? = null
    /**
     * Text view inside the quit dialog, kept so that each timer tick can rewrite the countdown
     * shown there.
     */
    private var dialogContent: TextView? = null
    /**
     * Only one countdown runs at a time, because showPayDetail cancels the old timer before
     * creating a new one and onDestroy cancels it.
     */
    private var timer: CountDownTimer? = null

    private var copyBank: TextView? = null
    private var bankInfo: TextView? = null
    private var onlinePayLayout: LinearLayout? = null
    private var transferLayout: LinearLayout? = null


    /**
     * Order matters: initView binds the lateinit views that initEvent attaches listeners to, and
     * initEvent sets orderId and payListener, which reqData needs.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_payment)
        initView()
        initEvent()
        reqData()
    }

    /**
     * 获取剩余支付的时间
     */
    private fun getLeaveTimeDown(time: Long?): String {
        if (time == null) return ""
        // Splits milliseconds into whole days plus the remaining hours, minutes and seconds; e.g.
        // 90061000 ms gives 90061 s, 1501 min, 25 h and 1 day, so the string receives 1, 1, 1, 1.
        // A null time yields an empty string.
        val second: Long = time / 1000
        val minute: Long = second / 60
        val hour: Long = minute / 60
        val day: Long = hour / 24
        return getString(R.string.leave_time, "$day", "${hour % 24}", "${minute % 60}", "${second % 60}")
    }

    private fun initEvent() {
        orderId = intent.getStringExtra(ORDER_ID)
        backIv.setOnClickListener(this)
        tvGoRecharge.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        // The implementation is looked up by interface class, and every network call on this
        // screen goes through it.
        payListener = ExpandListenerManager.getListener(PayProcedureListener::class.java)
        // Revalidates on every change, including the setText in showPayDetail, so the pay button
        // follows the current text and the loaded amounts.
        etPayMoney.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val value = s.toString()
                // The checks run in order and the first match wins: minimum amount, then unpaid
                // amount, then available balance. Each matching branch shows a tip and disables
                // pay; pay is enabled only when none match.
                if (MoneyConvertHelper.compare(value, "$MIN_MONEY")) {
                    tvInputTip.visibility = View.VISIBLE
                    tvGoRecharge.visibility = View.GONE
                    tvInputTip.text = getString(R.string.input_money_1)
                    tvPay.isEnabled = false
                } else if (MoneyConvertHelper.compare(paymentInfo?.unpaidAmount, value)) {
                    tvInputTip.visibility = View.VISIBLE
                    tvGoRecharge.visibility = View.GONE
                    tvInputTip.text = getString(R.string.input_money_unpaid, paymentInfo?.unpaidAmount)
                    tvPay.isEnabled = false
                } else if (MoneyConvertHelper.compare(paymentInfo?.availableAmount, value)) {
                    tvInputTip.visibility = View.VISIBLE
                    // The recharge link can appear only in the balance case, and only when
                    // canShowRechargeEntry is true; otherwise the same tip string is shown with
                    // every full-width comma removed.
                    tvGoRecharge.visibility = if (paymentInfo?.canShowRechargeEntry == true) View.VISIBLE else View.GONE
                    tvInputTip.text = if (paymentInfo?.canShowRechargeEntry == true) getString(R.string.money_not_enough) else getString(
                        R.string.money_not_enough
                    ).replace("，", "")
                    tvPay.isEnabled = false
                } else {
                    tvInputTip.visibility = View.GONE
                    tvGoRecharge.visibility = View.GONE
                    tvPay.isEnabled = true
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
        // copyBank is nullable, so no listener is set if the view is missing. The click copies
        // whatever text bankInfo currently holds, which initTransferInfo fills only for agent
        // orders.
        copyBank?.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            WidgetUtils.copyToClipboard(this, bankInfo?.text?.toString())
            ToastUtils.showShort(this, getString(R.string.copied))
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun initTransferInfo() {
        // Missing account fields become empty strings, so the formatted template never shows null.
        val name = paymentInfo?.accountNameB ?: ""
        val bank = paymentInfo?.bankNameB ?: ""
        val bankNo = paymentInfo?.accountNoB ?: ""
        val info = getString(R.string.bank_pay_info2, name, bank, bankNo)
        val color = getColor(R.color.color_222222)
        val text = SafeSpannableString(info)

        // Each value is colored at its first match in the whole text; if the same characters
        // appear earlier in the template wording, that earlier spot gets the color.
        colorSpan(info, text, color, name)
        colorSpan(info, text, color, bank)
        colorSpan(info, text, color, bankNo)

        bankInfo?.text = text
    }

    private fun colorSpan(mText: String, text: SafeSpannableString, color: Int, content: String) {
        // indexOf returns -1 when content is absent, and then no span is set.
        val indexForeColor: Int = mText.indexOf(content)
        if (indexForeColor >= 0) {
            text.setSpan(
                ForegroundColorSpan(color),
                indexForeColor,
                indexForeColor + content.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Must run before anything touches the lateinit view fields; the last four lookups go into
     * nullable fields, which are always used with safe calls.
     */
    private fun initView() {
        backIv = findViewById(R.id.back_iv)
        tvWaitPayMoney = findViewById(R.id.tv_wait_pay_money)
        tvLeaveTime = findViewById(R.id.tv_leave_time)
        tvFirstPart = findViewById(R.id.tv_first_part)
        tvOrderTotalMoney = findViewById(R.id.tv_order_total_money)
        tvCanUseMoney = findViewById(R.id.tv_can_use_money)
        etPayMoney = findViewById(R.id.et_pay_money)
        tvGoRecharge = findViewById(R.id.tv_go_recharge)
        tvInputTip = findViewById(R.id.tv_input_tip)
        tvPay = findViewById(R.id.tv_pay)
        contentNsv = findViewById(R.id.content_nsv)
        statusView = findViewById(R.id.status_view)
        progressView = findViewById(R.id.progress_bar_view)
        copyBank = findViewById(R.id.copy_bank_info)
        bankInfo = findViewById(R.id.bank_info)
        onlinePayLayout = findViewById(R.id.ll_online_pay)
        transferLayout = findViewById(R.id.ll_bank_transfer)
    }

    private fun netError() {
        // The retry button reruns reqData, which shows the progress view again before requesting.
        statusView.setLinkOrRefreshOnClickListener {
            reqData()
        }
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
    }

    private fun pay() {
        // The button's enabled flag holds the TextWatcher's validation result and the countdown's
        // expiry, so an amount rejected there or an expired deadline sends no request.
        if (tvPay.isEnabled) {
            LoadingDialog.getInstance().showLoading(this, getString(R.string.loading_pay_result))
            // Sends the raw edit text, which showPayDetail prefilled with commas removed; the
            // loading dialog stays up until one of the callbacks below dismisses it.
            payListener.confirmPayment(orderId, etPayMoney.text.toString(), object : ResponseCallback<PayResultRsp>() {
                override fun onFailure(errorCode: String, errorMsg: String?) {
                    PayEvents.logError(
                        "order_confirm_pay",
                        errorCode,
                        "$errorMsg | orderId=$orderId amount=${etPayMoney.text}"
                    )
                    super.onFailure(errorCode, errorMsg)
                    LoadingDialog.getInstance().dismissLoading()
                    if (!errorMsg.isNullOrEmpty()) ToastUtils.showShort(this@OrderPaymentActivity, errorMsg)
                    // Only this error code closes the screen; other failures leave it open for
                    // another attempt.
                    if (errorCode == "1002") finish()
                }

                // A successful confirmation closes the screen without reloading the payment info.
                override fun onMicSuccess(rspObj: PayResultRsp) {
                    LoadingDialog.getInstance().dismissLoading()
                    finish()
                }

            })
        }
    }

    /**
     * 获取支付信息
     */
    private fun reqData() {
        // Hides the content and status views; every outcome below replaces the progress view with
        // either the content or the status page.
        showProgress()
        payListener.reqPayInfo(orderId, object : ResponseCallback<PaymentInfoRsp>() {
            override fun onFailure(errorCode: String, failedMsg: String?) {
                PayEvents.logError(
                    "order_pay_info",
                    errorCode,
                    "$failedMsg | orderId=$orderId"
                )
                super.onFailure(errorCode, failedMsg)
                showStatus()
                netError()
            }

            override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                PayEvents.logError(
                    "order_pay_info",
                    errorCode.toString(),
                    "$errorMsg | orderId=$orderId"
                )
                showStatus()
                netError()
            }

            override fun onMicSuccess(res: PaymentInfoRsp) {
                // A success with no content is handled like a failure and offers retry.
                if (res.content != null) {
                    showData()
                    // Must be assigned before showPayDetail, which reads only this field.
                    paymentInfo = res.content
                    showPayDetail()
                } else {
                    showStatus()
                    netError()
                }
            }

        })
    }

    private fun showData() {
        contentNsv.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    /**
     * 显示支付详情信息
     */
    private fun showPayDetail() {
        tvWaitPayMoney.text = MoneyConvertHelper.formatMoney(paymentInfo?.unpaidAmount)
        // Without a deadline the screen finishes instead, so every field below is filled only when
        // paymentEndTime is present.
        if (!paymentInfo?.paymentEndTime.isNullOrEmpty()) {
            // paymentEndTime is parsed as epoch milliseconds; e.g. an end time 125000 ms after now
            // gives 125000. A value that is not a number counts as 0, which gives a large negative
            // remainder.
            leaceTime = ((paymentInfo?.paymentEndTime?.toLongOrNull() ?: 0) - System.currentTimeMillis())
            // 重新加载时先停掉旧的倒计时，避免多个倒计时同时扣减剩余时间
            timer?.cancel()
            // The timer's own millisUntilFinished is ignored, and leaceTime is counted down
            // separately. CountDownTimer ticks once right at start, so in the 125000 example the
            // first text shown is for 124000 ms.
            timer = object : CountDownTimer(leaceTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    leaceTime -= 1000
                    // At zero or below, the pay button is disabled and the displayed countdown
                    // stops changing.
                    if (leaceTime <= 0) {
                        tvPay.isEnabled = false
                    } else {
                        tvLeaveTime.text = getLeaveTimeDown(leaceTime)
                        // Keeps the quit dialog's countdown in step with the page while the dialog
                        // exists.
                        dialogContent?.text =
                            getString(R.string.are_u_sure_to_cancel_pay) +
                                getString(R.string.order_pay_countdown2, getLeaveTimeDown(leaceTime))
                    }
                }

                override fun onFinish() {

                }
            }
            timer?.start()
            tvFirstPart.text = paymentInfo?.signA ?: ""
            tvOrderTotalMoney.text = MoneyConvertHelper.formatMoney(paymentInfo?.totalAmount)
            tvCanUseMoney.text = MoneyConvertHelper.formatMoney(paymentInfo?.availableAmount)
            // Prefills the full unpaid amount with commas removed; this fires the TextWatcher
            // against the newly assigned paymentInfo.
            etPayMoney.setText(paymentInfo?.unpaidAmount?.replace(",", ""))
            // Editing is allowed only when MoneyConvertHelper.compare of the unpaid amount against
            // "1" is false; the background then marks the field as editable or read-only.
            etPayMoney.isEnabled = !MoneyConvertHelper.compare(paymentInfo?.unpaidAmount?.replace(",", ""), "1")
            etPayMoney.setBackgroundResource(if (etPayMoney.isEnabled) R.drawable.bg_stroke_ced3d9_corner_5 else R.drawable.bg_white_5_radius)

            // Agent orders hide online pay and show bank transfer details; other orders get the
            // reverse.
            if (paymentInfo?.isAgent == true) {
                onlinePayLayout?.visibility = View.GONE
                transferLayout?.visibility = View.VISIBLE
                initTransferInfo()

            } else {
                onlinePayLayout?.visibility = View.VISIBLE
                transferLayout?.visibility = View.GONE
            }

        } else {
            finish()
        }
    }

    /**
     * 显示加载动画
     */
    private fun showProgress() {
        statusView.visibility = View.GONE
        contentNsv.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    private fun showQuitDialog() {
        // A new dialog is built on each qualifying back press; dismissing it sets exitDialog back
        // to null.
        exitDialog = CommonDialog(this)
        exitDialog?.setCancelText(getString(R.string.later_pay))
            ?.setConfirmText(getString(R.string.go_on_pay))
            ?.setConfirmTextColor(resources.getColor(R.color.color_008df2))
            ?.setCancelListener {
                exitDialog?.dismiss()
                this.finish()
            }
            ?.setConfirmListener {
                exitDialog?.dismiss()
            }
            ?.setContentText(getString(R.string.are_u_sure_to_cancel_pay) +
                    getString(R.string.order_pay_countdown2, getLeaveTimeDown(leaceTime))
            )
        // The found view is kept in dialogContent and centered, so onTick can write the countdown
        // into it.
        dialogContent = exitDialog?.findViewById(com.britevik.widget.R.id.s0)
        dialogContent?.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
        exitDialog?.setOnDismissListener {
            exitDialog = null
        }
    }

    /**
     * 显示异常状态
     */
    private fun showStatus() {
        contentNsv.visibility = View.GONE
        progressView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    /**
     * Enables the navigation bar area, colored with the color_f2f2f2 resource.
     */
    override fun getDefaultEdgeToEdgeConfig(): FMFCompatActivity.EdgeToEdgeConfig {
        return FMFCompatActivity.EdgeToEdgeConfig.EdgeToEdgeConfigBuilder()
            .setEnableNavBar(true)
            .setNavBarColor(ContextCompat.getColor(this, R.color.color_f2f2f2))
            .build()
    }

    override fun onDestroy() {
        // Stops the ticks, so onTick no longer writes into views of a destroyed activity.
        timer?.cancel()
        timer = null
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result returning RESULT_OK reloads the info, which reruns showPayDetail and restarts
        // the countdown from the server's deadline.
        if (resultCode == Activity.RESULT_OK) {
            reqData()
        }
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        ViewClickTracker.trackClick(v)
        NBSActionInstrumentation.onClickEventEnter(v)
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> {
                // Leaves at once before data loads or after the remainder turns negative; at
                // exactly zero or any positive remainder the quit dialog is built instead.
                if (paymentInfo == null || leaceTime < 0) {
                    finish()
                } else {
                    showQuitDialog()
                }
            }
            R.id.tv_go_recharge -> {
                // Passes the same order id on to the recharge screen.
                RechargeActivity.start(this, orderId)
            }
            R.id.tv_pay -> {
                pay()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

}
