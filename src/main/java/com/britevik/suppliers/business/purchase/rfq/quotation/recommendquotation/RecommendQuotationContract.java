/*
 * Declares the view and presenter contract for the recommended-quotation entry form. The view
 * exposes its input widgets and a few display actions such as empty/content switching, scrolling
 * and toasts. The presenter receives those widgets through attachViews and supplies the quotation
 * being edited, along with a photo-pick listener and activity-result handling. The fragment
 * creates the presenter and calls start in onCreate, registers getPriceInfo with the photo picker,
 * and then calls attachViews followed by getQuotation once its layout is inflated.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britevik.suppliers.module.purchase.EntrustQuotation;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;
import photo.callback.PhotoPickListener;

public interface  RecommendQuotationContract {
    interface ViewContract<P> {
        EditText getQuantityInput();

        TextView getPriceUnitView();

        RelativeLayout getPackingLayout();

        EditText getLeadTimeInput();

        void showEmptyView();

        void showContentView();

        EditText getDescriptionInput();

        EditText getRemarkInput();

        TextView getPackingView();

        EditText getPaymentTermInput();

        Activity getHostActivity();

        RecommendQuotationFragment getFragment();

        TextView getMinOrderTypeView();

        EditText getPriceInput();

        CheckBox getAgreeCheckBox();

        EditText getMinOrderInput();

        void scrollToBottom();

        EditText getShipmentInput();

        void hideAdditionalInfo();

        ImageView getPhotoView();

        void showMessage(int stringResource);

        ImageView getSecondPhotoView();
    }

    interface PresenterContract {
        /**
         * Called by the fragment after every widget lookup; many parameters share the same widget
         * type, so a swapped argument still compiles and must be caught by reading the call site.
         */
        void attachViews(
                ResizeLinearLayout resizeLayout,
                TextView unitLabel, TextView minOrderLabel, TextView packingLabel, TextView leadTimeLabel,
                LinearLayout headerLayout,
                TextView priceLabel, LinearLayout priceLayout,
                EditText quantityInput,
                ImageView photoView,
                ImageView secondPhotoView,
                TextView priceUnitView, TextView packingView, TextView leadTimeText, EditText paymentTermInput, EditText remarkInput,
                EditText priceInput, EditText minOrderInput, EditText leadTimeInput,
                EditText descriptionInput,
                EditText shipmentInput
        );

        /**
         * The fragment dereferences the result right after attachViews without a null check, so a
         * quotation must exist once start has run.
         */
        EntrustQuotation getQuotation();

        void start();

        void handleActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The fragment registers the returned listener with PhotoPicker straight after start, so
         * it must be ready by then.
         */
        PhotoPickListener getPriceInfo();
    }
}
