/*
 * Keeps the working list of normal quotations for one RFQ, seeded from the fragment's arguments
 * and grown or changed through add and edit screens in PurchaseActivity. Submitting is a
 * callback-driven chain. submit shows progress, and uploadNextFile uploads one local photo for the
 * first entry whose uploaded count is behind its local paths. onUploadSuccess appends the returned
 * content to that entry's comma-separated prodPhoto and calls uploadNextFile again. Once nothing
 * is left, submitQuotes builds the JSON and sends it. The submitting flag blocks a second send
 * until the send callback clears it. init must run first, because it sets activity and both
 * callbacks.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.forms;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.prirator.frame.httpclient.converter.FMFHttpClientConvertHelper;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.MessageDetailUpLoadFile;
import com.britevik.suppliers.module.purchase.LadderQuotes;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.NormalQuotationSend;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.squareup.moshi.Types;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.tracking2.EventReporter;

public class NormalQuotationFormsPresenter implements NormalQuotationFormsContract.FormsPresenter {
    private NormalQuotationFormsContract.FormsView view;
    /**
     * The presenter's own copy of the entries, separate from the adapter's. Add, edit and remove
     * each update it alongside the view.
     */
    private ArrayList<NormalQuotation> quotations;
    /**
     * The two request codes tell onActivityResult whether a returned quotation is an edit or a new
     * entry.
     */
    private final int requestEdit = 0x1002;
    private final int requestAdd = 0x1001;
    /**
     * Set by onItemClick and used when the edit result returns, to know which entry to replace.
     */
    private int selectedIndex = 0;
    /**
     * The quotation passed in through the arguments. onAddClick and submitQuotes read its rfqId.
     */
    private NormalQuotation quotation;
    private String quoteSource;
    private RfqNeedInfo rfqNeedInfo;
    private String quotationId;
    private Activity activity;
    private Fragment fragment;
    private int pendingIndex = 0;
    private ResponseCallback<BaseResponse> submitCallback;
    private ResponseCallback<MessageDetailUpLoadFile> uploadCallback;
    /**
     * Set only after the send request is issued, and cleared in both send callback paths. An
     * upload failure never sets it, so submit can be retried.
     */
    private boolean submitting = false;

    private String quotationTips;

    NormalQuotationFormsPresenter(NormalQuotationFormsContract.FormsView view) {
        this.view = view;
        // The view must be a Fragment subclass, or this cast throws ClassCastException.
        this.fragment = (Fragment) view;
        this.quotations = new ArrayList<>();
    }

    /**
     * Acts only when uploadFile reported false. It stops the chain's visible progress and names
     * the entry 1-based, so index 0 shows as "1".
     */
    private void showUploadError(int position, boolean networkAvailable) {
        if (!networkAvailable) {
            DialogHelper.dismissLoadingDialog();
            String errorMsg = activity.getString(R.string.r10, String.valueOf(position + 1));
            DialogHelper.showShortToast(errorMsg);
        }
    }

    /**
     * Returns "" for a null or empty list, and also when every entry is null. Each entry is copied
     * field by field into a NormalQuotationSend, and the list is serialized with Moshi as
     * List<NormalQuotationSend>.
     */
    private String buildSendJson(ArrayList<NormalQuotation> quotations) {
        if (null == quotations || quotations.isEmpty()) {
            return "";
        }
        String[] enPayers = fragment.getResources().getStringArray(R.array.h);
        String[] cnPayers = fragment.getResources().getStringArray(R.array.i);
        List<NormalQuotationSend> sendList = new ArrayList<>();

        for (NormalQuotation quotation : quotations) {
            if (null == quotation) {
                continue;
            }
            NormalQuotationSend send = new NormalQuotationSend();
            send.prodName = quotation.prodName;
            send.prodModel = quotation.prodModel;
            send.prodPhoto = quotation.prodPhoto;
            send.remark = quotation.remark;
            send.shipmentType = quotation.shipmentType;
            send.shipmentPort = quotation.shipmentPort;
            send.shipmentPortId = quotation.shipmentPortId;
            send.prodPriceUnit_pro = quotation.prodPriceUnit_pro;
            send.prodMinnumOrderType_pro = quotation.prodMinnumOrderType_pro;
            send.paymentTerm_pro = quotation.paymentTerm_pro;
            send.quoteExpiredDate = quotation.quoteExpiredDate;
            send.leadTime = quotation.leadTime;
            send.sampleProvide = quotation.sampleProvide;
            send.sampleFre = quotation.sampleFre;
            send.samplePeriod = quotation.samplePeriod;
            send.prodId = quotation.prodId;
            send.additionalInfo = quotation.additionalInfo;

            // String arrays h and i are read as parallel arrays: a freightPayer equal to h[1] is
            // sent as i[1]. With no match, send.freightPayer keeps its default.
            for (int i = 0; i < enPayers.length; i++) {
                if (quotation.freightPayer.equals(enPayers[i])) {
                    send.freightPayer = cnPayers[i];
                    break;
                }
            }

            // Prices and minimum orders are joined in the same ladder order, so the nth "@"
            // segment of each belongs to the same tier.
            send.prodPrice = joinLadderValues(quotation.ladderQuotes, 1);
            send.prodMinnumOrder = joinLadderValues(quotation.ladderQuotes, 2);
            sendList.add(send);
        }
        if (sendList.isEmpty()) {
            return "";
        }
        return FMFHttpClientConvertHelper.toJsonWithMoshiByType(
                Types.newParameterizedType(List.class, NormalQuotationSend.class),
                sendList);
    }

    /**
     * Joins one ladder field with "@": type 1 takes prodPrice, type 2 takes prodMinnumOrder, and
     * any other type, a null list or an empty list gives "". For example, prices "10" and "8" give
     * "10@8". A separator is added only once the buffer is non-empty.
     */
    private String joinLadderValues(List<LadderQuotes> ladderQuotes, int type) {
        StringBuffer value = new StringBuffer();
        if (null != ladderQuotes && !ladderQuotes.isEmpty()) {
            if (1 == type) {
                for (LadderQuotes quotes : ladderQuotes) {
                    if (TextUtils.isEmpty(value)) {
                        value.append(quotes.prodPrice);
                    } else {
                        value.append("@").append(quotes.prodPrice);
                    }
                }
            } else if (2 == type) {
                for (LadderQuotes quotes : ladderQuotes) {
                    if (TextUtils.isEmpty(value)) {
                        value.append(quotes.prodMinnumOrder);
                    } else {
                        value.append("@").append(quotes.prodMinnumOrder);
                    }
                }
            }
        }
        return value.toString();
    }

    private void onUploadSuccess(Object file) {
        // The upload can finish after the screen closes. Stopping here also ends the chain, so
        // nothing is sent.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        MessageDetailUpLoadFile uploadFile = (MessageDetailUpLoadFile) file;
        int size = quotations.size();
        // This applies the same rule uploadNextFile used to pick the file, so the returned content
        // lands on the entry that was uploading. For example, with 3 local paths and prodPhoto
        // "a,b", the split gives 2, which is less than 3, and the new content is appended to make
        // "a,b,c".
        for (int i = 0; i < size; i++) {
            NormalQuotation quotation = quotations.get(i);
            if (null == quotation.mFilePath || quotation.mFilePath.isEmpty()) {
                continue;
            }
            if (TextUtils.isEmpty(quotation.prodPhoto)) {
                quotation.prodPhoto = uploadFile.content;
                break;
            } else {
                String[] uploadedFiles = quotation.prodPhoto.split(",");
                if (uploadedFiles.length < quotation.mFilePath.size()) {
                    quotation.prodPhoto = new StringBuffer(quotation.prodPhoto).append(",").append(uploadFile.content).toString();
                    break;
                }
            }
        }
        // Continues the chain: either the next file uploads or, if none are left, the quotations
        // are sent.
        uploadNextFile();
    }

    private void submitQuotes() {
        if (submitting) {
            return;
        }
        // Logs only the RFQ id and the number of quotations in the list.
        EventReporter.instance.logEvent(
            EventReporter.instance.getRfqEventBusiness(),
                "发送报价开始: rfqId="
                        + (quotation != null ? quotation.rfqId : "")
                        + ", count=" + quotations.size());
        String jsonList = buildSendJson(quotations);
        RequestCenter.sendNormalQuotation(jsonList, quotation.rfqId, quoteSource, quotationId, submitCallback);
        // Set after the request call, and cleared only in submitCallback.
        submitting = true;
    }

    /**
     * Uploads at most one file per call and returns right away, so uploads run one at a time,
     * driven by uploadCallback. The file index is the number of URLs already in prodPhoto:
     * prodPhoto "a" with 2 paths uploads mFilePath.get(1).
     */
    private void uploadNextFile() {
        int size = quotations.size();
        NormalQuotation quotation;
        for (int i = 0; i < size; ++i) {
            quotation = quotations.get(i);
            if (null == quotation.mFilePath || quotation.mFilePath.isEmpty()) {
                continue;
            }
            if (TextUtils.isEmpty(quotation.prodPhoto)) {
                // An empty prodPhoto means nothing is uploaded yet for this entry, so the first
                // local path goes up.
                boolean result = RequestCenter.uploadFile(uploadCallback, quotation.mFilePath.get(0), "", "quotationAttachment", false);
                showUploadError(i, result);
                return;
            }
            String[] uploadedFiles = quotation.prodPhoto.split(",");
            if (uploadedFiles.length < quotation.mFilePath.size()) {
                boolean result = RequestCenter.uploadFile(uploadCallback, quotation.mFilePath.get(uploadedFiles.length), "", "quotationAttachment", false);
                showUploadError(i, result);
                return;
            }
        }
        // Reached only when no entry has local paths waiting, including when no entry has local
        // paths at all.
        submitQuotes();
    }

    @Override
    public void showToast(int resourceId) {
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showShortToastResource(resourceId);
    }

    @Override
    public void onSubmitClick(View view) {
        submit();
    }

    @Override
    public void removeQuotation(int position) {
        // Removes only from the presenter's list. The add button comes back because the count has
        // just dropped.
        quotations.remove(position);
        view.setAddButtonVisible(true);
    }

    @Override
    public void onAddClick(View view) {
        // Opens the single-quotation form inside PurchaseActivity as a new entry. Its result comes
        // back under requestAdd.
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "quotationnormal");
        intent.putExtra("rfqid", quotation.rfqId);
        intent.putExtra("quoteSource", quoteSource);
        intent.putExtra("quotationid", quotationId);
        intent.putExtra("quotation_rfq_tips", quotationTips);
        intent.putExtra("data", rfqNeedInfo);
        intent.putExtra("isNeedToSetResult", true);
        // hasRemark is false when the list already holds entries, and omitted otherwise.
        if (quotations.size() > 0) {
            intent.putExtra("hasRemark", false);
        }
        fragment.startActivityForResult(intent, requestAdd);
    }

    @Override
    public void init(Bundle arguments) {
        // activity must be captured first: later dialogs, toasts and intents all use it, and the
        // callbacks must exist before any submit.
        activity = fragment.getActivity();
        loadArguments();
        createCallbacks();
        view.showQuotations(quotations);
    }

    @Override
    public void confirmExit() {
        AnalyticsHelper.logPageEvent("15046");
        // Uses the adapter's count. An empty list finishes at once; otherwise a confirm dialog
        // guards the exit. Either way the result carries no "success" extra, unlike
        // onSubmitSuccess.
        if (view.getQuotationCount() == 0) {
            activity.setResult(Activity.RESULT_OK, new Intent());
            activity.finish();
        } else {
            new CommonDialog(activity)
                    .setConfirmText(fragment.getString(R.string.Ag))
                    .setCancelText(fragment.getString(R.string.tk))
                    .setOnConfirmListener(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            activity.setResult(Activity.RESULT_OK, new Intent());
                            activity.finish();
                        }
                    })
                    .show(fragment.getString(R.string.D10));
        }
    }

    @Override
    public void onBackClick(View view) {
        confirmExit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results that are not RESULT_OK, or have no data or no "value" quotation, are ignored.
        if (Activity.RESULT_OK == resultCode && null != data) {
            NormalQuotation quotation = data.getParcelableExtra("value");
            if (null == quotation) {
                return;
            }
            if (requestAdd == requestCode) {
                // The count is read before the add, so the button hides when the list goes from 2
                // to 3 entries. Going from 1 to 2 leaves it visible.
                if (view.getQuotationCount() > 1) {
                    view.setAddButtonVisible(false);
                }
                quotations.add(quotation);
                view.onQuotationAdded(quotation);
            }
            if (requestEdit == requestCode) {
                view.onQuotationUpdated(quotation, selectedIndex);
                // Clearing prodPhoto makes the upload chain treat every local path of the edited
                // entry as not yet uploaded, so they are all sent again from index 0.
                quotation.prodPhoto = "";
                quotations.set(selectedIndex, quotation);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position is remembered so the edit result replaces the right entry. Only the first
        // row opens with hasRemark true.
        selectedIndex = position;
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "normalquotationpreview");
        intent.putExtra("value", quotations.get(position));
        intent.putExtra("quoteSource", quoteSource);
        intent.putExtra("quotation_rfq_tips", quotationTips);
        intent.putExtra("quotationid", quotationId);
        intent.putExtra("data", rfqNeedInfo);
        intent.putExtra("hasRemark", (position == 0));
        fragment.startActivityForResult(intent, requestEdit);
    }

    @Override
    public void onSubmitSuccess() {
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showShortToastResource(R.string.r60);
        Intent data = new Intent();
        data.putExtra("success", true);
        // Unlike confirmExit, this result carries success=true.
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void submit() {
        // A repeated tap while a send is in flight does nothing. The progress dialog is dismissed
        // by showToast, showError, showUploadError or onSubmitSuccess.
        if (submitting) {
            return;
        }
        DialogHelper.showProgress(activity, fragment.getString(R.string.SG));
        uploadNextFile();
    }

    @Override
    public void showError(String msg) {
        DialogHelper.dismissLoadingDialog();
        DialogHelper.showShortToast(msg);
    }

    public void loadArguments() {
        // Reads the keys written by NormalQuotationFormsFragment.newInstance. The quotation seeds
        // the list only when it is present, and the tips default to "".
        Bundle arguments = fragment.getArguments();
        if (null != arguments) {
            quotation = arguments.getParcelable("value");
            quoteSource = arguments.getString("quoteSource");
            quotationId = arguments.getString("quotationid");
            rfqNeedInfo = arguments.getParcelable("data");
            quotationTips = arguments.getString("quotation_rfq_tips", "");
            if (null != quotation) {
                quotations.add(quotation);
            }
        }
    }

    /**
     * Upload failure reports an event and shows a toast, which ends the chain; submitting stays
     * untouched because it was never set. Send failure also resets submitting so the user can
     * retry.
     */
    void createCallbacks() {
        uploadCallback = new ResponseCallback<MessageDetailUpLoadFile>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                EventReporter.instance.reportEvent(
                    EventReporter.instance.getRfqEventNet(),
                        "上传报价附件失败",
                        errCode == null ? "" : errCode,
                        Collections.singletonMap("errorMsg", errMsg == null ? "" : errMsg));
                showToast(R.string.o60);
            }

            @Override
            public void onMicSuccess(MessageDetailUpLoadFile object) {
                onUploadSuccess(object);
            }
        };

        submitCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                EventReporter.instance.reportEvent(
                    EventReporter.instance.getRfqEventNet(),
                        "发送报价失败",
                        errCode == null ? "" : errCode,
                        Collections.singletonMap("errorMsg", errMsg == null ? "" : errMsg));
                showToast(R.string.o60);
                submitting = false;
            }

            @Override
            public void onMicSuccess(BaseResponse object) {
                onSubmitSuccess();
                // onSubmitSuccess has already finished the activity before the flag is cleared.
                submitting = false;
            }
        };
    }
}
