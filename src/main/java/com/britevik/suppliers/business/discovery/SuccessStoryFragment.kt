/*
 * Hosts the success story screen as a fragment that implements the display view for its presenter.
 * Once the activity exists, it applies default header and footer titles, colours and icons, then
 * creates a SuccessStoryPresenter, starts it and asks it to load data. The presenter then drives
 * the screen through the view methods, which swap visibility among the list, progress bar and
 * status view and restyle the header and footer. Each lifecycle hook is wrapped in paired begin
 * and end calls to the NBSFragmentSession instrumentation.
 */
package com.britevik.suppliers.business.discovery

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.britevik.suppliers.R
import com.britevik.suppliers.business.discovery.SuccessStoryDisplay.SuccessStoryContractPresenter
import com.britevik.suppliers.business.discovery.SuccessStoryDisplay.SuccessStoryContractView
import com.britevik.suppliers.widget_common.base.BaseFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.widget.pulltorefresh.PullToRefreshListView
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class SuccessStoryFragment : BaseFragment(), SuccessStoryContractView {
  /**
   * Stays null until onActivityCreated, and onCreateView checks it to decide whether to inflate a
   * fresh layout.
   */
  private var presenter: SuccessStoryContractPresenter? = null

  // May be missing from the layout, so it is looked up without asserting the root view
  private val rootView: LinearLayout? by lazy { view?.findViewById<LinearLayout>(R.id.xF) }
  /**
   * Each lookup runs on first access and asserts the fragment view, so these fields may be touched
   * only after onCreateView has returned a view. The found view is then cached for as long as this
   * fragment object exists.
   */
  private val listView: PullToRefreshListView by lazy { view!!.findViewById<PullToRefreshListView>(R.id.hH) }
  private val statusView: SupplierPageEmptyView by lazy { view!!.findViewById<SupplierPageEmptyView>(R.id.oc0) }
  private val progressBar: SupplierProgressBar by lazy { view!!.findViewById<SupplierProgressBar>(R.id.vQ) }
  private val headerLayout: LinearLayout by lazy { view!!.findViewById<LinearLayout>(R.id.rq) }
  private val footerLayout: LinearLayout by lazy { view!!.findViewById<LinearLayout>(R.id.OQ) }
  private val headerTitleTextView: TextView by lazy { view!!.findViewById<TextView>(R.id.uq) }
  private val footerTitleTextView: TextView by lazy { view!!.findViewById<TextView>(R.id.RQ) }
  private val headerIconImageView: ImageView by lazy { view!!.findViewById<ImageView>(R.id.qq) }
  private val footerIconImageView: ImageView by lazy { view!!.findViewById<ImageView>(R.id.MQ) }


  override fun setFooterTitle(p: String) {
    footerTitleTextView.text = p
  }

  override val footerContainer: LinearLayout
    get() = footerLayout

  override fun setHeaderTitle(i: String) {
    headerTitleTextView.text = i
  }

  override val hostActivity: Activity?
    get() = activity

  override val headerContainer: LinearLayout
    get() = headerLayout

  /**
   * Does nothing while the fragment is detached, which also keeps the activity!! calls below from
   * throwing.
   */
  fun setDefaultStatus() {
    if (hostActivity == null) return

    setHeaderTitle(getString(R.string.qy))
    setFooterTitle(getString(R.string.MX))

    headerTitleTextView.setTextColor(activity!!.resources.getColor(R.color.N1))
    headerIconImageView.setImageResource(R.drawable.Qq)
    footerTitleTextView.setTextColor(activity!!.resources.getColor(R.color.N1))
    footerIconImageView.setImageResource(R.drawable.Qq)
  }

  override val emptyView: SupplierPageEmptyView
    get() = statusView

  /**
   * An empty text keeps the current footer title, while the background, text colour and icon are
   * always replaced.
   */
  override fun setFooterStyle(bgColor: Int, text: String, textColor: Int, icon: Int) {
    footerLayout.setBackgroundColor(bgColor)

    if (TextUtils.isEmpty(text)) {
      //不做任何处理
    } else {
      footerTitleTextView.text = text
    }
    footerTitleTextView.setTextColor(textColor)

    footerIconImageView.setImageResource(icon)
  }

  override fun showContent() {
    rootView?.visibility = View.VISIBLE
    listView.visibility = View.VISIBLE
    progressBar.visibility = View.GONE
    statusView.visibility = View.GONE
  }

  /**
   * With showTab false the optional root container is hidden too. When that container is absent,
   * only the list, progress bar and status view change.
   */
  override fun showStatusView(showTab: Boolean) {
    rootView?.visibility = if (showTab) View.VISIBLE else View.GONE
    listView.visibility = View.GONE
    progressBar.visibility = View.GONE
    statusView.visibility = View.VISIBLE
  }

  override fun onActivityCreated(savedInstanceState: Bundle?) {
    super.onActivityCreated(savedInstanceState)

    // Defaults are applied before the presenter exists, so any style it sets later overrides them.
    setDefaultStatus()

    val storyPresenter: SuccessStoryContractPresenter = SuccessStoryPresenter(this)
    presenter = storyPresenter
    storyPresenter.start()
    presenter?.loadData()
  }

  /**
   * On the first call no presenter exists yet, so the layout is inflated. After that, the top of
   * the hierarchy holding the cached list view is returned instead, so the same views and lazy
   * fields are reused.
   */
  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
    if (presenter == null) {
      val inflate = inflater.inflate(com.britevik.suppliers.R.layout.p7, container, false)
      NBSFragmentSession.fragmentOnCreateViewEnd(this)
      return inflate
    } else {
      val inflate = listView.rootView
      NBSFragmentSession.fragmentOnCreateViewEnd(this)
      return inflate
    }
  }

  override fun onResume() {
    NBSFragmentSession.fragmentResumeBegin(this)
    super.onResume()
    NBSFragmentSession.fragmentResumeEnd(this)
  }

  override fun onStart() {
    NBSFragmentSession.fragmentStartBegin(this)
    super.onStart()
    NBSFragmentSession.fragmentStartEnd(this)
  }

  override val refreshListView: PullToRefreshListView
    get() = listView

  /**
   * Unlike the other visibility switches, this leaves the optional root container as it was.
   */
  override fun showProgress() {
    statusView.visibility = View.GONE
    listView.visibility = View.GONE
    progressBar.visibility = View.VISIBLE
  }

  override fun setHeaderStyle(bgColor: Int, text: String, textColor: Int, icon: Int) {
    headerLayout.setBackgroundColor(bgColor)

    if (TextUtils.isEmpty(text)) {
      //不做任何处理
    } else {
      headerTitleTextView.text = text
    }
    headerTitleTextView.setTextColor(textColor)
    headerIconImageView.setImageResource(icon)
  }

  companion object {
    val refreshTimeKey = "SuccessStoryRefreshTime"
  }
}
