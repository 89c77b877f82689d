/*
 * Shows one inquiry template and lets the user apply it. The template arrives as a parcelable
 * argument, is handed to the presenter in onActivityCreated, and the presenter calls showTemplate
 * back to fill the views. onViewCreated runs before onActivityCreated, so every lateinit view is
 * bound before showTemplate touches it. Tapping apply returns the presenter's template to the host
 * activity with RESULT_OK and finishes it, while the back row acts like the system back key.
 * showLoading, showError and showTemplate each set all four state views, so exactly one state
 * shows at a time.
 */
package com.britevik.suppliers.business.mail.template.detail

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.template.list.TemplateListFragment
import com.britevik.suppliers.components.view.SupplierPageEmptyView
import com.britevik.suppliers.components.view.SupplierProgressBar
import com.britevik.suppliers.module.message.template.TemplateItem
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import app.tracking.ViewClickTracker

/**
 * Inquiry template detail fragment. Used to display template details.
 */
@NBSInstrumented
class TemplateDetailFragment : Fragment(), TemplateDetailContract.View2 {

    private lateinit var ivBack: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var llBack: LinearLayout
    private lateinit var stateView: SupplierPageEmptyView
    private lateinit var progressBar: SupplierProgressBar
    private lateinit var templateContent: NestedScrollView
    private lateinit var apply: TextView
    private lateinit var title: TextView
    private lateinit var author: TextView
    private lateinit var authorVip: ImageView
    private lateinit var price: TextView
    private lateinit var orderedFlag: TextView
    private lateinit var date: TextView
    private lateinit var content: TextView

    companion object {
        private const val TEMPLATE_KEY = "template"
        private const val CURRENCY_SYMBOL = "¥"

        /**
         * The extra under which InquryTemplateActivity passes the template to this page.
         */
        fun getTemplateKey(): String = TEMPLATE_KEY

        /**
         * The template is stored in the arguments under the key onActivityCreated reads. The
         * argument bundle survives fragment recreation, so the template is available again after a
         * restore.
         */
        fun newInstance(template: TemplateItem) = TemplateDetailFragment().apply {
            val args = Bundle().apply {
                putParcelable(getTemplateKey(), template)
            }
            setArguments(args)
        }

        fun getCurrencySymbol() = CURRENCY_SYMBOL
    }

    /**
     * Created with the fragment itself and keeps a reference to it as its view. It holds no
     * template until setTemplate is called from onActivityCreated.
     */
    private val presenter: TemplateDetailContract.Presenter = TemplatePresenter(this)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the arguments carry no template, nothing is passed on and showTemplate is not called.
        arguments?.getParcelable<TemplateItem>(TEMPLATE_KEY)?.let {
            presenter.setTemplate(it)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container)
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.h6, container, false)
        NBSFragmentSession.fragmentOnCreateViewEnd(this)
        return view
    }

    @SensorsDataInstrumented
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden)
    }

    @SensorsDataInstrumented
    override fun onPause() {
        super.onPause()
        FragmentTrackHelper.trackFragmentPause(this)
    }

    @SensorsDataInstrumented
    override fun onResume() {
        NBSFragmentSession.fragmentResumeBegin(this)
        super.onResume()
        // Logged on every resume, so returning to this page from elsewhere counts again.
        AnalyticsHelper.logEvent("P0161")
        NBSFragmentSession.fragmentResumeEnd(this)
        FragmentTrackHelper.trackFragmentResume(this)
    }

    override fun onStart() {
        NBSFragmentSession.fragmentStartBegin(this)
        super.onStart()
        NBSFragmentSession.fragmentStartEnd(this)
    }

    @SensorsDataInstrumented
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser)
    }

    /**
     * The template is put under the list fragment's extra key, so the caller reads it with that
     * key from the result intent. If the fragment is detached, activity is null and no result is
     * set.
     */
    private fun finishWithResult(template: TemplateItem) {
        activity?.let { activity ->
            val data = Intent().apply {
                putExtra(TemplateListFragment.getExtraKey(), template)
            }
            val result = Activity.RESULT_OK
            activity.setResult(result, data)
        }
        activity?.finish()
    }

    @SensorsDataInstrumented
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivBack = view.findViewById(R.id.Ab)
        ivBack.setImageResource(R.drawable.yr)
        tvTitle = view.findViewById(R.id.Kb)
        tvTitle.setText(R.string.ue0)
        llBack = view.findViewById(R.id.wb)
        llBack.setOnClickListener { clickedView ->
            ViewClickTracker.trackClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            // Delegates to the host's back handling. Under InquryTemplateActivity, this also logs
            // that activity's detail-page back event before closing.
            activity!!.onBackPressed()
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
        stateView = view.findViewById(R.id.I4)
        progressBar = view.findViewById(R.id.vQ)
        templateContent = view.findViewById(R.id.se0)
        apply = view.findViewById(R.id.y2)
        apply.setOnClickListener { clickedView ->
            ViewClickTracker.trackClick(clickedView)
            NBSActionInstrumentation.onClickEventEnter(clickedView)
            // Returns the template that setTemplate stored from the arguments, unchanged.
            finishWithResult(presenter.getTemplate())
            NBSActionInstrumentation.onClickEventExit()
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView)
        }
        title = view.findViewById(R.id.ve0)
        author = view.findViewById(R.id.ne0)
        authorVip = view.findViewById(R.id.oe0)
        price = view.findViewById(R.id.ue0)
        orderedFlag = view.findViewById(R.id.ON)
        date = view.findViewById(R.id.CN)
        content = view.findViewById(R.id.pe0)
        // Both instrumentation libraries get the view-created callback. The first is fully
        // qualified because the short name FragmentTrackHelper is already imported from the other
        // library.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState)
    }

    override fun showTemplate(template: TemplateItem) {
        // Hides the loading and error views and shows the content and the apply button.
        progressBar.visibility = View.GONE
        stateView.visibility = View.GONE
        templateContent.visibility = View.VISIBLE
        apply.visibility = View.VISIBLE

        title.text = template.title
        author.text = template.author
        // Both the VIP badge and the ordered flag use GONE rather than INVISIBLE, so their space
        // collapses when the flag is false.
        authorVip.visibility = if (template.isVip()) View.VISIBLE else View.GONE
        price.text = template.price
        orderedFlag.visibility = if (template.isOrdered()) View.VISIBLE else View.GONE
        // context!! requires the fragment to be attached. The R.color.H0 value is passed to
        // DensityUtil.toColoredText together with the raw content.
        content.text = DensityUtil.toColoredText(template.content, ContextCompat.getColor(context!!, R.color.H0))
        // buyTime fills the format argument of the R.string.ye0 string.
        date.text = getString(R.string.ye0, template.buyTime)
    }

    /**
     * Shows only the state view. The apply button is hidden, so nothing can be applied from an
     * error state.
     */
    override fun showError() {
        progressBar.visibility = View.GONE
        stateView.visibility = View.VISIBLE
        templateContent.visibility = View.GONE
        apply.visibility = View.GONE
    }

    /**
     * Shows only the progress bar until showTemplate or showError replaces it.
     */
    override fun showLoading() {
        progressBar.visibility = View.VISIBLE
        stateView.visibility = View.GONE
        templateContent.visibility = View.GONE
        apply.visibility = View.GONE
    }
}
