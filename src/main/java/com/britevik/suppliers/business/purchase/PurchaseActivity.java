/*
 * A single activity hosting the purchase and RFQ screens. On first creation it maps the intent's
 * "fragment" extra to a fragment, merges all intent extras into that fragment's arguments and
 * places it in the container with a replace transaction. After recreation it adds nothing and
 * relies on the fragment manager's restored state. NBSAppInstrumentation calls bracket onCreate
 * and onResume: the begin call comes before super and the end call comes last.
 */
package com.britevik.suppliers.business.purchase;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.chooseproductfromroom.ChooseProductFromRoomFragment;
import com.britevik.suppliers.business.purchase.chooseproductfromroom.productfilter.ProductFilterFragment;
import com.britevik.suppliers.business.purchase.delivery.PurchaseDeliveryFragment;
import com.britevik.suppliers.business.purchase.rfq.info.ImageBrowserFragment;
import com.britevik.suppliers.business.purchase.rfq.info.RFQInfoFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.NormalQuotationFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.forms.NormalQuotationFormsFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.portNameSearch.PortNameSearchFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.preview.NormalQuotationPreviewFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.reedit.NormalQuotationReeditFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.quotationlist.QuotationListFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.RecommendQuotationFragment;
import com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.review.RecommendQuotationReviewFragment;
import com.britevik.suppliers.business.purchase.search.PurchaseSearchFragment;
import com.britevik.suppliers.business.purchase.search.searchcategory.PurchaseSearchCategoryFragment;
import com.britevik.suppliers.business.purchase.search.searchresult.PurchaseSearchResultFragment;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 采购管家: hosts the purchase/RFQ screens. The "fragment" extra names the screen (none opens
 * the RFQ home); every extra of the intent is handed to that fragment as its arguments.
 */
@NBSInstrumented
public class PurchaseActivity extends BaseCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Begin precedes super.onCreate and end closes the method, so the measured span covers all
        // of the creation work.
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.p10_activity_purchase);
        // After recreation the fragment manager restores the shown fragment itself.
        if (savedInstanceState == null) {
            // A missing extra gives null, which createFragment maps to the RFQ home.
            Fragment fragment = createFragment(getIntent().getStringExtra("fragment"));
            // These extras include the "fragment" key itself, so the fragment also receives its
            // own name.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                // A newly built fragment already has arguments only if its constructor set them.
                // In that case the extras are merged in, and equal keys take the intent's values.
                if (fragment.getArguments() == null) {
                    // A copy, so the fragment's arguments do not share the intent's bundle.
                    fragment.setArguments(new Bundle(extras));
                } else {
                    fragment.getArguments().putAll(extras);
                }
            }
            // replace keeps exactly one fragment in the container; the transaction is not added to
            // the back stack.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.p10_purchase_container, fragment)
                    .commit();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * The switch on String is case-sensitive. "portNameSearch" is the only camel-case name, so
     * "portnamesearch" falls through to the RFQ home.
     */
    private Fragment createFragment(String name) {
        // Checked before the switch, because a switch on a null String throws
        // NullPointerException.
        if (name == null) {
            return new PurchaseHomeFragment();
        }
        switch (name) {
            case "rfqinfo":
                return new RFQInfoFragment();
            case "chooseproduct":
                return new ChooseProductFromRoomFragment();
            case "productfilter":
                return new ProductFilterFragment();
            case "choosecategory":
                return new PurchaseSearchCategoryFragment();
            case "search":
                return new PurchaseSearchFragment();
            case "searchresult":
                return new PurchaseSearchResultFragment();
            case "delivery":
                return new PurchaseDeliveryFragment();
            case "imagebrowser":
                return new ImageBrowserFragment();
            case "quotationnormal":
                return new NormalQuotationFragment();
            case "quotationnormalreedit":
                return new NormalQuotationReeditFragment();
            case "normalquotationforms":
                return new NormalQuotationFormsFragment();
            case "normalquotationpreview":
                return new NormalQuotationPreviewFragment();
            case "portNameSearch":
                return new PortNameSearchFragment();
            case "quotationentrust":
                return new RecommendQuotationFragment();
            case "recommenddetail":
                return new RecommendQuotationReviewFragment();
            case "quotationlist":
                return new QuotationListFragment();
            default:
                // "rfqneedquote" and unknown names open the RFQ home.
                return new PurchaseHomeFragment();
        }
    }

    @Override
    protected void onResume() {
        // Same bracketing as onCreate: begin before super.onResume, end after it.
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }
}
