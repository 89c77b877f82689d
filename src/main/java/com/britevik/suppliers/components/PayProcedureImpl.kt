/*
 * Implements PayProcedureListener as a thin adapter: each network-backed payment step is forwarded
 * unchanged to the matching RequestCenter call, and the result arrives later through the
 * ResponseCallback the caller passed in. The class keeps no state, so its methods can be called in
 * any order and by any number of callers. The one member that sends no request, seeOrderDetail,
 * opens a screen instead.
 */
package com.britevik.suppliers.components

import android.content.Context
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.module.PayPageDetailRsp
import com.britevik.pay.module.PayResultRsp
import com.britevik.pay.module.PaymentInfoRsp
import com.britevik.pay.module.SubmitPayOrderRsp
import com.britevik.suppliers.business.contract.activity.ContractOrderWebViewActivity
import com.britevik.suppliers.http.RequestCenter

class PayProcedureImpl : PayProcedureListener {

    override fun confirmPayment(
        orderId: String?,
        paymentAmount: String?,
        listener: ResponseCallback<PayResultRsp>
    ) {
        // orderId and paymentAmount stay nullable here and are handed on as they are; no check or
        // default is applied before the request.
        RequestCenter.confirmPayment(orderId, paymentAmount, listener)
    }

    override fun getPayPageDetail(orderId: String, listener: ResponseCallback<PayPageDetailRsp>) {
        RequestCenter.getPayPageDetail(orderId, listener)
    }

    override fun getPayResult(
        contractPayId: String,
        listener: ResponseCallback<PayResultRsp>
    ) {
        RequestCenter.getPayResult(contractPayId, listener)
    }

    override fun paymentResult(
        contractPayId: String,
        listener: ResponseCallback<PayResultRsp>
    ) {
        RequestCenter.paymentResult(contractPayId, listener)
    }

    override fun reqContractPayId(
        paymentAmount: String,
        payChannel: String,
        listener: ResponseCallback<SubmitPayOrderRsp>
    ) {
        RequestCenter.reqContractPayId(paymentAmount, payChannel, listener)

    }

    override fun reqPayInfo(orderId: String?, listener: ResponseCallback<PaymentInfoRsp>) {
        RequestCenter.reqPayInfo(orderId, listener)
    }

    override fun seeOrderDetail(context: Context, orderId: String) {
        // Opens the web view screen for orderId with the fixed mode value "TYPE_SEE_ORDER";
        // nothing is sent to the server from here.
        ContractOrderWebViewActivity.start(context, orderId, "TYPE_SEE_ORDER")
    }

    override fun submitPayOrder(
        orderId: String,
        paymentAmount: String,
        payChannel: String,
        listenerImpl: ResponseCallback<SubmitPayOrderRsp>
    ) {
        RequestCenter.submitPayOrder(orderId, paymentAmount, payChannel, listenerImpl)
    }
}
