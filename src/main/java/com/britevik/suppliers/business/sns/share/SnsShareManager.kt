/*
 * Shows a two-tab bottom sheet for sharing an SnsToShare: the first tab posts to the user's bound
 * accounts through a server auto-share request, and the second opens per-platform manual sharing.
 * showShareDialog loads the account list, builds the sheet and tabs, then hands the two inflated
 * pages to bindAccountList and bindShareOptionClicks. Manual Facebook, Twitter, Pinterest and
 * LinkedIn clicks open a second sheet that offers copy-then-share or share-at-once, while email
 * goes straight to doShare. doShare builds the platform content, passes it to SocialShareHelper,
 * invokes the caller's listener, and reports the share to the server by content type. The same
 * SnsToShare object is passed through every step, and each platform click overwrites its
 * sharePlatform field.
 */
package com.britevik.suppliers.business.sns.share

import android.app.Activity
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.tracking.ViewClickTracker
import app.tracking2.SnsEvents
import com.prirator.frame.common.util.dp2Px
import com.prirator.britevik.httpclient.callback.ResponseCallback
import com.prirator.britevik.httpclient.callback.ResponseCallbackWithUnit
import com.prirator.britevik.httpclient.model.BaseResponse
import com.britevik.future.common.utils.AppContextUtils
import com.britevik.future.common.utils.dpToPx
import com.britevik.future.dialog.base.FutureBaseDialog
import com.britevik.future.dialog.view.FutureCommonDialog
import com.britevik.future.tabs.model.FutureTabViewAdapterData
import com.britevik.future.tabs.view.adapter.FutureTabViewAdapter
import com.britevik.future.tabs.view.v2.FutureTabLayout
import com.britevik.future.toast.ToastUtils
import com.britevik.social.model.share.ShareDataContent
import com.britevik.social.model.share.SharePlatform
import com.britevik.suppliers.R
import com.britevik.suppliers.business.sns.account.ManageAccountActivity
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents
import com.britevik.suppliers.components.view.future.LoadingDialogHelper
import com.britevik.suppliers.components.view.future.MICAppBottomSheetDialog
import com.britevik.suppliers.http.RequestCenter
import com.britevik.suppliers.module.sns.SnsShareResp
import com.britevik.suppliers.module.sns.SnsToShare
import com.britevik.suppliers.module.sns.SnsToShareType
import com.britevik.suppliers.module.sns.account.AccountItem
import com.britevik.suppliers.module.sns.account.AutoShareRequest
import com.britevik.suppliers.widget_common.util.WidgetUtils
import com.britevik.social.SocialShareHelper
import share.TypedShareContent
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSInstrumented
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOn
import java.util.Date
import listener.DialogButtonListener

/**
 * 社交分享弹窗：用 tab + bottom sheet 呈现已绑定账号自动分享与各平台手动分享，
 * 手动分享走 SocialShareHelper.shareContent。
 */
@NBSInstrumented
object SnsShareManager {

    /**
     * Platform codes are passed as shareType to doShare, sent to the server in the reporting calls
     * there, and turned back into display names by getPlatformDisplayName. Codes "5" and "6" are
     * mapped there but have no constant here.
     */
    const val FACEBOOK_TYPE = "1"
    const val TWITTER_TYPE = "2"
    const val PINTEREST_TYPE = "3"
    const val LINKEDIN_TYPE = "4"
    const val EMAIL_TYPE = "7"

    /**
     * Confirm-button listener for the partial-failure dialog. It dismisses only that dialog, so
     * the share sheet underneath stays open.
     */
    private class PartialFailureDismissListener : DialogButtonListener {
        override fun onButtonClick(dialog: FutureBaseDialog<*>?, buttonView: View?, index: Int) {
            dialog?.dismiss()
        }
    }

    /**
     * Used by the all-failed dialog. Like the partial-failure listener, it closes only the dialog
     * it is attached to.
     */
    private class AutoShareDismissListener : DialogButtonListener {
        override fun onButtonClick(dialog: FutureBaseDialog<*>?, buttonView: View?, index: Int) {
            dialog?.dismiss()
        }
    }


    /**
     * Context may be null: the safe calls then skip the request, and no sheet is built. The
     * listener receives the time in epoch milliseconds and the platform display name each time
     * doShare runs.
     */
    fun showShareDialog(
        context: FragmentActivity?,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)? = null
    ) {
        // The loading dialog goes up before the request and is dismissed at the first emitted
        // response, before any view is built.
        LoadingDialogHelper.show(context?.getString(R.string.aD), context)
        // Inside launch, context is smart-cast to non-null, so later uses need no safe calls.
        // lifecycleScope cancels the collection when the activity is destroyed.
        context?.lifecycleScope?.launch {
            // Each value the flow emits builds and shows its own sheet. The request runs on the IO
            // dispatcher, while collection stays on the scope's main dispatcher, where the views
            // are touched.
            RequestCenter.getShareAccountList()
                .flowOn(Dispatchers.IO)
                .collect { shareAccountListRsp ->
                    val account = shareAccountListRsp.content
                    // setSelectItem is called on the response content before accountList is read.
                    // Whatever it changes is therefore in place before the list is bound and
                    // before the share button alpha is first computed.
                    account?.setSelectItem()
                    val accountList = shareAccountListRsp.content?.accountList
                    LoadingDialogHelper.dismiss()

                    // The sheet may grow to 0.75 of the screen. Its minimum is 0.1 with no
                    // accounts and 0.5 otherwise, the same ratios the page callback uses to work
                    // out the available height.
                    val shareDialog = MICAppBottomSheetDialog.Builder(context)
                        .setMaxHeightRatio(0.75)
                        .setMinHeightRatio(if (accountList == null || accountList.isEmpty()) 0.1 else 0.5)
                        .setContentView(
                            LayoutInflater.from(context).inflate(R.layout.Tg, null)
                        )
                        .build()
                    shareDialog.show()

                    // viewA is the account page and viewB the manual platform page. Both are
                    // inflated without a parent and later handed to the tab adapter.
                    val viewA = LayoutInflater.from(context).inflate(R.layout.Lg, null)
                    val viewB = LayoutInflater.from(context).inflate(R.layout.Sg, null)
                    // fixedHeight is the manual page's height in pixels (210 dp, for example 630
                    // px at density 3). dynamicHeight stays 0 until the account page height is
                    // settled; the page callback captures it and writes it.
                    val fixedHeight = dp2Px(210f)
                    var dynamicHeight = 0
                    val tabLayout = shareDialog.findViewById<FutureTabLayout>(R.id.Ld0)
                    val viewPager2 = shareDialog.findViewById<ViewPager2>(R.id.eE0)
                    // The resizing callback is registered only when accounts exist. With none, the
                    // sheet keeps the builder's ratios and opens on the manual tab.
                    if (accountList != null && accountList.isNotEmpty()) {
                        tabLayout?.setCustomTabView(R.layout.K9, R.id.Yx0)
                        viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                            override fun onPageSelected(position: Int) {
                                super.onPageSelected(position)
                                // 首次切换时根据账号页内容高度确定弹窗高度，不超过屏幕的 0.75
                                if (dynamicHeight == 0 && viewA.height != fixedHeight) {
                                    // If the account page is taller than 0.75 of the screen
                                    // height, dynamicHeight stays 0 and the dialog height
                                    // is never adjusted. For example, with a 1080 px height the
                                    // limit is 810 px.
                                    if (viewA.height <= AppContextUtils.getScreenHeight(context) * 0.75) {
                                        // The available height is the sheet's minimum-ratio share
                                        // of the screen, less 48.5 dp. A viewA that has not been
                                        // laid out yet reports height 0, which passes both checks
                                        // and so takes the full available height.
                                        val maxAvailableHeight =
                                            if (accountList.isEmpty()) (context.let {
                                                AppContextUtils.getScreenHeight(it) * 0.1
                                            } - dp2Px(48.5f)) else (context.let {
                                                AppContextUtils.getScreenHeight(it) * 0.5 - dp2Px(48.5f)
                                            })
                                        // The account page gets at least the available height. For
                                        // example, with a 1080 px height and density 3, the
                                        // available height is 540 − 145.5 = 394.5. A 300 px page
                                        // gives dynamicHeight 394 (toInt truncates), and a 450 px
                                        // page keeps 450.
                                        if (viewA.height < maxAvailableHeight) {
                                            dynamicHeight = maxAvailableHeight.toInt()
                                        } else {
                                            dynamicHeight = viewA.height
                                        }
                                    }
                                }
                                // Once dynamicHeight is known, every page switch resizes the sheet
                                // to the 48 dp tab strip plus that page's height. At density 3
                                // with dynamicHeight 394, page 0 gives 144 + 394 = 538 px and page
                                // 1 gives 144 + 630 = 774 px.
                                if (dynamicHeight != 0) {
                                    if (position == 0) {
                                        shareDialog.getDialogLayout()?.layoutParams?.let { p ->
                                            p.height = context.let { dpToPx(48f).toInt() } + dynamicHeight
                                        }
                                        // requestLayout makes the changed layoutParams height take
                                        // effect on the next layout pass.
                                        shareDialog.getDialogLayout()?.requestLayout()
                                    } else {
                                        shareDialog.getDialogLayout()?.layoutParams?.let { p ->
                                            p.height = context.let { dpToPx(48f).toInt() } + fixedHeight
                                        }
                                        shareDialog.getDialogLayout()?.requestLayout()
                                    }
                                }
                            }
                        })
                    }
                    // Tab order matters: position 0 must be viewA and position 1 viewB, because
                    // the page callback and the jump to item 1 below both treat them that way.
                    tabLayout?.setupWithViewPager(
                        viewPager2,
                        FutureTabViewAdapter(
                            listOf(
                                FutureTabViewAdapterData(context.getString(R.string.l6), viewA),
                                FutureTabViewAdapterData(context.getString(R.string.Ru), viewB)
                            )
                        )
                    )

                    // Pages are bound after tab setup. Their click handlers close over
                    // shareDialog, so each one acts on the sheet built for this emission.
                    bindShareOptionClicks(shareDialog, viewB, context, snsToShare, shareSuccessListener)
                    bindAccountList(shareDialog, viewA, context, snsToShare, accountList)

                    // With no accounts, the sheet opens on the manual platform tab instead of the
                    // empty account page.
                    if (accountList == null || accountList.isEmpty()) {
                        viewPager2?.setCurrentItem(1)
                    }
                }
        }
    }

    /**
     * Fills the account page and wires its buttons. The share button click is set in both
     * branches: with no accounts it leads to account management, otherwise to the auto-share
     * request.
     */
    private fun bindAccountList(
        shareDialog: Dialog,
        viewA: View,
        context: FragmentActivity,
        snsToShare: SnsToShare,
        accountList: List<AccountItem>?
    ) {
        val recyclerView = viewA.findViewById<RecyclerView>(R.id.o50)
        val containerList = viewA.findViewById<View>(R.id.Pf0)
        val containerEmpty = viewA.findViewById<View>(R.id.CD)
        val shareAccountListView = viewA.findViewById<View>(R.id.VA)
        val shareAccountProgressView = viewA.findViewById<View>(R.id.zG)
        val shareAccountIconView = viewA.findViewById<TextView>(R.id.Qw0)
        val shareAccountView = viewA.findViewById<TextView>(R.id.nm0)
        // This view closes the whole sheet through the tracked dismiss handler.
        shareAccountView.setOnClickListener {
            dismissDialogClick(shareDialog, it)
        }

        // The progress indicator starts hidden and is shown only while an auto-share request is in
        // flight.
        shareAccountProgressView.visibility = View.GONE

        if (accountList == null || accountList.isEmpty()) {
            containerEmpty.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            containerList.visibility = View.GONE
            shareAccountIconView.text = context.getString(R.string.L40)
        } else {
            containerEmpty.visibility = View.GONE
            containerList.visibility = View.VISIBLE
            recyclerView.visibility = View.VISIBLE
            shareAccountIconView.text = context.getString(R.string.K90)
            // 账号勾选变化时刷新分享按钮状态
            val refreshShareButton = { updateAlphaBySelection(shareAccountListView, accountList) }
            // Runs once before the adapter is set, so the button starts half transparent when no
            // account is preselected.
            refreshShareButton()
            // The adapter and the refresh lambda hold the same list instance, so the alpha reads
            // the selected flags as they stand when the adapter's callback fires.
            recyclerView.adapter = ShareAccountListAdapter(
                accountList
            ) {
                refreshShareButton()
            }
            recyclerView.layoutManager = LinearLayoutManager(context)
        }

        shareAccountListView.setOnClickListener {
            shareToSelectedAccounts(
                accountList,
                context,
                shareDialog,
                shareAccountProgressView,
                shareAccountIconView,
                snsToShare,
                it
            )
        }
    }

    // 没有选中任何账号时分享按钮半透明
    private fun updateAlphaBySelection(view: View, accountList: List<AccountItem>) {
        // For example, three accounts with none selected give 0.5, and selecting any one gives
        // 1.0. The alpha is only a visual cue; shareToSelectedAccounts checks the selection again
        // before sending.
        view.alpha = if (accountList.any { it.selected }) 1.0f else 0.5f
    }

    /**
     * Closes the share sheet from the manual page's close view. The dismiss sits between the
     * click-tracking calls in the same enter, dismiss, exit order as dismissDialogClick.
     */
    @SensorsDataInstrumented
    private fun dismissOnClick(shareDialog: Dialog, view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        shareDialog.dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Handles the account page's share button. A null or empty list sends the user to
     * ManageAccountActivity and closes the sheet. A list with no selection only shows a toast.
     * Otherwise it sends one auto-share request for the selected accounts.
     */
    @SensorsDataInstrumented
    private fun shareToSelectedAccounts(
        accountList: List<AccountItem>?,
        context: FragmentActivity,
        shareDialog: Dialog,
        shareAccountProgressView: View,
        shareAccountIconView: TextView,
        snsToShare: SnsToShare,
        it: View
    ) {
        ViewClickTracker.trackViewOnClick(it)
        // The tracking enter/exit pair brackets only the synchronous part of the handler; the
        // launched request completes after the exit call.
        NBSActionInstrumentation.onClickEventEnter(shareAccountProgressView)
        if (accountList.isNullOrEmpty()) {
            context.startActivity(Intent(context, ManageAccountActivity::class.java))
            shareDialog.dismiss()
        } else {
            if (accountList.any { accountItem -> accountItem.selected }) {
                // Progress and the in-flight label are shown before the request and restored when
                // its response is collected.
                shareAccountProgressView.visibility = View.VISIBLE
                shareAccountIconView.text = context.getString(R.string.la0)
                context.lifecycleScope.launch {
                    // The request carries the share URL or an empty string, the recommend text for
                    // FaceBook with the flag true, getShareType_2, the item id, and the ids of the
                    // selected accounts in list order. For example, A(selected, id "11"),
                    // B(unselected) and C(selected, id null) give ["11", ""].
                    RequestCenter.autoShare(
                        AutoShareRequest(
                            snsToShare.getShareUrl() ?: "",
                            snsToShare.getShareRecommend(
                                context,
                                SharePlatform.FaceBook,
                                true
                            ),
                            snsToShare.getShareType_2(),
                            snsToShare.getSharedItemId(),
                            ArrayList(accountList.filter { accountItem ->
                                accountItem.selected
                            }).map { it.accountId ?: "" }.toMutableList()
                        )
                    ).flowOn(Dispatchers.IO).collect { autoShareRsp ->
                        shareAccountProgressView.visibility = View.GONE
                        shareAccountIconView.text = context.getString(R.string.K90)
                        // A null content is treated as a request error: the response code and err
                        // are logged, and err is shown as a toast.
                        autoShareRsp.content?.let { autoShareContent ->
                            when {
                                // isAllSuccess is checked first, so only a full success closes the
                                // share sheet. Both failure dialogs open over the sheet and leave
                                // it open.
                                autoShareContent.isAllSuccess() -> {
                                    ToastUtils.showShortResource(
                                        context,
                                        R.string.fa0
                                    )
                                    shareDialog.dismiss()
                                }

                                // When every account fails, the share URL is logged and a dialog
                                // with only a confirm button is shown.
                                autoShareContent.isAllFailed() -> {
                                    SnsEvents.logError(
                                        "sns_auto_share",
                                        "all_failed",
                                        "全部分享失败 | url=${snsToShare.getShareUrl()}"
                                    )
                                    FutureCommonDialog.Builder(context)
                                        .setTitle(context.getString(R.string.Q90))
                                        .setContent(context.getString(R.string.Cb0))
                                        .setConfirmButton(context.getString(R.string.uO), AutoShareDismissListener())
                                        .show()
                                }

                                else -> {
                                    // Any other outcome counts as partial: the value from
                                    // getFailedAccount is logged and also formatted into the
                                    // dialog text.
                                    SnsEvents.logError(
                                        "sns_auto_share",
                                        "part_failed",
                                        "部分分享失败 | failedAccounts=${autoShareContent.getFailedAccount()}"
                                    )
                                    FutureCommonDialog.Builder(context)
                                        .setTitle(context.getString(R.string.fa0))
                                        .setContent(context.getString(R.string.Db0, autoShareContent.getFailedAccount()))
                                        .setConfirmButton(context.getString(R.string.uO), PartialFailureDismissListener())
                                        .show()
                                }
                            }
                        } ?: run {
                            SnsEvents.logError(
                                "sns_auto_share",
                                autoShareRsp.code,
                                "${autoShareRsp.err} | url=${snsToShare.getShareUrl()}"
                            )
                            ToastUtils.showShort(
                                context,
                                autoShareRsp.err
                            )
                        }
                    }
                }
            } else {
                // Accounts exist but none is selected, so no request is sent.
                ToastUtils.showShortResource(context, R.string.U50)
            }
        }
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Wires the manual page. Lookups are made on viewB, so R.id.nm0 here resolves to a different
     * view from the one with the same id in viewA. Each platform handler receives the same
     * snsToShare and listener.
     */
    private fun bindShareOptionClicks(
        shareDialog: Dialog,
        viewB: View,
        context: Activity,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?
    ) {
        val shareFacebookView = viewB.findViewById<View>(R.id.fC)
        val shareTweeterView = viewB.findViewById<View>(R.id.TF)
        val sharePinterestView = viewB.findViewById<View>(R.id.XD)
        val shareEmailView = viewB.findViewById<View>(R.id.VB)
        val shareLinkedInView = viewB.findViewById<View>(R.id.fD)
        val shareDialogCloseView = viewB.findViewById<View>(R.id.nm0)
        shareDialogCloseView.setOnClickListener {
            dismissOnClick(shareDialog, it)
        }
        shareFacebookView.setOnClickListener {
            shareToFacebook(
                context,
                snsToShare,
                shareSuccessListener,
                shareDialog,
                it
            )
        }
        shareTweeterView.setOnClickListener {
            shareToTwitter(
                context,
                snsToShare,
                shareSuccessListener,
                shareDialog,
                it
            )
        }
        sharePinterestView.setOnClickListener {
            shareToPinterest(
                context,
                snsToShare,
                shareSuccessListener,
                shareDialog,
                it
            )
        }
        shareEmailView.setOnClickListener {
            shareByEmail(
                context,
                snsToShare,
                shareSuccessListener,
                shareDialog,
                it
            )
        }
        shareLinkedInView.setOnClickListener {
            shareToLinkedIn(
                context,
                snsToShare,
                shareSuccessListener,
                shareDialog,
                it
            )
        }
    }

    /**
     * Sets sharePlatform on the shared SnsToShare, opens the options sheet for FACEBOOK_TYPE, then
     * closes the tab sheet. The options sheet is a separate dialog, so it stays up after that
     * dismiss.
     */
    @SensorsDataInstrumented
    private fun shareToFacebook(
        context: Activity,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        shareDialog: Dialog,
        it: View
    ) {
        ViewClickTracker.trackViewOnClick(it)
        val platform = SharePlatform.FaceBook
        snsToShare.sharePlatform = platform
        showShareOptionsSheet(
            context, platform,
            FACEBOOK_TYPE, snsToShare, shareSuccessListener
        )
        shareDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Closes the sheet from the account page's view, using the same tracked sequence as
     * dismissOnClick.
     */
    @SensorsDataInstrumented
    private fun dismissDialogClick(shareDialog: Dialog, view: View) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        shareDialog.dismiss()
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same flow as shareToFacebook, with SharePlatform.LinkedIn and LINKEDIN_TYPE.
     */
    @SensorsDataInstrumented
    private fun shareToLinkedIn(
        context: Activity,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        shareDialog: Dialog,
        it: View
    ) {
        ViewClickTracker.trackViewOnClick(it)
        val platform = SharePlatform.LinkedIn
        snsToShare.sharePlatform = platform
        showShareOptionsSheet(
            context, platform,
            LINKEDIN_TYPE, snsToShare, shareSuccessListener
        )
        shareDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Email skips the options sheet. It calls doShare directly with the email title and
     * description from snsToShare, then closes the tab sheet.
     */
    @SensorsDataInstrumented
    private fun shareByEmail(
        context: Activity,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        shareDialog: Dialog,
        it: View
    ) {
        ViewClickTracker.trackViewOnClick(it)
        val platform = SharePlatform.Email
        snsToShare.sharePlatform = platform
        doShare(
            context,
            platform, EMAIL_TYPE,
            snsToShare,
            snsToShare.getShareEmailTitle(context),
            snsToShare.getShareEmailDescription(context),
            shareSuccessListener
        )
        shareDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Same flow as shareToFacebook, with SharePlatform.Pinterest and PINTEREST_TYPE.
     */
    @SensorsDataInstrumented
    private fun shareToPinterest(
        context: Activity,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        shareDialog: Dialog,
        view: View
    ) {
        ViewClickTracker.trackViewOnClick(view)
        val platform = SharePlatform.Pinterest
        snsToShare.sharePlatform = platform
        showShareOptionsSheet(
            context, platform,
            PINTEREST_TYPE, snsToShare, shareSuccessListener
        )
        shareDialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Same flow as shareToFacebook, with SharePlatform.Twitter and TWITTER_TYPE.
     */
    @SensorsDataInstrumented
    private fun shareToTwitter(
        context: Activity,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        dialog: Dialog,
        it: View
    ) {
        ViewClickTracker.trackViewOnClick(it)
        val platform = SharePlatform.Twitter
        snsToShare.sharePlatform = platform
        showShareOptionsSheet(
            context, platform,
            TWITTER_TYPE, snsToShare, shareSuccessListener
        )
        dialog.dismiss()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Copies the text shown in tvRecommend, which came from getShareRecommend with the flag true.
     * It then shares the result of getShareRecommend without that argument, so the copied and
     * shared texts come from two separate calls. The title is empty.
     */
    @SensorsDataInstrumented
    private fun copyRecommendAndShare(
        context: Context,
        tvRecommend: TextView,
        sharePlatform: SharePlatform,
        shareType: String,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        optionsSheet: MICAppBottomSheetDialog,
        it: View
    ) {
        ViewClickTracker.trackViewOnClick(it)
        NBSActionInstrumentation.onClickEventEnter(it)
        // "clipboard" is the value of Context.CLIPBOARD_SERVICE. The copy is made before doShare,
        // so the text is already on the clipboard when the share hand-off starts.
        val clipboardManager = context.getSystemService("clipboard") as ClipboardManager
        val clipsData = ClipData.newPlainText("snsShare", tvRecommend.text)
        clipboardManager.setPrimaryClip(clipsData)
        doShare(
            context, sharePlatform, shareType, snsToShare, "",
            snsToShare.getShareRecommend(context, sharePlatform),
            shareSuccessListener
        )
        // Closes only the options sheet; the platform handler already closed the tab sheet after
        // opening this one.
        optionsSheet.let(MICAppBottomSheetDialog::dismiss)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(it)
    }

    /**
     * Shares straight away with getShareAtOnceDescription and an empty title, leaves the clipboard
     * alone, then closes the options sheet.
     */
    @SensorsDataInstrumented
    private fun shareAtOnce(
        context: Context,
        sharePlatform: SharePlatform,
        shareType: String,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)?,
        optionsSheet: MICAppBottomSheetDialog,
        view: View
    ) {
        ViewClickTracker.trackViewOnClick(view)
        NBSActionInstrumentation.onClickEventEnter(view)
        doShare(
            context, sharePlatform, shareType, snsToShare, "",
            snsToShare.getShareAtOnceDescription(context),
            shareSuccessListener
        )
        optionsSheet.let(MICAppBottomSheetDialog::dismiss)
        NBSActionInstrumentation.onClickEventExit()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    /**
     * Builds a fresh options sheet on each platform click. Both buttons close over this
     * optionsSheet, so either one can dismiss it after sharing.
     */
    private fun showShareOptionsSheet(
        context: Context,
        sharePlatform: SharePlatform,
        shareType: String,
        snsToShare: SnsToShare,
        shareSuccessListener: ((Long, String?) -> Unit)? = null
    ) {
        val shareOptionsView =
            LayoutInflater.from(context).inflate(R.layout.S4, null)
        val optionsSheet =
            MICAppBottomSheetDialog.Builder(context).setContentView(shareOptionsView).build()

        val tvRecommend = shareOptionsView.findViewById<TextView>(R.id.lb0)
        val tvCopyAndShare = shareOptionsView.findViewById<TextView>(R.id.Fn0)
        val tvShareAtOnce = shareOptionsView.findViewById<TextView>(R.id.Qw0)
        // The preview uses the flag true, the same form the auto-share request sends.
        tvRecommend.text = snsToShare.getShareRecommend(context, sharePlatform, true)
        tvCopyAndShare.setOnClickListener {
            copyRecommendAndShare(
                context,
                tvRecommend,
                sharePlatform,
                shareType,
                snsToShare,
                shareSuccessListener,
                optionsSheet,
                it
            )
        }
        tvShareAtOnce.setOnClickListener {
            shareAtOnce(
                context,
                sharePlatform,
                shareType,
                snsToShare,
                shareSuccessListener,
                optionsSheet,
                it
            )
        }
        optionsSheet.show()
    }

    /**
     * Turns a platform code into a display string. Known codes give a resource string, or null
     * when context is null. A null code gives null, and any other value is returned unchanged: "9"
     * yields "9", while "2" yields the R.string.Zj text.
     */
    fun getPlatformDisplayName(context: Context?, recentSharePlatform: String?): String? {
        return when (recentSharePlatform) {
            FACEBOOK_TYPE -> context?.getString(R.string.Sj)
            TWITTER_TYPE -> context?.getString(R.string.Zj)
            PINTEREST_TYPE -> context?.getString(R.string.Yj)
            EMAIL_TYPE -> context?.getString(R.string.Rj)
            LINKEDIN_TYPE -> context?.getString(R.string.Tj)
            "5" -> context?.getString(R.string.bk)
            "6" -> context?.getString(R.string.ak)
            null -> null
            else -> recentSharePlatform
        }
    }

    /**
     * Builds, hands off and records one manual share. The steps run in a fixed order: resolve an
     * activity, build the platform content, track its URL, share, notify the listener, then report
     * to the server by content type.
     */
    private fun doShare(
        context: Context,
        sharePlatform: SharePlatform,
        shareType: String,
        snsToShare: SnsToShare,
        title: String?,
        content: String?,
        shareSuccessListener: ((Long, String?) -> Unit)? = null
    ) {
        // SocialShareHelper.shareContent is given an activity, so one is resolved from the plain
        // Context the options-sheet callers pass.
        val nonNullActivity = WidgetUtils.nonNullActivity(context)
        val shareContent = ShareDataContent()
            .withShareContentTitle(title)
            .withShareContentDescription(content)
            .withWebUrl(snsToShare.getShareUrl())
            .withPicUrl(snsToShare.showOriginalPicUrl ?: "")
            .let {
                // A null pic URL and a null product type become empty strings. buildShareContent
                // then shapes the content for sharePlatform.
                TypedShareContent(it, snsToShare.getShareProductType() ?: "")
            }.buildShareContent(context, sharePlatform)
        AnalyticsEvents.trackSearchResultClick(shareContent.webUrl)
        SocialShareHelper.shareContent(nonNullActivity, shareContent)
        val platformDisplayName = getPlatformDisplayName(context, shareType)
        // The listener fires right after the hand-off, with the current epoch milliseconds and the
        // display name. It does not wait for any result from the share or from the server.
        shareSuccessListener?.invoke(Date().time, platformDisplayName)
        // Server reporting depends on the content kind. Products send prodId and publishPicId;
        // video and live send their item id with the type's autoShareType. Each call only logs
        // failures and ignores success, and the results arrive through callbacks, so doShare
        // returns without waiting for them.
        when (snsToShare.shareType) {
            SnsToShareType.PRODUCT -> {
                RequestCenter.shareProduct(
                    snsToShare.shareProduct?.prodId, snsToShare.shareProduct?.publishPicId,
                    shareType,
                    object : ResponseCallback<SnsShareResp>() {
                        override fun onFailure(errorCode: String, failedMsg: String?) {
                            SnsEvents.logError(
                                "sns_share_product",
                                errorCode,
                                "$failedMsg | platform=$platformDisplayName prodId=${snsToShare.shareProduct?.prodId}"
                            )
                        }

                        override fun onMicSuccess(response: SnsShareResp) {
                        }
                    })
            }

            SnsToShareType.VIDEO -> {
                RequestCenter.shareItem(
                    snsToShare.shareVideo?.shareItemId,
                    SnsToShareType.VIDEO.autoShareType,
                    shareType,
                    object : ResponseCallbackWithUnit<BaseResponse>(null, {
                    }, { code, msg ->
                        // onFailure
                        SnsEvents.logError(
                            "sns_share_video",
                            code,
                            "$msg | platform=$platformDisplayName type=video itemId=${snsToShare.shareVideo?.shareItemId}"
                        )
                    }) {}
                )
            }

            SnsToShareType.LIVE -> {
                RequestCenter.shareItem(
                    snsToShare.shareLive?.shareItemId,
                    SnsToShareType.LIVE.autoShareType,
                    shareType,
                    object : ResponseCallbackWithUnit<BaseResponse>(null, {
                    }, { code, msg ->
                        // onFailure
                        SnsEvents.logError(
                            "sns_share_video",
                            code,
                            "$msg | platform=$platformDisplayName type=live itemId=${snsToShare.shareLive?.shareItemId}"
                        )
                    }) {}
                )
            }
        }
    }
}
