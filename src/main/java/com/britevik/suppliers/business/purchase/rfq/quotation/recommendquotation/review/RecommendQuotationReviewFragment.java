/*
 * Shows the review screen for a recommended quotation as a passive view. Each setter only pushes a
 * value into a widget, while the presenter created with this fragment decides what to show.
 * Arguments built by newInstance are parsed in onCreate, and widgets are bound in onCreateView.
 * Only after that, in onActivityCreated, does the presenter attach, load and start, so its setter
 * calls find bound views. Clicks on the action button, the refresh button and the empty page are
 * all forwarded to the presenter.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.recommendquotation.review;

import android.os.Bundle;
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
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

@NBSInstrumented
public class RecommendQuotationReviewFragment extends BaseFragment implements RecommendQuotationReviewView {

    /**
     * Built in the field initializer so it already exists when onCreate passes it the arguments;
     * it receives this fragment as its view.
     */
    private RecommendQuotationReviewPresenter presenter = new RecommendQuotationReviewFragmentPresenterImpl(this);

    private LinearLayout actionButton;
    private ImageView headerImage;
    private TextView statusText;

    private RelativeLayout headerContainer;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView refreshButton;

    private TextView dateText;
    private TextView amountText;
    private TextView priceText;
    private TextView quantityText;
    private TextView remarkText;

    private LinearLayout contentLayout;
    private LinearLayout firstSection;
    private LinearLayout secondSection;
    private LinearLayout thirdSection;

    private SupplierPageEmptyView emptyView;

    private SupplierProgressBar progressBar;

    /**
     * Shared by the action button and the refresh button, which are told apart by view id; a click
     * with any other id dispatches nothing but is still reported to both analytics helpers.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // The enter and exit calls bracket the dispatch for the monitoring library, and the
            // analytics click is recorded after both.
            NBSActionInstrumentation.onClickEventEnter(v);
            int id = v.getId();
            if (id == R.id.wb) {
                // Records the tracking event with the rfq id read from the arguments before the
                // presenter handles the bid.
                TrackingManager.getInstance().trackEvent("15517", "T0006", getRfqId());
                presenter.onBidClick();
            } else if (id == R.id.jY) {
                presenter.onRefreshClick();
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };


    private SupplierPageEmptyView.OnLinkOrRefreshClickListener emptyViewClickListener
            = new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
        @Override
        public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
            // Every link or refresh click on the empty page becomes a retry, whatever page mode is
            // passed in.
            presenter.onRetryClick();
        }
    };

    /**
     * Must run before the presenter calls any setter, because each setter dereferences these
     * fields; onCreateView calls it before onActivityCreated starts the presenter.
     */
    private void bindViews(View view) {
        headerImage = view.findViewById(R.id.Ab);
        actionButton = view.findViewById(R.id.wb);
        actionButton.setOnClickListener(actionClickListener);
        // Default background for the action button; setActionBackground can replace it later.
        actionButton.setBackgroundResource(R.drawable.U2);
        statusText = view.findViewById(R.id.Kb);
        headerContainer = view.findViewById(R.id.O30);
        titleText = view.findViewById(R.id.pY);
        subtitleText = view.findViewById(R.id.yY);
        refreshButton = view.findViewById(R.id.jY);
        refreshButton.setOnClickListener(actionClickListener);

        dateText = view.findViewById(R.id.NY);
        amountText = view.findViewById(R.id.vY);
        priceText = view.findViewById(R.id.sY);
        quantityText = view.findViewById(R.id.iY);
        remarkText = view.findViewById(R.id.nY);
        contentLayout = view.findViewById(R.id.dY);
        firstSection = view.findViewById(R.id.xY);
        secondSection = view.findViewById(R.id.rY);
        thirdSection = view.findViewById(R.id.mY);
        emptyView = view.findViewById(R.id.I4);

        progressBar = view.findViewById(R.id.vQ);

        emptyView.setLinkOrRefreshOnClickListener(emptyViewClickListener);

    }

    /**
     * Stores the keys that getRfqId and the presenter's parseArguments read, so the fragment
     * should be created through this factory rather than the bare constructor.
     */
    public static RecommendQuotationReviewFragment newInstance(String quotationId, String rfqId) {
        RecommendQuotationReviewFragment fragment = new RecommendQuotationReviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("quotationid", quotationId);
        bundle.putString("rfqid", rfqId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Attach, load and start run in this order once the views exist; the activity is passed
        // here, while the fragment itself was passed to the presenter's constructor.
        presenter.attachView(getActivity());
        presenter.loadQuotation();
        presenter.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView and onActivityCreated, so the presenter holds the ids before
        // anything is loaded.
        presenter.parseArguments(getArguments());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The begin and end calls wrap inflation and binding for the monitoring library.
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        // Passing false keeps the inflater from adding the view to the container; the fragment
        // manager attaches the returned view.
        View view = inflater.inflate(R.layout.U6, container, false);
        bindViews(view);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void setFirstSectionVisible(int visibility) {
        secondSection.setVisibility(visibility);
    }

    @Override
    public void setSecondSectionVisible(int visibility) {
        firstSection.setVisibility(visibility);
    }

    @Override
    public void setThirdSectionVisible(int visibility) {
        thirdSection.setVisibility(visibility);
    }

    public String getRfqId() {
        // Throws a NullPointerException when the fragment has no arguments, so it relies on
        // newInstance having set them.
        return getArguments().getString("rfqid");
    }

    @Override
    public void setEmptyMode(SupplierPageEmptyView.PageMode mode) {
        emptyView.setMode(mode);
    }

    @Override
    public void setContentVisible(int visibility) {
        contentLayout.setVisibility(visibility);
    }

    @Override
    public void setEmptyVisible(int visibility) {
        emptyView.setVisibility(visibility);
    }

    @Override
    public void setStatusTextColor(int resId) {
        statusText.setTextColor(resId);
    }

    @Override
    public void setStatusText(int resId) {
        statusText.setText(resId);
    }

    @Override
    public void setHeaderBackgroundColor(int resId) {
        headerContainer.setBackgroundColor(resId);
    }

    @Override
    public void setTitleText(String text) {
        titleText.setText(text);
    }

    @Override
    public void setSubtitleText(String text) {
        subtitleText.setText(text);
    }

    @Override
    public void setDateText(String text) {
        dateText.setText(text);
    }

    @Override
    public void setAmountText(String text) {
        amountText.setText(text);
    }

    @Override
    public void setPriceText(String text) {
        priceText.setText(text);
    }

    @Override
    public void setQuantityText(String text) {
        quantityText.setText(text);
    }

    @Override
    public void setRemarkText(String text) {
        remarkText.setText(text);
    }

    @Override
    public void setActionBackground(int resId) {
        actionButton.setBackgroundResource(resId);
    }

    @Override
    public void setRefreshVisible(int visible) {
        refreshButton.setVisibility(visible);
    }

    @Override
    public void setRefreshImage(int resId) {
        refreshButton.setImageResource(resId);
    }

    @Override
    public void setHeaderImage(int resId) {
        headerImage.setImageResource(resId);
    }

    @Override
    public void setProgressVisible(int visibility) {
        progressBar.setVisibility(visibility);
    }

    @Override
    public void loadRefreshIcon(String imageUrl) {
        // Loads the refresh icon from the URL into the refresh button, with options built around a
        // placeholder drawable.
        ImageLoader2.loadImage(getContext(), imageUrl, refreshButton, ImageLoader2.optionsWithPlaceholder(R.drawable.z5));
    }


    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Logs the page view on every resume, not only the first display, so returning to the
        // screen logs it again.
        TrackingManager.getInstance().trackPage("P0054");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }
}
