/*
 * Shows a full-width dialog anchored to the bottom of the screen that lists product analytics for
 * one meeting. onCreate reads the meeting id from the arguments and builds the presenter with this
 * fragment as its view. onViewCreated sets up the list and asks the presenter to load the
 * products. The result comes back through showProducts or onLoadFailed, and each of them replaces
 * the progress bar with the list. Tapping the shadow layout dismisses the dialog, and lifecycle,
 * visibility and click events are also reported to the Sensors Data tracking helper.
 */
package com.britevik.suppliers.livemeeting.room.analytics

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.britevik.suppliers.livemeeting.R
import com.britevik.suppliers.livemeeting.module.room.analytics.ProductAnalyticsListContent
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper

class ProductAnalyticsFragment : DialogFragment(), ProductAnalyticsContract.View2 {
    private var presenter: ProductAnalyticsContract.Presenter? = null

    private var adapter: ProductAnalyticsListAdapter? = null

    var meetingId: String? = null

    /**
     * Maps view ids to views found in the current view hierarchy. getCachedView fills it lazily
     * and onDestroyView empties it.
     */
    var viewCache: MutableMap<Int, View> = mutableMapOf()

    fun clearViewCache() {
        viewCache.clear()
    }

    fun getCachedView(id: Int): View? {
        // Returns the cached view if there is one. Otherwise it searches the fragment's view and
        // caches only a non-null hit. When view is null, it returns null and caches nothing.
        return viewCache[id] ?: view?.findViewById<View>(id)?.also { viewCache[id] = it }
    }

    /**
     * Resolved on first access and then kept. Reading it before the view exists throws, because
     * the null result is cast to RelativeLayout.
     */
    private val shadowLayout: RelativeLayout by lazy {
        view?.findViewById<View>(R.id.product_analytics_shadow_layout) as RelativeLayout
    }

    private val productList: RecyclerView by lazy {
        view?.findViewById<View>(R.id.product_analytics_list) as RecyclerView
    }

    private val progressView: ProgressBar by lazy {
        view?.findViewById<View>(R.id.progressBar) as ProgressBar
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is null when there are no arguments or no "meetingId" entry, and it is passed to
        // the presenter unchanged.
        meetingId = arguments?.getString("meetingId")
        presenter = ProductAnalyticsPresenter(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_meeting_product_analytics, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    override fun onResume() {
        super.onResume()
        SensorsDataAutoTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            val window: Window? = this.window
            window?.let {
                // The attributes are edited and then reassigned, so the window fills the screen,
                // sits at the bottom and uses the BottomDialogAnimation style.
                val params: WindowManager.LayoutParams = it.attributes
                params.width = WindowManager.LayoutParams.MATCH_PARENT
                params.height = WindowManager.LayoutParams.MATCH_PARENT
                params.gravity = Gravity.BOTTOM
                params.windowAnimations = R.style.BottomDialogAnimation
                it.attributes = params
                // 获取屏幕宽度
                val display: DisplayMetrics = DisplayMetrics()
                activity?.windowManager?.defaultDisplay?.getMetrics(display)
                // The width is then fixed to the display's pixel width, for example 1080 on a
                // 1080-pixel-wide screen. The height keeps the MATCH_PARENT value set above.
                it.setLayout(
                    display.widthPixels,
                    it.attributes.height
                )
                // A transparent window background means only the inflated layout is drawn.
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            }
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        shadowLayout.setOnClickListener {
            dismiss()
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        }
        // List setup and the load request run only while an activity is attached, because the
        // activity is the context for the layout manager and the divider.
        activity?.let {
            productList.layoutManager = LinearLayoutManager(it)
            productList.addItemDecoration(ProductAnalyticsListDivider(it))

            presenter?.loadProducts(meetingId)
        }
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun showProducts(list: ArrayList<out ProductAnalyticsListContent>?) {
        progressView.visibility = View.GONE
        productList.visibility = View.VISIBLE
        // A null list leaves any earlier adapter in place. Otherwise a new adapter replaces it.
        if (null != list) {
            adapter = ProductAnalyticsListAdapter(list)
            productList.adapter = adapter
        }
    }

    /**
     * The message is not shown. The list is revealed with whatever adapter it already has, so it
     * is empty after a first failed load.
     */
    override fun onLoadFailed(message: String?) {
        progressView.visibility = View.GONE
        productList.visibility = View.VISIBLE
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }
}
