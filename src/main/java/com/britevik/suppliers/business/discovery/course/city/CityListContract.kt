/*
 * Declares the presenter and view roles for the city-following screen: the view hands out its
 * widgets and activity so the presenter can attach adapters and listeners, and it shows progress
 * or status when asked.
 */
package com.britevik.suppliers.business.discovery.course.city

import android.app.Activity
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.britevik.suppliers.widget.flowlayout.FlowLayout

interface CityListContract {
    interface Presenter {
        fun start()
        fun loadData()
    }

    interface View2 {
        fun getListView(): ListView
        fun getAttentionLayout(): FlowLayout
        fun getCloseButton(): ImageView
        fun getSubmitButton(): TextView
        fun getEmptyView(): TextView
        fun showProgress()
        fun hideProgress()
        fun showStatus()
        fun getActivity(): Activity
    }
}
