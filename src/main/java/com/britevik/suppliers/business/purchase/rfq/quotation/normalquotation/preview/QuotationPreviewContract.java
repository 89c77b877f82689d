/*
 * Declares the two sides of the quotation preview: the view receives a quotation to display, and
 * the presenter receives setup, back and edit clicks, and activity results from the view.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.preview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.britevik.suppliers.module.purchase.NormalQuotation;

public interface QuotationPreviewContract {

    interface QuotationView<P> {
        void showQuotation(NormalQuotation quotation);
    }


    interface Presenter {
        void init(Bundle bundle);

        void onBackClick(View view);

        void onEditClick(View view);

        void onResult(int requestCode, int resultCode, Intent intent);
    }
}
