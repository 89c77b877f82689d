/*
 * Shows an RFQ's list of normal quotations with back, add and submit buttons, and passes each
 * event to a NormalQuotationFormsPresenter it builds for itself. The setup order matters:
 * onCreateView inflates and binds the widgets, and onActivityCreated creates the adapter before
 * calling presenter.init. init immediately pushes the seeded list through showQuotations, which
 * needs the adapter. The FormsView methods only forward to the adapter. Add and edit screens
 * report back through onActivityResult, which goes straight to the presenter.
 */
package com.britevik.suppliers.business.purchase.rfq.quotation.normalquotation.forms;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.module.purchase.NormalQuotation;
import com.britevik.suppliers.module.purchase.RfqNeedInfo;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class NormalQuotationFormsFragment extends BaseFragment implements NormalQuotationFormsContract.FormsView {
    /**
     * Created in the constructor, so it exists before any lifecycle callback. The presenter casts
     * this fragment back to Fragment to reach resources and start activities.
     */
    private NormalQuotationFormsContract.FormsPresenter presenter;
    private ImageView iconView;
    private LinearLayout backButton;
    private TextView titleView;
    private ListView listView;
    private LinearLayout addButton;
    private LinearLayout submitButton;
    private NormalQuotationAdapter adapter;
    /**
     * One listener serves all three buttons and dispatches on view id. The instrumentation enter
     * and exit calls bracket the dispatch.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);
            switch (v.getId()) {
                case R.id.wb:
                    presenter.onBackClick(v);
                    break;
                case R.id.GL:
                    presenter.onAddClick(v);
                    // The page event is logged after the presenter has already handled the click.
                    AnalyticsHelper.logPageEvent("15054");
                    break;
                case R.id.HL:
                    presenter.onSubmitClick(v);
                    AnalyticsHelper.logPageEvent("15053");
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
    private ListView.OnItemClickListener itemClickListener = new ListView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            AnalyticsHelper.logPageEvent("15050");
            presenter.onItemClick(parent, view, position, id);
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };
    /**
     * The adapter calls this when a row's delete control fires. The presenter removes that
     * position from its own list and shows the add button again.
     */
    public NormalQuotationAdapter.OnItemDeleteListener itemRemoveListener = new NormalQuotationAdapter.OnItemDeleteListener() {
        @Override
        public void onItemDelete(int position) {
            presenter.removeQuotation(position);
        }
    };

    public NormalQuotationFormsFragment() {
        this.presenter = new NormalQuotationFormsPresenter(this);
    }

    private void setupAdapter() {
        // Runs from onActivityCreated, after bindViews, because it needs listView to be set.
        adapter = new NormalQuotationAdapter(getActivity());
        adapter.setOnItemDeleteListener(itemRemoveListener);
        listView.setAdapter(adapter);
    }

    /**
     * Must run on the freshly inflated root before anything else touches these fields. The button
     * ids matched here are the same ids the click listener switches on.
     */
    private void bindViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.Ab);
        backButton = (LinearLayout) view.findViewById(R.id.wb);
        titleView = (TextView) view.findViewById(R.id.Kb);
        listView = (ListView) view.findViewById(R.id.IL);
        addButton = (LinearLayout) view.findViewById(R.id.GL);
        submitButton = (LinearLayout) view.findViewById(R.id.HL);
        iconView.setImageResource(R.drawable.yr);
        backButton.setBackgroundResource(R.drawable.T2);
        titleView.setText(R.string.tN);
        backButton.setOnClickListener(clickListener);
        addButton.setOnClickListener(clickListener);
        submitButton.setOnClickListener(clickListener);
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * The argument keys written here ("value", "data", "quoteSource", "quotationid",
     * "quotation_rfq_tips") are the ones the presenter's loadArguments reads back. Renaming one
     * side alone drops that value.
     */
    public static NormalQuotationFormsFragment newInstance(
            NormalQuotation quotation, RfqNeedInfo needInfo,
            String quoteSource, String quotationId, String quotationRfqTips) {
        Bundle args = new Bundle();
        args.putParcelable("value", quotation);
        args.putParcelable("data", needInfo);
        args.putString("quoteSource", quoteSource);
        args.putString("quotationid", quotationId);
        args.putString("quotation_rfq_tips", quotationRfqTips);

        NormalQuotationFormsFragment fragment = new NormalQuotationFormsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public NormalQuotationFormsContract.FormsPresenter getPresenter() {
        return presenter;
    }

    /**
     * Sends back presses through the same confirmation path as the back button.
     */
    public void onBackPressed() {
        presenter.confirmExit();
    }

    @Override
    public void setAddButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        addButton.setVisibility(visible ? LinearLayout.VISIBLE : LinearLayout.GONE);
    }

    @Override
    public void onQuotationAdded(NormalQuotation quotation) {
        adapter.addQuotation(quotation);
    }

    @Override
    public void onQuotationUpdated(NormalQuotation quotation, int selectedIndex) {
        adapter.updateQuotation(quotation, selectedIndex);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before init, because init calls showQuotations on it straight
        // away.
        setupAdapter();
        presenter.init(getArguments());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the add and edit screens, which the presenter starts with
        // fragment.startActivityForResult, arrive here and are handled by request code.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View root = inflater.inflate(R.layout.L6, null);
        bindViews(root);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return root;
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0045");
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void showQuotations(ArrayList items) {
        adapter.setQuotations(items);
    }

    @Override
    public int getQuotationCount() {
        // The presenter reads this to decide whether exiting needs a confirmation dialog and
        // whether to hide the add button.
        return adapter.getCount();
    }
}
