/*
 * Feeds a list of success stories to an Android list view, one row per story, showing its picture,
 * title, category name and the year and month it was added. Rows are recycled through a Holder
 * kept in each row's tag, so getView inflates a layout only when the list passes no reusable row.
 */
package com.britevik.suppliers.business.discovery

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.ImageLoader2
import com.britevik.suppliers.module.discovery.course.SuccessStory
import com.britevik.suppliers.util.DateUtil

class SuccessStoryAdapter(datas: MutableList<SuccessStory>, context: Context) : BaseAdapter() {

    /**
     * Holds the caller's list itself, not a copy, so edits made through the caller's reference
     * change what getCount and getView see.
     */
    var stories = datas
    var context = context

    override fun getCount(): Int {
        return stories.size
    }

    override fun getItem(position: Int): SuccessStory {
        return stories[position]
    }

    override fun getItemId(position: Int): Long {
        // Row ids are just positions, so an id does not follow a story if the list is reordered.
        return position.toLong()
    }

    private var cachedView: View? = null

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        val holder: Holder
        val view: View

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.Od, parent, false)
            holder = Holder(view.findViewById(R.id.eP),
                    view.findViewById(R.id.Zf0),
                    view.findViewById(R.id.uq),
                    view.findViewById(R.id.Gf0))
            view.tag = holder
        } else {
            view = convertView
            // A recycled row must have been built by this adapter, since its tag is cast to Holder
            // without a check.
            holder = convertView.tag as Holder
        }

        val story = stories[position]
        ImageLoader2.loadImageWithOptions(context, story.picUrl, holder.picView, ImageLoader2.optionsWithPlaceholderAndError(R.drawable.F5, R.drawable.E5))

        holder.titleView.text = story.title
        holder.industryView.text = story.catName
        holder.timeView.text = DateUtil.getYearMonth(story.addTime)

        return view
    }

    class Holder(picIV: ImageView, titleTV: TextView, industryTV: TextView, timeTV: TextView) {
        var picView = picIV
        var titleView = titleTV
        var industryView = industryTV
        var timeView = timeTV
    }
}
