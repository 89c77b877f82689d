/*
 * Drives a web page screen through a view contract. handleIntent copies the launch extras into
 * fields, and the lifecycle callbacks read those fields to set the title, show or hide controls
 * and log analytics page views and events. The fields they use most are the page type resolved
 * from targetType and the page source in from. Link callbacks send mailto and tel links to system
 * intents and load other URLs into the web view, adding a Referer header for one exact URL. The
 * close action posts an order confirmation and finishes the activity when it succeeds.
 */
package com.britevik.suppliers.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.social.model.share.ShareDialogItem;
import com.britevik.social.model.share.SharePlatform;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.ask.EditActivity;
import com.britevik.suppliers.business.ask.BindTipsHelper;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.manager.ShowDialogTaskManager;
import com.britevik.suppliers.module.WebViewType;
import com.britevik.suppliers.module.ask.AskMember;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.config5.JoinConfig;
import social.share.ShareToastCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@NBSInstrumented
public class WebViewPresenterImpl extends WebViewContract.WebViewPresenter {
    private String targetUri;
    /**
     * Type tag from the intent. Each method resolves it again with WebViewType.getValueByTag
     * instead of caching the resolved type.
     */
    private String targetType;
    /**
     * Creation marks a message as read only when this is true and messageId is non-empty.
     */
    private boolean fromBroadcast = false;
    private String messageId;
    /**
     * Value of the "shareFlag" extra. canGoBack returns it as is.
     */
    private boolean shareEnabled;
    /**
     * Null until handleIntent runs with an intent. share and onViewDestroyed check it for null or
     * empty before using it.
     */
    private ArrayList<ShareDialogItem> shareItems;
    private String shareTitle;
    private String shareUrl;
    private String sharePicUrl;
    private String shareContent;
    private String shareFromType;
    /**
     * Page source from the intent. getCurrentUrl replaces an empty value with "default".
     */
    private String from;
    private String memberId;
    private String memberName;
    private String orderId;
    /**
     * While titleFixed or ignoreTitle is true, onTitleReceived leaves the title alone. onViewReady
     * sets titleFixed for page types that have a fixed title string.
     */
    private boolean titleFixed = false;
    private boolean ignoreTitle = false;

    /**
     * Set by handleIntent. On destroy, ordinal 17 logs it together with the current time as a
     * start and end pair.
     */
    private long startTime;

    private Activity activity;
    private WebViewContract.WebViewView view;

    /**
     * UI changes go through view. activity supplies strings and starts intents.
     */
    public WebViewPresenterImpl(Activity activity, WebViewContract.WebViewView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void markMessageRead(String messageId) {
        // Fire-and-forget request with no callback, so a failure to mark the message read is not
        // reported here.
        RequestCenter.readMessage(messageId);
    }

    private void markBroadcastRead() {
        if (fromBroadcast && !TextUtils.isEmpty(messageId)) {
            markMessageRead(messageId);
        }
    }

    public String getTargetUri() {
        return targetUri;
    }

    @Override
    public void onViewCreated() {
        // The URL is normalized first, so getTargetUri returns the prefixed address once the view
        // has been created.
        normalizeUrl();
        markBroadcastRead();
    }

    @Override
    public void onViewDestroyed() {
        // getCurrentUrl never returns null, which keeps this string switch from throwing. The two
        // switches run independently, so a page can log under both.
        switch (getCurrentUrl()) {
            case "audit_file_list":
                if (isShareEnabled()) {
                    AnalyticsHelper.logEvent("22506", "T0007", targetUri);
                } else {
                    AnalyticsHelper.logEvent("22506", "T0007", targetUri);
                }
                break;
            case "confirm_file":
                AnalyticsHelper.logEvent("22508", "T0007", targetUri);
                break;
            case "pdf_preview_rfq":
                TrackingManager.getInstance().onEvent("22510", "T0027", "0");
                break;
            case "pdf_preview_mail":
                TrackingManager.getInstance().onEvent("22510", "T0027", "1");
                break;
            case "pdf_preview_advance":
                TrackingManager.getInstance().onEvent("22510", "T0027", "2");
                break;
        }
        // cases are WebViewType ordinals
        switch (WebViewType.getValueByTag(targetType).ordinal()) {
            case 1:
                AnalyticsHelper.logEvent("22517");
                break;
            case 2:
                AnalyticsHelper.logEvent("21013");
                break;
            case 5:
                AnalyticsHelper.logEvent("25005");
                AnalyticsHelper.logEvent("22541");
                break;
            case 7:
                AnalyticsHelper.logEvent("22541");
                break;
            case 8:
                AnalyticsHelper.logEvent("22542");
                break;
            case 10:
                AnalyticsHelper.logEvent("17035");
                break;
            case 14:
                AnalyticsHelper.logEvent("21025");
                break;
            case 17:
                AnalyticsHelper.logEvent("16509", "T0033", String.valueOf(startTime), "T0034", String.valueOf(System.currentTimeMillis()));
                break;
            case 4:
                // Ends destroy logging when there is nothing to share or no share source type. Of
                // the share sources, only RecentNews logs an event.
                if (shareItems == null || shareItems.isEmpty() || TextUtils.isEmpty(shareFromType)) {
                    return;
                }
                switch (shareFromType) {
                    case "share_type_RecentNews":
                        AnalyticsHelper.logEvent("16003", "T0007", targetUri);
                        break;
                    case "share_type_IndustryReport":
                        break;
                    case "share_type_banner":
                    case "share_type_HotEvent":
                    case "share_type_Policy":
                        break;
                }
                break;
        }
    }

    @Override
    public boolean isCloseEnabled() {
        // Close is offered only for the TimeMachine type.
        return WebViewType.getValueByTag(targetType) == WebViewType.TimeMachine;
    }

    @Override
    public void onCloseClick() {
        AnalyticsHelper.logEvent("22543");
        // orderCallback hides this progress indicator on both success and failure.
        view.showProgress();
        RequestCenter.confirmShootOrder(orderId, orderCallback);
    }

    @Override
    public boolean canGoBack() {
        // Reports the shareFlag extra, not web view history.
        return shareEnabled;
    }

    /**
     * Returns the page source passed in the intent, "default" when none was given.
     */
    @Override
    public String getCurrentUrl() {
        // The default is written back into from, so later calls return "default" too.
        if (TextUtils.isEmpty(from)) {
            from = "default";
        }
        return from;
    }

    @Override
    public void onBackClick() {
        // Continues only when checkAndShowTips returns true. It then opens the edit screen in
        // "question_edit" mode with a member built from the intent's memberId and memberName.
        if (BindTipsHelper.BindTipsCompanion.checkAndShowTips(activity)) {
            AnalyticsHelper.logEvent("25001");
            Intent intent = new Intent(activity, EditActivity.class);
            intent.putExtra("editType", "question_edit");
            AskMember member = new AskMember();
            member.setMemberId(memberId);
            member.setAccountName(memberName);
            intent.putExtra("askMember", member);
            activity.startActivity(intent);
        }
    }

    @Override
    public boolean isShareEnabled() {
        return !TextUtils.isEmpty(targetUri) && targetUri.toLowerCase().contains("spot");
    }

    @Override
    public void onViewResumed() {
        // Unlike onViewDestroyed, these two sources return early, so the type-based page event
        // below is skipped for them.
        switch (getCurrentUrl()) {
            case "audit_file_list":
                if (isShareEnabled()) {
                    AnalyticsHelper.logPageEvent("P0092");
                } else {
                    AnalyticsHelper.logPageEvent("P0093");
                }
                return;
            case "confirm_file":
                AnalyticsHelper.logPageEvent("P0094");
                return;
        }
        // cases are WebViewType ordinals
        switch (WebViewType.getValueByTag(targetType).ordinal()) {
            case 1:
                AnalyticsHelper.logPageEvent("P0085");
                break;
            case 2:
                AnalyticsHelper.logPageEvent("P0077");
                break;
            case 3:
                AnalyticsHelper.logPageEvent("P0019");
                break;
            case 4:
                AnalyticsHelper.logPageEvent("P0019");
                break;
            case 7:
                AnalyticsHelper.logPageEvent("P0136");
                break;
            case 8:
                AnalyticsHelper.logPageEvent("P0137");
                break;
            case 10:
                AnalyticsHelper.logPageEvent("P0164");
                break;
            case 11:
                TrackingManager.getInstance().onPageView("P0183");
                break;
            case 12:
                TrackingManager.getInstance().onPageView("P0184");
                break;
            case 14:
                TrackingManager.getInstance().onPageView("P0214");
                break;
            case 17:
                // The time machine is marked as shown on every resume of that type, not only the
                // first.
                ShowDialogTaskManager.setTimeMachineShowed(true);
                TrackingManager.getInstance().onPageView("P0225");
                break;
        }
    }

    @Override
    public void handleIntent(Intent intent) {
        // The start time is recorded even when the intent is null.
        startTime = System.currentTimeMillis();
        if (intent != null) {
            targetUri = intent.getStringExtra("targetUri");
            targetType = intent.getStringExtra("targetType");
            fromBroadcast = intent.getBooleanExtra("isFromBroadcast", false);
            messageId = intent.getStringExtra("messageId");
            shareEnabled = intent.getBooleanExtra("shareFlag", false);
            // A new list is built on each call, so calling handleIntent again does not duplicate
            // entries. It always holds the same two platform items, whatever shareFlag says.
            shareItems = new ArrayList<>();
            shareItems.add(new ShareDialogItem(R.drawable.zq, R.string.Tc0, SharePlatform.WeiXin));
            shareItems.add(new ShareDialogItem(R.drawable.Aq, R.string.Uc0, SharePlatform.WeiXinTimeLine));
            shareTitle = intent.getStringExtra("shareTitle");
            shareUrl = intent.getStringExtra("shareUrl");
            sharePicUrl = intent.getStringExtra("sharePicUrl");
            shareContent = intent.getStringExtra("shareContent");
            shareFromType = intent.getStringExtra("shareFromType");
            from = intent.getStringExtra("from");
            memberId = intent.getStringExtra("memberId");
            memberName = intent.getStringExtra("memberName");

            // When content is empty the title is used instead. For example, title "A" with content
            // "" gives content "A".
            if (TextUtils.isEmpty(shareContent)) {
                shareContent = shareTitle;
            }
            orderId = intent.getStringExtra("order_id");
        }
    }

    @Override
    public boolean isLicenseShown() {
        return WebViewType.getValueByTag(targetType) == WebViewType.Apply;
    }

    @Override
    public void onPageFinished(WebView view1, String url) {
        // Three visibilities are recomputed on every finished load. Content shows only for Apply,
        // the back control only when both member fields are non-empty, and the close button only
        // for ShootConfirm.
        if (WebViewType.getValueByTag(targetType) == WebViewType.Apply) {
            view.setContentVisible(true);
        } else {
            view.setContentVisible(false);
        }
        if (TextUtils.isEmpty(memberId) || TextUtils.isEmpty(memberName)) {
            view.setBackVisible(false);
        } else {
            view.setBackVisible(true);
        }

        if (WebViewType.getValueByTag(targetType) == WebViewType.ShootConfirm) {
            view.setCloseButtonVisible(true);
        } else {
            view.setCloseButtonVisible(false);
        }
    }

    @Override
    public void onPageStarted() {
        // Uses the same content rule as onPageFinished, so visibility is already correct while the
        // page loads.
        if (WebViewType.getValueByTag(targetType) == WebViewType.Apply) {
            view.setContentVisible(true);
        } else {
            view.setContentVisible(false);
        }
    }

    @Override
    public void onViewPaused() {

    }

    @Override
    public void onTitleReceived(WebView webView, String title) {
        // Titles from the page are applied only while neither flag is set.
        if (!titleFixed && !ignoreTitle) {
            if (!TextUtils.isEmpty(title)) {
                view.setTitleText(title);
            } else {
                // An empty page title falls back to a default string resource.
                view.setTitleText(activity.getString(R.string.p4));
            }
        }
    }

    @Override
    public void share(ShareToastCallback callback) {
        // The event is logged before the item check, so it counts every share tap, even one that
        // shows no dialog.
        AnalyticsHelper.logEvent("16007");
        if (shareItems == null || shareItems.isEmpty()) {
            return;
        }
        view.share(shareItems, callback);
    }

    @Override
    public void onUrlLoading(WebView webView, String url) {
        // mailto links become an email intent and tel links open the dialer. Every other URL is
        // loaded in the web view itself.
        if (url.startsWith("mailto:")) {
            sendEmail(activity, webView, url);
        } else if (url.startsWith("tel:")) {
            dialPhone(activity, url);
        } else {
            // Only this exact string gets the Referer header. Any difference in the query gives a
            // plain load.
            if (url.equals("https://zzlz.gsxt.gov.cn/businessCheck/verifKey" + "" + "" + ".do?showType=p&serial=32000020190705114322000017105695-SAIC_SHOW_10002020190711102341213&signData=MEQCIIAnKjxBkr0VaQKvcJnzx/WH7g3nCu77b21Q5fM0I+D1AiD0tc2+uucIbMQE7CQTpZbinj0DZo24lcrnuAFgJRAykg==")) {
                Map<String, String> map = new HashMap<>();
                map.put("Referer", "https://m.tradeportal.example/supplier/certificates.html");

                if (webView == null) {
                    JSHookAop.loadUrl(webView, url, map);
                    webView.loadUrl(url, map);
                } else {
                    // A non-null web view loads through the instrumentation helper, which takes it
                    // as a View.
                    NBSWebLoadInstrument.loadUrl((View) webView, url, map);
                }
            } else {
                if (webView == null) {
                    JSHookAop.loadUrl(webView, url);
                    webView.loadUrl(url);
                } else {
                    NBSWebLoadInstrument.loadUrl((View) webView, url);
                }
            }
        }
    }

    @Override
    public void onViewReady() {
        // Content is hidden for every type. Types with a fixed title set titleFixed so page titles
        // cannot overwrite it. TimeMachine clears the flag so its page title shows.
        switch (WebViewType.getValueByTag(targetType)) {

            case AboutUs:
                titleFixed = true;
                view.setTitleText(activity.getString(R.string.S80));
                view.setContentVisible(false);
                break;

            case Apply:
                view.setContentVisible(false);
                break;

            case TimeMachine:
                titleFixed = false;
                view.setContentVisible(false);
                break;
            case License:
                titleFixed = true;
                view.setTitleText(activity.getString(R.string.e90));
                view.setContentVisible(false);
                break;

            case Coupon:
                view.setToolbarIcon(R.drawable.yr);
                titleFixed = true;
                view.setTitleText(activity.getString(R.string.Gl));
                view.setContentVisible(false);
                break;
            case Privacy:
                titleFixed = true;
                view.setTitleText(activity.getString(R.string.w90));
                view.setContentVisible(false);
                break;

            case AskBarRule:
                AnalyticsHelper.logPageEvent("P0003");
                titleFixed = true;
                view.setTitleText(activity.getString(R.string.k5));
                view.setContentVisible(false);
                break;

            case SuccessStory:
                titleFixed = true;
                // This title comes from the activity's current intent rather than from a field
                // filled by handleIntent.
                view.setTitleText(activity.getIntent().getStringExtra("successStoryTitle"));
                view.setContentVisible(false);
                break;

            default:
                view.setContentVisible(false);
                break;
        }
    }

    @Override
    public void onFavoriteClick() {
        switch (WebViewType.getValueByTag(targetType)) {
            case Apply:
                // Only Apply reacts. It inflates a custom dialog, hides the second text view and
                // the XE row, and shows a call prompt. Other types do nothing.
                View dialogView = LayoutInflater.from(activity).inflate(R.layout.Eg, null);
                ((TextView) dialogView.findViewById(R.id.rw0)).setText(R.string.n80);
                ((TextView) dialogView.findViewById(R.id.qw0)).setVisibility(View.GONE);
                ((TextView) dialogView.findViewById(R.id.pw0)).setText(R.string.X80);
                ((LinearLayout) dialogView.findViewById(R.id.XE)).setVisibility(View.GONE);
                new CommonDialog(activity).setCustomView(dialogView)
                        .setNegativeText(R.string.Ag)
                        .setPositiveText(R.string.kg)
                        .setPositiveTextColor(activity.getResources().getColor(R.color.E0))
                        .setNegativeListener(new BaseDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                AnalyticsHelper.logEvent("22520");
                            }
                        })
                        .setPositiveListener(new BaseDialog.OnDialogButtonClickListener() {
                            @Override
                            public void onClick() {
                                AnalyticsHelper.logEvent("22521");
                                // Dials the same string resource that the dialog displays as its
                                // body text, so the number shown and the number dialed stay in
                                // step.
                                IntentHelper.dialNumber(activity, activity.getString(R.string.X80));
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean canShare() {
        // Sharing is offered only for the AboutUs type.
        return WebViewType.getValueByTag(targetType) == WebViewType.AboutUs;
    }

    @Override
    public void onFeedbackClick() {
        // Opens the join information URL taken from the app configuration.
        IntentHelper.openWebPage(activity, JoinConfig.INSTANCE.getJoinInfoUrl());
    }

    private void sendEmail(Activity activity, WebView webView, String uri) {
        // Splits the mailto URI into recipient, body, subject and cc for an ACTION_SEND intent.
        // The cc extra is wrapped in an array only when a cc is present.
        MailTo mailTo = MailTo.parse(uri);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
        i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
        i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
        i.putExtra(Intent.EXTRA_CC, mailTo.getCc() == null ? null : new String[]{mailTo.getCc()});
        // The "message/rfc822" type limits the chooser to apps that handle email.
        i.setType("message/rfc822");
        activity.startActivity(i);
    }

    private void dialPhone(Activity activity, String url) {
        // ACTION_VIEW on a tel: URI opens the dialer with the number filled in and does not place
        // the call.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void normalizeUrl() {
        if (TextUtils.isEmpty(targetUri)) {
            return;
        }
        if (!targetUri.trim().startsWith("http")) {
            if (!targetUri.trim().startsWith("file:///")) {
                targetUri = "http:" + "//" + targetUri.trim();
            }
        }
    }

    /**
     * Both outcomes return early if the activity is finishing, so no UI is touched after teardown.
     * Success hides progress, shows a toast and closes the screen. Failure shows the server's
     * error message.
     */
    private ResponseCallback<BaseResponse> orderCallback = new ResponseCallback<BaseResponse>() {
        @Override
        public void onFailure(String errorCode, String errorMessage) {
            // The base failure handling runs before the finishing check, so it happens even when
            // the activity is already closing.
            super.onFailure(errorCode, errorMessage);

            if (view.isActivityFinishing()) {
                return;
            }
            view.hideProgress();
            view.showToast(errorMessage);
        }

        @Override
        public void onMicSuccess(BaseResponse response) {
            if (view.isActivityFinishing()) {
                return;
            }
            view.hideProgress();
            view.showToast(view.getActivity().getString(R.string.Hk));
            view.getActivity().finish();
        }
    };
}
