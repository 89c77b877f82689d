package com.britevik.pay.listener

import android.content.Context
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.britevik.pay.module.PayPageDetailRsp
import com.britevik.pay.module.PayResultRsp
import com.britevik.pay.module.PaymentInfoRsp
import com.britevik.pay.module.SubmitPayOrderRsp
import com.britevik.suppliers.widget_common.manager.ExpandListener

/**
 * 付款流程中的处理逻辑
 *
 */
interface PayProcedureListener : ExpandListener {

    //跳订单详情
    fun seeOrderDetail(context: Context, orderId: String)

    //订单付款
    fun confirmPayment(orderId: String?, paymentAmount: String?, listener: ResponseCallback<PayResultRsp>)

    //获取支付页面详情数据
    fun getPayPageDetail(orderId: String, listener: ResponseCallback<PayPageDetailRsp>)

    //请求合同支付单ID
    fun reqContractPayId(paymentAmount: String, payChannel: String, listenerImpl: ResponseCallback<SubmitPayOrderRsp>)
    //提交支付信息
    fun submitPayOrder(orderId: String, paymentAmount: String, payChannel: String, listenerImpl: ResponseCallback<SubmitPayOrderRsp>)
    //支付结果
    fun getPayResult(contractPayId: String, listener: ResponseCallback<PayResultRsp>)
   //拉起支付信息
    fun reqPayInfo(orderId: String?, listener: ResponseCallback<PaymentInfoRsp>)
    //支付结果通知
    fun paymentResult(contractPayId: String, listener: ResponseCallback<PayResultRsp>)
}
