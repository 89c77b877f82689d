/*
 * Hosts a pager screen whose title, tab strip, pager, fab and help icon are handed through the
 * AskBarContract.AskBarView getters to AskBarPresenter, which sets them up. Launch extras are read
 * lazily, and reply counts arriving as EventBus events are passed on to the presenter. onCreate
 * keeps a fixed order: the layout is set, the back icon wired, the presenter built, a one-time
 * intro dialog shown if needed, and then initData runs before start.
 */
package com.britevik.suppliers.business.ask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.prirator.frame.common.manager.MmkvStore
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.britevik.suppliers.R
import com.britevik.suppliers.business.ask.myreply.MyReplyContract
import com.britevik.suppliers.module.WebViewType
import com.britevik.suppliers.module.ask.MyReplyNum
import com.britevik.suppliers.module.ask.NewReplyNum
import com.britevik.suppliers.webview.WebViewActivity
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.widget.PagerSlidingTabStrip
import com.britevik.widget.dialog.CommonDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.find
import org.jetbrains.anko.startActivity

@Deprecated("天使问吧已下线")
class AskBarActivity : BaseCompatActivity(), AskBarContract.AskBarView {

    companion object {
        /**
         * Prefix for the stored first-visit flag; the company name and operator id are added to
         * it, so each login gets its own flag.
         */
        const val firstInAskBarKey = "First in Ask Bar"
    }

    /**
     * The find-based views are looked up on first use, so they must not be touched before
     * setContentView in onCreate.
     */
    val contentView by lazy { find<View>(R.id.gb0) }
    /**
     * Falls back to an empty string, so getGuideUrl never returns null.
     */
    private val guidePageUrl by lazy { intent.getStringExtra("guideUrl") ?: "" }
    private val isMember by lazy { intent.getIntExtra("isMember", 0) }
    val isAdmin by lazy { intent.getBooleanExtra("isAdmin", false) }

    private val backIcon by lazy { find<ImageView>(R.id.Ab) }
    private val helpIconView by lazy { find<ImageView>(R.id.qs) }
    private val slidingTabStrip by lazy { find<PagerSlidingTabStrip>(R.id.kO) }
    private val pager by lazy { find<ViewPager>(R.id.jO) }
    private val fabButton by lazy { find<FloatingActionButton>(R.id.os) }
    private val titleTextView by lazy { find<TextView>(R.id.Wv0) }
    /**
     * Stays null until onCreate builds it; the event handlers use a safe call, so counts that
     * arrive earlier are dropped.
     */
    private var presenter: AskBarPresenter? = null
    /**
     * Changes the strip's parent container, so whatever else sits in that container is shown or
     * hidden with it.
     */
    override fun setTabStripVisibility(@AskBarContract.Visibility visibility: Int) {
        (slidingTabStrip.parent as View).visibility = visibility
    }

    override fun getTitleView(): TextView {
        return titleTextView
    }

    override fun showFirstPage() {
        pager.setCurrentItem(0, true)
    }

    /**
     * Gives the presenter this activity so it can use it as a context.
     */
    override fun start(): Activity {
        return this
    }

    override fun getFab(): FloatingActionButton {
        return fabButton
    }

    override fun getHelpIcon(): ImageView {
        return helpIconView
    }

    override fun getGuideUrl(): String {
        return guidePageUrl
    }

    override fun getTabStrip(): PagerSlidingTabStrip {
        return slidingTabStrip
    }

    override fun getViewPager(): ViewPager {
        return pager
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for MyReplyContract.requestCode moves the pager back to the
        // first tab.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == MyReplyContract.requestCode) {
                showFirstPage()
            }
        }
    }

    override fun onBackPressed() {
        // Sends the back key through the back icon's listener, so it logs the same event and
        // finishes the screen.
        backIcon.callOnClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) {
            intent.extras?.apply {
                putAll(savedInstanceState)
            }
        }
        setContentView(R.layout.P)
        backIcon.setOnClickListener {
            AnalyticsHelper.logPageEvent("25003")
            finish()
        }
        presenter = AskBarPresenter(this)
        // The intro dialog is shown only once per company and operator.
        if (MmkvStore.getBoolean("$firstInAskBarKey${LoginUserInfoManager.getInstance().companyName + LoginUserInfoManager.getInstance().operatorId}", true)) {
            var dialog = CommonDialog(this)
            val dialogView: View = LayoutInflater.from(this)
                .inflate(R.layout.g4, null)
            val dismissIcon: ImageView = dialogView.find(R.id.ft)
            val askBarRuleTv: TextView = dialogView.find(R.id.nm0)
            val publishAnswerTv: TextView = dialogView.find(R.id.nn0)
            dismissIcon.setOnClickListener {
                dialog.dismiss()
                AnalyticsHelper.logPageEvent("25004")
            }
            dialog.setContentView(dialogView)
            dialog.showDialog()
            askBarRuleTv.setOnClickListener {
                dialog.dismiss()
                AnalyticsHelper.logPageEvent("25002")
                startActivity<WebViewActivity>("targetUri" to guidePageUrl,
                    "targetType" to WebViewType.getValue(
                        WebViewType.AskBarRule))
            }
            publishAnswerTv.setOnClickListener {
                dialog.dismiss()
                // Dismisses the dialog and reuses whatever click listener is set on the fab.
                fabButton.callOnClick()
            }
            // The flag is cleared as soon as the dialog is shown, so leaving without tapping
            // anything still counts as seen.
            MmkvStore.putBoolean("$firstInAskBarKey${LoginUserInfoManager.getInstance().companyName + LoginUserInfoManager.getInstance().operatorId}",
                false)
        }
        // Runs initData before start, after the views and presenter exist.
        presenter?.initData()
        presenter?.start()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(replyNum: MyReplyNum) {
        presenter?.setMyReplyNum(replyNum.num)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Adds the current extras to the saved state before the framework saves its own data.
        intent.extras?.let { outState.putAll(it) }
        super.onSaveInstanceState(outState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(replyNum: NewReplyNum) {
        presenter?.setNewReplyNum(replyNum.num)
    }
}
