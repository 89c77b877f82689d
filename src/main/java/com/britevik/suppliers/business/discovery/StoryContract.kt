/*
 * Pairs a story screen with its presenter: the view exposes its list, empty and status views and
 * host activity, and toggles between progress and content, while the presenter offers start and
 * loadData.
 */
package com.britevik.suppliers.business.discovery

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.widget.pulltorefresh.PullToRefreshListView

interface StoryContract {

  interface StoryView {

    val contentView: View

    val hostActivity: Activity?

    val emptyView: SupplierPageEmptyView

    val statusTextView: TextView

    fun showContent()

    fun hideProgress()

    val refreshListView: PullToRefreshListView

    fun showProgress()
  }

  interface StoryPresenter {

    fun start()

    fun loadData()
  }
}
