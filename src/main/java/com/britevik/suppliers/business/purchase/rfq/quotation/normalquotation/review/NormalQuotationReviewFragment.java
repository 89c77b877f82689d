/*
 * Shows a review of one normal quotation: the product, images, model, shipment, ladder prices,
 * payment, expiry, sample terms, extra info, an HTML description and the quoter's name and email.
 * The quotation travels in the fragment arguments from newInstance. ReviewPresenterImpl reads it
 * in start() once the activity exists, fills in unit display names and calls back showDetail,
 * which fills views that bindViews found during onCreateView. Sections with no data are hidden,
 * and label and ladder widths are evened out in runnables posted to the views, so they run after
 * measurement. Clicks on the edit view and the three thumbnails go back to the presenter, and the
 * other lifecycle overrides add analytics and performance tracking around the superclass calls.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.review;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.purchase.NormalQuotationDetail;
import com.britevik.suppliers.module.purchase.NormalQuotationDetailLadderQuotation;
import com.britevik.suppliers.util.DensityUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSWebLoadInstrument;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import java.util.List;

@NBSInstrumented
public class NormalQuotationReviewFragment extends Fragment implements ReviewView {
    private LinearLayout editLayout;
    private LinearLayout emptyLayout;
    private LinearLayout modifyLayout;
    private TextView hiddenText;
    private TextView labelFirst;
    private TextView quoteNameView;
    private TextView quoteEmailView;
    private TextView productNameView;
    private LinearLayout imageSection;
    private LinearLayout imageContainer;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView nonImageText;
    private LinearLayout modelLayout;
    private TextView prodModelLabel;
    private TextView prodModelText;
    private TextView labelSecond;
    private TextView shipmentTypeText;
    private TextView shipmentPortText;
    private LinearLayout ladderContainer;
    private TextView paymentTermText;
    private TextView expiredDateText;
    private TextView expiredDateLabel;
    private LinearLayout sampleLayout;
    private TextView sampleFeeText;
    private LinearLayout freightPayerLayout;
    private TextView freightPayerText;
    private TextView freightPayerLabel;
    private LinearLayout samplePeriodLayout;
    private TextView samplePeriodText;
    private TextView samplePeriodLabel;
    private LinearLayout additionalInfoLayout;
    private TextView additionalInfoText;
    private LinearLayout descriptionLayout;
    private WebView descriptionWebView;

    /**
     * Created with this fragment as its view; the presenter casts it to Fragment and does nothing
     * until start() is called.
     */
    private ReviewPresenter presenter = new ReviewPresenterImpl(this);

    private final String flagYes = "1";

    private final String flagOn = "1";

    public NormalQuotationReviewFragment() {
    }

    /**
     * Stores the detail under the "value" key, the same key ReviewPresenterImpl.readArguments
     * reads, so the two must change together; a fragment built with the bare constructor shows
     * nothing, since the presenter then finds no detail.
     */
    public static NormalQuotationReviewFragment newInstance(NormalQuotationDetail normalQuotationDetail) {
        NormalQuotationReviewFragment fragment = new NormalQuotationReviewFragment();
        Bundle detail = new Bundle();
        detail.putParcelable("value", normalQuotationDetail);
        fragment.setArguments(detail);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, viewGroup);
        View view = layoutInflater.inflate(R.layout.Q6, viewGroup, false);
        bindViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        presenter.start();
    }

    @Override
    public void showDetail(NormalQuotationDetail detail) {
        // An empty or null product name counts as no quotation: only the empty-state layout is
        // shown and every other view keeps whatever it held before.
        if (TextUtils.isEmpty(detail.prodName)) {
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        } else {
            emptyLayout.setVisibility(View.GONE);
        }
        // Boolean.parseBoolean accepts "true" in any letter case; a non-empty value that is not
        // true leaves modifyLayout as it was.
        if (TextUtils.isEmpty(detail.isModify)) {
            modifyLayout.setVisibility(View.GONE);
        } else {
            if (Boolean.parseBoolean(detail.isModify)) {
                modifyLayout.setVisibility(View.VISIBLE);
            }
        }
        hiddenText.setVisibility(View.GONE);
        productNameView.setText(detail.prodName);
        //images
        imageSection.setVisibility(View.GONE);
        // Every image view starts hidden so a detail with fewer images than an earlier one leaves
        // no stale thumbnails.
        imageContainer.setVisibility(View.GONE);
        nonImageText.setVisibility(View.GONE);
        image1.setVisibility(View.GONE);
        image2.setVisibility(View.GONE);
        image3.setVisibility(View.GONE);
        // The "1" flag alone shows the image section with the non-image note, even when there are
        // no image attachments.
        if (!TextUtils.isEmpty(detail.hasNonImageAttach)) {
            if ("1".equals(detail.hasNonImageAttach)) {
                imageSection.setVisibility(View.VISIBLE);
                nonImageText.setVisibility(View.VISIBLE);
            }
        }
        // Only three thumbnails exist, so attachments after the third are not shown; with two
        // images, image1 and image2 load and image3 stays hidden.
        if (detail.imageAttachs != null && !detail.imageAttachs.isEmpty()) {
            imageSection.setVisibility(View.VISIBLE);
            imageContainer.setVisibility(View.VISIBLE);
            if (detail.imageAttachs.size() > 0) {
                image1.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getContext(), detail.imageAttachs.get(0).picUrl, image1);
            }
            if (detail.imageAttachs.size() > 1) {
                image2.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getContext(), detail.imageAttachs.get(1).picUrl, image2);
            }
            if (detail.imageAttachs.size() > 2) {
                image3.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getContext(), detail.imageAttachs.get(2).picUrl, image3);
            }
        }
        if (TextUtils.isEmpty(detail.prodModel)) {
            modelLayout.setVisibility(View.GONE);
        } else {
            modelLayout.setVisibility(View.VISIBLE);
            prodModelText.setText(detail.prodModel);
        }
        shipmentTypeText.setText(detail.shipmentType);
        shipmentPortText.setText(detail.shipmentPort);
        fillLadderQuotations(detail);
        paymentTermText.setText(detail.paymentTerm_pro);
        // The raw date is reformatted as yyyy-MM-dd and written back to quoteExpiredDate_zh on the
        // same detail object the presenter holds and passes to the edit screen.
        if (!TextUtils.isEmpty(detail.quoteExpiredDate)) {
            detail.quoteExpiredDate_zh = DensityUtil.formatDate(detail.quoteExpiredDate, "yyyy-MM-dd");
            expiredDateText.setText(detail.quoteExpiredDate_zh);
        } else {
            expiredDateText.setVisibility(View.GONE);
            expiredDateLabel.setVisibility(View.GONE);
        }
        // Sample rows appear only when sampleProvide is exactly "1"; the fee text then picks one
        // of two strings by whether sampleFre is "1".
        if ("1".equals(detail.sampleProvide)) {
            sampleLayout.setVisibility(View.VISIBLE);
            if ("1".equals(detail.sampleFre)) {
                sampleFeeText.setText(R.string.T40);
            } else {
                sampleFeeText.setText(R.string.V40);
            }
            if (!TextUtils.isEmpty(detail.freightPayer)) {
                // The two resource arrays are parallel: the freight payer code is looked up in the
                // first, and the string at the same index in the second is shown, so a code equal
                // to the first array's element 1 shows the second array's element 1.
                String[] stringArray = getResources().getStringArray(R.array.i);
                String[] stringArray2 = getResources().getStringArray(R.array.h);
                for (int j = 0; j < stringArray.length; j++) {
                    if (detail.freightPayer.equals(stringArray[j])) {
                        freightPayerText.setText(stringArray2[j]);
                        break;
                    }
                }
                // If no code matched, the view is still empty and the raw code is shown instead.
                if (TextUtils.isEmpty(freightPayerText.getText().toString())) {
                    freightPayerText.setText(detail.freightPayer);
                }
            } else {
                freightPayerLayout.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(detail.samplePeriod)) {
                // The period value is shown with a fixed string resource appended after it.
                samplePeriodText.setText(detail.samplePeriod + getString(R.string.Eu0));
            } else {
                samplePeriodLayout.setVisibility(View.GONE);
            }
        } else {
            sampleLayout.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(detail.additionalInfo)) {
            additionalInfoLayout.setVisibility(View.GONE);
        } else {
            additionalInfoLayout.setVisibility(View.VISIBLE);
            additionalInfoText.setText(detail.additionalInfo);
        }
        if (TextUtils.isEmpty(detail.quotationDescForShow)) {
            //hide webview
            descriptionLayout.setVisibility(View.GONE);
        } else {
            //show webview
            descriptionLayout.setVisibility(View.VISIBLE);

            WebView webView = descriptionWebView;
            String quotationDescForShow = detail.quotationDescForShow;
            if (webView == null) {
                JSHookAop.loadDataWithBaseURL(webView, null, quotationDescForShow, "text/html", "UTF-8", null);
                webView.loadDataWithBaseURL(null, quotationDescForShow, "text/html", "UTF-8", null);
            } else {
                // The description goes as an HTML string with no base URL, as text/html in UTF-8,
                // through the NBS web-load instrumentation.
                NBSWebLoadInstrument.loadDataWithBaseURL((View) webView, (String) null, quotationDescForShow, "text/html",
                        "UTF-8", (String) null);
            }

        }
        quoteNameView.setText(detail.quoteName);
        quoteEmailView.setText(detail.quoteEmail);

        // Runs last so the visibility checks inside it see the final state set above.
        adjustLabelWidths();
    }

    /**
     * Aligns the label columns. View.post defers each change until the view is attached and laid
     * out, so getMeasuredWidth returns real sizes rather than zero. labelFirst takes labelSecond's
     * width, freightPayerLabel takes samplePeriodLabel's when that label is visible, and
     * labelSecond takes expiredDateLabel's only when the expiry label is visible, so the zero
     * width of a hidden label is never copied.
     */
    private void adjustLabelWidths() {
        labelFirst.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                labelFirst.setWidth(labelSecond.getMeasuredWidth());
                if (samplePeriodLabel.getVisibility() == View.VISIBLE) {
                    freightPayerLabel.setWidth(samplePeriodLabel.getMeasuredWidth());
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
        if (expiredDateLabel.getVisibility() == View.VISIBLE) {
            labelSecond.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    labelSecond.setWidth(expiredDateLabel.getMeasuredWidth());
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }
    }

    /**
     * Shared by the edit view and the three thumbnails. For a thumbnail, the index comes from
     * where its parent LinearLayout sits in imageContainer, not from which field was clicked, so
     * each image must sit in its own LinearLayout that is a direct child of imageContainer, in the
     * same order as image1 to image3, or the cast fails. With that layout, tapping image2 gives
     * index 1, and the presenter opens imageAttachs.get(1).
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            switch (view.getId()) {
                case R.id.EV:
                    presenter.edit();
                    break;
                case R.id.RT:
                case R.id.TT:
                case R.id.ST:
                    presenter.openImage(imageContainer.indexOfChild((LinearLayout) view.getParent()));
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    };

    /**
     * Rebuilds one row per ladder price. Clearing first stops repeated showDetail calls from
     * stacking rows, and a null or empty list leaves the container empty and skips the width pass.
     */
    private void fillLadderQuotations(NormalQuotationDetail quotationDetail) {
        ladderContainer.removeAllViews();
        List<NormalQuotationDetailLadderQuotation> items = quotationDetail.quotationPrice;
        if (items == null || items.isEmpty()) {
            return;
        }
        int size = items.size();
        for (int i = 0; i < size; i++) {
            NormalQuotationDetailLadderQuotation item = items.get(i);
            // Inflated with no parent, so the row root's layout attributes are dropped and addView
            // gives it default LinearLayout params.
            View view = LayoutInflater.from(this.getActivity())
                    .inflate(R.layout.Dn, null, false);

            TextView priceText = (TextView) view.findViewById(R.id.VC0);
            TextView minOrderText = (TextView) view.findViewById(R.id.UC0);
            // The minimum order gets a ≥ prefix. The price joins price, unit, a slash and the
            // translated order type with no spaces, so price 2.5, unit USD and type Piece give
            // "2.5USD/Piece".
            minOrderText.setText("\u2265" + item.minOrder);
            priceText.setText(item.price + quotationDetail.prodPriceUnit_pro + "/" + quotationDetail.prodMinnumOrderType_pro_zh);
            ladderContainer.addView(view);
        }
        adjustLadderWidths();
    }

    /**
     * After layout, gives every minimum-order column the width of the widest one, capped at half
     * the container. For example, a 600 px container caps at 300; if the widest text is 180 all
     * are set to 180, while a widest of 350 sets all to 300.
     */
    private void adjustLadderWidths() {
        ladderContainer.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                int w = ladderContainer.getMeasuredWidth() / 2;
                int count = ladderContainer.getChildCount();
                int maxWidth = 0;
                for (int i = 0; i < count; i++) {
                    View view = ladderContainer.getChildAt(i);
                    TextView minOrderText = view.findViewById(R.id.UC0);
                    int measuredWidth = minOrderText.getMeasuredWidth();
                    if (maxWidth < measuredWidth) {
                        maxWidth = measuredWidth;
                    }
                }
                int minWidth = Math.min(w, maxWidth);
                for (int i = 0; i < count; i++) {
                    View view = ladderContainer.getChildAt(i);
                    TextView minOrderText = view.findViewById(R.id.UC0);
                    minOrderText.setWidth(minWidth);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Each analytics hook calls super first, then reports the change to the Sensors fragment
     * tracker.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    /**
     * The NBS session calls bracket the superclass onStart.
     */
    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        FragmentTrackHelper.onFragmentViewCreated(this, view, bundle);
    }

    /**
     * Looks up every view once per inflation; all of them must exist in the layout, since
     * showDetail uses them without null checks. Only the edit view and the three thumbnails get
     * the click listener.
     */
    private void bindViews(View view) {
        editLayout = view.findViewById(R.id.EV);
        editLayout.setOnClickListener(clickListener);
        emptyLayout = view.findViewById(R.id.DV);
        modifyLayout = view.findViewById(R.id.wW);
        hiddenText = view.findViewById(R.id.Fv0);
        labelFirst = view.findViewById(R.id.kU);
        quoteNameView = view.findViewById(R.id.lU);
        quoteEmailView = view.findViewById(R.id.aU);
        productNameView = view.findViewById(R.id.hU);

        imageSection = view.findViewById(R.id.UT);
        imageContainer = view.findViewById(R.id.VT);
        image1 = view.findViewById(R.id.RT);
        image1.setOnClickListener(clickListener);
        image2 = view.findViewById(R.id.TT);
        image2.setOnClickListener(clickListener);
        image3 = view.findViewById(R.id.ST);
        image3.setOnClickListener(clickListener);
        nonImageText = view.findViewById(R.id.YT);

        modelLayout = view.findViewById(R.id.WT);
        prodModelLabel = view.findViewById(R.id.iU);
        prodModelText = view.findViewById(R.id.jU);
        labelSecond = view.findViewById(R.id.nU);
        shipmentTypeText = view.findViewById(R.id.oU);
        shipmentPortText = view.findViewById(R.id.gU);
        ladderContainer = view.findViewById(R.id.XT);
        paymentTermText = view.findViewById(R.id.eU);
        expiredDateText = view.findViewById(R.id.cU);
        expiredDateLabel = view.findViewById(R.id.bU);
        sampleLayout = view.findViewById(R.id.XY);
        sampleFeeText = view.findViewById(R.id.YY);
        freightPayerLayout = view.findViewById(R.id.WV);
        freightPayerText = view.findViewById(R.id.dX);
        freightPayerLabel = view.findViewById(R.id.cX);
        samplePeriodLayout = view.findViewById(R.id.YV);
        samplePeriodText = view.findViewById(R.id.jX);
        samplePeriodLabel = view.findViewById(R.id.iX);
        additionalInfoLayout = view.findViewById(R.id.YC0);
        additionalInfoText = view.findViewById(R.id.hX);
        descriptionLayout = view.findViewById(R.id.XC0);
        descriptionWebView = view.findViewById(R.id.sX);
    }

    /**
     * Reports the visibility hint to the Sensors tracker after the standard handling.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
