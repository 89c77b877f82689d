/*
 * Shows a list of drawable resource IDs as banner pages: onCreateHolder inflates the C7 layout
 * into a GuideBannerViewHolder, and onBindView sets each page's ID on that holder's image.
 */
package com.britevik.suppliers.business.guide

import android.view.LayoutInflater
import android.view.ViewGroup
import com.youth.banner.adapter.BannerAdapter
import com.britevik.suppliers.R

class GuideBannerAdapter(data: List<Int>) : BannerAdapter<Int, GuideBannerViewHolder>(data) {

    override fun onBindView(holder: GuideBannerViewHolder?, data: Int?, position: Int, size: Int) {
        // A null holder or resource ID skips binding for that page.
        if (holder == null || data == null) {
            return
        }
        holder.image.setImageResource(data)
    }

    override fun onCreateHolder(parent: ViewGroup?, position: Int): GuideBannerViewHolder {
        val root = LayoutInflater.from(parent?.context).inflate(R.layout.C7, parent, false)
        return GuideBannerViewHolder(root)
    }

}
