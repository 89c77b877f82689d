/*
 * Declares the contract between the screen that lists several normal quotations and its presenter.
 * NormalQuotationFormsFragment implements FormsView, which shows, adds and updates entries and
 * reports their count. NormalQuotationFormsPresenter implements FormsPresenter, which takes
 * button, list and activity-result events and drives submission.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.britevik.suppliers.module.purchase.NormalQuotation;

import java.util.ArrayList;

public interface NormalQuotationFormsContract {
    interface FormsView<P> {
        void showQuotations(ArrayList<NormalQuotation> items);

        void setAddButtonVisible(boolean isVisible);

        void onQuotationAdded(NormalQuotation quotation);

        void onQuotationUpdated(NormalQuotation quotation, int selectedIndex);

        /**
         * The fragment answers this from its adapter, so the count reflects the rows on screen
         * rather than the presenter's own list.
         */
        int getQuotationCount();
    }

    interface FormsPresenter {
        void init(Bundle arguments);

        void confirmExit();

        void onSubmitClick(View view);

        void onBackClick(View view);

        void onAddClick(View view);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void onItemClick(AdapterView<?> parent, View view, int position, long id);

        /**
         * Run when the send request succeeds. It finishes the hosting activity.
         */
        void onSubmitSuccess();

        void removeQuotation(int position);

        void submit();

        void showError(String msg);

        void showToast(int resourceId);
    }
}
