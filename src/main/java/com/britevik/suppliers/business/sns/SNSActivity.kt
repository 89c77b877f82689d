/*
 * Shows a loading view and asks the presenter for a tab flag and medal wall data, then builds a
 * one-row container list with an optional medal header. The outer list scrolls only while the
 * inner featured list sits at its top. Title icons open the record and account screens, and the
 * medal logo opens a web page. Pull-to-refresh reloads the featured child fragment that is
 * currently shown.
 */
package com.britevik.suppliers.business.sns

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.App
import com.prirator.frame.common.util.FMFStatusBarUtil
import com.prirator.frame.common.util.dp2Px
import com.britevik.social.share.ShareLauncher
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.account.ManageAccountActivity
import com.britevik.suppliers.business.sns.share.record.ShareRecordActivity
import com.britevik.suppliers.module.sns.SnsMedalWall
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.britevik.suppliers.widget_common.manager.IntentHelper
import com.britevik.suppliers.widget_common.util.ResourceUtils
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented

class SNSActivity : BaseCompatActivity(), View.OnClickListener, MedalWallContract.MedalWallView {

    /**
     * Null until updateMedalWall runs, so refresh and the scroll check do nothing before the data
     * arrives.
     */
    private var adapter: SNSContainerAdapter? = null
    private lateinit var presenter: MedalWallContract.Presenter
    override fun getAppContext() = this

    private val backIcon by lazy { findViewById<ImageView>(R.id.Ab) }
    private val titleText by lazy { findViewById<TextView>(R.id.Kb) }
    private val recordIcon by lazy { findViewById<ImageView>(R.id.Fb) }
    private val accountIcon by lazy { findViewById<ImageView>(R.id.Eb) }
    private val progressView by lazy { findViewById<View>(R.id.vQ) }
    private val recyclerView by lazy { findViewById<ParentRecyclerView>(R.id.I60) }
    val refreshLayout: StoreSwipeRefreshLayout by lazy { findViewById<StoreSwipeRefreshLayout>(R.id.qR) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.j2)
        // The view is attached before release starts the requests, because the presenter resolves
        // its view when the first callback arrives.
        presenter = SNSPresenter().also {
            it.attachView(this)
        }
        setupViews()
        // Hides the list until updateMedalWall calls hideProgress.
        showLoading()
        // Starts the tab-page request, then the medal-wall request, which ends in updateMedalWall.
        presenter.release()
    }

    private fun setupViews() {
        titleText.setText(R.string.Pc0)
        backIcon.setImageResource(R.drawable.yr)
        backIcon.setOnClickListener { finish() }
        // 标题栏右侧图标
        accountIcon.visibility = View.VISIBLE
        recordIcon.visibility = View.VISIBLE
        accountIcon.setImageResource(R.drawable.If)
        recordIcon.setImageResource(R.drawable.Gp)
        accountIcon.background = null
        recordIcon.background = null
        // Deferred with post so the icons already hold layout params from their parent, and the
        // account icon's parent is cast to LinearLayout.
        accountIcon.post {
            // 图标尺寸设为 24dp * 24dp
            accountIcon.run {
                val params = layoutParams.apply {
                    width = dp2Px(24F)
                    height = dp2Px(24F)
                }
                layoutParams = params
                (parent as LinearLayout).gravity = Gravity.CENTER_VERTICAL
            }
            recordIcon.run {
                val params = layoutParams.apply {
                    width = dp2Px(24F)
                    height = dp2Px(24F)
                    // 增加和账号图标之间的距离
                    if (this is ViewGroup.MarginLayoutParams) this.setMargins(dp2Px(8F), 0, dp2Px(10F), 0)
                }
                layoutParams = params
            }
        }
        recordIcon.setOnClickListener(this)
        accountIcon.setOnClickListener(this)
        refreshLayout.setOnRefreshListener {
            refreshFeatured()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun addMedalHeader(medalWall: SnsMedalWall?) {
        // With no medal wall, no header is added.
        medalWall ?: return
        val headerView = LayoutInflater.from(this).inflate(R.layout.F9, null)
        val ivMedalLogo = headerView.findViewById<ImageView>(R.id.Tt)
        val tvMedalType = headerView.findViewById<TextView>(R.id.qs0)
        val tvDesc = headerView.findViewById<TextView>(R.id.bk0)
        ivMedalLogo.setOnClickListener(this)
        // The drawable is looked up by a name built from the level, so level 3 gives
        // "ic_sns_my_level_3". A result of 0 or less means it was not found, and the layout's own
        // image stays.
        ResourceUtils.getDrawableResId(this, "ic_sns_my_level_${medalWall.shareLevel}")
            .let { if (it > 0) ivMedalLogo.setImageResource(it) }
        tvMedalType.text = getString(R.string.Mb0, medalWall.shareLevel?.toString())
        // A missing achieveCount is shown as "0".
        tvDesc.text = getString(R.string.Ob0,
            medalWall.achieveCount?.toString() ?: "0")
        // Needs the adapter to exist, so updateMedalWall creates it before calling this.
        adapter?.addHeaderView(headerView)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Each touch event goes to the gesture instrumentation before normal dispatch.
        NBSGestureInstrument.dispatchTouchEvent(ev)
        return super.dispatchTouchEvent(ev)
    }

    @SensorsDataInstrumented
    override fun onClick(v: View?) {
        super.onClick(v)
        // These ids are the record icon, the account icon and the medal header logo, which all use
        // this listener.
        when (v?.id) {
            R.id.Fb -> {
                startActivity(Intent(this, ShareRecordActivity::class.java))
            }
            R.id.Eb -> {
                startActivity(Intent(this, ManageAccountActivity::class.java))
            }
            R.id.Tt -> {
                // topoffset is the status bar height converted from pixels to dp, so 72 px at
                // density 3 gives 24.
                val url = "https://membercenter.example/snsshare.do?" +
                        "xcase=medalWall&" +
                        "source=app&" +
                        "topoffset=${(FMFStatusBarUtil.getStatusBarHeight(App.getAppContext()) / resources.displayMetrics.density).toInt()}"
                IntentHelper.openWebPageWithOptions(
                    this,
                    url,
                    isShowTitle = false,
                    isFullScreen = true
                )
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every result to ShareLauncher so that share flows launched from this activity
        // receive their outcome.
        ShareLauncher.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
    }

    private fun refreshFeatured() {
        // Does nothing while the adapter is null or when the current tab is not a
        // BaseFeaturedFragment.
        adapter?.getCurrentFeaturedFragment()?.loadData()
    }

    private fun showLoading() {
        showProgress()
    }

    private fun showProgress() {
        // Progress and the refresh layout are switched as a pair, so only one of them is visible
        // at a time.
        progressView.visibility = View.VISIBLE
        refreshLayout.visibility = View.GONE
    }

    private fun hideProgress() {
        progressView.visibility = View.GONE
        refreshLayout.visibility = View.VISIBLE
    }

    override fun updateMedalWall(tabPage: Boolean, medalWall: SnsMedalWall?) {
        // A new adapter with one placeholder item is built on each call, so the container shows a
        // single row that holds the tabs.
        adapter = SNSContainerAdapter(arrayListOf(SNSItem()), tabPage)
        addMedalHeader(medalWall)
        // The outer list may scroll only while the inner list is at its top. If the inner list has
        // scrolled down, the outer one stays fixed. If no inner list exists yet, scrolling is
        // allowed.
        recyclerView.layoutManager = object : LinearLayoutManager(this) {
            override fun canScrollVertically(): Boolean {
                return adapter?.getCurrentRecyclerView()?.isAtTop() ?: true
            }
        }
        recyclerView.adapter = adapter
        hideProgress()
    }
}
