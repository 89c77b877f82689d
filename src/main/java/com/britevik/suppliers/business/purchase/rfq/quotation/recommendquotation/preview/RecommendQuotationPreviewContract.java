/*
 * Declares the preview screen's contract: the presenter loads a quotation from the fragment, wires
 * the submit and back clicks, and hands the quotation to the view for display.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.preview;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britevik.suppliers.module.purchase.EntrustQuotation;

public interface RecommendQuotationPreviewContract {
    interface ViewContract<P> {
        Activity getHostActivity();

        RecommendQuotationPreviewFragment getFragment();
    }
    interface PresenterContract {
        void loadQuotation();

        void bindClickListeners(TextView submitButton, LinearLayout backLayout);

        EntrustQuotation getQuotation();
    }
}
