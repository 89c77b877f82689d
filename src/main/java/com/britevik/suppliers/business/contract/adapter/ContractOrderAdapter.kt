/*
 * Binds a list of contract orders into RecyclerView rows and picks, for each row, which texts and
 * actions to show from the order's orderType string. onCreateViewHolder inflates one row layout,
 * and OrderViewHolder caches its views. onBindViewHolder fills those views and wires click
 * listeners that call the companion's handlers. Each handler reports the tap and fires a tracking
 * event. It then either opens ContractOrderWebViewActivity for a result (to view or confirm the
 * order) or starts payment through startPayment. The hosting Activity supplies strings, launches
 * the next screens and receives their results under request code 1.
 */
package com.britevik.suppliers.business.contract.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.tracking.ViewClickTracker
import com.britevik.pay.activity.OrderPaymentActivity
import com.britevik.pay.listener.PayProcedureListener
import com.britevik.suppliers.R
import com.britevik.suppliers.business.contract.activity.ContractOrderWebViewActivity
import com.britevik.suppliers.components.PayProcedureImpl
import com.britevik.suppliers.module.contract.Order
import com.britevik.suppliers.util.DateUtil
import com.britevik.suppliers.widget_common.manager.ExpandListenerManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

/**
 * The adapter has a single row type; it keeps the given list by reference, so getItemCount always
 * reports the list's current size.
 */
@NBSInstrumented
class ContractOrderAdapter(
    private val context: Activity,
    private val lists: List<Order>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Created once from the Activity and reused for every row inflation.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getItemCount(): Int {
        return lists.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        NBSActionInstrumentation.setRowTagForList(holder, position)
        // The cast holds because onCreateViewHolder only ever returns OrderViewHolder.
        val orderViewHolder = holder as OrderViewHolder
        val order = lists[position]

        orderViewHolder.actionButton.text = order.showOrderId
        orderViewHolder.statusText.text = context.getString(
            if (order.isOnline()) R.string.vO else R.string.tO
        )
        // The status text is chosen by isOnline() but hidden when online, so only the offline
        // string is ever visible.
        orderViewHolder.statusText.visibility = if (order.isOnline()) View.GONE else View.VISIBLE
        orderViewHolder.totalMoneyText.text = context.getString(R.string.WI, order.orderTotalMoney)

        // Holders are recycled, so each branch sets the visibility of the conditional views
        // itself; an orderType other than "1", "2" or "3" matches no branch and leaves those
        // views, their texts and orderIdText's listener as the previous binding set them.
        when (order.orderType) {
            "1" -> {
                orderViewHolder.payInfoLayout.visibility = View.GONE
                orderViewHolder.payCutoffText.visibility = View.GONE
                orderViewHolder.payTimeText.visibility = View.GONE
                orderViewHolder.confirmCutoffText.visibility = View.VISIBLE
                // A missing cutoff blanks the text. A present but non-numeric one parses to 0, so
                // the difference is minus the current time and formatCountdown returns its
                // R.string.Rp text. The countdown is taken from the clock at bind time and only
                // changes when the row is rebound.
                if (!order.orderConfirmCutoffTime.isNullOrEmpty()) {
                    orderViewHolder.confirmCutoffText.text = context.getString(
                        R.string.Qd0,
                        formatCountdown(
                            context,
                            (order.orderConfirmCutoffTime?.toLongOrNull() ?: 0L) - System.currentTimeMillis()
                        )
                    )
                } else {
                    orderViewHolder.confirmCutoffText.text = ""
                }
                orderViewHolder.actionHintText.text = context.getString(R.string.Kt0)
                orderViewHolder.orderIdText.visibility = View.VISIBLE
                orderViewHolder.orderIdText.text = context.getString(R.string.mO)
                // Replaces any listener from an earlier binding of this holder, so the tap always
                // confirms the order now bound to the row.
                orderViewHolder.orderIdText.setOnClickListener { view ->
                    ViewClickTracker.trackViewOnClick(view)
                    onConfirmClick(this, order, view)
                }
            }
            "2" -> {
                orderViewHolder.confirmCutoffText.visibility = View.GONE
                orderViewHolder.payTimeText.visibility = View.GONE
                orderViewHolder.payInfoLayout.visibility = View.VISIBLE
                orderViewHolder.payCutoffText.visibility = View.VISIBLE
                orderViewHolder.leftMoneyText.text = context.getString(R.string.WI, order.orderLeftMoney)
                if (!order.orderPayCutOffTime.isNullOrEmpty()) {
                    orderViewHolder.payCutoffText.text = context.getString(
                        R.string.SU,
                        formatCountdown(
                            context,
                            (order.orderPayCutOffTime?.toLongOrNull() ?: 0L) - System.currentTimeMillis()
                        )
                    )
                } else {
                    orderViewHolder.payCutoffText.text = ""
                }
                orderViewHolder.actionHintText.text = context.getString(R.string.Ht0)
                orderViewHolder.orderIdText.text = context.getString(R.string.lO)
                // The pay action is shown only when canPending() is true, but its listener is
                // attached in both cases; a GONE view receives no taps.
                if (order.canPending()) {
                    orderViewHolder.orderIdText.visibility = View.VISIBLE
                } else {
                    orderViewHolder.orderIdText.visibility = View.GONE
                }
                orderViewHolder.orderIdText.setOnClickListener { view ->
                    ViewClickTracker.trackViewOnClick(view)
                    onPayClick(this, order, view)
                }
            }
            "3" -> {
                orderViewHolder.confirmCutoffText.visibility = View.GONE
                orderViewHolder.payInfoLayout.visibility = View.GONE
                orderViewHolder.payCutoffText.visibility = View.GONE
                orderViewHolder.orderIdText.visibility = View.GONE
                val payTimeValue = order.payTime?.toLongOrNull() ?: 0L
                // An empty, non-numeric, zero or negative payTime hides the pay time row; for
                // example "0" parses to 0 and is hidden, while a positive value is formatted as a
                // local date and time.
                if (!order.payTime.isNullOrEmpty() && payTimeValue > 0L) {
                    orderViewHolder.payTimeText.text = DateUtil.formatDate(payTimeValue, "yyyy-MM-dd HH:mm:ss")
                    orderViewHolder.payTimeText.visibility = View.VISIBLE
                } else {
                    orderViewHolder.payTimeText.text = ""
                    orderViewHolder.payTimeText.visibility = View.GONE
                }
                orderViewHolder.actionHintText.text = context.getString(R.string.qv)
            }
        }

        // The whole row opens the order view for every orderType; taps on orderIdText are consumed
        // by its own listener and do not reach this one.
        orderViewHolder.itemView.setOnClickListener { view ->
            ViewClickTracker.trackViewOnClick(view)
            onViewOrderClick(this, order, view)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored because there is one row kind; the layout is inflated without a
        // parent view.
        val itemView = inflater.inflate(R.layout.Uc, null)
        return OrderViewHolder(itemView)
    }

    /**
     * Returns the Activity the adapter was built with.
     */
    fun getActivity(): Activity {
        return context
    }

    private fun hideViews(
        firstText: TextView?,
        layout: LinearLayout?,
        secondText: TextView?,
        thirdText: TextView?,
        fourthText: TextView?
    ) {
        firstText?.visibility = View.GONE
        layout?.visibility = View.GONE
        secondText?.visibility = View.GONE
        thirdText?.visibility = View.GONE
        fourthText?.visibility = View.GONE
    }

    // Remaining time as days/hours/minutes, or as hours/minutes/seconds when less than a day is left
    private fun formatCountdown(context: Context, diffMillis: Long): String {
        // A passed cutoff yields the R.string.Rp text instead of a countdown.
        if (diffMillis < 0L) {
            return context.getString(R.string.Rp)
        }
        // Integer division truncates each unit. For 90,061,000 ms this gives 90061 s, 1501 min, 25
        // h and 1 day, shown as 1, 1 and 1 (25 % 24 and 1501 % 60). For 3,723,000 ms it gives 0
        // days and is shown as 1, 2 and 3. Anything from 0 to 999 ms shows all zeros.
        val totalSeconds = diffMillis / 1000L
        val totalMinutes = totalSeconds / 60L
        val totalHours = totalMinutes / 60L
        val days = totalHours / 24L
        return if (days > 0L) {
            context.getString(R.string.cn, days, totalHours % 24L, totalMinutes % 60L)
        } else {
            // totalHours needs no modulo here because days is 0, which keeps it below 24.
            context.getString(R.string.Lw, totalHours, totalMinutes % 60L, totalSeconds % 60L)
        }
    }

    private fun startPayment(order: Order) {
        // Removes the registration held under PayProcedureListener before registering a new
        // PayProcedureImpl, and only then starts OrderPaymentActivity, so the payment screen opens
        // after the new listener is in place.
        ExpandListenerManager.unregister(PayProcedureListener::class.java)
        ExpandListenerManager.register(PayProcedureImpl())
        OrderPaymentActivity.start(context, order.orderId, false)
    }

    /**
     * Looks up each row view once when the holder is created, so binding does not repeat
     * findViewById calls.
     */
    private inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var actionButton: TextView = itemView.findViewById(R.id.DN)
        var statusText: TextView = itemView.findViewById(R.id.eN)
        var totalMoneyText: TextView = itemView.findViewById(R.id.Li0)
        var confirmCutoffText: TextView = itemView.findViewById(R.id.cd0)
        var payInfoLayout: LinearLayout = itemView.findViewById(R.id.lL)
        var leftMoneyText: TextView = itemView.findViewById(R.id.mL)
        var payCutoffText: TextView = itemView.findViewById(R.id.yO)
        var payTimeText: TextView = itemView.findViewById(R.id.BO)
        var actionHintText: TextView = itemView.findViewById(R.id.mc0)
        var orderIdText: TextView = itemView.findViewById(R.id.B0)
    }

    /**
     * The handlers are static and receive the adapter explicitly. Each wraps its work between
     * onClickEventEnter and onClickEventExit and reports the view to SensorsDataAutoTrackHelper
     * last.
     */
    companion object {
        @SensorsDataInstrumented
        private fun onConfirmClick(adapter: ContractOrderAdapter, order: Order, view: View) {
            NBSActionInstrumentation.onClickEventEnter(view)
            TrackingManager.getInstance().trackEvent("36005")
            // Confirm and view both use request code 1, so the Activity cannot tell their results
            // apart by request code; only the type string passed to the web view differs.
            ContractOrderWebViewActivity.startForResult(adapter.context, order.orderId, "TYPE_CONFIRM_ORDER", 1)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onPayClick(adapter: ContractOrderAdapter, order: Order, view: View) {
            NBSActionInstrumentation.onClickEventEnter(view)
            TrackingManager.getInstance().trackEvent("36006")
            // Payment starts through startPayment rather than by launching OrderPaymentActivity
            // directly, so that the listener is swapped first.
            adapter.startPayment(order)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        @SensorsDataInstrumented
        private fun onViewOrderClick(adapter: ContractOrderAdapter, order: Order, view: View) {
            NBSActionInstrumentation.onClickEventEnter(view)
            TrackingManager.getInstance().trackEvent("36004")
            // Opens the same web view screen as onConfirmClick, but in the see-order mode, for
            // whichever order the tapped row was bound to.
            ContractOrderWebViewActivity.startForResult(adapter.context, order.orderId, "TYPE_SEE_ORDER", 1)
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }
}
