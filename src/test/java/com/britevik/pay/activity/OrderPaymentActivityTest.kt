/*
 * Tests OrderPaymentActivity against the local HTTP backend. Each test registers PayProcedureImpl,
 * opens the payment screen for one of the backend's orders, and waits for the due amount to load.
 * The main test moves through the recharge screen and the WeChat entry activity by hand, mutates
 * backend data between steps, and sends the result back to the payment screen. Backends are
 * started and reset before each test, so every test begins from the same order and balance data.
 */
package com.britevik.pay.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import backend.Backends
import backend.http.HttpBackend
import com.britevik.pay.R
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.suppliers.components.PayProcedureImpl
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelpay.PayResp
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import com.alipay.sdk.app.PayTask
import com.britevik.suppliers.texts
import com.britevik.suppliers.waitUntil
import com.britevik.suppliers.withText

/** Contract order payment: too little balance -> recharge by WeChat Pay -> WeChat's answer -> the recharge's status -> the balance pays the order;
 *  Alipay's "paid" on an unsettled recharge, leaving the page, an agent's order paid by bank transfer. */
@RunWith(RobolectricTestRunner::class)
class OrderPaymentActivityTest {
    /**
     * Sets the java.vm.name property to Dalvik before the backends start, so any code reading it
     * during the test sees that value.
     */
    @Before fun servers() {
        System.setProperty("java.vm.name", "Dalvik")
        Backends.startAll()
        Backends.resetAll()
    }

    /** The intent WeChat starts the app's entry activity with, built by the SDK's own channel. */
    private fun fromWeChat(context: android.content.Context, resp: PayResp): Intent {
        val bundle = android.os.Bundle().also { resp.toBundle(it) }
        // The token key is set on the bundle alongside the response fields before the SDK sends
        // it.
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token")
        MMessageActV2.send(context, MMessageActV2.Args().apply {
            targetPkgName = context.packageName
            targetClassName = WXPayEntryActivity::class.java.name
            content = "weixin://sendresp"
            this.bundle = bundle
        })
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
    }

    /**
     * The order is due 10,000 and the balance is 3,000, so recharging comes first. The recharge
     * adds 1,000, which brings the balance to 4,000. Paying 4,000 from the balance leaves the
     * balance at 0 and the order's paid total at 6,800.
     */
    @Test fun weChatRechargeStaysUnpaidUntilThePaymentIsSettled() {
        val order = HttpBackend.data().orders[0]
        // The listener is unregistered first, so the register call leaves PayProcedureImpl as the
        // one bound to PayProcedureListener.
        ExpandListenerManager.unregister(PayProcedureListener::class.java)  // as ContractOrderAdapterForList.startPayment
        ExpandListenerManager.register(PayProcedureImpl())
        val intent = Intent().putExtra(OrderPaymentActivity.ORDER_ID, order.orderId)
        val pay = Robolectric.buildActivity(OrderPaymentActivity::class.java, intent).setup().get()
        val due = pay.findViewById<TextView>(R.id.tv_wait_pay_money)
        waitUntil { due.text.isNotEmpty() }
        assertEquals("\u00A510,000.00", due.text.toString())
        val goRecharge = pay.findViewById<View>(R.id.tv_go_recharge)
        assertEquals(View.VISIBLE, goRecharge.visibility)   // 10,000 due, 3,000 balance
        // A zero-size view would pass performClick but could not be tapped by a user, so both
        // buttons must have been laid out with space.
        assertTrue("Recharge and Pay have room", listOf(goRecharge, pay.findViewById<View>(R.id.tv_pay)).all { it.width > 0 && it.height > 0 })
        goRecharge.performClick()
        // The recharge is started for a result; the same intent is later used to deliver that
        // result back to pay.
        val rechargeIntent = shadowOf(pay).nextStartedActivityForResult
        assertEquals(RechargeActivity::class.java.name, rechargeIntent.intent.component!!.className)

        val recharge = Robolectric.buildActivity(RechargeActivity::class.java, rechargeIntent.intent).setup()
        val r = recharge.get()
        r.findViewById<View>(R.id.wechat_pay_fl).performClick()
        r.findViewById<View>(R.id.iv_agree).performClick()
        r.findViewById<View>(R.id.tv_pay).performClick()
        // contractPayId is filled once the backend has created the recharge payment, and that is
        // the key used to look the payment up.
        waitUntil { r.contractPayId.isNotEmpty() }
        val payment = HttpBackend.data().findPayment(r.contractPayId)!!
        assertEquals(1000.0, payment.amount, 0.001)

        // WeChat answers the pay request: its entry activity receives the response
        recharge.pause()
        val resp = PayResp().apply { errCode = 0; prepayId = payment.contractPayId }
        val entry = Robolectric.buildActivity(WXPayEntryActivity::class.java, fromWeChat(r, resp)).setup().get()
        // The entry activity finishes right after handing on WeChat's response.
        assertTrue(entry.isFinishing)
        assertEquals("2", payment.status)   // paying: nothing is paid on WeChat's word alone
        // Only the backend settling the payment makes the recharge's status query report paid.
        HttpBackend.data().settlePayment(payment.contractPayId, true)
        recharge.resume()   // the recharge screen polls the result when the user comes back
        waitUntil { r.isFinishing }
        assertEquals(r.getString(R.string.pay_success_tip), ShadowToast.getTextOfLatestToast())
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(r).resultCode)

        // Delivers RESULT_OK to the payment screen as its activity result, after which it reloads
        // the balance.
        shadowOf(pay).receiveResult(rechargeIntent.intent, android.app.Activity.RESULT_OK, null)
        val balance = pay.findViewById<TextView>(R.id.tv_can_use_money)
        waitUntil { balance.text.toString() == "\u00A54,000.00" }
        assertEquals("\u00A54,000.00", balance.text.toString())

        // now the balance pays part of the order
        pay.findViewById<android.widget.EditText>(R.id.et_pay_money).setText("4000")
        val payButton = pay.findViewById<View>(R.id.tv_pay)
        // With 4,000 entered against a 4,000 balance, the pay button must be enabled.
        assertTrue(payButton.isEnabled)
        payButton.performClick()
        waitUntil { pay.isFinishing }
        assertTrue(pay.isFinishing)
        assertEquals(6800.0, order.paid, 0.001)
        assertEquals(0.0, HttpBackend.data().balance, 0.001)
    }

    /**
     * Shared setup for the shorter tests: registers the listener the same way and returns once the
     * due amount has loaded.
     */
    private fun openPayment(orderId: String): OrderPaymentActivity {
        ExpandListenerManager.unregister(PayProcedureListener::class.java)  // as ContractOrderAdapterForList.startPayment
        ExpandListenerManager.register(PayProcedureImpl())
        val pay = Robolectric.buildActivity(OrderPaymentActivity::class.java, Intent().putExtra(OrderPaymentActivity.ORDER_ID, orderId)).setup().get()
        waitUntil { pay.findViewById<TextView>(R.id.tv_wait_pay_money).text.isNotEmpty() }
        return pay
    }

    /**
     * Finds the text in the most recent dialog's window and clicks it; the !! fails the test if
     * the text is absent.
     */
    private fun tap(text: String) = withText(ShadowDialog.getLatestDialog().window!!.decorView, text)!!.performClick()

    /**
     * Alipay's success code is stubbed, but the backend payment stays unsettled. The recharge
     * screen therefore asks whether the user finished paying, and answering that they did closes
     * it with RESULT_OK.
     */
    @Test fun alipayPaidOnAnUnsettledRechargeAsksWhetherThePaymentIsDone() {
        val pay = openPayment(HttpBackend.data().orders[0].orderId)
        pay.findViewById<View>(R.id.tv_go_recharge).performClick()
        val r = Robolectric.buildActivity(RechargeActivity::class.java, shadowOf(pay).nextStartedActivityForResult.intent).setup().get()
        r.findViewById<View>(R.id.iv_agree).performClick()
        PayTask.answer("9000")                      // Alipay says paid; the server still has it paying
        r.findViewById<View>(R.id.tv_pay).performClick()
        val asked = r.getString(R.string.is_finish_pay)
        // The wait's result is asserted, so the test fails if a dialog containing the question
        // never shows.
        assertTrue(waitUntil(40_000) { ShadowDialog.getLatestDialog()?.let { it.isShowing && asked in texts(it.window!!.decorView) } == true })
        tap(r.getString(R.string.finish_pay))
        assertTrue(r.isFinishing)
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(r).resultCode)
    }

    @Test fun backAsksThenStaysOrLeaves() {
        val pay = openPayment(HttpBackend.data().orders[0].orderId)
        pay.findViewById<View>(R.id.back_iv).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // startsWith is used because the dialog's text may run on past the string resource.
        assertTrue(texts(dialog.window!!.decorView).any { it.startsWith(pay.getString(R.string.are_u_sure_to_cancel_pay)) })
        tap(pay.getString(R.string.go_on_pay))
        // Choosing to continue closes only the dialog; the payment screen stays open.
        assertTrue(!dialog.isShowing && !pay.isFinishing)
        pay.findViewById<View>(R.id.back_iv).performClick()
        tap(pay.getString(R.string.later_pay))
        assertTrue(pay.isFinishing)
    }

    /**
     * For an agent's order the screen offers bank transfer details and hides online payment.
     */
    @Test fun anAgentsOrderIsPaidByBankTransfer() {
        val pay = openPayment(HttpBackend.data().orders.first { it.agent }.orderId)
        assertEquals(View.VISIBLE, pay.findViewById<View>(R.id.ll_bank_transfer).visibility)
        assertEquals(View.GONE, pay.findViewById<View>(R.id.ll_online_pay).visibility)
        assertTrue(pay.findViewById<TextView>(R.id.bank_info).text.contains("6217 0000 0000 0000"))
    }
}
