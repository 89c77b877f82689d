/*
 * Holds the image view, found by the Bt ID, that GuideBannerAdapter fills with each page's
 * drawable.
 */
package com.britevik.suppliers.business.guide

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.R

class GuideBannerViewHolder(itemView : View) :RecyclerView.ViewHolder(itemView) {
    val image :ImageView = itemView.findViewById(R.id.Bt)
}
