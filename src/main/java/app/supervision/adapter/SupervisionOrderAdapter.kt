/*
 * Feeds a BaseAdapter list from a fixed list of SupervisionOrder records. getView reuses recycled
 * rows through an OrderViewHolder kept in the view's tag, then fills the buyer, photo time,
 * purchase order and order number views. Tapping a row records a tracking event and opens
 * OrderDetailActivity for that order, wrapped in calls that report the click to several analytics
 * helpers.
 */
package app.supervision.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import app.tracking.ViewClickTracker
import com.britevik.suppliers.R
import com.britevik.suppliers.business.supervision.activity.OrderDetailActivity
import com.britevik.suppliers.module.supervision.SupervisionOrder
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import java.text.SimpleDateFormat
import java.util.Locale

@NBSInstrumented
class SupervisionOrderAdapter(
        val orders: List<SupervisionOrder>,
        val context: Context
) : BaseAdapter() {

    override fun getItem(position: Int) = orders[position]

    override fun getCount() = orders.size

    /**
     * Ids are the row positions, not values taken from the order.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: OrderViewHolder
        // With no view to recycle, a row is inflated and its child views are looked up once and
        // stored in the tag. Otherwise the tag is cast back, which relies on every recycled view
        // having been created by this branch.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.ad, parent, false)
            holder = OrderViewHolder(view)
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as OrderViewHolder
        }
        val t = getItem(position)
        // A fresh listener is set on every bind, so a recycled row always captures the order now
        // at this position, not the one it showed before.
        holder.container.setOnClickListener { view1 ->
            ViewClickTracker.trackViewOnClick(view1)
            NBSActionInstrumentation.onClickEventEnter(view1)
            // When orderNo is null, no tracking event is sent and no screen opens, but the
            // surrounding click instrumentation calls still run.
            t.orderNo?.also {
                TrackingManager.getInstance().trackEvent("28504", "T0021", "1")
                OrderDetailActivity.start(context, it)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view1)
        }
        holder.buyerNameView.text = t.buyerName
        // photoTime is read as epoch milliseconds; if it is null, the time view is cleared.
        holder.photoTimeView.text = t.photoTime?.let { formatPhotoTime(it.toLong()) } ?: ""
        holder.purchaseOrderNoView.text = t.purchaseOrderNo
        holder.orderNoView.text = t.orderNo
        return view
    }

    /**
     * A new formatter is built on each call, and any exception thrown while formatting yields an
     * empty string instead of propagating.
     */
    private fun formatPhotoTime(photoTime: Long): String {
        return try {
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE).format(photoTime)
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Holds the row's child views, looked up once in init when the row is inflated. As a data
     * class, its equality and hash depend only on view.
     */
    data class OrderViewHolder(
            val view: View
    ) {
        val container: LinearLayout
        val buyerNameView: TextView
        val photoTimeView: TextView
        val purchaseOrderNoView: TextView
        val orderNoView: TextView

        init {
            container = view.findViewById(R.id.RE0)
            buyerNameView = view.findViewById(R.id.w6)
            photoTimeView = view.findViewById(R.id.M6)
            purchaseOrderNoView = view.findViewById(R.id.nS)
            orderNoView = view.findViewById(R.id.EN)
        }
    }
}
