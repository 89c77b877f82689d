/*
 * Shows related RFQs as rows in a RecyclerView and opens the detail screen for the RFQ that is
 * tapped. onCreateViewHolder inflates a row and caches its child views in a MyViewHolder.
 * onBindViewHolder hands that holder to bindItem, which fills the subject, quantity, quotes left,
 * date, flag and country from the list entry at that position. The tap listener set there starts
 * PurchaseActivity with the extras that select and describe the RFQ.
 */
package com.britevik.suppliers.business.purchase.rfq.info

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.future.country.view.FutureNationalFlagView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.purchase.PurchaseActivity
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.purchase.RelateRFQ
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.util.WidgetUtils

class RecommendRfqAdapter(val context: Context, val lists: List<RelateRFQ>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater = LayoutInflater.from(context)
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever creates MyViewHolder instances.
        bindItem(holder as MyViewHolder, position)
    }

    fun bindItem(holder: MyViewHolder, position: Int) {
        val item = lists[position]
        // Tagged items show their subject inside a span built from a separate layout, so the tag
        // appears as an inline view. Other items get plain text.
        if (item.hasSelectTag()) {
            val tagSpan = WidgetUtils.createViewTextSpan(context, R.layout.Ag, item.subject)
            holder.subjectView.text = tagSpan
        } else {
            holder.subjectView.text = item.subject
        }
        // An empty or "0" quantity shows a fixed string resource instead of a bare number. For
        // example, "500" with type "Pieces" shows "500 Pieces".
        if (TextUtils.isEmpty(item.estimatedQuantity) || "0" == item.estimatedQuantity) {
            holder.quantityView.setText(R.string.Qk)
        } else {
            holder.quantityView.text = "${item.estimatedQuantity} ${item.estimatedQuantityType}"
        }
        holder.quoteLeftView.text = item.quoteLeft
        holder.dateView.text = DensityUtil.formatDate(item.postDate, "yyyy-MM-dd")
        ImageLoader2.loadImageUrl(item.countryImageUrl, holder.flagView)
        holder.countryView.text = item.country
        // The listener captures this position's item and is replaced on every bind, so a recycled
        // row opens the RFQ it currently shows.
        holder.itemView.setOnClickListener(View.OnClickListener { v ->
            val intent = Intent(context, PurchaseActivity::class.java)
            intent.putExtra("fragment", "rfqinfo")
            intent.putExtra("reqFrom", "0")
            intent.putExtra("rfqid", item.rfqId)
            intent.putExtra("isrecommend", item.isRecommended)
            intent.putExtra("quoteSource", "1")
            context.startActivity(intent)
        })
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        // With the parent passed, the root's layout_* attributes in the XML are applied to the
        // row.
        val rootView = inflater.inflate(R.layout.Gd, parent, false)
        return MyViewHolder(rootView)
    }

    override fun getItemCount(): Int {
        return lists.size
    }

    class MyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each lookup runs once per holder and is reused across binds. Each cast throws if the row
         * layout lacks the id or uses another view type.
         */
        var flagView: FutureNationalFlagView = itemView.findViewById<View>(R.id.jd) as FutureNationalFlagView
        var subjectView: TextView = itemView.findViewById<View>(R.id.oQ) as TextView
        var countryView: TextView = itemView.findViewById<View>(R.id.nd) as TextView
        var quantityView: TextView = itemView.findViewById<View>(R.id.qS) as TextView
        var dateView: TextView = itemView.findViewById<View>(R.id.ce) as TextView
        var quoteLeftView: TextView = itemView.findViewById<View>(R.id.VY) as TextView
    }
}
