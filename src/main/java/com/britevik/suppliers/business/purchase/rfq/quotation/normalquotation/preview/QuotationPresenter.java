/*
 * Holds the quotation and its options and handles the preview's actions. The fragment creates it,
 * then init reads the arguments and pushes the quotation to the view. Edit reopens
 * PurchaseActivity with the same extras, and a successful result for that request becomes the host
 * activity's result before it finishes.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.preview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.business.purchase.PurchaseActivity;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;

public class QuotationPresenter implements QuotationPreviewContract.Presenter {

    public static final String YES = "1";

    private QuotationPreviewContract.QuotationView view;
    private Fragment fragment;
    private Activity activity;
    /**
     * Links onEditClick to onResult; results carrying any other request code are ignored.
     */
    private final int requestCode = 4097;

    private NormalQuotation quotation;
    private RfqNeedInfo rfqNeedInfo;
    private boolean hasRemark = true;
    private String rfqTips;

    QuotationPresenter(QuotationPreviewContract.QuotationView view) {
        this.view = view;
        // The view must also be a Fragment, or this cast throws ClassCastException.
        this.fragment = (Fragment) view;
    }

    @Override
    public void init(Bundle bundle) {
        // Taken here rather than in the constructor because the fragment has no activity until it
        // is attached.
        activity = fragment.getActivity();
        loadArguments();
        view.showQuotation(quotation);
    }

    @Override
    public void onBackClick(View v) {
        activity.finish();
    }

    @Override
    public void onEditClick(View v) {
        Intent intent = new Intent(activity, PurchaseActivity.class);
        intent.putExtra("fragment", "quotationnormal");
        intent.putExtra("value", quotation);
        intent.putExtra("data", rfqNeedInfo);
        intent.putExtra("isNeedToSetResult", true);
        intent.putExtra("hasRemark", hasRemark);
        intent.putExtra("quotation_rfq_tips", rfqTips);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent intent) {
        // Only an OK result for this request with a non-null intent closes the preview; a cancel
        // leaves it open.
        if (Activity.RESULT_OK == resultCode && this.requestCode == requestCode) {
            if (intent != null) {
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    /**
     * Reads the quotation and its options from the fragment arguments.
     */
    public void loadArguments() {
        Bundle bundle = fragment.getArguments();
        // Without arguments the fields keep their initial values, so quotation stays null and
        // showQuotation draws nothing; hasRemark defaults to true and the tips to "".
        if (bundle != null) {
            quotation = bundle.getParcelable("value");
            rfqNeedInfo = bundle.getParcelable("data");
            hasRemark = bundle.getBoolean("hasRemark",true);
            rfqTips = bundle.getString("quotation_rfq_tips","");
        }
    }

}
