/*
 * Binds a list of contract orders to rows of a ListView and turns each row's buttons into
 * navigation to a web view or a payment screen. getView inflates a row once, caches its child
 * views in a Holder stored on the view tag, then fills it from the Order at that position. The
 * order type string picks which widgets are visible, what the status text says and what the action
 * button does. Countdown text comes from formatLeftTime, and payment goes through startPayment,
 * which registers a PayProcedureImpl before opening OrderPaymentActivity.
 */
package com.britevik.suppliers.business.contract.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.britevik.pay.activity.OrderPaymentActivity
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.pay.util.TextAddMidDivideUtil
import com.britevik.suppliers.R
import com.britevik.suppliers.business.contract.activity.ContractOrderWebViewActivity
import com.britevik.suppliers.components.PayProcedureImpl
import com.britevik.suppliers.module.contract.Order
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.util.DebouncedClickListener
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.TrackingManager

class ContractOrderAdapterForList(
    context: Activity,
    lists: List<Order>,
) : BaseAdapter() {
    /**
     * Used as the inflater context and the string source, and as the caller of startForResult,
     * which is always passed request code 1.
     */
    val activity: Activity = context
    private val orders: List<Order> = lists

    override fun getCount(): Int {
        return orders.size
    }

    override fun getItem(position: Int): Order {
        return orders[position]
    }

    /**
     * The id is simply the position, so an id does not follow an order if the list is reordered.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * The convertView is reused for a different order, so every branch below resets the visibility
     * of each view it controls rather than relying on the layout defaults.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        lateinit var finalView: View
        lateinit var holder: Holder
        if (convertView == null) {
            finalView = LayoutInflater.from(activity).inflate(R.layout.Uc, parent, false)
            holder = Holder(
                finalView.findViewById<RelativeLayout>(R.id.SE0),
                finalView.findViewById<TextView>(R.id.DN),
                finalView.findViewById<TextView>(R.id.eN),
                finalView.findViewById<TextView>(R.id.Li0),
                finalView.findViewById<TextView>(R.id.cd0),
                finalView.findViewById<LinearLayout>(R.id.lL),
                finalView.findViewById<TextView>(R.id.mL),
                finalView.findViewById<TextView>(R.id.yO),
                finalView.findViewById<TextView>(R.id.BO),
                finalView.findViewById<TextView>(R.id.mc0),
                finalView.findViewById<TextView>(R.id.B0),
                finalView.findViewById<TextView>(R.id.Qs0),
            )
            // The holder is stored on the tag so the cast in the else branch can find it when this
            // row is recycled.
            finalView.tag = holder
        } else {
            finalView = convertView
            // This assumes that any recycled view was inflated by this adapter and therefore
            // carries a Holder tag.
            holder = convertView.tag as Holder
        }
        val order = orders[position]
        val showOrderId = order.showOrderId
        holder.orderNumTv.text = showOrderId
        val onlineOffLineResId = if (order.isOnline()) R.string.vO else R.string.tO//线上单:线下单
        holder.onlineOffLineTv.text = activity.getString(onlineOffLineResId)
        //线上单 不显示点击查看
        holder.onlineOffLineTv.visibility = if (order.isOnline()) View.GONE else View.VISIBLE
        holder.tvOfflineTip.visibility = if (order.isOnline()) View.GONE else View.VISIBLE
        holder.totalMoneyTv.text = TextAddMidDivideUtil.addDivide(activity, order.orderTotalMoney)
        when (order.orderType) {
            "1" -> {//待确认
                //需要跳转到web
                holder.needPayMoneyLl.visibility = View.GONE
                holder.payLeftTimeTv.visibility = View.GONE
                holder.payTimeTv.visibility = View.GONE
                holder.sureLeftTimeTv.visibility = View.VISIBLE
                // The cutoff is read as epoch milliseconds, because it is subtracted from
                // System.currentTimeMillis(). A non-numeric value becomes 0, which gives a
                // negative remainder. The countdown is computed only at bind time and refreshes
                // only when the row is rebound.
                if (!order.orderConfirmCutoffTime.isNullOrEmpty()) {
                    holder.sureLeftTimeTv.text =
                        activity.getString(R.string.Qd0, formatLeftTime(activity, (order.orderConfirmCutoffTime.toLongOrNull() ?: 0L) - System.currentTimeMillis()))
                }else{
                    holder.sureLeftTimeTv.text = ""
                }

                holder.statusTv.text = activity.getString(R.string.Kt0)
                holder.actionBtn.visibility = View.VISIBLE
                holder.actionBtn.text = activity.getString(R.string.mO)//确认订单
                // A new listener is attached on every bind so that a recycled row acts on the
                // order it now shows, not on the one it was built for.
                holder.actionBtn.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(v: View) {
                        TrackingManager.getInstance().trackEvent("36005")
                        //开始确认订单
                        ContractOrderWebViewActivity.startForResult(
                            activity,
                            order.orderId,
                            "TYPE_CONFIRM_ORDER",
                            1
                        )
                    }
                })
            }
            "2" -> {//待付款
                //需要进入支付流程
                holder.sureLeftTimeTv.visibility = View.GONE
                holder.payTimeTv.visibility = View.GONE
                holder.needPayMoneyLl.visibility = View.VISIBLE
                holder.payLeftTimeTv.visibility = View.VISIBLE
                // The amount shown here is orderLeftMoney, not the total shown above.
                holder.needPayMoneyTv.text =
                    TextAddMidDivideUtil.addDivide(activity, order.orderLeftMoney)
                if (!order.orderPayCutOffTime.isNullOrEmpty()){
                    holder.payLeftTimeTv.text = activity.getString(
                        R.string.SU, formatLeftTime(
                            activity, (order.orderPayCutOffTime.toLongOrNull() ?: 0L) - System.currentTimeMillis()
                        )
                    )
                }else{
                    holder.payLeftTimeTv.text = ""
                }

                holder.statusTv.text = activity.getString(R.string.Ht0)
                holder.actionBtn.text = activity.getString(R.string.lO)
                // The button text and listener are set in both cases, but the button is visible
                // only when canPending() is true.
                if (order.canPending()) {
                    holder.actionBtn.visibility = View.VISIBLE
                } else {
                    holder.actionBtn.visibility = View.GONE
                }

                holder.actionBtn.setOnClickListener(object : DebouncedClickListener() {
                    override fun onDebouncedClick(v: View) {
                        TrackingManager.getInstance().trackEvent("36006")
                        //开始支付订单
                        startPayment(order)
                    }
                })
            }
            "3" -> {//已支付(已成交) 有付款时间
                holder.sureLeftTimeTv.visibility = View.GONE
                holder.needPayMoneyLl.visibility = View.GONE
                holder.payLeftTimeTv.visibility = View.GONE
                holder.actionBtn.visibility = View.GONE
                // If payTime cannot be parsed, it becomes 0. With the check below, an empty,
                // non-numeric, zero or negative payTime hides the pay-time view.
                val timeSeconds = order.payTime.toLongOrNull() ?: 0L
                val payTimeCanUse = order.payTime.isNullOrEmpty() || timeSeconds <= 0
                // When true, the text is cleared as well as hidden, so a recycled row never shows
                // another order's pay time.
                if (payTimeCanUse) {
                    holder.payTimeTv.text = ""
                    holder.payTimeTv.visibility = View.GONE
                } else {
                    holder.payTimeTv.text =
                        DateUtil.formatDate(timeSeconds, "yyyy-MM-dd HH:mm:ss")
                    holder.payTimeTv.visibility = View.VISIBLE
                }

                holder.statusTv.text = activity.getString(R.string.qv)
            }
            else -> {

            }
        }

        holder.wholeRl.setOnClickListener(object : DebouncedClickListener() {
            override fun onDebouncedClick(v: View) {
                // Offline rows still get a listener, but a tap on them does nothing; only online
                // orders open the web view in see mode.
                if (order.isOnline()){
                    TrackingManager.getInstance().trackEvent("36004")
                    //需要调用web的点击查看
                    ContractOrderWebViewActivity.startForResult(activity, order.orderId, "TYPE_SEE_ORDER", 1)
                }
            }
        })
        return finalView
    }

    /**
     * Splits a millisecond span into units and uses the day format when the span covers at least
     * one whole day. For example, 90,061,000 ms gives 90061 s, 1501 min, 25 h and 1 day, so the
     * day format is called with (1, 1, 1). A span of 3,723,000 ms gives 0 days, so the other
     * format is called with (1, 2, 3). Any negative span returns the fixed R.string.Rp text
     * instead.
     */
    private fun formatLeftTime(context: Context, time: Long): String {
        if (time < 0) return context.getString(R.string.Rp)
        val second = time / 1000
        val minute = second / 60
        val hour = minute / 60
        val day = hour / 24
        return if (day > 0) {
            // Hours and minutes are reduced modulo 24 and 60 here, so the day count carries the
            // remainder.
            context.getString(R.string.cn, day, hour % 24, minute % 60)
        } else {
            // In this branch the hour count is already below 24, so only minutes and seconds need
            // the modulo.
            context.getString(R.string.Lw, hour, minute % 60, second % 60)
        }
    }

    private fun startPayment(order: Order) {
        // The listener is unregistered by its interface class before a fresh PayProcedureImpl is
        // registered, and both happen before the payment screen starts.
        ExpandListenerManager.unregister(PayProcedureListener::class.java)
        ExpandListenerManager.register(PayProcedureImpl())
        OrderPaymentActivity.start(activity, order.orderId, false)
    }

    /**
     * Holds references to one row's child views so that findViewById runs only once per inflated
     * row. The tvOfflineTip view follows the same visibility rule as onlineOffLineTv.
     */
    class Holder(var wholeRl: RelativeLayout,//整个订单
                 var orderNumTv: TextView,//订单号
                 var onlineOffLineTv: TextView,//线上单/线下单
                 var totalMoneyTv: TextView,//订单总金额
                 var sureLeftTimeTv: TextView,//订单剩余确认时间
                 var needPayMoneyLl: LinearLayout,
                 var needPayMoneyTv: TextView,//待付金额
                 var payLeftTimeTv: TextView,//支付剩余时间
                 var payTimeTv: TextView,//支付时间
                 var statusTv: TextView,//订单状态
                 var actionBtn: TextView,//按钮事件 动态显示"确认"/"支付"
                 var tvOfflineTip: TextView)
}
