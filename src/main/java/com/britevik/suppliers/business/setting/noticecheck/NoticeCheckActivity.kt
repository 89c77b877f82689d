/*
 * Runs a notification-readiness check screen. On each resume it tests whether app notifications
 * are on, whether battery optimization is ignored, each filtered notification channel, and whether
 * the network is a China network, and then shows a score. Every passing item adds to okCount, and
 * the IP lookup's callback compares okCount with the item total to set the score text and the
 * circle progress. Failing items become clickable and open the matching system settings. A
 * generation counter drops IP results that come from older refreshes.
 */
package com.britevik.suppliers.business.setting.noticecheck

import android.app.NotificationChannel
import android.os.Bundle
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.components.manager.MyIpManager
import com.britevik.suppliers.components.model.MyIp
import com.britevik.suppliers.components.view.CircleBarView
import com.britevik.suppliers.manager.ConfigsManager
import com.britevik.suppliers.module.setting.AppSettingInfo
import com.britevik.suppliers.widget_common.base.BaseCompatActivity
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument
import com.networkbench.agent.impl.instrumentation.NBSInstrumented

@NBSInstrumented
class NoticeCheckActivity : BaseCompatActivity(){
    private val backView: ImageView by lazy{ findViewById(R.id.Ab) }
    private val titleView: TextView by lazy{ findViewById(R.id.Kb) }
    private val progressCircle: CircleBarView by lazy{ findViewById(R.id.r9) }
    private val notificationStatusView: TextView by lazy{ findViewById(R.id.ot0) }
    private val batteryStatusView: TextView by lazy{ findViewById(R.id.Lk0) }
    private val ipDescView: TextView by lazy{ findViewById(R.id.vs0) }
    private val loadingBar: ProgressBar by lazy{ findViewById(R.id.oL) }
    private val channelContainer: LinearLayout by lazy{ findViewById(R.id.zB) }

    private val guidanceContainer : LinearLayout by lazy{ findViewById(R.id.CC) }
    private val guidanceLink : TextView by lazy{ findViewById(R.id.fx0) }

    private val scoreText : TextView by lazy{ findViewById(R.id.uw0) }
    private val scoreLabel : TextView by lazy{ findViewById(R.id.vw0) }
    private val scoreSuffix : TextView by lazy{ findViewById(R.id.xw0) }

    /**
     * Number of passing check items in the current refresh. It is reset in onResume and read when
     * the IP result arrives.
     */
    private var okCount = 0
    /**
     * Bumped once per refreshStatus call. An IP callback whose captured value no longer matches
     * belongs to an older refresh and is ignored.
     */
    private var refreshGeneration = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSAppInstrumentation.activityCreateBeginIns(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.r1)
        initView()
        NBSAppInstrumentation.activityCreateEndIns()
    }

    private fun initView(){
        backView.setImageResource(R.drawable.yr)
        backView.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        titleView.setText(R.string.TN)
        // The guidance link is only wired once the setting info is delivered to this callback.
        ConfigsManager.fetchSettingInfo {
            applyGuidance(it)
        }
    }

    private fun applyGuidance(appSettingInfo: AppSettingInfo?) {
        val strUrl = appSettingInfo?.guidance
        // With a null info or an empty guidance string, the container keeps its layout visibility
        // and the link gets no click handler.
        if(!strUrl.isNullOrEmpty()){
            guidanceContainer.visibility = View.VISIBLE
            guidanceLink.setOnClickListener {
                Router.getInstance().build("FMFWebViewActivity")
                    .withString("targetUri", appSettingInfo?.guidance)
                    .navigation(this)
            }
        }
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this)
        super.onResume()
        // Reset before refreshStatus adds to it, so passes counted on an earlier resume do not
        // inflate the score. refreshStatus never resets it itself.
        okCount = 0
        refreshStatus()
        NBSAppInstrumentation.activityResumeEndIns()
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev)
    }

    fun refreshStatus() {
        val activity = this@NoticeCheckActivity
        val  helper = NoticeCheckHelper
        // 通知开关
        val notificationEnabled = helper.isNotificationEnabled(activity)
        // Each check that passes adds one to okCount, the numerator of the score.
        if (notificationEnabled) okCount++
        setStatusItem(
            notificationStatusView,
            notificationEnabled,
            getString(R.string.QN)
        ) { helper.openAppNotificationSettings(activity) }
        // 电池优化
        val batteryIgnored = helper.isBatteryOptimizationIgnored(activity)
        if (batteryIgnored) okCount++
        setStatusItem(
            batteryStatusView,
            batteryIgnored,
            getString(R.string.QN)
        ) { helper.openBatterySettings(activity) }
        // 通知渠道
        val channelList: List<NotificationChannel>? = helper.getNotificationChannelsFiltered(activity)
        // Cleared first because this runs on every resume. Without it, channel rows from earlier
        // refreshes would stack up.
        channelContainer.removeAllViews()
        // Each channel produces one row through the helper callback. The callback reports whether
        // the channel is on, which label to use when it is off, and the row views. A channel that
        // is on counts as a pass.
        channelList?.forEach { channel ->
            helper.showChannelDialog(activity, channel) { isOn, isNormal, textView, itemView ->
                if (isOn) okCount++
                setStatusItem(
                    textView,
                    isOn,
                    getString(if (isNormal) R.string.QN else R.string.PN)
                ) {
                    helper.openChannelSettings(activity, channel)
                }
                channelContainer.addView(itemView)
            }
        }
        // 总数统计（状态3个 + 渠道数量）
        val total = 3 + (channelList?.size ?: 0)
        // 加载网络信息
        loadingBar.visibility = View.VISIBLE
        ipDescView.visibility = View.GONE
        // Pre-incremented, so this refresh's value is captured before the request and any later
        // refresh makes it stale.
        val generation = ++refreshGeneration
        // The score is only computed inside this callback, once the network result is known.
        MyIpManager.requestMyIp { myIp: MyIp? ->
            if (generation != refreshGeneration) return@requestMyIp
            loadingBar.visibility = View.GONE
            ipDescView.visibility = View.VISIBLE
            // A failed lookup shows the fallback text and adds nothing, so the network item counts
            // as failing.
            if (myIp == null) {
                ipDescView.text = getString(R.string.hM)
            } else {
                val isChinaNet = myIp.isChinaNet()
                ipDescView.text = myIp.getNetDesc(activity)
                if (isChinaNet) okCount++
            }
            // total counts the notification, battery and network items plus one per channel, so
            // every item must pass for the full score.
            if(okCount == total){
                scoreText.text = getString(R.string.Ou)
                scoreLabel.text = getString(R.string.P3)
                scoreSuffix.visibility = View.GONE
                progressCircle.animateProgress(100f, 1000)
            }else{
                // Otherwise the number of failing items is shown. For example, with 2 channels
                // total is 5, and an okCount of 3 shows 2 and animates the circle to 3 * 100 / 5 =
                // 60.
                scoreSuffix.visibility = View.VISIBLE
                scoreText.text = "${total - okCount}"
                scoreLabel.text = getString(R.string.iN)
                progressCircle.animateProgress(okCount * 100f / total, 1000)
            }
        }

    }

    /**
     * Renders one check item. A pass shows the fixed ON text with no background and no click
     * handler. A fail shows the given text with a highlighted background and runs clickListener on
     * tap.
     */
    private fun setStatusItem(
        textView: TextView,
        isOn: Boolean,
        text: String? = null,
        clickListener: () -> Unit
    ) {
        if (isOn) {
            textView.text = getString(R.string.ON)
            textView.background = null
            textView.setTextColor(ContextCompat.getColor(this, R.color.o1))
            // Clearing the listener matters because the notification and battery views are reused
            // across refreshes. A handler left from an earlier failing state would otherwise still
            // open settings.
            textView.setOnClickListener(null)
        } else {
            textView.text = text
            textView.background = ContextCompat.getDrawable(this, R.drawable.o1)
            textView.setTextColor(ContextCompat.getColor(this, R.color.qb))
            textView.setOnClickListener {
                clickListener.invoke()
            }
        }
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    override fun onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    override fun onStop() {
        NBSAppInstrumentation.activityStop(this)
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The check result is uploaded through the helper after the base teardown has run.
        NoticeCheckHelper.uploadNoticeCheck(this)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event)
    }
}
