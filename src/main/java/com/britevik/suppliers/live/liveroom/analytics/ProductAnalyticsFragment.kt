/*
 * Shows a live session's products in a dialog that is full screen, anchored to the bottom and
 * dismissed by a tap on the background or the close button. onCreate creates the presenter, and
 * onViewCreated asks it to load products for the liveId argument. The presenter answers through
 * showProducts or showError. showProducts flags the product matching talkingProductId and installs
 * a new adapter whose success callback closes the dialog. setTalkingProduct and
 * clearTalkingProduct change those flags on the adapter's list later on, and do nothing before an
 * adapter exists.
 */
package com.britevik.suppliers.live.liveroom.analytics

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.RelativeLayout

import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.live.R
import com.britevik.suppliers.live.model.LiveProduct

class ProductAnalyticsFragment : DialogFragment(), ProductAnalyticsListContract.ProductAnalyticsView {

    private var presenter: ProductAnalyticsListContract.ProductAnalyticsPresenter? = null
    private var adapter: ProductAnalyticsListAdapter? = null
    /**
     * Each lookup runs once, on first access, and is then cached. If it is read while view is
     * null, the cast throws.
     */
    private val backgroundView by lazy { view?.findViewById<View>(R.id.Ss) as RelativeLayout }
    private val productList by lazy { view?.findViewById<View>(R.id.Rs) as RecyclerView }
    private val loadingBar by lazy { view?.findViewById<View>(R.id.ot) as ProgressBar }
    private val emptyView by lazy { view?.findViewById<View>(R.id.wC) as SupplierPageEmptyView }
    private val closeButton by lazy { view?.findViewById<View>(R.id.Tg) as View }

    /**
     * Missing arguments fall back to an empty string. A blank talkingProductId makes showProducts
     * skip flagging.
     */
    val liveId: String by lazy { arguments?.getString("liveId") ?: "" }
    val talkingProductId: String by lazy { arguments?.getString("talkingProductId") ?: "" }

    override fun showProducts(dataList: List<LiveProduct>?) {
        // Results that arrive while the dialog is not visible are dropped, so the lazy view
        // lookups are not reached then.
        if (!isVisible) return

        loadingBar.visibility = View.GONE
        productList.visibility = View.VISIBLE
        emptyView.visibility = View.GONE

        // A null list leaves the list visible and the adapter unchanged. An empty list swaps in
        // the empty-page view.
        dataList?.apply {
            if (this.isEmpty()) {
                productList.visibility = View.GONE
                emptyView.visibility = View.VISIBLE
                emptyView.mode = SupplierPageEmptyView.PageMode.PageEmpty
            } else {
                if (talkingProductId.isNotBlank()) {
                    dataList.forEach {
                        // For example, with talkingProductId "p2", only the item whose prodId is
                        // "p2" gets onTalking true, and every other item is reset to false.
                        it.onTalking = it.prodId == talkingProductId
                    }
                }
                // Every non-empty load replaces any earlier adapter with a fresh one.
                adapter = ProductAnalyticsListAdapter(liveId, this).apply {
                    this.onSuccess = {
                        dismiss()
                    }
                }
                productList.adapter = adapter
            }
        }
    }

    override fun showError(failedMsg: String?) {
        if (!isVisible) return

        // Hides the spinner and reveals whatever the list already holds.
        loadingBar.visibility = View.GONE
        productList.visibility = View.VISIBLE
    }

    fun setTalkingProduct(productId: String) {
        adapter?.apply {
            // Marks at most one product as talking and clears all the others. clearTalkingProduct
            // only clears the matching item.
            dataList?.forEach {
                it.onTalking = it.prodId == productId
            }
        }
        // Rebinds every row, because any number of flags may have changed.
        adapter?.notifyDataSetChanged()
    }

    fun clearTalkingProduct(productId: String) {
        adapter?.apply {
            dataList?.forEach {
                if (it.prodId == productId) {
                    it.onTalking = false
                }
            }
        }
        adapter?.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = ProductAnalyticsListPresenter(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.Q0, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        backgroundView.setOnClickListener {
            dismiss()
        }

        closeButton.setOnClickListener {
            dismiss()
        }

        // Products load only while the fragment is attached to an activity, which serves as the
        // context for the layout manager and the divider.
        activity?.apply {
            productList.layoutManager = LinearLayoutManager(this)
            productList.addItemDecoration(ProductAnalyticsListDivider(this))
            presenter?.loadProducts(liveId)
        }
    }

    override fun onStart() {
        super.onStart()
        // Full-screen dialog anchored to the bottom, screen width, transparent background
        dialog?.window?.apply {
            val attributes = this.attributes
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
            attributes.gravity = Gravity.BOTTOM
            attributes.windowAnimations = R.style.H4
            this.attributes = attributes
            val outMetrics = DisplayMetrics()
            this@ProductAnalyticsFragment.activity?.windowManager?.defaultDisplay?.getMetrics(outMetrics)
            // The screen width in pixels replaces the MATCH_PARENT width, while the height stays
            // MATCH_PARENT.
            this.setLayout(outMetrics.widthPixels, this.attributes.height)
            this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

}
