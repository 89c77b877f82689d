/*
 * Hosts either the inquiry template list or one template's detail in a single container, chosen by
 * a string extra. Callers open it for a result through the three companion start helpers: two for
 * the list and one for the detail, which also carries the template. onCreate places the chosen
 * fragment only when the container is empty, so a recreated activity keeps the fragment the
 * framework restored. currentFragment remembers which page is shown, so that a back press can log
 * a page-specific event. The remaining lifecycle overrides wrap their super calls in
 * instrumentation begin and end hooks.
 */
package com.britevik.suppliers.business.mail.template

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.fragment.app.Fragment
import com.britevik.suppliers.R
import com.britevik.suppliers.business.mail.template.detail.TemplateDetailFragment
import com.britevik.suppliers.business.mail.template.list.TemplateListFragment
import com.britevik.suppliers.module.message.template.TemplateItem
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class InquryTemplateActivity : BaseCompatActivity() {

    /**
     * Set once in onCreate, either from the fragment manager or from a new fragment. It is read
     * only by onBackPressed to choose the analytics event.
     */
    private var currentFragment: Fragment? = null

    companion object {
        /**
         * The extra holds listFragmentType or detailFragmentType. getFragment compares it with
         * these two values to pick the page.
         */
        val fragmentTypeKey = "fragment_type"
        val listFragmentType = "template_list"
        val detailFragmentType = "template_detail"

        fun startListFromActivity(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, InquryTemplateActivity::class.java).apply {
                putExtra(fragmentTypeKey, listFragmentType)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        fun startListFromFragment(fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, InquryTemplateActivity::class.java).apply {
                putExtra(fragmentTypeKey, listFragmentType)
            }
            fragment.startActivityForResult(intent, requestCode)
        }

        /**
         * The template is stored under the detail fragment's own key, which is the same key
         * getFragment reads back from the intent.
         */
        fun startDetailForResult(template: TemplateItem, fragment: Fragment, requestCode: Int) {
            val intent = Intent(fragment.context, InquryTemplateActivity::class.java).apply {
                putExtra(fragmentTypeKey, detailFragmentType)
                putExtra(TemplateDetailFragment.getTemplateKey(), template)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(event)
        return super.dispatchTouchEvent(event)
    }

    fun getFragment(): Fragment {
        // A missing or unknown type falls back to the list. For example, an intent started without
        // the extra opens TemplateListFragment.
        return when (intent.getStringExtra(fragmentTypeKey)) {
            listFragmentType -> TemplateListFragment.newInstance()
            detailFragmentType -> {
                // If the parcelable is absent, a default TemplateItem() is used, so the detail
                // page still opens rather than failing.
                val template = intent.getParcelableExtra<TemplateItem?>(TemplateDetailFragment.getTemplateKey())
                        ?: TemplateItem()
                TemplateDetailFragment.newInstance(template)
            }
            else -> TemplateListFragment.newInstance()
        }
    }

    override fun onBackPressed() {
        // Only the list and detail pages log an event. Any other fragment, or null, goes straight
        // to the default back handling.
        when (currentFragment) {
            is TemplateListFragment -> AnalyticsHelper.logPageEvent("13053")
            is TemplateDetailFragment -> AnalyticsHelper.logPageEvent("13057")
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.H0)

        // After recreation, the restored fragment is already in R.id.Oc. Reusing it here avoids
        // placing a second copy on top of it.
        currentFragment = supportFragmentManager.findFragmentById(R.id.Oc)
        if (currentFragment == null) {
            // Replacing, rather than adding, means the container holds at most this one fragment.
            currentFragment = getFragment().also { fragment ->
                supportFragmentManager.beginTransaction().replace(R.id.Oc, fragment).commit()
            }
        }
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * The key code is recorded before normal handling, and the super result is returned unchanged.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode)
        return super.onKeyDown(keyCode, event)
    }

    public override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    public override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    public override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    public override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }
}
