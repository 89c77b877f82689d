/*
 * Backs a list of supervision orders, recycling rows through a Holder kept in each view's tag.
 * Each row shows buyer, purchase and order numbers and opens the order detail screen on tap. The
 * status/action area is shown only when the order's operator matches the logged-in operator. Its
 * state comes from the locally stored photo records for that order: none, pending, or failed.
 * Every click handler is wrapped in the same tracking enter/exit calls.
 */
package app.supervision.adapter

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import app.tracking.ViewClickTracker

import com.britevik.suppliers.R
import com.britevik.suppliers.business.supervision.activity.OrderDetailActivity
import com.britevik.suppliers.business.supervision.activity.SupervisionGuideActivity
import com.britevik.suppliers.business.supervision.activity.UploadResultActivity
import com.britevik.suppliers.business.supervision.service.LoadPicUploadService
import com.britevik.suppliers.db.SupplierDbManager
import com.britevik.suppliers.module.supervision.SupervisionOrder
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.manager.TrackingManager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper

import java.io.File

import org.jetbrains.anko.backgroundDrawable

@NBSInstrumented
class ToCaptureAdapter(
    val data: List<SupervisionOrder>,
    val context: Context
) : BaseAdapter() {

    /**
     * Looks up each row child view once at inflation so recycled rows skip findViewById.
     */
    data class Holder(val view: View) {
        val container = view.findViewById<LinearLayout>(R.id.RE0)
        val buyerNameView = view.findViewById<TextView>(R.id.w6)
        val purchaseNoView = view.findViewById<TextView>(R.id.nS)
        val orderNoView = view.findViewById<TextView>(R.id.EN)
        val operatorLayout = view.findViewById<RelativeLayout>(R.id.Y30)
        val statusView = view.findViewById<TextView>(R.id.mc0)
        val actionView = view.findViewById<TextView>(R.id.O0)
    }

    override fun getItem(position: Int): SupervisionOrder {
        return data[position]
    }

    override fun getCount(): Int {
        return data.size
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Every branch below resets all the properties it touches, because a recycled convertView
     * still carries the previous order's text, padding, drawables and listeners.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var rootView = convertView
        val holder: Holder
        if (rootView == null) {
            // Inflates with the parent for layout params but does not attach, since the list
            // attaches the returned view itself.
            rootView = LayoutInflater.from(context).inflate(R.layout.Pd, parent, false)
            holder = Holder(rootView)
            rootView.tag = holder
        } else {
            holder = rootView.tag as Holder
        }
        val order = getItem(position)

        holder.container.setOnClickListener { view ->
            ViewClickTracker.trackClick(view)
            NBSActionInstrumentation.onClickEventEnter(view)
            // When orderNo is null the tap only runs the tracking calls and opens nothing.
            order.orderNo?.let {
                TrackingManager.getInstance().trackEventWithParams("28504", "T0021", "0")
                OrderDetailActivity.start(context, it)
            }
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        holder.buyerNameView.text = order.buyerName
        holder.purchaseNoView.text = order.purchaseOrderNo
        holder.orderNoView.text = order.orderNo
        if (order.operatorNo != LoginUserInfoManager.getInstance().operatorId) {
            holder.operatorLayout.visibility = View.GONE
        } else {
            holder.operatorLayout.visibility = View.VISIBLE
            // Reads the photo records for this order from the local database on every bind.
            val list = SupplierDbManager.getInstance().getLoadPicsByOrder(order.orderNo)
            // No stored photos means capture has not started. The action opens the capture guide
            // with the order's number and pickup type.
            if (list.isEmpty()) {
                holder.statusView.text = null
                holder.actionView.setText(R.string.Ug)
                // Sets 15dp horizontal padding here because the upload branches set it to 0 on the
                // same recycled view.
                holder.actionView.setPadding(DensityUtil.dp2px(context, 15), holder.actionView.paddingTop, DensityUtil.dp2px(context, 15), holder.actionView.paddingBottom)
                holder.actionView.setBackgroundResource(R.drawable.B2)
                holder.actionView.setCompoundDrawables(null, null, null, null)
                holder.actionView.setOnClickListener { view ->
                    ViewClickTracker.trackClick(view)
                    NBSActionInstrumentation.onClickEventEnter(view)
                    SupervisionGuideActivity.startGuide(context, order.orderNo, order.pickupType, false)
                    TrackingManager.getInstance().trackEvent("28505")
                    NBSActionInstrumentation.onClickEventExit()
                    SensorsDataAutoTrackHelper.trackViewOnClick(view)
                }
            } else {
                val needUpload = mutableListOf<File>()
                val hasUploaded = mutableListOf<File>()
                val hasFailed = mutableListOf<File>()
                // Sorts records by status string: "1" is pending and "2" is uploaded. "3" is
                // failed, but only counted while its file still exists on disk. A null or any
                // other status is ignored.
                list.forEach { loadPic ->
                    loadPic.uploadStatus?.let { status ->
                        when (status) {
                            "1" -> {
                                needUpload.add(File(loadPic.path))
                            }
                            "2" -> {
                                hasUploaded.add(File(loadPic.path))
                            }
                            "3" -> {
                                val file = File(loadPic.path)
                                if (file.exists()) {
                                    hasFailed.add(file)
                                }
                            }
                        }
                    }
                }
                // Pending-only shows the pending state. Any surviving failed file switches to the
                // failed state, even with pending files present. For example, 2 pending and 1
                // failed existing file gives the failed branch.
                if (needUpload.isNotEmpty() && hasFailed.isEmpty()) {
                    holder.statusView.setText(R.string.PV)
                    holder.statusView.setTextColor(context.resources.getColor(R.color.Q1))
                    holder.actionView.setText(R.string.mv0)
                    holder.actionView.backgroundDrawable = null
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ag)
                    // setCompoundDrawables draws using the drawable's current bounds, so the
                    // bounds must be set first or the icon will not show.
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.actionView.setCompoundDrawables(null, null, drawable, null)
                    holder.actionView.setPadding(0, holder.actionView.paddingTop, 0, holder.actionView.paddingBottom)
                    holder.actionView.setOnClickListener { view ->
                        ViewClickTracker.trackClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        // Starts the upload service before opening the result screen. Nothing
                        // happens beyond tracking if orderNo is null.
                        order.orderNo?.let { orderNo ->
                            context.startService(Intent(context, LoadPicUploadService::class.java))
                            UploadResultActivity.start(context, orderNo)
                            TrackingManager.getInstance().trackEvent("28506")
                        }
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else if (hasFailed.isNotEmpty()) {
                    holder.statusView.setText(R.string.OV)
                    holder.statusView.setTextColor(context.resources.getColor(R.color.Z3))
                    holder.actionView.setText(R.string.Jz)
                    holder.actionView.backgroundDrawable = null
                    val drawable = ContextCompat.getDrawable(context, R.drawable.ag)
                    drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
                    holder.actionView.setCompoundDrawables(null, null, drawable, null)
                    holder.actionView.setPadding(0, holder.actionView.paddingTop, 0, holder.actionView.paddingBottom)
                    holder.actionView.setOnClickListener { view ->
                        ViewClickTracker.trackClick(view)
                        NBSActionInstrumentation.onClickEventEnter(view)
                        order.orderNo?.let { orderNo ->
                            context.startService(Intent(context, LoadPicUploadService::class.java))
                            UploadResultActivity.start(context, orderNo)
                            TrackingManager.getInstance().trackEvent("28507")
                        }
                        NBSActionInstrumentation.onClickEventExit()
                        SensorsDataAutoTrackHelper.trackViewOnClick(view)
                    }
                } else {
                    // Reached when all records are uploaded or every failed file is gone. It
                    // clears text, icon, background and listener so no stale action remains on a
                    // recycled row.
                    holder.statusView.text = null
                    holder.actionView.text = null
                    holder.actionView.backgroundDrawable = null
                    holder.actionView.setCompoundDrawables(null, null, null, null)
                    holder.actionView.setOnClickListener(null)
                }
            }
        }
        return rootView
    }
}
