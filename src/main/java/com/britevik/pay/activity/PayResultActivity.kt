/*
 * Shows the outcome of a payment for one order and lets the user continue paying or open the
 * order. start packs the success flag, order id and amount into the intent. onCreate then inflates
 * the layout, binds the views, reads the extras in setView and only afterwards registers click
 * listeners. setView closes the screen when no order id was passed, and it fetches the
 * PayProcedureListener that the see-order button relies on.
 */
package com.britevik.pay.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.britevik.pay.R
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.TrackingManager

/**
 * 支付结果页
 */
class PayResultActivity : BaseCompatActivity() {

    companion object {
        private const val ORDER_ID = "ORDER_ID"//订单编号
        private const val PAY_MONEY = "PAY_MONEY"//金额
        private const val IS_PAY_OFF = "IS_PAY_OFF"//支付成功

        /**
         * Puts the extras under the constants above; setView reads them back, defaulting the
         * success flag to false.
         */
        fun start(activity: Activity, isPayOff: Boolean, orderId: String, payMoney: String) {
            activity.startActivity(Intent(activity, PayResultActivity::class.java)
                .apply {
                    putExtra(IS_PAY_OFF, isPayOff)
                    putExtra(ORDER_ID, orderId)
                    putExtra(PAY_MONEY, payMoney)
                })
        }

    }

    lateinit var backIv: ImageView
    lateinit var payNumTv: TextView
    lateinit var goOnPayTv: TextView
    lateinit var seeOrderTv: TextView

    /**
     * Assigned only at the end of setView; reading it earlier throws, because it is lateinit.
     */
    lateinit var payListener: PayProcedureListener

    /**
     * Empty until setView copies the intent extra; it is later passed to PayActivity and to the
     * order-detail callback.
     */
    var orderId: String = ""

    private fun reqData() {

    }

    private fun regListener() {
        // The activity itself handles these clicks, dispatching by view id in onClick.
        backIv.setOnClickListener(this)
        goOnPayTv.setOnClickListener(this)
        seeOrderTv.setOnClickListener(this)
    }

    private fun setView() {
        orderId = intent.getStringExtra(ORDER_ID) ?: ""
        if (TextUtils.isEmpty(orderId)) {
            finish()
            return
        }
        // On success only the see-order button shows, styled as the primary blue button; otherwise
        // continue-paying becomes the primary button and see-order turns gray.
        if (intent.getBooleanExtra(IS_PAY_OFF, false)) {
            goOnPayTv.visibility = View.GONE
            seeOrderTv.visibility = View.VISIBLE
            seeOrderTv.setTextColor(resources.getColor(R.color.color_ffffff))
            seeOrderTv.setBackgroundResource(R.drawable.bg_blue_btn)
        } else {
            goOnPayTv.visibility = View.VISIBLE
            seeOrderTv.visibility = View.VISIBLE
            goOnPayTv.setTextColor(resources.getColor(R.color.color_ffffff))
            goOnPayTv.setBackgroundResource(R.drawable.bg_blue_btn)
            seeOrderTv.setTextColor(resources.getColor(R.color.color_222222))
            seeOrderTv.setBackgroundResource(R.drawable.bg_gray_btn)
        }
        // Formats the amount extra into the pay_num_model string resource.
        payNumTv.text = getString(
            R.string.pay_num_model,
            intent.getStringExtra(PAY_MONEY)
        )
        payListener =
            ExpandListenerManager.getListener(PayProcedureListener::class.java)
    }

    private fun initView() {
        backIv = this.findViewById(R.id.back_iv)
        payNumTv = this.findViewById(R.id.pay_num_tv)
        goOnPayTv = this.findViewById(R.id.go_on_pay_tv)
        seeOrderTv = this.findViewById(R.id.see_order_tv)
    }

    override fun onClick(v: View?) {
        super.onClick(v)
        when (v?.id) {
            R.id.back_iv -> {
                finish()
            }
            R.id.go_on_pay_tv -> {
                TrackingManager.getInstance().trackEvent("360030")
                // Reopens payment for the same order with the flag true, then closes this result
                // page.
                PayActivity.start(this, orderId, true)
                finish()
            }
            R.id.see_order_tv -> {
                TrackingManager.getInstance().trackEvent("360031")
                payListener.seeOrderDetail(this, orderId)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_result)
        initView()
        setView()
        regListener()
    }

    override fun onResume() {
        super.onResume()
        TrackingManager.getInstance().trackPage("P0224")
    }
}
