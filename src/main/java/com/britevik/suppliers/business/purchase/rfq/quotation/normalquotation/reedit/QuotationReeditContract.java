/*
 * Defines the presenter/view pair for the quotation re-edit screen. The fragment implements
 * ReeditView and creates a ReeditPresenter. The presenter receives its widgets once through
 * bindViews and reaches the others through the view's getters. The view reports edits back through
 * onFieldChanged and forwards activity results.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.reedit;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.module.purchase.NormalQuotationDetail;
import com.britevik.suppliers.widget_common.view.product.ResizeLinearLayout;

import photo.callback.PhotoPickListener;

public interface QuotationReeditContract {

    /**
     * The fragment calls init and getPhotoHelper in onCreate, and bindViews, getQuotationDetail
     * and loadData in onCreateView. It also calls onFieldChanged when a section opens and
     * handleActivityResult on each activity result.
     */
    interface ReeditPresenter {
        void init();

        void prepareSubmit();

        void loadData();

        void onFieldChanged();

        void saveDraft();

        void refresh();

        void reset();

        /**
         * The widgets are bound by position. The fragment passes its advanced panel as
         * divideSection and its basic panel as entrySection. Many neighbouring parameters share a
         * type, so a reordered call would still compile.
         */
        void bindViews(
                ResizeLinearLayout layout,
                LinearLayout divideSection,
                LinearLayout entrySection,
                LinearLayout headerLayout,
                TextView labelView,
                LinearLayout priceSection,
                LinearLayout termsSection,
                LinearLayout sampleDetailSection,
                LinearLayout infoSection,
                ImageView firstImage,
                ImageView secondImage,
                EditText shipmentTypeField,
                TextView priceUnitText,
                TextView packingText,
                TextView minOrderUnitText,
                EditText paymentTypeField,
                EditText expirationField,
                EditText deliveryTypeField,
                EditText packageField,
                EditText inspectField,
                EditText docField,
                EditText nameField,
                EditText notesField,
                EditText shipmentField,
                EditText priceField,
                EditText orderQtyField);

        void cancel();

        void dispose();

        void release();

        void handleActivityResult(int reqCode, int resCode, Intent data);

        PhotoPickListener getPhotoHelper();

        /**
         * The fragment dereferences the result during bindViews and onCreateView without a null
         * check. fillData also writes quoteExpiredDate_zh into the returned object.
         */
        NormalQuotationDetail getQuotationDetail();

        void recalculate();

        boolean hasPendingChanges();

        boolean isDraftSaved();

        void submit();

        boolean isEditable();

        boolean isLoaded();

        boolean isFormValid();

        boolean isReady();

        boolean isPhotoAttached();

        boolean isBusy();

        boolean isValid();

        void clearErrors();
    }

    /**
     * The fragment implements this. The getters give the presenter widgets it did not receive
     * through bindViews, such as the product model field and the checkboxes. Each toggle flips a
     * checkbox together with its section's visibility.
     */
    interface ReeditView<P> {
        void toggleSampleFreq();

        void showErrorResource(int resId);

        void onSaveSuccess();

        void showErrorMessage(String message);

        NormalQuotationReeditFragment getFragment();

        CheckBox getSampleDetailCheck();

        void toggleExtraDetails();

        CheckBox getSampleFreqCheck();

        EditText getProductModelEdit();

        /**
         * The fragment scrolls by one visible height of its scroll view.
         */
        void scrollToBottom();

        ImageView getSecondPhotoView();

        EditText getMinOrderEdit();

        EditText getRemarkEdit();

        EditText getInspectionEdit();

        EditText getPackagingEdit();

        void hideErrorLayout();

        EditText getShipmentPortEdit();

        CheckBox getExtraDetailsCheck();

        EditText getPriceEdit();

        /**
         * The fragment hides the error row only when the displayed text equals the string for
         * errorId.
         */
        void hideErrorIfMatches(int errorId);

        void toggleSample();

        void showAdvancedPanel();

        void toggleSampleDetail();

        EditText getShipmentTypeEdit();

        void showToast(int messageId);

        TextView getPackingView();

        Activity getHostActivity();

        EditText getLeadTimeEdit();

        EditText getPaymentTermEdit();

        EditText getExpiryDateEdit();

        EditText getDocumentsEdit();

        TextView getPriceUnitView();

        EditText getProductNameEdit();

        EditText getDeliveryMethodEdit();

        ImageView getFirstPhotoView();

        TextView getMinOrderTypeView();

        /**
         * The fragment makes this panel visible and hides the advanced one; showAdvancedPanel does
         * the reverse, and each does nothing if its panel is already visible.
         */
        void showBasicPanel();
    }
}
