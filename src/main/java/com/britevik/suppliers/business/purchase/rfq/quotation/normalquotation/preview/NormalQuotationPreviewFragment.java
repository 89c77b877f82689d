/*
 * Shows a read-only preview of a supplier's quotation and lets the user go back or reopen it for
 * editing. newInstance packs the quotation and its options into the arguments Bundle. onCreateView
 * inflates the layout and binds every view field, and only after that does onActivityCreated call
 * presenter.init, which reads those arguments and calls back showQuotation. showQuotation fills
 * the text, shows or hides each optional block, loads up to three images and builds one row per
 * price tier, then posts width alignments that run after layout. Back and edit clicks, and the
 * result of the edit screen, are passed to the presenter.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.preview;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.purchase.LadderQuotes;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

@NBSInstrumented
public class NormalQuotationPreviewFragment extends BaseFragment implements QuotationPreviewContract.QuotationView {

    /**
     * All view fields are assigned in bindViews from the inflated layout and stay null until
     * onCreateView has run, which is why showQuotation must only be reached through
     * onActivityCreated.
     */
    private ImageView backIcon;
    private LinearLayout backButton;
    private TextView editButton;
    private TextView titleText;
    private RelativeLayout titleBar;

    private TextView productName;
    private TextView productModel;
    private TextView remark;
    private LinearLayout modelRow;

    private ImageView productImage1;
    private ImageView productImage2;
    private ImageView productImage3;

    private TextView shipmentType;
    private TextView shipmentPort;

    private LinearLayout ladderContainer;

    private TextView paymentTerm;

    private View additionalInfoDivider;
    private TextView additionalInfoTitle;
    private TextView additionalInfo;

    private TextView quoteExpiredDate;
    private TextView quoteExpiredDateTitle;
    private TextView sampleFrequency;
    private TextView freightPayer;
    private TextView freightPayerTitle;
    private TextView samplePeriod;
    private TextView samplePeriodTitle;
    private LinearLayout sampleLayout;

    private TextView modelTitle;
    private TextView quoteName;
    private TextView quoteEmail;
    private TextView modelLabel;
    private LinearLayout productImagesLayout;

    /**
     * Created while the fragment itself is constructed; the presenter keeps a reference to this
     * fragment but does not fetch its activity or arguments until init.
     */
    private QuotationPreviewContract.Presenter presenter = new QuotationPresenter(this);

    /**
     * These argument keys must match the ones QuotationPresenter.loadArguments reads (value, data,
     * hasRemark and quotation_rfq_tips); renaming only one side leaves the preview empty or
     * showing defaults.
     */
    public static NormalQuotationPreviewFragment newInstance(Boolean edit, RfqNeedInfo data, NormalQuotation quotation, String quoteSource, String quotationId, boolean hasRemark, String quotation_rfq_tips) {
        NormalQuotationPreviewFragment normalQuotationFragment = new NormalQuotationPreviewFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("value", quotation);
        bundle.putBoolean("edit", edit);
        bundle.putParcelable("data", data);
        bundle.putString("quoteSource", quoteSource);
        bundle.putString("quotationid", quotationId);
        bundle.putBoolean("hasRemark", hasRemark);
        bundle.putString("quotation_rfq_tips", quotation_rfq_tips);
        normalQuotationFragment.setArguments(bundle);
        return normalQuotationFragment;
    }

    /**
     * Called from presenter.init with the quotation read from the arguments; a null quotation
     * returns at once and leaves every view as the layout defines it. Most optional blocks set
     * their visibility in both branches rather than relying on the layout defaults.
     */
    @Override
    public void showQuotation(NormalQuotation quotation) {
        if (quotation == null) {
            return;
        }

        productName.setText(quotation.prodName);

        // The model row is shown when a model is present and hidden otherwise.
        if (!TextUtils.isEmpty(quotation.prodModel)) {
            modelRow.setVisibility(View.VISIBLE);
            productModel.setText(quotation.prodModel);
        } else {
            modelRow.setVisibility(View.GONE);
        }

        remark.setText(quotation.remark);

        loadProductImages(quotation);

        shipmentType.setText(quotation.shipmentType);
        shipmentPort.setText(quotation.shipmentPort);

        renderLadderQuotes(quotation);

        // The title, text and divider of the additional-information block are toggled together, so
        // an empty or null value removes the whole block rather than leaving a bare heading.
        if(TextUtils.isEmpty(quotation.additionalInfo)){
            additionalInfoTitle.setVisibility(View.GONE);
            additionalInfo.setVisibility(View.GONE);
            additionalInfoDivider.setVisibility(View.GONE);
        }else{
            additionalInfoTitle.setVisibility(View.VISIBLE);
            additionalInfo.setVisibility(View.VISIBLE);
            additionalInfo.setText(quotation.additionalInfo);
            additionalInfoDivider.setVisibility(View.VISIBLE);
        }
        paymentTerm.setText(quotation.paymentTerm_pro);

        if (TextUtils.isEmpty(quotation.quoteExpiredDate_zh)) {
            quoteExpiredDate.setVisibility(View.GONE);
            quoteExpiredDateTitle.setVisibility(View.GONE);
        } else {
            quoteExpiredDate.setVisibility(View.VISIBLE);
            quoteExpiredDateTitle.setVisibility(View.VISIBLE);
            quoteExpiredDate.setText(quotation.quoteExpiredDate_zh);
        }

        // The sample block appears only when sampleProvide equals "1"; any other value, including
        // null, hides the whole layout, and its inner rows are then left as they were.
        if (QuotationPresenter.YES.equals(quotation.sampleProvide)) {
            sampleLayout.setVisibility(View.VISIBLE);
            if (QuotationPresenter.YES.equals(quotation.sampleFre)) {
                sampleFrequency.setText(R.string.T40);
            } else {
                sampleFrequency.setText(R.string.V40);
            }

            if (TextUtils.isEmpty(quotation.freightPayer)) {
                freightPayer.setVisibility(View.GONE);
                freightPayerTitle.setVisibility(View.GONE);
            } else {
                freightPayer.setVisibility(View.VISIBLE);
                freightPayerTitle.setVisibility(View.VISIBLE);
                freightPayer.setText(quotation.freightPayer);
            }

            if (TextUtils.isEmpty(quotation.samplePeriod)) {
                samplePeriod.setVisibility(View.GONE);
                samplePeriodTitle.setVisibility(View.GONE);
            } else {
                samplePeriod.setVisibility(View.VISIBLE);
                samplePeriodTitle.setVisibility(View.VISIBLE);
                // The period text is the raw samplePeriod value with the Eu0 string resource
                // appended directly, with no separator added.
                samplePeriod.setText(quotation.samplePeriod + getString(R.string.Eu0));
            }
        } else {
            sampleLayout.setVisibility(View.GONE);
        }

        quoteName.setText(quotation.quoteName);
        quoteEmail.setText(quotation.quoteEmail);

        // Posted to the view's queue so it runs after the pending layout pass, when modelLabel has
        // a real measured width instead of 0, and gives modelTitle that same width. The visibility
        // of modelRow is read when the task runs, not at posting time.
        modelLabel.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                if (modelRow.getVisibility() == View.VISIBLE) {
                    modelTitle.setWidth(modelLabel.getMeasuredWidth());
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });

        // Unlike the task above, this visibility test runs before posting, so the freight-payer
        // title is widened to the sample-period title's measured width only when samplePeriodTitle
        // is visible at this moment.
        if (samplePeriodTitle.getVisibility() == View.VISIBLE) {
            freightPayerTitle.post(new Runnable() {
                public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

                @Override
                public void run() {
                    NBSRunnableInstrumentation.preRunMethod(this);
                    freightPayerTitle.setWidth(samplePeriodTitle.getMeasuredWidth());
                    NBSRunnableInstrumentation.sufRunMethod(this);
                }
            });
        }
    }


    /**
     * Runs after onCreateView, so all views are bound before presenter.init triggers
     * showQuotation; init takes the quotation from the fragment arguments, not from
     * savedInstanceState, so a recreated fragment shows the same data.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.init(savedInstanceState);
    }

    /**
     * Results from the edit screen started by presenter.onEditClick come back here and are handled
     * entirely by the presenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        presenter.onResult(requestCode, resultCode, intent);
    }

    /**
     * Inflated with attachToRoot false because the fragment manager adds the returned view to the
     * container itself; bindViews must run before the view is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.O6, container, false);
        bindViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    /**
     * Clears existing rows first so a repeated call does not append duplicates, then inflates one
     * row per tier in list order. The quantity column reads as a minimum, e.g. prodMinnumOrder 100
     * gives "≥100". The price column joins price, unit and packing, e.g. 12.5, USD and pcs give
     * "12.5USD/pcs". Column widths are set afterwards by adjustLadderWidths.
     */
    private void renderLadderQuotes(NormalQuotation quotation) {
        ladderContainer.removeAllViews();
        List<LadderQuotes> list = quotation.ladderQuotes;
        int loop = list.size();
        for (int i = 0; i < loop; i++) {
            LadderQuotes ladder = list.get(i);
            View item = LayoutInflater.from(getActivity()).inflate(R.layout.Dn, null, false);
            TextView priceText = (TextView) item.findViewById(R.id.VC0);
            TextView qtText = (TextView) item.findViewById(R.id.UC0);
            qtText.setText("≥" + ladder.prodMinnumOrder);
            priceText.setText(ladder.prodPrice + quotation.prodPriceUnit_pro + "/" + quotation.prodpricePacking_pro_zh);
            ladderContainer.addView(item);
        }
        adjustLadderWidths();
    }

    private void loadProductImages(NormalQuotation quotation) {
        productImage1.setVisibility(View.GONE);
        productImage2.setVisibility(View.GONE);
        productImage3.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(quotation.prodImg)) {
            productImagesLayout.setVisibility(View.VISIBLE);
            productImage1.setVisibility(View.VISIBLE);
            ImageLoader2.loadImage(getContext(), quotation.prodImg, productImage1);

            if (quotation.mFilePath != null && !quotation.mFilePath.isEmpty()) {
                productImage2.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getContext(), ("file://" + quotation.mFilePath.get(0)), productImage2);
                if (1 < quotation.mFilePath.size()) {
                    productImage3.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(getContext(), ("file://" + quotation.mFilePath.get(1)), productImage3);
                }
            }
        } else {
            productImagesLayout.setVisibility(View.GONE);
            if (quotation.mFilePath != null && !quotation.mFilePath.isEmpty()) {
                productImagesLayout.setVisibility(View.VISIBLE);
                productImage1.setVisibility(View.VISIBLE);
                ImageLoader2.loadImage(getContext(), ("file://" + quotation.mFilePath.get(0)), productImage1);
                if (1 < quotation.mFilePath.size()) {
                    productImage2.setVisibility(View.VISIBLE);
                    ImageLoader2.loadImage(getContext(), ("file://" + quotation.mFilePath.get(1)), productImage2);

                    if (2 < quotation.mFilePath.size()) {
                        productImage3.setVisibility(View.VISIBLE);
                        ImageLoader2.loadImage(getContext(), ("file://" + quotation.mFilePath.get(2)), productImage3);
                    }
                }
            }
        }
    }

    /**
     * Posted so it runs after layout, when the container and each quantity label have measured
     * widths. Every quantity label gets the width of the widest one, capped at half the container
     * width. E.g. a container of 600 gives half 300; labels of 80 and 120 give 120; a 350 label
     * would give 300. With no rows both loops do nothing.
     */
    private void adjustLadderWidths() {

        ladderContainer.post(new Runnable() {
            public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

            @Override
            public void run() {
                NBSRunnableInstrumentation.preRunMethod(this);
                int half = ladderContainer.getMeasuredWidth() / 2;
                int max = 0;
                int size = ladderContainer.getChildCount();
                for (int i = 0; i < size; i++) {
                    View item = ladderContainer.getChildAt(i);
                    TextView qtText = (TextView) item.findViewById(R.id.UC0);
                    int width = qtText.getMeasuredWidth();
                    if (max < width) {
                        max = width;
                    }
                }

                int target = half > max ? max : half;
                for (int i = 0; i < size; i++) {
                    View item = ladderContainer.getChildAt(i);
                    TextView qtText = (TextView) item.findViewById(R.id.UC0);
                    qtText.setWidth(target);
                }
                NBSRunnableInstrumentation.sufRunMethod(this);
            }
        });
    }

    /**
     * Looks up every view field by id and styles the title bar; it must run before showQuotation,
     * which dereferences these fields. The edit button is made visible here whatever the
     * arguments, and both buttons share clickListener, which tells them apart by id.
     */
    private void bindViews(View view) {
        backIcon = (ImageView) view.findViewById(R.id.Ab);
        backButton = (LinearLayout) view.findViewById(R.id.wb);
        editButton = (TextView) view.findViewById(R.id.Qb);
        titleText = (TextView) view.findViewById(R.id.Kb);
        titleBar = (RelativeLayout) view.findViewById(R.id.O30);

        titleText.setTextColor(getResources().getColor(R.color.F0));
        titleText.setText(R.string.K10);
        editButton.setText(R.string.I10);
        editButton.setTextColor(getResources().getColorStateList(R.color.J));
        editButton.setVisibility(View.VISIBLE);
        editButton.setBackgroundResource(R.drawable.U2);
        backIcon.setImageResource(R.drawable.zr);
        backButton.setBackgroundResource(R.drawable.U2);
        titleBar.setBackgroundColor(getResources().getColor(R.color.E5));

        productName = (TextView) view.findViewById(R.id.eW);
        productModel = (TextView) view.findViewById(R.id.mX);
        remark = (TextView) view.findViewById(R.id.IV);
        modelRow = (LinearLayout) view.findViewById(R.id.LW);
        productImage1 = (ImageView) view.findViewById(R.id.OV);
        productImage2 = (ImageView) view.findViewById(R.id.QV);
        productImage3 = (ImageView) view.findViewById(R.id.PV);
        shipmentType = (TextView) view.findViewById(R.id.YW);
        shipmentPort = (TextView) view.findViewById(R.id.iW);
        ladderContainer = (LinearLayout) view.findViewById(R.id.SV);
        paymentTerm = (TextView) view.findViewById(R.id.gW);
        additionalInfoDivider = view.findViewById(R.id.kW);
        additionalInfoTitle = (TextView) view.findViewById(R.id.oW);
        additionalInfo = (TextView) view.findViewById(R.id.lW);
        quoteExpiredDate = (TextView) view.findViewById(R.id.qX);
        quoteExpiredDateTitle = (TextView) view.findViewById(R.id.WW);
        sampleFrequency = (TextView) view.findViewById(R.id.yW);
        freightPayer = (TextView) view.findViewById(R.id.dX);
        freightPayerTitle = (TextView) view.findViewById(R.id.pW);
        samplePeriod = (TextView) view.findViewById(R.id.jX);
        samplePeriodTitle = (TextView) view.findViewById(R.id.qW);
        sampleLayout = (LinearLayout) view.findViewById(R.id.xW);
        modelTitle = (TextView) view.findViewById(R.id.nW);
        quoteName = (TextView) view.findViewById(R.id.sW);
        quoteEmail = (TextView) view.findViewById(R.id.rW);
        modelLabel = (TextView) view.findViewById(R.id.UW);
        productImagesLayout = (LinearLayout) view.findViewById(R.id.jW);

        backButton.setOnClickListener(clickListener);
        editButton.setOnClickListener(clickListener);
    }

    /**
     * Records event P0046 on every resume, including returns from the edit screen, not only on
     * first display.
     */
    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0046");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    /**
     * Dispatches on view id: R.id.wb is the back button and R.id.Qb the edit button, as bound in
     * bindViews. Each branch logs its page event before delegating to the presenter; any other id
     * gets only the tracking calls.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            if (id == R.id.wb) {
                AnalyticsHelper.logPageEvent("15052");
                presenter.onBackClick(v);
            } else if (id == R.id.Qb) {
                AnalyticsHelper.logPageEvent("15051");
                presenter.onEditClick(v);
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
