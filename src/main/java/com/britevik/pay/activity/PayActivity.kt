/*
 * Drives an order payment screen: it loads the order's payment detail through a
 * PayProcedureListener, lets the user pick Alipay, WeChat Pay or bank transfer and optionally pay
 * only part of the remaining amount, then polls for the payment result. Which method is picked,
 * and whether partial payment is on, is kept as SELECT_TAG_TRUE or SELECT_TAG_FALSE strings in the
 * tags of the check-mark image views, and offHandPay and onClick read those tags back. After a
 * payment call, startGetPayResult resets a retry counter and reqPayLastResult queries the result,
 * with dealPayException rescheduling through mHandler until a final status comes or the retry
 * limit is reached. The same Handler also ticks the back-press dialog's countdown once a second,
 * and onDestroy clears its queue.
 */
package com.britevik.pay.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.pay.R
import com.britevik.pay.alipay.AliPay
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.module.PayPageDetail
import com.britevik.pay.module.PayPageDetailRsp
import com.britevik.pay.module.PayResultRsp
import com.britevik.pay.util.TextAddMidDivideUtil
import com.britevik.pay.wechatpay.WeChatPay
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.dialog.LoadingDialog
import com.britevik.widget.dialog.CommonDialog
import app.tracking2.PayEvents

/**
 * 支付页
 */
class PayActivity : BaseCompatActivity() {

    companion object {
        /**
         * Launches the screen for one order; setPayDetail reads isGoOnPay to open the
         * partial-payment input at once when the remaining amount allows it.
         */
        fun start(activity: Activity, orderId: String, isGoOnPay: Boolean) {
            val intent = Intent(activity, PayActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            intent.putExtra(IS_GO_ON_PAY, isGoOnPay)
            activity.startActivity(intent)
        }

        const val ORDER_ID = "ORDER_ID"
        const val IS_GO_ON_PAY = "IS_GO_ON_PAY"

        /**
         * These two strings are stored as view tags to mark a check mark as selected or not; every
         * tag read casts to String, so each tagged view gets one of them in setView before any
         * click is handled.
         */
        const val SELECT_TAG_TRUE = "SELECT_TAG_TRUE"
        const val SELECT_TAG_FALSE = "SELECT_TAG_FALSE"
        /**
         * Compared as a Double against amounts parsed from strings: partial payment is offered
         * only when the remaining amount is strictly above this, and each partial amount must be
         * at least this.
         */
        const val SEPARATE_CARD_ACCOUNT = 5000 //拆分付款的最低金额
        /**
         * Message codes for mHandler; the result query and the countdown tick share one queue, so
         * onDestroy can drop both together.
         */
        const val MSG_REQ_PAY_LAST_RESULT = 0
        const val MSG_PAY_END_TIME = 1
        const val MSG_BACK_DIALOG_TIME = 2

        //判断结果回来的次数，3次后若还不是最终结果，则不请求结果。
        const val EEQ_RESULT_MAX_TIMES = 3

    }

    lateinit var backIv: ImageView
    lateinit var needPayAmountTv: TextView
    lateinit var orderTotalAmountTv: TextView
    lateinit var notEnoughTv: TextView
    lateinit var separateCardLl: LinearLayout//拆分拨款的整体线性布局
    lateinit var separateCardInputRl: RelativeLayout//拆分拨款的钱输入框布局
    lateinit var separateCardIv: ImageView
    lateinit var separateCardEt: EditText
    lateinit var inputMoreTv: TextView //多输入金额的红字提示
    lateinit var alipayTagIv: ImageView
    lateinit var weChatPayTagIv: ImageView
    lateinit var bankPayTagIv: ImageView
    lateinit var alipayFl: FrameLayout
    lateinit var weChatPayFl: FrameLayout
    lateinit var bankPayFl: FrameLayout
    lateinit var offHandPayTv: TextView
    lateinit var bankPayInfo: TextView
    lateinit var bankTips: LinearLayout
    lateinit var contentNsv: NestedScrollView
    lateinit var statusView: SupplierPageEmptyView
    lateinit var progressView: SupplierProgressBar

    /**
     * Looked up in setView before reqData runs; every network call on this screen goes through it.
     */
    lateinit var payListener: PayProcedureListener

    /**
     * Read from the launch intent in setView; reqData and offHandPay dereference it with !!, so
     * the screen expects it to be present.
     */
    var orderId: String? = null
    /**
     * Filled by the payment callbacks and used as the key for result queries; while it is empty,
     * startGetPayResult skips polling and asks the user directly.
     */
    var contractPayId = ""
    var payDetail: PayPageDetail? = null
    /**
     * Set by offHandPay before a payment starts and compared with the remaining amount in
     * paySuccess; it holds either leftAmount as received or a Double's toString, such as "6000.0".
     */
    var thisFinalPayMoney = ""//本次需要支付的钱

    /**
     * Stays null until bank transfer is picked; it then remembers whether the split-payment link
     * should come back when the user switches to Alipay or WeChat Pay.
     */
    var notEnoughVisibility: Int? = null

    /**
     * Counts result queries since startGetPayResult reset it; it is incremented before each
     * request, so dealPayException sees the number already sent.
     */
    private var reqPayLastResultNum = 0
    /**
     * Non-null only while the back-press dialog is open; the countdown tick checks it and stops
     * rescheduling once the dismiss listener clears it.
     */
    var exitDialog: CommonDialog? = null

    @SuppressLint("HandlerLeak")
    private val mHandler = object : Handler() {
        // Created as a field during construction, so it is bound to the thread that builds the
        // activity and can touch views directly.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_REQ_PAY_LAST_RESULT -> {
                    reqPayLastResult()
                }

                // Refreshes the countdown text and schedules the next tick; the loop ends once
                // exitDialog is null, which happens after the dialog is dismissed.
                MSG_BACK_DIALOG_TIME -> {
                    if (exitDialog == null) {
                        return
                    }
                    exitDialog?.findViewById<TextView>(com.britevik.widget.R.id.s0)?.text = getBackDialogTitle()
                    backDialogCount()
                }
            }
        }
    }

    /**
     * Removing any pending tick first keeps at most one countdown message queued, so a repeated
     * call never makes the text update twice per second.
     */
    private fun backDialogCount() {
        mHandler.removeMessages(MSG_BACK_DIALOG_TIME)
        mHandler.sendEmptyMessageDelayed(MSG_BACK_DIALOG_TIME, 1000)
    }

    /**
     * With the limit of 3, a result still pending after the third query ends polling: the counter
     * reads 1, 2 and 3 after each request, so a 2-second retry follows only the first and second,
     * and then the user is asked whether the payment finished.
     */
    private fun dealPayException() {
        if (reqPayLastResultNum < EEQ_RESULT_MAX_TIMES) {
            mHandler.sendEmptyMessageDelayed(MSG_REQ_PAY_LAST_RESULT, 2000)
        } else {
            refreahOrderForPayResult()
        }
    }

    private fun getBackDialogTitle(): String {
        // An end time that does not parse as a number is taken as 0; payDetail must already be
        // loaded, which showQuitDialog checks before calling here.
        val endTime = payDetail!!.paymentEndTime.toLongOrNull() ?: 0L
        // Example: an end time 90061000 ms ahead gives 90061 seconds, which the divisions below
        // show as 1 day, 1 hour, 1 minute and 1 second.
        val seconds = (endTime - System.currentTimeMillis()) / 1000
        return getString(R.string.are_u_sure_to_cancel_pay) + getString(R.string.order_pay_countdown, (seconds / 60 / 60 / 24).toString(), (seconds / 60 / 60 % 24).toString(), (seconds / 60 % 60).toString(), (seconds % 60).toString())
    }

    private fun initView() {
        backIv = findViewById(R.id.back_iv)
        needPayAmountTv = findViewById(R.id.need_pay_amount_tv)
        orderTotalAmountTv = findViewById(R.id.order_total_amount_tv)
        notEnoughTv = findViewById(R.id.not_enough_tv)
        separateCardLl = findViewById(R.id.separate_card_ll)
        separateCardInputRl = findViewById(R.id.separate_card_input_rl)
        separateCardIv = findViewById(R.id.separate_card_iv)
        separateCardEt = findViewById(R.id.separate_card_et)
        inputMoreTv = findViewById(R.id.input_more_tv)
        alipayTagIv = findViewById(R.id.alipay_tag_iv)
        weChatPayTagIv = findViewById(R.id.we_chat_pay_tag_iv)
        bankPayTagIv = findViewById(R.id.bank_pay_tag_iv)
        alipayFl = findViewById(R.id.alipay_fl)
        weChatPayFl = findViewById(R.id.wechat_pay_fl)
        bankPayFl = findViewById(R.id.bank_pay_fl)
        offHandPayTv = findViewById(R.id.off_hand_pay_tv)
        bankPayInfo = findViewById(R.id.tv_bank_pay_info)
        bankTips = findViewById(R.id.ll_bank_tips)
        contentNsv = findViewById(R.id.content_nsv)
        statusView = findViewById(R.id.status_view)
        progressView = findViewById(R.id.progress_bar_view)
    }

    /**
     * 网络错误
     */
    private fun netError() {
        // The retry button reloads the whole page, which shows the progress view again and repeats
        // the request.
        statusView.setLinkOrRefreshOnClickListener { reqData() }
        statusView.mode = SupplierPageEmptyView.PageMode.PageNetwork
    }

    /**
     * 立即支付
     */
    private fun offHandPay() {
        // The event is logged on every tap, even when the detail has not loaded yet.
        TrackingManager.getInstance().trackEvent("360029")


        if (payDetail == null) {
            return
        }

        // Without partial payment selected, the whole remaining amount is paid; otherwise the
        // typed amount is checked, and each failed check shows a message under the input and
        // stops.
        if (separateCardIv.tag as String == SELECT_TAG_FALSE) {
            thisFinalPayMoney = payDetail!!.leftAmount
        } else {
            if (separateCardEt.text.toString().trim().isNullOrEmpty()) {
                inputMoreTv.text = getString(R.string.fill_this_pay_account)
                inputMoreTv.visibility = View.VISIBLE
                return
            }

            // Text that is not a number becomes 0.0, which the minimum check below then rejects.
            val thisPayMoney = separateCardEt.text.toString().trim().toDoubleOrNull() ?: 0.0

            // Example: with 8000 remaining, 4999 is rejected here and 9000 by the next check,
            // while 6000 passes and is stored as "6000.0".
            if (thisPayMoney < SEPARATE_CARD_ACCOUNT) {
                inputMoreTv.visibility = View.VISIBLE
                inputMoreTv.text = getString(R.string.fill_more_than_five_thousand)

                return
            }

            if (thisPayMoney > (payDetail!!.leftAmount.toDoubleOrNull() ?: 0.0)) {
                inputMoreTv.visibility = View.VISIBLE
                inputMoreTv.text = getString(R.string.less_than_left)

                return
            }
            // The error hint is hidden only once the amount passes every check.
            inputMoreTv.visibility = View.GONE
            thisFinalPayMoney = thisPayMoney.toString()
        }

        // The method is taken from whichever check mark holds SELECT_TAG_TRUE; onClick keeps at
        // most one of the three set at a time.
        if (alipayTagIv.tag as String == SELECT_TAG_TRUE) {
            // Alipay reports back with a contract payment id, and polling starts at once from its
            // callback.
            AliPay(this, orderId!!, thisFinalPayMoney, "1",object : AliPay.AlipayListener{
                override fun onPayResult(result: String, contractPayId: String) {
                    this@PayActivity.contractPayId = contractPayId
                    startGetPayResult()
                }
            }).startPay()
        } else if (weChatPayTagIv.tag as String == SELECT_TAG_TRUE) {
            // WeChat Pay only records the contract payment id here; polling starts later in
            // onResume, when reqWeChatPayResult finds the success flag set.
            WeChatPay(this, orderId!!, thisFinalPayMoney, "2", object : WeChatPay.WeChatPayListener {
                override fun onSubmitPayOrderSuccess(contractPayId: String) {
                    this@PayActivity.contractPayId = contractPayId
                }
            }).startPay()
        } else {
            Toast.makeText(this, R.string.select_pay_method, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 支付成功
     */
    private fun paySuccess() {
        // Any exception, such as thisFinalPayMoney failing to parse, falls back to an
        // unknown-result toast with RESULT_OK; finish runs in every case.
        try {
            LoadingDialog.getInstance().dismiss()

            // The flag is true when this payment covers the remaining amount: "8000.0" against a
            // leftAmount of "8000" gives true, and "6000.0" gives false.
            PayResultActivity.start(this@PayActivity,
                    thisFinalPayMoney.toDouble() >= (payDetail!!.leftAmount.toDoubleOrNull()
                            ?: 0.0),
                    orderId!!, thisFinalPayMoney)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(this, getString(R.string.pay_result_unknow), Toast.LENGTH_LONG).show()
            setResult(Activity.RESULT_OK)
        } finally {
            finish()
        }
    }

    /**
     * Reached when polling cannot settle the outcome; the loading dialog shown by
     * startGetPayResult closes before the question dialog opens.
     */
    private fun refreahOrderForPayResult() {
        LoadingDialog.getInstance().dismiss()

        showIsFinishPayDialog()
    }

    /**
     * The activity itself is the click listener, and every tap is routed through onClick by view
     * id.
     */
    private fun regListener() {
        backIv.setOnClickListener(this)
        notEnoughTv.setOnClickListener(this)
        separateCardIv.setOnClickListener(this)
        alipayFl.setOnClickListener(this)
        weChatPayFl.setOnClickListener(this)
        bankPayFl.setOnClickListener(this)
        offHandPayTv.setOnClickListener(this)
    }

    /**
     * Shows the progress view, then switches to the content or to the error page with a retry
     * button, depending on the response.
     */
    private fun reqData() {
        showProgress()
        payListener.getPayPageDetail(orderId!!, object : ResponseCallback<PayPageDetailRsp>() {
            override fun onMicSuccess(it: PayPageDetailRsp) {
                if (it.content != null) {
                    // payDetail is assigned before setPayDetail, which reads it and returns early
                    // when it is null.
                    showData()
                    payDetail = it.content!!
                    setPayDetail()
                } else {
                    showStatus()
                    netError()
                }
            }

            // Errors are logged with the order id before the error page is shown; both failure
            // callbacks end the same way.
            override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                PayEvents.logError("pay_page_detail",
                        errorCode.toString(),
                        "$errorMsg | orderId=$orderId")
                showStatus()
                netError()
            }

            override fun onFailure(errorCode: String, failedMsg: String?) {
                PayEvents.logError("pay_page_detail",
                        errorCode,
                        "$failedMsg | orderId=$orderId")
                super.onFailure(errorCode, failedMsg)
                showStatus()
                netError()
            }
        })
    }

    private fun reqPayLastResult() {
        // The increment comes before the request, so a quick response already sees the updated
        // count in dealPayException.
        reqPayLastResultNum++
        payListener.getPayResult(contractPayId, object : ResponseCallback<PayResultRsp>() {
            override fun onMicSuccess(it: PayResultRsp) {
                // Missing content is treated like a pending payment and falls under the same retry
                // limit.
                if (it.content != null) {
                    // Any other value is handled like a payment still in progress.
                    when (it.content) {
                        /**
                         * 1 支付失败，2 支付中，3 支付成功
                         */
                        "1" -> {
                            // A failed payment stops polling: the loading dialog closes and the
                            // user stays on the page to try again.
                            LoadingDialog.getInstance().dismiss()

                            Toast.makeText(this@PayActivity, getString(R.string.pay_fail), Toast.LENGTH_LONG).show()
                        }
                        "2" -> {
                            dealPayException()
                        }
                        "3" -> {
                            paySuccess()
                        }
                        else -> {
                            dealPayException()
                        }
                    }
                } else {
                    dealPayException()
                }
            }

            override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                PayEvents.logError("pay_result",
                        errorCode.toString(),
                        "$errorMsg | contractPayId=$contractPayId orderId=$orderId")
                dealPayException()
            }

            override fun onFailure(errorCode: String, failedMsg: String?) {
                PayEvents.logError("pay_result",
                        errorCode,
                        "$failedMsg | contractPayId=$contractPayId orderId=$orderId")
                super.onFailure(errorCode, failedMsg)
                dealPayException()
            }
        })
    }

    /**
     * 检查微信支付成功标记，有则清除并查询支付结果
     */
    private fun reqWeChatPayResult() {
        // The flag is cleared with commit, which writes synchronously, before polling starts, so a
        // later onResume does not start a second round for the same payment.
        val sp = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
        if (sp.getBoolean("WE_CHAT_PAY_SUCCESS", false)) {
            sp.edit().putBoolean("WE_CHAT_PAY_SUCCESS", false).commit()
            startGetPayResult()
        }
    }

    private fun setView() {
        // All four tags start as unselected, so the String casts in onClick and offHandPay never
        // meet a null tag.
        alipayTagIv.tag = SELECT_TAG_FALSE
        weChatPayTagIv.tag = SELECT_TAG_FALSE
        bankPayTagIv.tag = SELECT_TAG_FALSE
        separateCardIv.tag = SELECT_TAG_FALSE

        // Must run before reqData, which needs the order id.
        orderId = intent.getStringExtra(ORDER_ID)


        payListener = ExpandListenerManager.getListener(PayProcedureListener::class.java)
        reqData()
    }

    private fun showData() {
        contentNsv.visibility = View.VISIBLE
        progressView.visibility = View.GONE
        statusView.visibility = View.GONE
    }

    private fun showIsFinishPayDialog() {
        val dialog = CommonDialog(this)
        dialog.setCancelText(getString(R.string.repay))
                .setConfirmText(getString(R.string.finish_pay))
                .setConfirmTextColor(resources.getColor(R.color.color_008df2))
                .setCancelListener {
                    dialog.dismiss()
                    offHandPay()
                }
                .setConfirmListener {
                    dialog.dismiss()
                    Toast.makeText(this@PayActivity, getString(R.string.pay_result_unknow), Toast.LENGTH_LONG).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                .showDialog(getString(R.string.is_finish_pay))
        dialog.findViewById<TextView>(com.britevik.widget.R.id.s0).setGravity(Gravity.CENTER)
    }

    private fun showProgress() {
        statusView.visibility = View.GONE
        contentNsv.visibility = View.GONE
        progressView.visibility = View.VISIBLE
    }

    private fun showQuitDialog() {
        // Without a loaded detail there is no end time for the countdown, so the screen simply
        // closes.
        if (payDetail == null) {
            finish()
            return
        }

        // Cancel leaves the screen; confirm only closes the dialog, and the user stays to pay.
        exitDialog = CommonDialog(this)
        exitDialog
                ?.setCancelText(getString(R.string.later_pay))
                ?.setConfirmText(getString(R.string.go_on_pay))
                ?.setConfirmTextColor(resources.getColor(R.color.color_008df2))
                ?.setCancelListener {
                    exitDialog?.dismiss()
                    finish()
                }
                ?.setConfirmListener {
                    exitDialog?.dismiss()
                }
                ?.showDialog(getBackDialogTitle())

        exitDialog?.findViewById<TextView>(com.britevik.widget.R.id.s0)?.setGravity(Gravity.CENTER)
        // Starts the once-a-second title refresh; mHandler keeps it going while exitDialog is
        // non-null.
        backDialogCount()
        // Clearing the field on every dismissal is what stops the countdown loop in mHandler.
        exitDialog?.setOnDismissListener {
            exitDialog = null
        }
    }

    /**
     * Opens the partial-payment section with its box checked and hides the link that led to it.
     */
    private fun showSeparatePay() {
        separateCardLl.visibility = View.VISIBLE
        separateCardInputRl.visibility = View.VISIBLE
        notEnoughTv.visibility = View.GONE

        separateCardIv.tag = SELECT_TAG_TRUE
        separateCardIv.setImageResource(R.drawable.ic_select_checked)
    }


    private fun showStatus() {
        contentNsv.visibility = View.GONE
        progressView.visibility = View.GONE
        statusView.visibility = View.VISIBLE
    }

    private fun startGetPayResult() {
        // Without an id no result can be queried, so the user is asked directly whether the
        // payment finished.
        if (contractPayId.isNullOrEmpty()) {
            refreahOrderForPayResult()
            return
        }

        // Each new payment gets the full retry allowance.
        reqPayLastResultNum = 0

        LoadingDialog.getInstance().show(this, getString(R.string.loading_pay_result))

        reqPayLastResult()
    }

    override fun onClick(v: View?) {
        super.onClick(v)

        when (v?.id) {
            R.id.back_iv -> {
                showQuitDialog()
            }
            R.id.not_enough_tv -> {
                TrackingManager.getInstance().trackEvent("360028")

                if (payDetail == null) {
                    return
                }

                // Example: exactly 5000 remaining shows the toast, while 5000.01 opens partial
                // payment.
                if ((payDetail!!.leftAmount.toDoubleOrNull() ?: 0.0) <= SEPARATE_CARD_ACCOUNT) {
                    Toast.makeText(this, getString(R.string.least_five_thousand_not_support_separate), Toast.LENGTH_LONG).show()
                    return
                }
                showSeparatePay()
            }
            R.id.separate_card_iv -> {
                // Toggles partial payment; unchecking only hides the input, and offHandPay then
                // pays the whole remaining amount.
                if (separateCardIv.tag as String == SELECT_TAG_TRUE) {
                    separateCardIv.tag = SELECT_TAG_FALSE
                    separateCardIv.setImageResource(R.drawable.ic_select_unchecked)

                    separateCardInputRl.visibility = View.GONE
                } else {
                    separateCardIv.tag = SELECT_TAG_TRUE
                    separateCardIv.setImageResource(R.drawable.ic_select_checked)
                    separateCardInputRl.visibility = View.VISIBLE
                }
            }
            R
                    .id.alipay_fl -> {
                // Alipay and WeChat Pay bring back the pay button and, when notEnoughVisibility
                // was stored by a bank transfer pick, the split-payment link, unless the
                // partial-payment section is showing.
                alipayTagIv.setImageResource(R.drawable.ic_select_checked)
                weChatPayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                bankPayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                alipayTagIv.tag = SELECT_TAG_TRUE
                weChatPayTagIv.tag = SELECT_TAG_FALSE
                bankPayTagIv.tag = SELECT_TAG_FALSE

                offHandPayTv.visibility = View.VISIBLE
                bankTips.visibility = View.GONE
                if (notEnoughVisibility != null && separateCardLl.visibility == View.GONE) {
                    notEnoughTv.visibility = notEnoughVisibility!!
                }
            }
            R.id.wechat_pay_fl -> {
                alipayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                weChatPayTagIv.setImageResource(R.drawable.ic_select_checked)
                bankPayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                alipayTagIv.tag = SELECT_TAG_FALSE
                weChatPayTagIv.tag = SELECT_TAG_TRUE
                bankPayTagIv.tag = SELECT_TAG_FALSE

                offHandPayTv.visibility = View.VISIBLE
                bankTips.visibility = View.GONE
                if (notEnoughVisibility != null && separateCardLl.visibility == View.GONE) {
                    notEnoughTv.visibility = notEnoughVisibility!!
                }

            }
            R.id.bank_pay_fl -> {
                alipayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                weChatPayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                bankPayTagIv.setImageResource(R.drawable.ic_select_checked)
                alipayTagIv.tag = SELECT_TAG_FALSE
                weChatPayTagIv.tag = SELECT_TAG_FALSE
                bankPayTagIv.tag = SELECT_TAG_TRUE

                offHandPayTv.visibility = View.GONE
                bankTips.visibility = View.VISIBLE
                // Records whether the split-payment link would apply for the current remaining
                // amount, then hides that link and the partial-payment section while bank transfer
                // shows its account details instead.
                notEnoughVisibility = if ((payDetail!!.leftAmount.toDoubleOrNull() ?: 0.0) > SEPARATE_CARD_ACCOUNT) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                notEnoughTv.visibility = View.GONE
                separateCardLl.visibility = View.GONE
            }
            R.id.off_hand_pay_tv -> {
                offHandPay()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Views must be bound before setView reads the intent and starts loading, and listeners
        // are attached last.
        setContentView(R.layout.activity_pay)
        initView()
        setView()
        regListener()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Drops pending result queries and countdown ticks, so none runs after the activity is
        // gone.
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen, which is how a finished WeChat Pay payment is
        // noticed.
        reqWeChatPayResult()
        TrackingManager.getInstance().trackPage("P0223")
    }

    private fun setPayDetail() {
        if (payDetail == null) {
            return
        }

        // Both amounts come from the detail as strings and are formatted by TextAddMidDivideUtil.
        needPayAmountTv.text = TextAddMidDivideUtil.addDivide(this, payDetail!!.leftAmount)
        orderTotalAmountTv.text = getString(R.string.order_total_amount_model) + TextAddMidDivideUtil.addDivide(this, payDetail!!.totalAmount)

        bankPayInfo.text = getString(R.string.bank_pay_info,
                payDetail!!.accountName,
                payDetail!!.bankName,
                payDetail!!.accountNo)

        // With 5000 or less remaining, the partial-payment option is hidden entirely.
        if ((payDetail!!.leftAmount.toDoubleOrNull() ?: 0.0) <= SEPARATE_CARD_ACCOUNT) {
            notEnoughTv.visibility = View.GONE
            separateCardLl.visibility = View.GONE
        }

        // When launched to continue a payment with more than 5000 remaining, the partial-payment
        // input opens without a tap.
        if (intent.getBooleanExtra(IS_GO_ON_PAY, false)) {
            if ((payDetail!!.leftAmount.toDoubleOrNull() ?: 0.0) > SEPARATE_CARD_ACCOUNT) {
                showSeparatePay()
            }
        }
    }
}
