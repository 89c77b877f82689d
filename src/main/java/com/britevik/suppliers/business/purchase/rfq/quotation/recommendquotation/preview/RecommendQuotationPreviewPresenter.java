/*
 * Drives submission from the preview screen. The constructor stores the view and builds two
 * response callbacks up front. loadQuotation pulls the quotation from the fragment arguments, and
 * bindClickListeners routes the back view to finishing the activity and the submit view to
 * submitQuotation. Submission shows a loading dialog; when the quotation has a local file or a
 * product image it uploads that first, stores the returned content as prodPhoto and then submits
 * from the upload callback, otherwise it submits directly. Each failure path and the success path
 * dismiss the loading dialog before showing a toast.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.preview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirator.frame.common.util.Logger2;
import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.prirator.britevik.httpclient.model.BaseResponse;
import com.britevik.suppliers.R;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.message.MessageDetailUpLoadFile;
import com.britevik.suppliers.module.purchase.EntrustQuotation;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.widget.dialog.LoadingDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class RecommendQuotationPreviewPresenter implements RecommendQuotationPreviewContract.PresenterContract {

    private RecommendQuotationPreviewContract.ViewContract view;

    private EntrustQuotation quotation;
    /**
     * Set up once in createCallbacks; the upload callback reads submitCallback when it fires, so
     * both must exist before any click.
     */
    private ResponseCallback<MessageDetailUpLoadFile> uploadCallback;
    private ResponseCallback<BaseResponse> submitCallback;

    RecommendQuotationPreviewPresenter(RecommendQuotationPreviewContract.ViewContract view) {

        this.view = view;

        // Callbacks are built at construction so submitQuotation can run as soon as listeners are
        // bound.
        createCallbacks();
    }

    @Override
    public void loadQuotation() {
        Bundle bundle = view.getFragment().getArguments();
        if (null != bundle) {
            // Without arguments the quotation stays null, and the fragment's populateViews then
            // leaves the screen unfilled.
            this.quotation = bundle.getParcelable("value");
        }
    }

    @Override
    public void bindClickListeners(TextView submitButton, LinearLayout backLayout) {
        submitButton.setOnClickListener(clickListener);

        backLayout.setOnClickListener(clickListener);
    }

    @Override
    public EntrustQuotation getQuotation() {
        return quotation;
    }

    void createCallbacks() {
        uploadCallback = new ResponseCallback<MessageDetailUpLoadFile>() {
            @Override
            public void onFailure(String s, String s1) {
                // Upload failure shows a fixed string resource, while submit failure shows the
                // server's message text.
                Logger2.error("errpr", s1);
                showErrorMessage(R.string.o60);
            }

            @Override
            public void onMicSuccess(MessageDetailUpLoadFile messageDetailUpLoadFile) {
                // prodPhoto is assigned before the submit call so the submitted quotation carries
                // the uploaded content.
                quotation.prodPhoto = messageDetailUpLoadFile.content;
                Logger2.error("error", "content:" + quotation.prodPhoto);
                RequestCenter.submitEntrustQuotation(quotation, submitCallback);
            }
        };

        submitCallback = new ResponseCallback<BaseResponse>() {
            @Override
            public void onFailure(String s, String s1) {
                showErrorText(s1);
            }

            @Override
            public void onMicSuccess(BaseResponse response) {
                onSubmitSuccess();
            }
        };
    }

    /**
     * A field initializer runs before the constructor body, so this listener exists by the time
     * bindClickListeners is called.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            int id = view.getId();
            if (id == R.id.wb) {
                // The onClick parameter shadows the presenter's view field, hence the qualified
                // outer reference.
                RecommendQuotationPreviewPresenter.this.view.getHostActivity().finish();
            } else if (id == R.id.Qb) {
                submitQuotation();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Dereferences quotation without a check, so it must have been loaded. A local file path is
     * uploaded with an empty name and false as the last flag; prodImg is uploaded with the product
     * name and true.
     */
    public void submitQuotation() {

        LoadingDialog.getInstance().show(view.getHostActivity(),
                view.getFragment().getString(R.string.SG));
        if (!TextUtils.isEmpty(quotation.mFilePath)) {
            RequestCenter.uploadFile(uploadCallback, quotation.mFilePath, "", "quotationAttachment", false);
        } else if (!TextUtils.isEmpty(quotation.prodImg)) {
            RequestCenter.uploadFile(uploadCallback, quotation.prodImg, quotation.prodName, "quotationAttachment", true);
        } else {
            RequestCenter.submitEntrustQuotation(quotation, submitCallback);
        }
    }

    /**
     * The dialog is dismissed first so the toast is not left behind a spinner.
     */
    public void showErrorMessage(int stringResource) {
        LoadingDialog.getInstance().dismiss();
        DialogHelper.showShortToastResource(stringResource);
    }

    public void showErrorText(String message) {
        LoadingDialog.getInstance().dismiss();
        DialogHelper.showShortToast(message);
    }

    public void onSubmitSuccess() {

        LoadingDialog.getInstance().dismiss();

        DialogHelper.showToastResource(R.string.r60);
        Intent intent = new Intent();
        intent.putExtra("success", true);
        // The host activity finishes with result code 1 and a boolean extra "success" set to true.
        view.getHostActivity().setResult(1, intent);
        view.getHostActivity().finish();

    }
}
