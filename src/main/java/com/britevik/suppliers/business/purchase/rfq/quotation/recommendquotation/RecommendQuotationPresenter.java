/*
 * Holds the entrusted quotation of one recommended RFQ while its form is filled in. start makes a
 * new EntrustQuotation, reads the RFQ id and need info from the fragment arguments, and copies
 * shipment terms, destination port and payment terms into it. attachViews puts the shipment type
 * and payment term into their inputs and gives the header and both photo views one click listener.
 * Picked photos arrive through the listener that getPriceInfo returns and are kept on the
 * quotation. start must come before attachViews, which reads the quotation.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.camera.TakePhotoFileResult;
import com.prirator.britevik.takephoto.TakePhotoFailReason;
import com.prirator.britevik.takephoto.picker.PhotoPicker;
import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.purchase.EntrustQuotation;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;

import java.util.List;

import photo.callback.PhotoPickListener;

/**
 * Holds the entrusted quotation of one recommended RFQ (arguments "rfqid" and "data") while the
 * form fills it.
 */
public class RecommendQuotationPresenter implements RecommendQuotationContract.PresenterContract {

    private RecommendQuotationContract.ViewContract view;
    /**
     * Replaced on each start; getQuotation exposes this same object, which the photo callbacks
     * also change.
     */
    private EntrustQuotation quotation;
    private String rfqId;
    private RfqNeedInfo rfqNeedInfo;

    RecommendQuotationPresenter(RecommendQuotationContract.ViewContract view) {
        this.view = view;
    }

    @Override
    public void start() {
        quotation = new EntrustQuotation();
        Bundle bundle = view.getFragment().getArguments();
        if (bundle != null) {
            rfqId = bundle.getString("rfqid");
            rfqNeedInfo = bundle.getParcelable("data");
        }
        // Without "data" the shipment and payment fields stay unset.
        if (rfqNeedInfo != null) {
            quotation.shipmentType = rfqNeedInfo.shipmentTerms;
            quotation.shipmentPort = rfqNeedInfo.destinationPort;
            quotation.paymentTerm_pro_zh = rfqNeedInfo.paymentTerms;
        }
    }

    @Override
    public void attachViews(ResizeLinearLayout resizeLayout,
                            TextView unitLabel, TextView minOrderLabel, TextView packingLabel, TextView leadTimeLabel,
                            LinearLayout headerLayout,
                            TextView priceLabel, LinearLayout priceLayout,
                            EditText quantityInput,
                            ImageView photoView,
                            ImageView secondPhotoView,
                            TextView priceUnitView, TextView packingView, TextView leadTimeText, EditText paymentTermInput, EditText remarkInput,
                            EditText priceInput, EditText minOrderInput, EditText leadTimeInput,
                            EditText descriptionInput,
                            EditText shipmentInput) {
        headerLayout.setOnClickListener(clickListener);
        photoView.setOnClickListener(clickListener);
        secondPhotoView.setOnClickListener(clickListener);
        // An empty value leaves the input as the layout has it.
        if (!TextUtils.isEmpty(quotation.shipmentType)) {
            shipmentInput.setText(quotation.shipmentType);
        }
        if (!TextUtils.isEmpty(quotation.paymentTerm_pro_zh)) {
            paymentTermInput.setText(quotation.paymentTerm_pro_zh);
        }
    }

    /**
     * One listener serves three views and is split by id: wb closes the host activity, and kY
     * clears the picked photo. Any other view, such as the main photo, opens the media picker with
     * 1.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.wb) {
                view.getHostActivity().finish();
            } else if (id == R.id.kY) {
                // Only the local path is dropped; prodImg is left as it is.
                quotation.mFilePath = null;
                view.getPhotoView().setImageDrawable(null);
                view.getSecondPhotoView().setVisibility(View.GONE);
            } else {
                PhotoPicker.requestMediaSelect(view.getFragment(), 1);
            }
        }
    };

    @Override
    public EntrustQuotation getQuotation() {
        return quotation;
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview reports a submitted quotation with result code 1; it is passed on to the
        // caller.
        if (resultCode == 1 && data != null) {
            view.getHostActivity().setResult(1, data);
            view.getHostActivity().finish();
        }
    }

    private void showPickedPhoto(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        quotation.mFilePath = filePath;
        quotation.prodImg = "";
        view.getSecondPhotoView().setVisibility(View.VISIBLE);
        ImageLoader2.loadImageFromFragment(view.getFragment(), "file://" + filePath, view.getPhotoView());
    }

    /**
     * Only a picked path or a success list change the form; cancel, error and URI results do
     * nothing. From a list only the first file is used.
     */
    private PhotoPickListener photoCallback = new PhotoPickListener() {
        @Override
        public void onCancel(boolean isCameraPicker) {
        }

        @Override
        public void onError(TakePhotoFailReason reason, boolean isCameraPicker) {
        }

        @Override
        public void onUriPicked(Uri fileUri, boolean isCameraPicker) {
        }

        @Override
        public void onPathPicked(String filePath, long fileSize, boolean isCameraPicker) {
            showPickedPhoto(filePath);
        }

        @Override
        public void onSuccess(List<TakePhotoFileResult> fileList) {
            if (fileList != null && !fileList.isEmpty()) {
                showPickedPhoto(fileList.get(0).getFilePath());
            }
        }
    };

    @Override
    public PhotoPickListener getPriceInfo() {
        // Returns the photo pick listener, under the name the contract gives it.
        return photoCallback;
    }
}
