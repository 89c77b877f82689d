/*
 * Declares the two-sided contract for a single normal quotation form. QuotationView hands its
 * input widgets straight to the presenter, which reads and writes them directly, and takes display
 * commands such as setUnit, showTip and showPriceError. QuotationPresenter receives the form's
 * clicks, text changes, focus changes and lifecycle events (onCreate, onSaveState,
 * onActivityResult) and answers validity and selection queries.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.britevik.suppliers.module.purchase.LadderQuotes;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.NormalQuotationData;

import java.util.List;

public interface NormalQuotationContract {
    interface QuotationView<P> {
        /**
         * The getters return the live EditText and TextView widgets rather than their values, so
         * whatever the presenter writes into them is what the user sees.
         */
        TextView getShipmentPortText();

        EditText getPriceInput();

        EditText getMinOrderInput();

        void setUnit(String str);

        void setSelection(int length, int mNormalQuotation);

        EditText getSampleInput();

        void setSampleVisible(boolean visibility, int i);

        void setProductInfo(String name, String model, String imageUrl);

        void setExpiredDate(String date);

        void setFreight(String freight);

        EditText getLeadTimeInput();

        void setPort(String port);

        EditText getQuoteDateInput();

        EditText getRemarkInput();

        void showTip(String okButton, String cancelButton);

        boolean isSampleEnabled();

        String getPhotoUrl();

        void showQuotation(NormalQuotation mNormalQuotation);

        /**
         * The form's collected data is read through getQuotationData, and its ladder price rows
         * through getLadderQuotes.
         */
        NormalQuotationData getQuotationData();

        boolean isPhotoRequired();

        List<LadderQuotes> getLadderQuotes();

        void showPhotoPicker(View view);

        void showPriceError(String error);

        void showAttachment(String prodMinnumOrderType_pro_zh, String prodPriceUnit_pro, View view);

        void showPopup(View view);

        void showComparison(boolean isSeller, NormalQuotation sellQuoteData, NormalQuotation buyQuoteData, boolean hideRightIcon);

        void hideLoading();
    }

    interface QuotationPresenter {
        String getTitle();

        String getSubtitle();

        void onUnitClick(View view);

        void onSampleClick(View view);

        void onSampleToggle(View view, boolean isChecked);

        void onShipmentTypeClick(View view);

        void onMinOrderTypeClick(View view);

        void onPortClick(View view);

        void onFreightClick(View view);

        void onDateClick(View view);

        void onPhotoClick(View view);

        int getSelectedIndex();

        void onEditClick(View view);

        void onAddPhotoClick(View view);

        void onDeleteClick(View view);

        void onPreviewClick(View view);

        void onCancelClick(View view);

        void onSaveClick(View view);

        void onRemoveClick(View view);

        int getCount();

        int getPosition();

        /**
         * Follows the shape of Fragment state saving: the implementation writes into the given
         * Bundle for later restore.
         */
        void onSaveState(Bundle outState);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        boolean isValid();

        void setSampleStatus(int sampleStatus, boolean editEnabled);

        void onFocusChange(View v, boolean hasFocus);

        /**
         * The (s, start, before, count) parameters follow the shape of Android's
         * TextWatcher.onTextChanged, so an implementation can be called straight from a text
         * watcher.
         */
        void onPriceChanged(CharSequence s, int start, int before, int count);

        void onMinOrderChanged(CharSequence s, int start, int before, int count);

        /**
         * The later text handlers keep that four-argument shape but name their int parameters
         * differently; callers pass them positionally.
         */
        void onQuoteExpiryChanged(CharSequence s, int quoteExpiryDateMinLength, int quoteExpiryDateMaxLength, int quoteExpiryDateLength);

        void onLeadTimeChanged(CharSequence s, int minLength, int startPosition, int length);

        void onSampleChanged(CharSequence s, int minLength, int startPosition, int length);

        void onRemarkChanged(CharSequence s, int minLength, int startPosition, int length);

        void onCheckedChange(View view, boolean isChecked);

        void showDialog(int quoteExpiryDateMaxLength, String message, boolean enabled);

        void onCreate(Bundle arguments);

        void onPaymentClick(View view);
    }
}
