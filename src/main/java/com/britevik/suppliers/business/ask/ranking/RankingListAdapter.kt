/*
 * Adapts the presenter's list of MemberContribute to ListView rows, one row per item. getView
 * inflates the row layout only when no recycled view is given. It stores the five child views in a
 * Holder kept as the view's tag, and rebinds every field on each call. The datas reference is the
 * presenter's own list, which the presenter fills in place before calling notifyDataSetChanged.
 */
package com.britevik.suppliers.business.ask.ranking

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.ask.MemberContribute
import com.britevik.suppliers.widget_common.view.CircleImageView

class RankingListAdapter(var context: Context, var datas: List<MemberContribute>) : BaseAdapter() {

    /**
     * Icons for the rows at positions 0, 1 and 2, in that order.
     */
    private val rankIcons = arrayOf(
        R.drawable.po,
        R.drawable.ro,
        R.drawable.qo)


    override fun getCount(): Int = datas.size

    override fun getItem(position: Int): Any = datas[position]

    /**
     * The id is just the position, so ids are not stable across changes to the data.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view : View
        val holder : Holder
        if (convertView == null) {
            // With a null parent, the layout attributes on the row's root element are not resolved
            // against the ListView.
            view = LayoutInflater.from(context).inflate(R.layout.Vc, null)
            holder = Holder(
                view.findViewById(R.id.yu0),
                view.findViewById(R.id.Jv),
                view.findViewById(R.id.Ev),
                view.findViewById(R.id.Cz0),
                view.findViewById(R.id.Dn0)
            )
            view.tag = holder
        } else {
            view = convertView
            // A recycled row reuses its holder, and every field is overwritten below, so no values
            // from an earlier row remain.
            holder = view.tag as Holder
        }
        val contribute = datas[position]
        // The icon follows the list position, not the order field. Positions 0 to 2 get an icon;
        // from position 3 on, the icon is INVISIBLE, so it still takes up its space and the rows
        // stay aligned.
        if (position <= 2) {
            holder.rankingIcon.visibility = View.VISIBLE
            holder.rankingIcon.setImageResource(rankIcons[position])
        } else {
            holder.rankingIcon.visibility = View.INVISIBLE
        }
        ImageLoader2.loadImageWithOptions(context, contribute.userLogo, holder.logo)
        // The rank text comes from the order field, so it can differ from position + 1.
        holder.ranking.text = contribute.order.toString()
        holder.userName.text = contribute.accountName
        holder.contribute.text = contribute.score.toString()

        return view
    }

    class Holder(var ranking: TextView,
                 var rankingIcon: ImageView,
                 var logo: CircleImageView,
                 var userName: TextView,
                 var contribute: TextView)
}
