/*
 * Drives the quotation detail screen. It reads the launch intent, fetches the quotation infos
 * through the repository, keeps at most three of them, and in edit mode appends a blank page for
 * adding a new quotation. It owns the working list, the selected position, the deleted item ids
 * and an edited flag, and pushes visibility changes back through the view interface. Edits come
 * back through onActivityResult and replace the page at the current position. Deletions go through
 * a confirm dialog, and leaving after any change asks for confirmation first.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.quotationinfo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;
import com.britevik.suppliers.module.purchase.NormalQuotationInfos;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.britevik.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.Collections;

import app.tracking2.EventReporter;

import org.jetbrains.annotations.Nullable;

public class PurchaseQuotationInfoActivityPresenterImpl implements QuotationInfoHost {

    private Activity activity;
    private QuotationInfoView view;
    private QuotationInfoRepository repository;
    /**
     * Built once in the constructor and reused by every fetch, including refetches from the empty
     * view.
     */
    private ResponseCallback<NormalQuotationInfos> responseCallback;
    /**
     * Action codes written onto returned details: "0" for request code 1 results and "1" for
     * request code 2 results.
     */
    private final String zeroAction = "0";
    private final String oneAction = "1";

    private String rfqId = "";
    private String quotationId = "";
    private boolean couldEdit = false;
    private String reason = "";
    /**
     * Item ids of removed quotations that had one. Blank pages carry none, so nothing is recorded
     * for them.
     */
    private ArrayList<String> deletedIds;
    /**
     * Index of the selected page. It changes only in edit mode and drives modify, delete and
     * result replacement.
     */
    private int position = 0;
    /**
     * Set by any returned edit or any delete attempt, and makes leaving via the header ask for
     * confirmation.
     */
    private boolean edited = false;
    /**
     * The working list, handed by reference to the view's adapter.
     */
    private ArrayList<NormalQuotationDetail> quotationDetails;

    public PurchaseQuotationInfoActivityPresenterImpl(QuotationInfoView view) {
        this.view = view;
        // The cast requires the view to also be an Activity. No view setter is called here,
        // because the activity's views are not bound yet.
        this.activity = (Activity) view;
        repository = new QuotationInfoRepository();
        quotationDetails = new ArrayList<>();
        deletedIds = new ArrayList<>();
        initCallback();
    }

    private void initCallback() {
        responseCallback = new ResponseCallback<NormalQuotationInfos>() {

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // A null error code or message is reported as an empty string, then the no-data
                // state is shown.
                EventReporter.instance.reportEvent(EventReporter.instance.getRfqEventNet(), "获取报价详情失败", errorCode == null ? "" : errorCode, Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));
                view.showNoData();
            }

            @Override
            public void onNetworkError(int exception, @Nullable String errorMsg) {
                EventReporter.instance.reportEvent(EventReporter.instance.getRfqEventNet(), "获取报价详情网络错误", String.valueOf(exception), Collections.singletonMap("errorMsg", errorMsg == null ? "" : errorMsg));
                // Shows network-error mode, whose refresh action calls finishPage again.
                view.notifyDataChanged();
            }

            @Override
            public void onMicSuccess(NormalQuotationInfos infos) {
                handleInfos(infos);
            }
        };
    }

    private void handleInfos(NormalQuotationInfos infos) {
        // Null infos, null content, a null list or an empty list all end in the no-data state.
        if (infos == null || infos.content == null || infos.content.getQuotations() == null || infos.content.getQuotations().isEmpty()) {
            EventReporter.instance.logEventSimple(EventReporter.instance.getRfqEventUi(), "报价详情无数据: infos=" + (infos == null ? "null" : (infos.content == null ? "content_null" : "quotations_empty")));
            view.showNoData();
            return;
        }
        // The server's return advice replaces the reason passed in the intent before the edit
        // state is refreshed.
        reason = infos.content.getReturnAdviceCn();
        updateEditState();
        quotationDetails.clear();
        // at most three quotations are shown
        int size = infos.content.getQuotations().size() < 4 ? infos.content.getQuotations().size() : 3;
        for (int index = 0; index < size; index++) {
            quotationDetails.add(infos.content.getQuotations().get(index));
        }
        if (couldEdit) {
            // empty placeholder page for adding a new quotation
            NormalQuotationDetail detail = new NormalQuotationDetail();
            detail.quotationId = quotationId;
            detail.rfqId = quotationDetails.get(0).rfqId;
            quotationDetails.add(detail);
        }
        updateTabVisible();
        updateBottomVisible();
        updateTitle();
        view.setQuotationList(quotationDetails);
        view.resetState();
    }

    /**
     * Applies only in edit mode. One quotation plus the blank page gives 2, so delete is hidden;
     * two plus the blank page gives 3, so delete is shown.
     */
    private void updateBottomVisible() {
        if (!couldEdit) {
            return;
        }
        view.setBottomVisible(quotationDetails.size() > 2);
    }

    private void updateTitle() {
        // Counts pages minus a trailing blank one, so three quotations plus the blank page gives 4
        // - 1 = 3 and the title uses "三". Any count other than 1 to 3 leaves num empty.
        if (couldEdit) {
            int size = quotationDetails.size();
            if (TextUtils.isEmpty(quotationDetails.get(quotationDetails.size() - 1).prodName)) {
                size = quotationDetails.size() - 1;
            }
            String num = "";
            switch (size) {
                case 1:
                    num = "一";
                    break;
                case 2:
                    num = "两";
                    break;
                case 3:
                    num = "三";
                    break;
            }
            view.setTitle(activity.getString(R.string.C10, num));
        }
    }

    private void updateTabVisible() {
        view.setLoading(quotationDetails.size() > 1);
    }

    //编辑状态显示与隐藏逻辑
    private void updateEditState() {
        view.setEditable(!TextUtils.isEmpty(reason));
        view.setEmptyVisible(couldEdit);
    }

    @Override
    public void setPageIndex(int index) {
        // The footer shows only on pages with a product name, so selecting the blank page hides
        // it.
        if (!couldEdit) {
            return;
        }
        position = index;
        view.setRefreshEnabled(!TextUtils.isEmpty(quotationDetails.get(index).prodName));
        updateBottomVisible();
    }

    @Override
    public void startActivityWithIntent(Intent intent) {
        // A null intent keeps the defaults. A missing string extra comes back as null, which
        // TextUtils.isEmpty treats as empty.
        if (intent != null) {
            rfqId = intent.getStringExtra("rfqid");
            quotationId = intent.getStringExtra("quotationid");
            couldEdit = intent.getBooleanExtra("isCouldEdit", false);
            reason = intent.getStringExtra("reason");
        }
    }

    @Override
    public void loadData() {
        if (!couldEdit) {
            return;
        }
        EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "修改报价按钮点击: quotationId=" + quotationId);
        // Opens the edit screen for the selected page with request code 2. The edited detail
        // returns through onActivityResult.
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "quotationnormalreedit");
        intent.putExtra("value", quotationDetails.get(position));
        activity.startActivityForResult(intent, 2);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or data-less results leave the list untouched.
        if (Activity.RESULT_OK != resultCode || data == null) {
            return;
        }
        view.setPosition(View.VISIBLE);
        // When the blank page was edited, a new blank page is appended so another quotation can
        // still be added, and the footer and tab strip are shown.
        if (TextUtils.isEmpty(quotationDetails.get(position).prodName)) {
            NormalQuotationDetail detail = new NormalQuotationDetail();
            detail.quotationId = quotationId;
            detail.rfqId = quotationDetails.get(0).rfqId;
            quotationDetails.add(detail);
            view.setSelectedTab(View.VISIBLE);
            view.setTabCount(View.VISIBLE);
        }
        NormalQuotationDetail detail = data.getParcelableExtra("value");
        // Request code 1 marks "0" and shows delete. Request code 2 marks "1" unless the detail
        // already says "0", so an entry marked "0" keeps that mark when re-edited.
        if (1 == requestCode) {
            detail.action = zeroAction;
            view.setNoticeCount(View.VISIBLE);
        } else if (2 == requestCode && !zeroAction.equals(detail.action)) {
            detail.action = oneAction;
        }
        edited = true;
        // Replaces the page at position. If the old blank page was edited, the blank page appended
        // above becomes the new last page.
        quotationDetails.set(position, detail);
        view.setQuotationList(quotationDetails);
        updateTitle();
    }

    @Override
    public void showLoading() {
        // Header back: after any change, a confirm dialog finishes with RESULT_CANCELED on
        // positive; otherwise it finishes at once with the same result.
        if (edited) {
            new CommonDialog(activity)
                    .setPositiveText(activity.getString(R.string.Ag))
                    .setNegativeText(activity.getString(R.string.tk))
                    .setOnPositiveClickListener(new BaseDialog.OnDialogButtonClickListener() {

                        @Override
                        public void onClick() {
                            activity.setResult(Activity.RESULT_CANCELED);
                            activity.finish();
                        }
                    })
                    .showWithMessage(activity.getString(R.string.x10));
        } else {
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    @Override
    public String getQuotationId() {
        // Returns rfqId, not quotationId, and the activity sends it with its analytics events.
        return rfqId;
    }

    @Override
    public void hideLoading() {
        // Entry point from onCreate: read the intent, apply the edit state from the intent's
        // reason, then fetch.
        startActivityWithIntent(activity.getIntent());
        updateEditState();
        finishPage();
    }

    @Override
    public void showError() {
        if (!couldEdit) {
            return;
        }
        EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "删除报价按钮点击: quotationId=" + quotationId);
        // Set before the dialog opens, so even a cancelled delete makes leaving ask for
        // confirmation.
        edited = true;
        new CommonDialog(activity)
                .setPositiveText(activity.getString(R.string.Ag))
                .setNegativeText(activity.getString(R.string.tk))
                .setOnPositiveClickListener(new BaseDialog.OnDialogButtonClickListener() {

                    @Override
                    public void onClick() {
                        if (!TextUtils.isEmpty(quotationDetails.get(position).itemId)) {
                            deletedIds.add(quotationDetails.get(position).itemId);
                        }
                        // After removal, the entry now at position is checked; if it is the blank
                        // page, the footer is hidden.
                        quotationDetails.remove(position);
                        view.setQuotationList(quotationDetails);
                        updateTitle();
                        if (TextUtils.isEmpty(quotationDetails.get(position).prodName)) {
                            view.setSelectedTab(View.GONE);
                        }
                        updateBottomVisible();
                    }
                })
                .showWithMessage(activity.getString(R.string.E10));
    }

    @Override
    public void setEmptyViewAction(SupplierPageEmptyView.PageMode mode) {
        // The link mode closes the screen, and any other mode refetches.
        if (SupplierPageEmptyView.PageMode.PageEmptyLink == mode) {
            activity.finish();
        } else {
            finishPage();
        }
    }

    @Override
    public void refresh() {
        if (!couldEdit) {
            return;
        }
        // Only logs the tap, and only in edit mode.
        EventReporter.instance.logEvent(EventReporter.instance.getRfqEventBusiness(), "发送报价按钮点击: quotationId=" + quotationId);
    }

    @Override
    public void showToolbar() {
        showReasonDialog(reason);
    }

    private void showReasonDialog(String reason) {
        // Inflated with no parent because the dialog hosts the view.
        View view = LayoutInflater.from(activity).inflate(R.layout.J4, null);
        TextView contentText = view.findViewById(R.id.df);
        contentText.setText(reason);
        final BaseDialog dialog = new MessageDialog(activity);
        dialog.setTitleText(R.string.y10).setCustomView(view).setPositiveTextColor(ContextCompat.getColor(activity, R.color.E0)).setOnPositiveClickListener(new BaseDialog.OnDialogButtonClickListener() {

            @Override
            public void onClick() {
                dialog.dismiss();
            }
        }).showDialog();
    }

    @Override
    public void finishPage() {
        // Switches to the loading state before the request. The result arrives through
        // responseCallback.
        view.onPageLoaded();
        repository.fetchQuotationInfos(quotationId, responseCallback);
    }
}
