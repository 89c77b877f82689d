package com.britevik.suppliers.business.tm

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import cn.pelmelix.tm.PELMELIXCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.britevik.router.Router
import com.britevik.suppliers.R
import com.britevik.suppliers.business.account.AccountSwitchManager
import com.britevik.suppliers.business.compass.CompassActivity
import com.britevik.suppliers.business.login.LoginActivity
import com.britevik.suppliers.business.mail.list.MailListActivity
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.analytics.sensors.SensorsElementParams
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.manager.CustomerServiceHelper
import com.britevik.suppliers.manager.ReplyRateManager
import com.britevik.suppliers.module.replyrate.NotReply24H
import com.britevik.suppliers.module.replyrate.NotReply24HRsp
import com.britevik.suppliers.module.replyrate.ReplyInfo
import com.britevik.suppliers.util.DensityUtil
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper
import com.britevik.suppliers.widget_common.manager.LoadingDialogHelper
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.suppliers.widget_common.view.SafeSpannableString
import com.britevik.suppliers.widget_common.view.setClickableSpan
import java.util.Locale
import app.common.ToastUtils

/**
 * Has exactly one item: a single summary header view, inflated once and driven by the update and
 * show methods rather than by binding.
 */
internal class ConversationNotifyAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var context: Context? = context

    private lateinit var rootSummaryView: View
    private lateinit var contentView: View

    private lateinit var broadCastView: View
    private lateinit var broadCastNumLabel: TextView

    private lateinit var settingsView: View
    private lateinit var unReadMarkView: ImageView

    private lateinit var mailView: View
    private lateinit var mailDot: ImageView
    private lateinit var accountGrid: LinearLayout

    private lateinit var replyRateLayout: View
    private lateinit var replyRateTxt: TextView
    private lateinit var durationTxt: TextView

    init {
        // Inflated in init, not in onCreateViewHolder, so every lateinit view is assigned before
        // any other method runs. The throwaway FrameLayout only supplies layout params, since
        // attachToRoot is false.
        rootSummaryView = LayoutInflater.from(context).inflate(R.layout.An, FrameLayout(context), false).apply {
            rootSummaryView = this
            contentView = findViewById(R.id.JE)
            broadCastView = findViewById(R.id.al)
            broadCastNumLabel = findViewById(R.id.Ms0)
            settingsView = findViewById(R.id.Kk)
            unReadMarkView = findViewById(R.id.Ys)
            mailView = findViewById(R.id.Pk)
            mailDot = findViewById(R.id.Lt)
            replyRateLayout = findViewById(R.id.DE)
            replyRateTxt = findViewById(R.id.hv0)
            durationTxt = findViewById(R.id.lv0)
            accountGrid = findViewById(R.id.xC0)
        }
        // Stays hidden until observeAccounts finds a second account.
        accountGrid.visibility = View.GONE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifyViewHolder {
        // Every holder wraps this same view instance. A View can have only one parent, so it is
        // detached from any earlier one first. Adding it while still attached throws
        // IllegalStateException.
        val vp = rootSummaryView.parent as? ViewGroup
        vp?.removeView(rootSummaryView)
        return NotifyViewHolder(rootSummaryView).apply {
            // Not recyclable, because the holder owns the shared header view and must not be
            // rebound elsewhere.
            setIsRecyclable(false)
        }
    }

    /**
     * Left empty on purpose, because the header content is set by the update and show methods.
     */
    fun bindNotifyViewHolder(holder: NotifyViewHolder, position: Int) {
    }

    fun updateUnreadBadge(unReadNum: Int) {
        if (unReadNum > 0) {
            mailDot.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the dot's space so the layout doesn't shift when it appears.
            mailDot.visibility = View.INVISIBLE
        }
    }

    fun bindClickListeners(activity: Activity?) {
        broadCastView.setOnClickListener {
            AnalyticsHelper.logPageEvent("19100")
            val params = SensorsElementParams()
            params.module = "message list"
            context?.let { params.elementContent = it.getString(R.string.UN) }
            // Produces "ActivityName|AdapterName". A null activity gives "null|...". The locale is
            // fixed so the result doesn't vary with the device settings.
            params.screenName = String.format(Locale.CHINA, "%s|%s", activity?.javaClass?.canonicalName, ConversationNotifyAdapter::class.java.canonicalName)

            AnalyticsEvents.trackContentClick(params)
            activity?.let {
                Router.getInstance().createRouteMeta("BroadCastActivity").navigate(it)
            }
        }
        settingsView.setOnClickListener {

            context?.let {
                AnalyticsHelper.logPageEvent("35000","T0031", "2")
                CustomerServiceHelper.startChatService(it)
            }

        }
        mailView.setOnClickListener {
            context?.let {
                // Without a logged-in user, this opens login instead of the mail list.
                if (LoginUserInfoManager.getInstance().isUserMissing) {
                    LoginActivity.start(activity)
                } else {
                    val intent = Intent(context, MailListActivity::class.java)
                    context?.startActivity(intent)
                }
            }
        }
    }


    fun setCloseListener(listener: () -> Unit) {
        accountGrid.setOnClickListener { listener.invoke() }
    }

    fun updateBroadcastCount(broadCastNum: Int) {
        if (broadCastNum > 0) {
            broadCastNumLabel.visibility = View.VISIBLE
            // For example, 5 shows "5" and 120 shows "99+".
            broadCastNumLabel.text = if (broadCastNum > 99) "99+" else broadCastNum.toString()
        } else {
            broadCastNumLabel.visibility = View.INVISIBLE
        }
    }

    fun updateUnreadIcon() {
        // Reads the SDK count at call time, so call this again whenever the count changes.
        val unReadNum = PELMELIXCallback.getInstance().unReadMsgCount
        unReadMarkView.visibility = if (unReadNum > 0) View.VISIBLE else View.GONE
    }

    fun showReplyRateDialog(replyInfo: ReplyInfo, notReplyInfo: NotReply24H) {
        context?.let { ctx ->
            Dialog(ctx, R.style.Rd).apply {
                setContentView(R.layout.L4)
                window?.run {
                    setGravity(Gravity.BOTTOM)
                    var lp = attributes
                    // Stretches the bottom-aligned dialog to the full screen width.
                    lp?.width = DensityUtil.getScreenWidth(context)
                    setAttributes(lp)
                }
                show()


                val replyRateTxt = findViewById<TextView>(R.id.ns0)
                val replyRateCompanyTxt = findViewById<TextView>(R.id.Ym0)
                val replyRateIndustryTxt = findViewById<TextView>(R.id.cz0)
                val avgReplyDurationTxt = findViewById<TextView>(R.id.os0)
                val avgReplyDurationCompanyTxt = findViewById<TextView>(R.id.Zm0)
                val avgReplyDurationIndustryTxt = findViewById<TextView>(R.id.dz0)
                val after24HTxt = findViewById<TextView>(R.id.ls0)
                val after24HCompanyTxt = findViewById<TextView>(R.id.Wm0)
                val over24HTxt = findViewById<TextView>(R.id.ms0)
                val over24HCompanyTxt = findViewById<TextView>(R.id.Xm0)
                val replyStatusDesc = findViewById<TextView>(R.id.iv0)

                val termTxt = ctx.getString(R.string.Q30, replyInfo.getShowDate())
                val spannableString = SafeSpannableString(termTxt)
                val linkUrl = ctx.getString(R.string.R30)
                // Only the linkUrl text inside termTxt is clickable. It opens CompassActivity with
                // statistics shown.
                spannableString.setClickableSpan(linkUrl, ContextCompat.getColor(ctx, R.color.z0)) {
                    Intent(ctx, CompassActivity::class.java).let {
                        it.putExtra("showStatistics", true)
                        ctx.startActivity(it)
                    }
                }
                // Without LinkMovementMethod, the clickable span never receives taps.
                replyStatusDesc.movementMethod = LinkMovementMethod.getInstance()
                replyStatusDesc.text = spannableString

                replyRateTxt.text = replyInfo.getShowRate()
                replyRateIndustryTxt.text = replyInfo.getShowIndustryRate()
                avgReplyDurationTxt.text = replyInfo.getShowDuration()
                avgReplyDurationIndustryTxt.text = replyInfo.getShowIndustryDuration()
                after24HTxt.text = notReplyInfo.getInquiryNumShow(notReplyInfo.within24)
                over24HTxt.text = notReplyInfo.getInquiryNumShow(notReplyInfo.over24)

                replyRateCompanyTxt.text = replyInfo.getShowCompanyRate()
                avgReplyDurationCompanyTxt.text = replyInfo.getShowCompanyDuration()

                // Assumes each value sits inside a container View, which is shown or hidden as a
                // whole row.
                replyRateCompanyTxt.parent.run {
                    (this as View).visibility = View.VISIBLE
                }

                avgReplyDurationCompanyTxt.parent.run {
                    (this as View).visibility = View.VISIBLE
                }
                // Company-wide not-replied counts appear only for the default operator. For anyone
                // else those rows are hidden.
                if (LoginUserInfoManager.getInstance().isDefaultOperator) {
                    after24HCompanyTxt.text = notReplyInfo.getInquiryNumShow(notReplyInfo.within24Company)
                    over24HCompanyTxt.text = notReplyInfo.getInquiryNumShow(notReplyInfo.over24Company)
                    after24HCompanyTxt.parent.run {
                        (this as View).visibility = View.VISIBLE
                    }
                    over24HCompanyTxt.parent.run {
                        (this as View).visibility = View.VISIBLE
                    }
                } else {
                    after24HCompanyTxt.parent.run {
                        (this as View).visibility = View.GONE
                    }
                    over24HCompanyTxt.parent.run {
                        (this as View).visibility = View.GONE
                    }
                }
            }
        }
    }

    fun showReplyRate() {
        // A tap loads the 24-hour not-replied data, then the reply info, and only then opens the
        // dialog.
        replyRateLayout.setOnClickListener {
            context?.let { ctx ->
                val loadingDialog = LoadingDialogHelper.showLoadingDialog(ctx, ctx.getString(R.string.aD))
                loadingDialog.show()
                RequestCenter.getNotReply24HInfo(object : ResponseCallbackWithUnit<NotReply24HRsp>(null, onSuccess@{ notReplyInfoRsp ->
                    if (!WidgetUtils.isContextActivityAlive(context)) {
                        return@onSuccess
                    }
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    // Null content dismisses the loading dialog without opening the reply-rate
                    // dialog.
                    notReplyInfoRsp.content?.run {
                        ReplyRateManager.fetchReplyInfo {
                            showReplyRateDialog(it, this)
                        }
                    }
                }, onFail@{ _, msg ->
                    if (!WidgetUtils.isContextActivityAlive(context)) {
                        return@onFail
                    }
                    if (loadingDialog.isShowing) {
                        loadingDialog.dismiss()
                    }
                    ToastUtils.showShort(ctx, msg)
                }) {
                })
            }
        }
        // The row is hidden for missing or level-zero users, though the click listener is still
        // attached.
        if (LoginUserInfoManager.getInstance().isUserMissing || LoginUserInfoManager.getInstance().isLevelZero) {
            replyRateLayout.visibility = View.GONE
        } else {
            replyRateLayout.visibility = View.VISIBLE
            ReplyRateManager.fetchReplyInfo {
                replyRateTxt.text = it.getShowRate()
                durationTxt.text = it.getShowDuration()
            }
        }
    }

    class NotifyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun getItemCount(): Int = 1


    override fun getItemViewType(position: Int): Int {
        return VIEW_TYPE_NOTIFY
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindNotifyViewHolder(holder as NotifyViewHolder, position)
    }

    fun observeAccounts() {
        // Shows the grid as soon as any account differs from the logged-in one (company and
        // operator, as AccountSwitchManager identifies accounts). The labelled
        // return exits the lambda and skips the GONE below. An empty list, or one holding only the
        // current account, hides the grid.
        AccountSwitchManager.getAccountListData { list ->
            if (list.isNotEmpty()) {
                list.forEach {
                    if (!LoginUserInfoManager.getInstance().isSameCompanyAndOperator(it.comId ?: "", it.operatorNo ?: "")) {
                        accountGrid.visibility = View.VISIBLE
                        return@getAccountListData
                    }
                }
                accountGrid.visibility = View.GONE
            } else {
                accountGrid.visibility = View.GONE
            }
        }
    }

    companion object {
        private const val VIEW_TYPE_NOTIFY = 1005
        const val MAX_ITEMS = 12
    }
}
