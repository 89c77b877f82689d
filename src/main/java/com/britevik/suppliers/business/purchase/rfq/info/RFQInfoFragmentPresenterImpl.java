/*
 * Drives an RFQ detail screen: it requests the detail through RfqDetailModel, renders the returned
 * RfqDetail into the RfqInfoView, and routes the user's taps to quoting, quotation lists,
 * attachment previews or a cannot-quote reason dialog. Request arguments come from restoreState,
 * the activity and callbacks from attachActivity, and the RfqNeedInfo holder from initView. All
 * three are needed before loadRfqDetail, since the detail callback writes into rfqNeedInfo and the
 * request passes the rfqDetailCallback that attachActivity builds. The last response is kept in
 * rfqDetailRsp and read by the click handlers, which return or show a toast until it holds an
 * RfqDetail. Results of launched screens come back through handleActivityResult, which either
 * reloads the detail or submits the chosen reason.
 */
package com.britevik.suppliers.business.purchase.rfq.info;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.common.ToastUtils;
import app.constants.AppConstants;
import app.tracking2.EventReporter;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.mail.detail.AttachmentAdapter;
import com.britevik.suppliers.business.mail.detail.AttachmentDownloadDialog;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo.PurchaseQuotationInfoActivity;
import com.britevik.suppliers.components.manager.permission.PermissionHelper;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.MessageDetailsAttachmentList;
import com.britevik.suppliers.module.purchase.RfqDetail;
import com.britevik.suppliers.module.purchase.RfqDetailContent;
import com.britevik.suppliers.module.purchase.RfqDetailRsp;
import com.britevik.suppliers.module.purchase.RfqFile;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.FileIntentUtils;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.webview.WebViewActivity;
import com.britevik.suppliers.widget.dialog.CannotQuoteReasonSelelectDialog;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.suppliers.widget_common.util.ImageUtils;
import com.britevik.suppliers.widget_common.util.WidgetUtils;
import com.britevik.suppliers.widget_common.view.SafeSpannableString;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.LoadingDialog;
import com.britevik.widget.dialog.MessageDialog;
import com.britevik.widget.recyclerview.RecyclerViewItemTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class RFQInfoFragmentPresenterImpl implements RfqInfoPresenter {

    private Activity activity;

    private String rfqId;

    /**
     * Built by bindAttachments from the detail's files. The touch listener indexes it by the
     * tapped adapter position, which works because it is the same list object handed to
     * AttachmentAdapter.
     */
    private List<MessageDetailsAttachmentList> attachmentList;

    /**
     * A value of "1" selects the entrust quote form in goToQuote; it is also forwarded with the
     * detail request and to the quotation list. restoreState sets it to "0" when it is absent or
     * empty.
     */
    private String isRecommend;

    /**
     * Sent with the detail request; restoreState sets an absent or empty value to "0".
     */
    private String reqFrom;

    /**
     * Restored from the saved bundle. It decides whether updateQuoteButtons shows the loading
     * view, is the id submitted with a cannot-quote reason, and is passed to the quote form.
     * openQuotationInfo uses the quotation id inside the loaded detail instead.
     */
    private String quotationId;

    private AttachmentAdapter attachmentAdapter;
    /**
     * The attachment and its adapter position are remembered between a tap and the asynchronous
     * permission grant or download, so trackPageView can act on it later and refresh that row.
     */
    private MessageDetailsAttachmentList selectedAttachment;
    private int attachmentPosition;

    /**
     * Issues the network requests; it is created in the constructor, so it exists before any
     * lifecycle call.
     */
    RfqDetailModel loader;

    /**
     * Filled from the detail with daily quota, quantity unit, destination port, payment terms and
     * price type, then passed to the quote form as the "data" extra. It is created in initView.
     */
    RfqNeedInfo rfqNeedInfo;

    RfqInfoView view;

    /**
     * Together these decide whether markMessageRead sends its request; both are read from the
     * saved bundle.
     */
    private boolean isFromBroadcast;
    private String messageId;

    /**
     * Set from the "success" extra when a screen started with request code 1 returns. Once it is
     * true, goToQuote shows a message dialog instead of opening another quote form.
     */
    private boolean quoteSucceeded;

    private Fragment fragment;

    /**
     * Latest detail response, kept even when its content is null; the click handlers check it and
     * its content before use.
     */
    private RfqDetailRsp rfqDetailRsp;

    /**
     * Forwarded unchanged to the quote form as "quoteSource".
     */
    private String quoteSource;

    /**
     * Created by initCallbacks each time an activity is attached.
     */
    private ResponseCallback<BaseResponse> quoteCallback;
    private ResponseCallback<RfqDetailRsp> rfqDetailCallback;

    /**
     * Request code given to the cannot-quote reason dialog through its target fragment and matched
     * in handleActivityResult; the quote screens use 1 instead.
     */
    private final int reasonRequestCode = 100;

    /**
     * Only the view and model are set here; the activity, callbacks and rfqNeedInfo stay null
     * until attachActivity and initView run.
     */
    public RFQInfoFragmentPresenterImpl(RfqInfoView view) {
        this.view = view;
        loader = new RfqDetailModel();
    }

    /**
     * Sends a request with the message id only for screens opened from a broadcast that have a
     * non-empty messageId. No callback is passed, so nothing here reacts to its outcome.
     */
    private void markMessageRead() {
        if (isFromBroadcast && !TextUtils.isEmpty(messageId)) {
            loader.requestRfqAttachments(messageId);
        }
    }

    /**
     * Converts each RfqFile to the mail module's attachment item so the shared AttachmentAdapter
     * can show it; every item is marked as a non-image with an empty image url. A null or empty
     * list only hides the divider and leaves attachmentList and the adapter as they were.
     */
    private void bindAttachments(List<RfqFile> list) {
        if (list != null && list.size() > 0) {
            view.setDividerColor(View.VISIBLE);
            attachmentList = new ArrayList<>();
            for (RfqFile file : list) {
                MessageDetailsAttachmentList item = new MessageDetailsAttachmentList();
                item.attachmentId = file.attachmentId;
                item.attachmentName = file.attachmentName;
                item.attachmentType = file.attachmentType;
                item.isImg = "0";
                item.imgUrl = "";
                item.attachmentSize = file.size;
                item.attachmentUrl = file.attachmentUrl;
                item.previewUrl = file.previewUrl;
                attachmentList.add(item);
                attachmentAdapter = new AttachmentAdapter(view.getViewContext(), attachmentList);
                view.setAttachmentAdapter(false, attachmentAdapter);
            }
        } else {
            view.setDividerColor(View.GONE);
        }
    }

    private boolean hasQuotationId() {
        return !TextUtils.isEmpty(quotationId);
    }

    private boolean hasDetail(RfqDetail bean) {
        return bean != null;
    }

    /**
     * canbeQuoted "0" means quoting is closed; any other value, including null, counts as open.
     */
    private boolean isQuotingClosed(RfqDetail bean) {
        return "0".equals(bean.canbeQuoted);
    }

    /**
     * The three refusal checks compare refuseType against the fixed codes "11", "13" and "12"; a
     * null refuseType matches none of them.
     */
    private boolean isRefusedByBuyer(RfqDetail bean) {
        return "11".equals(bean.refuseType);
    }

    private boolean isRefusedByRule(RfqDetail bean) {
        return "13".equals(bean.refuseType);
    }

    private boolean isRefusedByCompany(RfqDetail bean) {
        return "12".equals(bean.refuseType);
    }

    /**
     * Chooses the header state. Open RFQs always show the header with one image string, and show
     * the loading view only when a quotationId was restored. Closed RFQs hide the loading view and
     * show the header with a second image only for refuseType "11", or for "13" when the user is
     * premium. For example, canbeQuoted "0" with refuseType "13" and a non-premium user hides the
     * header. releaseResources uses the same test to choose between the quotation info screen and
     * goToQuote.
     */
    private void updateQuoteButtons(RfqDetail bean) {
        if (!isQuotingClosed(bean)) {
            view.setHeaderVisibility(View.VISIBLE);
            view.setImageRes(R.string.V10);
            if (hasQuotationId()) {
                view.setLoadingVisibility(View.VISIBLE);
            } else {
                view.setLoadingVisibility(View.GONE);
            }
        } else {
            view.setLoadingVisibility(View.GONE);
            if (isRefusedByBuyer(bean)) {
                view.setHeaderVisibility(View.VISIBLE);
                view.setImageRes(R.string.Dx0);
            } else if (isRefusedByRule(bean)) {
                if (LoginUserInfoManager.getInstance().isPremiumLevel()) {
                    view.setHeaderVisibility(View.VISIBLE);
                    view.setImageRes(R.string.Dx0);
                } else {
                    view.setHeaderVisibility(View.GONE);
                }
            } else {
                view.setHeaderVisibility(View.GONE);
            }
        }
    }

    /**
     * When quoting is closed the refusal reason is always shown. The three known refuseType codes
     * share color A1 with the extra view hidden, while any other code uses color k5 and shows it.
     * Open RFQs hide the whole block. Reads activity resources, so attachActivity must have run
     * first.
     */
    private void updateRefuseReason(RfqDetail bean) {
        if (isQuotingClosed(bean)) {
            view.setCheckedState(View.VISIBLE);
            if (isRefusedByBuyer(bean)) {
                view.showQuantity(bean.refuseReason);
                view.setIconVisibility(activity.getResources().getColor(R.color.A1));
                view.setPriceTextColor(View.GONE);
            } else if (isRefusedByRule(bean)) {
                view.showQuantity(bean.refuseReason);
                view.setIconVisibility(activity.getResources().getColor(R.color.A1));
                view.setPriceTextColor(View.GONE);
            } else if (isRefusedByCompany(bean)) {
                view.showQuantity(bean.refuseReason);
                view.setIconVisibility(activity.getResources().getColor(R.color.A1));
                view.setPriceTextColor(View.GONE);
            } else {
                view.showQuantity(bean.refuseReason);
                view.setIconVisibility(activity.getResources().getColor(R.color.k5));
                view.setPriceTextColor(View.VISIBLE);
            }
        } else {
            view.setCheckedState(View.GONE);
        }
    }

    /**
     * Replaces the spinner with the empty view in network mode. Only network errors come here;
     * other failures go through showContent.
     */
    private void showNetworkErrorState() {
        view.setProgressBarVisibility(View.GONE);
        view.setEmptyViewVisibility( View.VISIBLE);
        view.setEmptyViewListener(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    /**
     * Pushes one detail into the view field by field, and hides rows whose optional values are
     * empty. For example, estimatedQuantity "500" with unit "Pieces" shows "500 Pieces", while ""
     * or "0" shows a fixed resource string instead. It also copies values into rfqNeedInfo for
     * goToQuote to send to the quote form, so rfqNeedInfo must already exist. Header and refusal
     * state are set last from the same RfqDetail.
     */
    private void renderRfqDetail(RfqDetailContent contentBean) {
        view.showRfqDetailContent(contentBean);
        RfqDetail bean = contentBean.getRfqInfo();
        if (bean != null) {
            rfqNeedInfo.dailyQuotationLeft = bean.dailyQuotationLeft;
            rfqNeedInfo.dailyQuotation = bean.dailyQuotation;

            if (hasDetail(bean)) {
                bindAttachments(bean.attachments);
                // A quotationNum of "0" counts as no quotations, the same check
                // viewRelatedQuotations makes before opening the list.
                if (!TextUtils.isEmpty(bean.quotationNum) && !"0".equals(bean.quotationNum)) {
                    view.showRegion(bean.quotationNum);
                }

                // Source-site tips appear only when a Chinese language description exists and the
                // RFQ is not from the English site; goToQuote applies the same condition before
                // adding its tips extra.
                if (!TextUtils.isEmpty(bean.languageDescCn) && !bean.formEnglishSite()) {
                    view.showStatus(bean.getRfqSourceSiteTips(activity));
                }

                if (!TextUtils.isEmpty(bean.estimatedQuantity) && !"0".equals(bean.estimatedQuantity)) {
                    view.showEmail(bean.estimatedQuantity + " " + bean.estimatedQuantityType);
                } else {
                    view.showEmail(activity.getString(R.string.Qk));
                }

                view.showPayment(bean.maxBudgetStr);

                // validateTimeEnd and addTime are both reformatted to the yyyy-MM-dd pattern by
                // DensityUtil.formatDate.
                view.showDeadline(DensityUtil.formatDate(bean.validateTimeEnd, "yyyy-MM-dd"));

                view.showCurrency(bean.paymentTerms);

                view.showBudget(bean.shippingMethodStr);

                view.showRfqNo(bean.leadTime);

                if (bean.buyerRequest != null) {
                    view.showDelivery(bean.buyerRequest.shipmentTerms);
                }

                if (!TextUtils.isEmpty(bean.estimatedQuantityType)) {
                    rfqNeedInfo.purchaseQuantityType = bean.estimatedQuantityType;
                }

                if (TextUtils.isEmpty(bean.addTime)) {
                    view.setMinorTextVisibility(View.GONE);
                } else {
                    String addTime = DensityUtil.formatDate(bean.addTime, "yyyy-MM-dd");
                    view.setBannerTag(addTime);
                }
                // isRecommended "1" takes priority over quoteLeft, so a recommended RFQ shows a
                // fixed string even when quoteLeft is set. The row is hidden only when neither
                // applies.
                if ("1".equals(bean.isRecommended)) {
                    view.showAddress(activity.getString(R.string.c30));
                } else if (!TextUtils.isEmpty(bean.quoteLeft)) {
                    view.showAddress(bean.quoteLeft);
                } else {
                    view.setCountTextColor(View.GONE);
                }

                if (TextUtils.isEmpty(bean.detailDescription)) {
                    view.setListVisibility(View.GONE);
                } else {
                    view.showContactName(bean.detailDescription);
                }

                if (TextUtils.isEmpty(bean.purchaseCustomProp)) {
                    view.setSwitchState(View.GONE);
                } else {
                    // purchaseCustomProp holds HTML markup; Html.fromHtml parses it and toString
                    // keeps only the plain text, dropping styling.
                    view.showCompanyName(Html.fromHtml(bean.purchaseCustomProp).toString());
                }

                if (TextUtils.isEmpty(bean.country)) {
                    view.setSecondaryTextRes(View.GONE);
                } else {
                    view.showSupplier(bean.country);
                    view.showUnit(bean.countryImageUrl);
                }

                // Tagged subjects get a span built from a layout resource placed ahead of the
                // subject text; others are shown as plain text.
                if (bean.hasSelectTag()) {
                    SafeSpannableString textSpan = WidgetUtils.createViewTextSpan(activity, R.layout.Ag, bean.subject);

                    view.showDescription(textSpan);
                } else {
                    view.showDescription(bean.subject);
                }

                if ("1".equals(bean.isRecommended)) {
                    view.setDeadlineTextColor(View.VISIBLE);
                } else {
                    view.setDeadlineTextColor(View.GONE);
                }

                if (TextUtils.isEmpty(bean.customType)) {
                    view.setContentVisibility(View.GONE);
                } else {
                    view.setContentVisibility(View.VISIBLE);
                }

                // This local shadows the attachmentList field. photoList only drives the image
                // names view and does not affect the files bound above.
                List<String> attachmentList = bean.photoList;
                if (attachmentList != null && attachmentList.size() > 0) {
                    view.showAttachmentNames(bean.photoList);
                } else {
                    view.setBannerVisibility(View.GONE);
                }
            }

            // With buyerRequest present, this builds the supplier property labels, the target
            // price, and the port and payment rows. Without it, only shippingMethodStr and
            // leadTime decide whether the two shared views are hidden.
            if (bean.buyerRequest != null) {
                if (TextUtils.isEmpty(bean.buyerRequest.supplierProperty)) {
                    view.setBackgroundRes(View.GONE);
                } else {
                    // Cache the screen density once before converting dp values
                    if (1.0F > AppConstants.defaultAlpha) {
                        // The measurement runs only while the stored value is below 1; once a
                        // density of 1 or more is stored, later renders skip it.
                        DisplayMetrics dm = new DisplayMetrics();
                        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
                        AppConstants.defaultAlpha = dm.density;
                    }

                    // Labels come from a string array with at least eight entries; digit i in
                    // supplierProperty selects entry i - 1.
                    final String[] propertys = activity.getResources().getStringArray(R.array.A);

                    // Tests the digits 1 through 8 as substrings. For example, supplierProperty
                    // "2,5" adds rows for array entries 1 and 4. Each row is a new TextView footer
                    // with a small bullet drawable and padding converted from dp.
                    for (int i = 1; i < 9; i++) {
                        if (bean.buyerRequest.supplierProperty.contains(Integer.toString(i))) {
                            Drawable drawable = activity.getResources().getDrawable(R.drawable.E7);
                            drawable.setBounds(0, 0, DensityUtil.dpToPx(2.5F), DensityUtil.dpToPx(2.5F));
                            TextView property = new TextView(activity);
                            property.setPadding(DensityUtil.dpToPx(18.0F), DensityUtil.dpToPx(2.0F),
                                    DensityUtil.dpToPx(15.0F), 0);
                            property.setCompoundDrawables(drawable, null, null, null);
                            property.setCompoundDrawablePadding(DensityUtil.dpToPx(5.0F));
                            property.setText(propertys[i - 1]);
                            property.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15.0F);
                            property.setTextColor(activity.getResources().getColor(R.color.w2));
                            view.addFooterView(property);
                        }
                    }
                }

                // targetPrice is shown with its priceType appended, so "12" and "FOB" give "12
                // FOB".
                if (TextUtils.isEmpty(bean.buyerRequest.targetPrice)) {
                    view.setRowVisibility(View.GONE);
                } else {
                    view.showTerms(bean.buyerRequest.targetPrice + " " + bean.buyerRequest.priceType);
                }

                // When shipping method, lead time, port and payment terms are all empty, two views
                // are hidden together. Otherwise the port and payment rows are hidden or filled
                // one by one, and their values are saved into rfqNeedInfo for the quote form.
                if (TextUtils.isEmpty(bean.shippingMethodStr) && TextUtils.isEmpty(bean.leadTime) && TextUtils.isEmpty(bean.buyerRequest.destinationPort) && TextUtils.isEmpty(bean.buyerRequest.paymentTerms)) {
                    view.setButtonBackground(View.GONE);
                    view.setLabelVisibility(View.GONE);
                } else {
                    if (TextUtils.isEmpty(bean.buyerRequest.destinationPort)) {
                        view.setTabTextColor(View.GONE);
                    } else {
                        rfqNeedInfo.destinationPort = bean.buyerRequest.destinationPort;
                        view.showTitle(rfqNeedInfo.destinationPort);
                    }

                    if (TextUtils.isEmpty(bean.buyerRequest.paymentTerms)) {
                        view.setProgressVisibility(View.GONE);
                    } else {
                        rfqNeedInfo.paymentTerms = bean.buyerRequest.paymentTerms;
                        view.showRemark(rfqNeedInfo.paymentTerms);
                    }
                }

                if (!TextUtils.isEmpty(bean.buyerRequest.priceType)) {
                    rfqNeedInfo.priceType = bean.buyerRequest.priceType;
                }
            } else {
                if (TextUtils.isEmpty(bean.shippingMethodStr) && TextUtils.isEmpty(bean.leadTime)) {
                    view.setButtonBackground(View.GONE);
                    view.setLabelVisibility(View.GONE);
                }
            }

            // Runs after the field rendering so the header and refusal views reflect the same
            // detail; both methods read canbeQuoted and refuseType.
            updateQuoteButtons(bean);
            updateRefuseReason(bean);
        }
    }

    /**
     * Shows the empty view in its default mode and hides the spinner. It is used when the response
     * has no content or the request fails.
     */
    private void showContent() {
        view.setEmptyViewVisibility(View.VISIBLE);
        view.setProgressBarVisibility(View.GONE);
    }

    /**
     * Used after a successful render: hides both the empty view and the spinner so the rendered
     * fields remain.
     */
    private void hideLoadingAndContent() {
        view.setEmptyViewVisibility(View.GONE);
        view.setProgressBarVisibility(View.GONE);
    }

    /**
     * Reached from quoteCallback after a cannot-quote reason is submitted. It closes the loading
     * dialog opened in handleActivityResult and re-requests the detail; the spinner is not shown,
     * because showLoading only issues the request.
     */
    public void onQuoteSucceeded(Object obj) {
        LoadingDialog.getInstance().dismiss();
        showLoading();
    }

    /**
     * Failure path for the same submission: closes the loading dialog through DialogHelper and
     * shows a short toast.
     */
    public void showQuoteError() {
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showShortToastResource(R.string.xu0);
    }

    /**
     * Opens the quotation list inside PurchaseActivity, which picks its fragment from the
     * "fragment" extra; isRecommend is forwarded with it.
     */
    private void openQuotationList(String rfqId) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "quotationlist");
        intent.putExtra("rfqid", rfqId);
        intent.putExtra("isrecommend", isRecommend);
        activity.startActivity(intent);
    }

    /**
     * Both callbacks read the activity field when a result arrives and ignore the result if it is
     * null or finishing, so a response that comes after the screen closes does not touch the view.
     */
    void initCallbacks() {
        quoteCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onMicSuccess(BaseResponse obj) {
                if (activity != null && !activity.isFinishing()) {
                    onQuoteSucceeded(obj);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (activity != null && !activity.isFinishing()) {
                    showQuoteError();
                }
            }
        };

        rfqDetailCallback = new ResponseCallback<RfqDetailRsp>() {
            @Override
            public void onMicSuccess(RfqDetailRsp response) {
                if (activity != null && !activity.isFinishing()) {
                    // Stored before the content check, so the click handlers see this response
                    // even when it is empty.
                    rfqDetailRsp = response;
                    if (rfqDetailRsp.getContent() != null) {
                        renderRfqDetail(rfqDetailRsp.getContent());
                        hideLoadingAndContent();
                    } else {
                        EventReporter reporter = EventReporter.instance;
                        reporter.logEventSimple(reporter.getRfqEventUi(), "RFQ详情无数据: content=" + (rfqDetailRsp == null ? "null" : "content_null"));
                        showContent();
                    }
                }
            }


            @Override
            public void onNetworkError(int httpCode, @Nullable String errorMsg) {
                if (activity != null && !activity.isFinishing()) {
                    EventReporter reporter = EventReporter.instance;
                    // The HTTP code is sent as a string, and the message as a one-entry map with
                    // null replaced by "".
                    reporter.reportEvent(reporter.getRfqEventNet(), "获取RFQ详情网络错误", String.valueOf(httpCode), Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));
                    showNetworkErrorState();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (activity != null && !activity.isFinishing()) {
                    EventReporter reporter = EventReporter.instance;
                    reporter.reportEvent(reporter.getRfqEventNet(), "获取RFQ详情失败", errorCode == null ? "" : errorCode,
                            Collections.singletonMap("errorMsg", errorMessage == null ? "" : errorMessage));
                    showContent();
                }
            }
        };
    }

    /**
     * Creates the holder that renderRfqDetail writes into, so this must run before the first
     * detail response arrives; then handles the broadcast message.
     */
    @Override
    public void initView() {
        rfqNeedInfo = new RfqNeedInfo();
        markMessageRead();
    }

    /**
     * Reads the screen's arguments from the given bundle; with a null bundle every field keeps its
     * previous value. Empty isRecommend and reqFrom become "0", so the detail request sends "0"
     * rather than an empty value.
     */
    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            rfqId = savedInstanceState.getString("rfqid");
            isRecommend = savedInstanceState.getString("isrecommend");
            quoteSource = savedInstanceState.getString("quoteSource");
            quotationId = savedInstanceState.getString("quotationid");
            reqFrom = savedInstanceState.getString("reqFrom");
            isFromBroadcast = savedInstanceState.getBoolean("isFromBroadcast", false);
            messageId = savedInstanceState.getString("messageId");

            if (TextUtils.isEmpty(isRecommend)) {
                isRecommend = "0";
            }

            if (TextUtils.isEmpty(reqFrom)) {
                reqFrom = "0";
            }
        }
    }

    /**
     * Must come before loadRfqDetail and any click handling: it supplies the activity used for
     * resources and navigation, and builds the callbacks the requests use.
     */
    @Override
    public void attachActivity(Activity activity) {
        this.activity = activity;
        initCallbacks();
    }

    /**
     * Results without data are dropped. Request code 1 comes back from the quote screens: the
     * success flag is recorded and the detail reloads with the spinner. reasonRequestCode carries
     * the cannot-quote choice: a loading dialog appears and the reason type and free text are
     * submitted with quotationId, after which quoteCallback closes the dialog and reloads.
     */
    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) {
            return;
        }
        if (requestCode == 1) {
            quoteSucceeded = data.getBooleanExtra("success", false);
            loadRfqDetail();
        } else if (requestCode == reasonRequestCode) {
            String reasonType = data.getStringExtra("selectedReasonType");
            String reasonContent = data.getStringExtra("otherReasonContent");
            LoadingDialog.getInstance().show(activity, activity.getString(R.string.Zx0));
            RequestCenter.submitCannotQuoteReason(quotationId, reasonType, reasonContent, quoteCallback);
        }

    }

    /**
     * Only issues the detail request; callers such as loadRfqDetail handle the spinner.
     */
    @Override
    public void showLoading() {
        loader.requestRfqDetail(rfqId, isRecommend, reqFrom, rfqDetailCallback);
    }

    /**
     * Opens the quotation list only when the loaded detail reports a non-empty, non-"0"
     * quotationNum. Otherwise, including before any detail has loaded, it shows a toast. The list
     * receives the rfqId from the detail, not the restored field.
     */
    @Override
    public void viewRelatedQuotations() {
        EventReporter reporter = EventReporter.instance;
        reporter.logEvent(reporter.getRfqEventBusiness(), "查看相关报价点击: rfqID=" + rfqId);
        AnalyticsHelper.logPageEvent("15026", "T0006", rfqId);
        if (rfqDetailRsp != null && rfqDetailRsp.getContent() != null && hasDetail(rfqDetailRsp.getContent().getRfqInfo())) {
            if (!TextUtils.isEmpty(rfqDetailRsp.getContent().getRfqInfo().quotationNum)
                    && !"0".equals(rfqDetailRsp.getContent().getRfqInfo().quotationNum)) {
                openQuotationList(rfqDetailRsp.getContent().getRfqInfo().rfqId);
            } else {
                DialogHelper.showShortToastResource(R.string.sN);
            }
        } else {
            DialogHelper.showShortToastResource(R.string.sN);
        }
    }

    /**
     * The clicked view's tag must hold the image uri as a String; it is passed to the image
     * browser fragment of PurchaseActivity.
     */
    @Override
    public void onViewClicked(View view) {
        String uri = (String) view.getTag();
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "imagebrowser");
        intent.putExtra("imUri", uri);
        activity.startActivity(intent);
    }

    @Override
    public void refreshData() {

    }

    /**
     * Called after a tap on an attachment whose url is not yet readable. An empty url only shows a
     * toast. Otherwise a download dialog runs and, on success, refreshes that adapter row and
     * opens the file. Relies on selectedAttachment and attachmentPosition set in the touch
     * listener.
     */
    @Override
    public void trackPageView() {
        if (TextUtils.isEmpty(selectedAttachment.attachmentUrl)) {
            ToastUtils.showLongRes(view.getViewContext(), R.string.Nr);
            return;
        }
        AttachmentDownloadDialog dialog = new AttachmentDownloadDialog(view.getViewContext(), selectedAttachment);
        dialog.setOnDownloadListener(new AttachmentDownloadDialog.DownloadListener() {
            @Override
            public void onSuccess() {
                attachmentAdapter.notifyItemChanged(attachmentPosition);
                openAttachment(selectedAttachment);
            }
        });
        dialog.show();
    }

    /**
     * Click handling for the attachment list. PDFs open their preview url in WebViewActivity and
     * are skipped when previewUrl is null. Other files open directly when their url is already
     * readable; otherwise they go through trackPageView. Before Android Q the storage read and
     * write permissions are requested first, through the fragment given to addFragment, and a
     * toast appears when they are denied.
     */
    @Override
    public RecyclerView.OnItemTouchListener createScrollListener(RecyclerView recyclerView) {
        return new RecyclerViewItemTouchListener(view.getViewContext(), recyclerView, new RecyclerViewItemTouchListener.ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                TrackingManager.getInstance().logEvent("15070", "T0027", "0");
                MessageDetailsAttachmentList attachment = attachmentList.get(pos);
                // The type comparison ignores case, so "PDF" and "pdf" both take the preview path.
                if ("pdf".equalsIgnoreCase(attachment.attachmentType)) {
                    if (attachment.previewUrl == null) {
                        return;
                    }
                    try {
                        Intent intent = new Intent(RFQInfoFragmentPresenterImpl.this.view.getViewContext(), WebViewActivity.class);
                        intent.putExtra("targetUri", attachment.previewUrl);
                        intent.putExtra("shareFlag", false);
                        intent.putExtra("from", "pdf_preview_rfq");

                        RFQInfoFragmentPresenterImpl.this.view.getViewContext().startActivity(intent);
                        TrackingManager.getInstance().logEvent("22509", "T0027", "0");
                    } catch (Exception ex) {
                        ToastUtils.showLongRes(
                                RFQInfoFragmentPresenterImpl.this.view.getViewContext(),
                                R.string.XD
                        );
                    }
                    return;
                }


                if (ImageUtils.isUriReadable(attachment.attachmentUrl)) {
                    openAttachment(attachment);
                } else {
                    // Kept in fields because the permission callback and the download listener run
                    // later.
                    selectedAttachment = attachment;
                    attachmentPosition = pos;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        trackPageView();
                    } else {
                        PermissionHelper.requestPermissions(fragment, granted -> {
                                    trackPageView();
                                    return null;
                                }, denied -> {
                                    ToastUtils.showShort(activity, activity.getString(R.string.gN));
                                    return null;
                                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int pos) {

            }
        });
    }

    /**
     * Builds a view intent from the file uri and its type; any exception, such as no app for that
     * type, becomes a toast.
     */
    private void openAttachment(MessageDetailsAttachmentList attachment) {
        try {
            Intent intent = FileIntentUtils.createViewIntent(ImageUtils.toUri(attachment.attachmentUrl), attachment.attachmentType);
            view.getViewContext().startActivity(intent);
        } catch (Exception ex) {
            ToastUtils.showLongRes(view.getViewContext(), R.string.XD);
        }

    }

    /**
     * Stores the fragment used for permission requests, as the reason dialog's target, and to
     * launch the quote form; it must be set before any of those paths run.
     */
    @Override
    public void addFragment(Fragment fragment) {
        this.fragment = fragment;

    }

    /**
     * Opens the cannot-quote reason dialog with the stored fragment as its target and
     * reasonRequestCode, so the choice returns through handleActivityResult. It also logs the
     * click.
     */
    @Override
    public void showEmptyView() {
        EventReporter reporter = EventReporter.instance;
        reporter.logEvent(reporter.getRfqEventBusiness(), "无法报价按钮点击: rfqID=" + rfqId);
        AnalyticsHelper.logPageEvent("15068");
        CannotQuoteReasonSelelectDialog dialog = new CannotQuoteReasonSelelectDialog();
        dialog.setTargetFragment(fragment, reasonRequestCode);
        dialog.show(fragment.getFragmentManager(), null);
    }

    /**
     * Handles the quote button and does nothing until a detail has loaded. RFQs refused with code
     * "11", or with "13" for premium users, open the existing quotation info; all others go to
     * goToQuote. This mirrors the header condition in updateQuoteButtons.
     */
    @Override
    public void releaseResources() {
        EventReporter reporter = EventReporter.instance;
        reporter.logEvent(reporter.getRfqEventBusiness(), "立即报价按钮点击: rfqID=" + rfqId);
        AnalyticsHelper.logPageEvent("15025", "T0006", rfqId);
        if (rfqDetailRsp == null || rfqDetailRsp.getContent() == null || !hasDetail(rfqDetailRsp.getContent().getRfqInfo())) {
            return;
        }

        if (isRefusedByBuyer(rfqDetailRsp.getContent().getRfqInfo()) || (isRefusedByRule(rfqDetailRsp.getContent().getRfqInfo()) && LoginUserInfoManager.getInstance().isPremiumLevel())) {
            openQuotationInfo();
        } else {
            goToQuote(rfqId);
        }
    }

    /**
     * Recommended RFQs use the recommend-detail fragment of PurchaseActivity, and others use
     * PurchaseQuotationInfoActivity. Both get the detail's quotationId and start with request code
     * 1.
     */
    protected void openQuotationInfo() {
        Intent intent = new Intent();
        if ("1".equals(rfqDetailRsp.getContent().getRfqInfo().isRecommended)) {
            intent.setClass(activity, PurchaseActivity.class);
            intent.putExtra("fragment", "recommenddetail");
        } else {
            intent.setClass(activity, PurchaseQuotationInfoActivity.class);
        }
        intent.putExtra("quotationid", rfqDetailRsp.getContent().getRfqInfo().quotationId);
        activity.startActivityForResult(intent, 1);
    }

    /**
     * Shows the spinner and hides the empty view; loadRfqDetail calls this before issuing the
     * request.
     */
    @Override
    public void setupToolbar() {
        view.setEmptyViewVisibility( View.GONE);
        view.setProgressBarVisibility(View.VISIBLE);
    }

    @Override
    public void loadRfqDetail() {
        setupToolbar();
        showLoading();

    }

    /**
     * After a successful quote only an informational dialog appears. A closed RFQ without a
     * contact phone shows its refusal reason; with a phone, the user is offered a call to it. An
     * open RFQ starts the quote form from the fragment with request code 1: the entrust form when
     * isRecommend is "1", the normal form otherwise. The form receives rfqNeedInfo and, when they
     * apply, source-site tips.
     */
    private void goToQuote(String rfqId) {
        if (quoteSucceeded) {
            new MessageDialog(activity).setTitle(activity.getString(R.string.tk)).setOnButtonClickListener(new BaseDialog
                    .OnDialogButtonClickListener() {

                @Override
                public void onClick() {
                }
            }).show(activity.getString(R.string.lv));
            return;
        }
        if ("0".equals(rfqDetailRsp.getContent().getRfqInfo().canbeQuoted)) {
            if (TextUtils.isEmpty(rfqDetailRsp.getContent().getRfqInfo().contactTelephone)) {
                new MessageDialog(activity).setTitle(activity.getString(R.string.tk)).setOnButtonClickListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {

                    }
                }).show(rfqDetailRsp.getContent().getRfqInfo().refuseReason);
            } else {
                new CommonDialog(activity).setPositiveText(activity.getString(R.string.Ag)).setTitle(activity.getString(R.string.kg)).setOnButtonClickListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Dashes are stripped before the tel: uri is built, so "12-34" becomes
                        // "tel:1234". ACTION_DIAL only fills in the dialer and does not place the
                        // call.
                        String phone = rfqDetailRsp.getContent().getRfqInfo().contactTelephone.replace("-", "");
                        Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(dialIntent);
                    }
                }).show(activity.getString(R.string.jt) + rfqDetailRsp.getContent().getRfqInfo().contactTelephone);
            }
        } else {
            Intent intent = new Intent(activity, PurchaseActivity.class);
            if ("1".equals(isRecommend)) {
                intent.putExtra("fragment", "quotationentrust");
            } else {
                intent.putExtra("fragment", "quotationnormal");
            }
            intent.putExtra("rfqid", rfqId);
            intent.putExtra("quoteSource", quoteSource);

            if (!TextUtils.isEmpty(rfqDetailRsp.getContent().getRfqInfo().languageDescCn) && !rfqDetailRsp.getContent().getRfqInfo().formEnglishSite()) {
                intent.putExtra("quotation_rfq_tips", rfqDetailRsp.getContent().getRfqInfo().getRfqQuotationSourceSiteTips(activity));
            }

            intent.putExtra("quotationid", quotationId);
            intent.putExtra("data", rfqNeedInfo);
            fragment.startActivityForResult(intent, 1);
        }
    }

}
