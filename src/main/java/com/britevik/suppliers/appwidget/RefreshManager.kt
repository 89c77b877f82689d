package com.britevik.suppliers.appwidget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import app.App
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.http.SupplierRequestInterface
import com.britevik.suppliers.module.widget.BusinessUnreadNumRsp
import com.britevik.suppliers.module.widget.TMUnreadRsp
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.frame.httpclient.FMFHttpClientExecutor
import com.prirator.frame.httpclient.module.FMFExecutorType

/**
 * 未读数：询盘、RFQ、待报价订单与 TM 消息，供首页角标与桌面小组件使用。
 */
object RefreshManager {

    private var unreadMail = 0
    private var unreadRfq = 0
    private var unQuoteOrder = 0
    private var unreadTm = 0
    private var badgeListener: ((Int, Int, Int) -> Unit)? = null

    fun getUnreadMailText(): String = unreadMail.toString()

    fun getUnreadRfqText(): String = unreadRfq.toString()

    fun getUnQuoteOrderText(): String = unQuoteOrder.toString()

    /**
     * The listener gets the unread inquiries, RFQs and orders each time they change.
     */
    fun setBadgeListener(listener: ((Int, Int, Int) -> Unit)?) {
        badgeListener = listener
    }

    /**
     * Asks the server for the business unread counts, then calls done on the main thread. With
     * force false and counts already held, done runs at once.
     */
    fun collectUnreadNum(force: Boolean, done: (() -> Unit)?) {
        if (!force && (unreadMail + unreadRfq + unQuoteOrder) > 0) {
            done?.invoke()
            return
        }
        val call = RequestCenter.getClient<SupplierRequestInterface>().messageNum(RequestCenter.createCommonParams())
        FMFHttpClientExecutor.enqueue(call, object : ResponseCallback<BusinessUnreadNumRsp>() {
            override fun onMicSuccess(rspObj: BusinessUnreadNumRsp) {
                rspObj.content?.let {
                    unreadMail = it.unreadMailNum
                    unreadRfq = it.unreadRfqNum
                    unQuoteOrder = it.unQuoteOrderNum
                }
                notifyChanged()
                done?.invoke()
            }

            override fun onFailure(errorCode: String, errorMsg: String?) {
                done?.invoke()
            }
        }, FMFExecutorType.MOSHI)
    }

    /**
     * One inquiry was read: the count goes down by one, never below zero.
     */
    fun decrementUnreadMail() {
        if (unreadMail > 0) {
            unreadMail--
            notifyChanged()
        }
    }

    /**
     * Forgets every count, as after a logout.
     */
    fun reset() {
        unreadMail = 0
        unreadRfq = 0
        unQuoteOrder = 0
        unreadTm = 0
        notifyChanged()
    }

    /**
     * Clears the counts and redraws the home screen widget with them.
     */
    fun refresh() {
        reset()
        updateWidget(App.getAppContext())
    }

    /**
     * Fetches the TM unread count in the background, then redraws the widget.
     */
    fun applyBadgeAsync() {
        val call = RequestCenter.getClient<SupplierRequestInterface>().tmMsgNum(RequestCenter.createCommonParams())
        FMFHttpClientExecutor.enqueue(call, object : ResponseCallback<TMUnreadRsp>() {
            override fun onMicSuccess(rspObj: TMUnreadRsp) {
                unreadTm = rspObj.content?.unreadNum ?: 0
                updateWidget(App.getAppContext())
            }
        }, FMFExecutorType.MOSHI)
    }

    private fun notifyChanged() {
        badgeListener?.invoke(unreadMail, unQuoteOrder, unreadRfq)
    }

    private fun updateWidget(context: Context) {
        if (RefreshWork.widgetId == AppWidgetManager.INVALID_APPWIDGET_ID) return
        val intent = Intent(context, SupplierInfoAppWidgetProvider::class.java).apply {
            action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(RefreshWork.widgetId))
        }
        context.sendBroadcast(intent)
    }
}
