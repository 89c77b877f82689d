/*
 * Runs a recharge screen: the user picks a preset amount or types one, chooses Alipay or WeChat
 * Pay, accepts the recharge agreement and starts a payment. Once a payment yields a contract
 * number in contractPayId, the screen asks PayProcedureListener for the result and queries again
 * on failure or pending answers, up to three queries per round. When the queries run out, it hands
 * the outcome to the user through a dialog. The Alipay path starts the queries from its own
 * callback. The WeChat path starts them in onResume, when a stored flag is set. onCreate must call
 * initView before initEvent, because initEvent attaches listeners to the views and the adapter
 * that initView creates.
 */
package com.britevik.pay.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.EnvUtils
import com.britevik.suppliers.util.DensityUtil
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.future.mediaselector.decoration.GridSpacingItemDecoration
import com.britevik.pay.R
import com.britevik.pay.adapter.RechargeMoneyAdapter
import com.britevik.pay.alipay.AliPay
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.module.PayResultRsp
import com.britevik.pay.wechatpay.WeChatPay
import com.britevik.router.Router
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.britevik.widget.dialog.CommonDialog
import com.britevik.widget.dialog.LoadingDialog
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.common.ToastUtils
import app.tracking2.PayEvents
import app.tracking.ViewClickTracker

/**
 * 充值
 *
 */
@NBSInstrumented
class RechargeActivity : BaseCompatActivity() {


    /**
     * Preset amounts shown in a three-column grid; -1 is the item that switches to free entry,
     * handled in the item click listener.
     */
    private val rechargeLevel = arrayListOf(1_000, 2_000, 3_000, 5_000, 10_000, -1)

    lateinit var backIv: ImageView
    lateinit var rvMoney: RecyclerView
    lateinit var etInputMoney: EditText
    lateinit var alipayFl: FrameLayout
    lateinit var weChatPayFl: FrameLayout
    lateinit var alipayTagIv: ImageView
    lateinit var weChatPayTagIv: ImageView
    lateinit var ivAgree: ImageView

    lateinit var tvProtocol: TextView
    lateinit var tvPlzz: TextView
    lateinit var tvPay: TextView

    private var rechargeMoneyAdapter: RechargeMoneyAdapter? = null
    /**
     * Selected payment method: true for Alipay, false for WeChat Pay; toggled only by the two
     * method frames in onClick.
     */
    private var isAli = true
    /**
     * Starts false, so pay() refuses until the agreement icon has been tapped an odd number of
     * times.
     */
    private var agreed = false
    lateinit var payListener: PayProcedureListener

    /**
     * Contract number of the latest submitted order; startGetPayResult skips querying and goes
     * straight to the dialog while it is empty.
     */
    var contractPayId = ""

    /**
     * Shared by every failure, pending and unknown answer: with the counter at 1 or 2 it queries
     * again, and at 3 it stops and asks the user. For example, three failures in a row run queries
     * 1, 2 and 3, then show the dialog.
     */
    private fun dealPayException() {
        if (reqPayLastResultNum < 3) {
            reqPayLastResult()
        } else {
            refreahOrderForPayResult()
        }
    }

    private fun initView() {
        backIv = findViewById(R.id.back_iv)
        rvMoney = findViewById(R.id.rv_money)
        etInputMoney = findViewById(R.id.et_input_money)
        alipayFl = findViewById(R.id.alipay_fl)
        weChatPayFl = findViewById(R.id.wechat_pay_fl)
        alipayTagIv = findViewById(R.id.alipay_tag_iv)
        weChatPayTagIv = findViewById(R.id.we_chat_pay_tag_iv)
        ivAgree = findViewById(R.id.iv_agree)
        tvProtocol = findViewById(R.id.tv_recharge_protocol)
        tvPlzz = findViewById(R.id.tv_plzz)
        tvPay = findViewById(R.id.tv_pay)

        rvMoney.layoutManager = GridLayoutManager(this, 3)
        rechargeMoneyAdapter = RechargeMoneyAdapter(rechargeLevel)
        rvMoney.addItemDecoration(GridSpacingItemDecoration(3, DensityUtil.dp2Px(16), true))
        rvMoney.adapter = rechargeMoneyAdapter
        rechargeMoneyAdapter?.bindToRecyclerView(rvMoney)
        // Prefills the first preset amount, so tapping pay right away recharges 1000 without
        // touching the grid.
        etInputMoney.setText("1000")
    }

    private fun pay() {
        val input = etInputMoney.text.toString()
        // Rejects blank, non-numeric and non-positive input: "abc" and "0" both become 0 and show
        // the toast, while "500" passes.
        if (input.isNullOrEmpty() || (input.toIntOrNull() ?: 0) <= 0) {
            ToastUtils.showShort(this, getString(R.string.plzz_input_money))
            return
        }
        // 校验用户是否已同意充值协议，否则不可支付
        if (!agreed) {
            tvPlzz.visibility = View.VISIBLE
            return
        }
        // The Alipay callback stores the contract number and starts the result queries right away.
        if (isAli) {
            AliPay(this, "", input, "1", object : AliPay.AlipayListener {
                override fun onPayResult(result: String, contractNumber: String) {
                    contractPayId = contractNumber
                    startGetPayResult()
                }

            })
                .startPay()
        } else {
            // The WeChat callback only stores the contract number; querying starts later from
            // reqWeChatPayResult in onResume.
            WeChatPay(this, "", input, "2", object : WeChatPay.WeChatPayListener {
                override fun onSubmitPayOrderSuccess(contractNumber: String) {
                    contractPayId = contractNumber
                }

            })
                .startPay()
        }
    }

    /**
     * Number of result queries in the current round; startGetPayResult resets it and
     * reqPayLastResult increments it before each request.
     */
    private var reqPayLastResultNum = 0

    /**
     * Increments the counter before sending, so dealPayException sees the number of queries
     * already made.
     */
    private fun reqPayLastResult() {
        reqPayLastResultNum++
        payListener.paymentResult(
            contractPayId,
            object : ResponseCallback<PayResultRsp>() {
                override fun onFailure(errorCode: String, failedMsg: String?) {
                    PayEvents.logError(
                        "recharge_pay_result",
                        errorCode, "$failedMsg | contractPayId=$contractPayId"
                    )
                    // Keeps the base callback's failure handling, then applies the retry rule.
                    super.onFailure(errorCode, failedMsg)
                    dealPayException()
                }

                override fun onNetworkError(errorCode: Int, errorMsg: String?) {
                    PayEvents.logError(
                        "recharge_pay_result",
                        errorCode.toString(),
                        "$errorMsg | contractPayId=$contractPayId"
                    )
                    dealPayException()
                }

                override fun onMicSuccess(result: PayResultRsp) {
                    // "1" ends with a failure toast, "3" ends with success, and "2" or any other
                    // value counts as not yet settled and goes through the retry rule.
                    when (result.content) {
                        "1" -> {
                            LoadingDialog.getInstance().dismiss()
                            Toast.makeText(this@RechargeActivity, getString(R.string.pay_fail), Toast.LENGTH_LONG).show()
                        }
                        "2" -> {
                            dealPayException()
                        }
                        "3" -> {
                            LoadingDialog.getInstance().dismiss()
                            Toast.makeText(this@RechargeActivity, getString(R.string.pay_success_tip), Toast.LENGTH_LONG).show()
                            // Lets the caller of start(), which used startActivityForResult, see
                            // that the recharge succeeded.
                            setResult(Activity.RESULT_OK)
                            finish()
                        }
                        else -> {
                            dealPayException()
                        }
                    }
                }
            })
    }

    private fun reqWeChatPayResult() {
        // Reads a flag stored under WE_CHAT_PAY_SUCCESS; nothing happens unless it is true.
        val preferences = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE)
        val weChatPaySuccess = preferences.getBoolean("WE_CHAT_PAY_SUCCESS", false)
        if (weChatPaySuccess) {
            // Clears the flag before querying so that later resumes do not start another round for
            // the same payment.
            preferences.edit().putBoolean("WE_CHAT_PAY_SUCCESS", false).commit()
            startGetPayResult()
        }

    }

    /**
     * Ends a query round without a result: removes the loading dialog and lets the user decide.
     */
    private fun refreahOrderForPayResult() {
        LoadingDialog.getInstance().dismiss()
        showIsFinishPayDialog()
    }

    private fun showIsFinishPayDialog() {
        val dialog = CommonDialog(this)
        val activity = this
        dialog.setLeftText(getString(R.string.repay))
            .setRightText(getString(R.string.finish_pay))
            .setRightTextColor(resources.getColor(R.color.color_008df2))
            .setLeftClickListener {
                dialog.dismiss()
                // Runs the full pay() flow again with the current amount, method and agreement
                // state.
                pay()
            }
            .setRightClickListener {
                dialog.dismiss()
                Toast.makeText(activity, getString(R.string.pay_result_unknow), Toast.LENGTH_LONG).show()
                // Returns RESULT_OK even though the outcome is unknown; the toast tells the user
                // so.
                setResult(Activity.RESULT_OK)
                finish()
            }
            .setMessage(getString(R.string.is_finish_pay))
        // Centers the dialog's message view, looked up by id in the dialog widget library's
        // resources.
        dialog.findViewById<TextView>(com.britevik.widget.R.id.s0).gravity = Gravity.CENTER

    }


    /**
     * Entry point for each query round, whichever payment method produced the contract number.
     */
    private fun startGetPayResult() {
        if (contractPayId.isNullOrEmpty()) {
            refreahOrderForPayResult()
        } else {
            // Resetting to 0 gives each round its own three queries.
            reqPayLastResultNum = 0
            LoadingDialog.getInstance().show(this, getString(R.string.loading_pay_result))
            reqPayLastResult()
        }
    }

    fun initEvent() {
        // Must be assigned before any result query, because reqPayLastResult calls it without a
        // check.
        payListener = ExpandListenerManager.getListener(PayProcedureListener::class.java)
        // Registers the activity itself as the click listener, so every tap below goes through
        // onClick.
        backIv.setOnClickListener(this)
        tvPay.setOnClickListener(this)
        alipayFl.setOnClickListener(this)
        weChatPayFl.setOnClickListener(this)
        ivAgree.setOnClickListener(this)
        tvProtocol.setOnClickListener(this)
        rechargeMoneyAdapter?.setOnItemClickListener { adapter, _, position ->
            val value = adapter.getItem(position) as Int
            rechargeMoneyAdapter?.setCheckValue(value)
            // The -1 item clears the field and opens the keyboard for a custom amount; preset
            // items fill the field and close the keyboard.
            if (value == -1) {
                etInputMoney.setText("")
                etInputMoney.requestFocus()
                DensityUtil.showSoftInput(this@RechargeActivity)
            } else {
                etInputMoney.setText(value.toString())
                // Puts the cursor after the amount, e.g. position 4 for "2000".
                etInputMoney.setSelection(value.toString().length)
                DensityUtil.hideSoftInput(this)
            }
        }
    }

    @SensorsDataInstrumented
    override fun onClick(view: View?) {
        ViewClickTracker.trackClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        super.onClick(view)
        when (view?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.alipay_fl -> {
                isAli = true
                alipayTagIv.setImageResource(R.drawable.ic_select_checked)
                weChatPayTagIv.setImageResource(R.drawable.ic_select_unchecked)
            }
            R.id.wechat_pay_fl -> {
                isAli = false
                alipayTagIv.setImageResource(R.drawable.ic_select_unchecked)
                weChatPayTagIv.setImageResource(R.drawable.ic_select_checked)
            }
            R.id.iv_agree -> {
                // Each tap flips the agreement; unchecking it does not show the hint again until
                // the next pay attempt.
                agreed = !agreed
                ivAgree.setImageResource(
                    if (agreed)
                        R.drawable.ic_select_checked
                    else
                        R.drawable.ic_select_unchecked
                )
                if (agreed) {
                    tvPlzz.visibility = View.GONE
                }
            }

            R.id.tv_recharge_protocol -> {
                Router.getInstance().createRouteMeta("WebViewActivity")
                    .withString("targetUri", RECHARGE_PRO)
                    .withString("shareTitle", tvProtocol.text.toString())
                    .navigation(this)
            }

            R.id.tv_pay -> {
                pay()
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }


    companion object {
        const val ORDER_ID = "ORDER_ID"
        const val RECHARGE_PRO = "https://service.shop.example/help/guide/bank/14713.htm"

        fun start(
            activity: Activity,
            orderId: String?

        ) {
            val intent = Intent(activity, RechargeActivity::class.java)
            intent.putExtra(ORDER_ID, orderId)
            // The caller receives RESULT_OK either on a confirmed payment or when the user picks
            // finish in the dialog.
            activity.startActivityForResult(intent, 10000)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recharge)
        initView()
        initEvent()
        // Switches the Alipay SDK to its sandbox environment only when the system property
        // isTestMode parses as true.
        if (System.getProperty("isTestMode")?.toBoolean() == true) {
            EnvUtils.setEnv(EnvUtils.EnvEnum.SANDBOX)
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the return from the WeChat payment app, so a stored
        // success flag starts the result queries.
        reqWeChatPayResult()
        TrackingManager.getInstance().trackEvent("P0223")
    }


}
