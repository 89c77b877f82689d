/*
 * Shows each City as a list row with its name and a marker that is visible only when the city is
 * in the attention list. Each row's child views are cached in a Holder stored in the row's tag, so
 * recycled rows skip the lookups. The datas and attentions fields can be replaced, after which
 * notifyDataSetChanged redraws the rows.
 */
package com.britevik.suppliers.business.discovery.course.city

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.module.discovery.course.AttentionCity
import com.britevik.suppliers.module.discovery.course.City

class CityListAdapter(var datas: List<City>, var attentions: List<AttentionCity>, var context: Context) : BaseAdapter() {
    override fun getCount(): Int = datas.size

    override fun getItem(position: Int): Any = datas[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val v: View?
        val holder: Holder
        // A new row is inflated and its Holder attached; a recycled row must already carry a
        // Holder in its tag, or the cast fails.
        if (convertView == null) {
            v = LayoutInflater.from(context).inflate(R.layout.Kc, parent, false)
            val nameView: TextView = v.findViewById(R.id.Mm0)
            val chosenView: ImageView = v.findViewById(R.id.Ls)
            holder = Holder(nameView, chosenView)
            v.tag = holder
        } else {
            v = convertView
            holder = convertView.tag as Holder
        }

        val city = datas[position]
        holder.name.text = city.cityName
        // inAttentions returns a negative value when the city is not followed, which hides the
        // marker; any index of 0 or more shows it.
        holder.chosen.visibility =
            if (city.inAttentions(attentions) < 0) {
                View.GONE
            } else {
                View.VISIBLE
            }
        return v
    }

    class Holder(var name: TextView, var chosen: ImageView)
}
