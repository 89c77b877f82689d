/*
 * Hosts the filter list screen. newInstance packs the filter groups and the two selection arrays
 * into the fragment's arguments. onCreate builds the presenter and calls init, which reads those
 * arguments. onCreateView then inflates the layout, sets the header icon, background and title,
 * and hands the list, cancel area and buttons to bindViews, so the presenter owns all click
 * handling. The remaining lifecycle overrides call super and then forward the event to the
 * analytics and performance tracking helpers. They do not change screen state.
 */
package com.britevik.suppliers.business.purchase.chooseproductfromroom.productfilter;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.purchase.ProductFilter;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

/**
 * Show products filtered details
 */
@NBSInstrumented
public class ProductFilterFragment extends Fragment implements ProductFilterContract.ProductFilterView {

    private ProductFilterContract.ProductFilterPresenter presenter;

    private ImageView closeIcon;
    private LinearLayout cancelLayout;
    private TextView titleText;
    private ExpandableListView filterList;
    private Button resetButton;
    private Button confirmButton;

    /**
     * The keys "data", "name" and "value" must match the ones init reads. name and value may be
     * null. In that case the presenter creates empty arrays, one slot per group.
     */
    public static ProductFilterFragment newInstance(ArrayList<ProductFilter> data, String[] name,
                                                    String[] value) {
        ProductFilterFragment productFilterFragment = new ProductFilterFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("data", data);
        args.putStringArray("name", name);
        args.putStringArray("value", value);
        productFilterFragment.setArguments(args);
        return productFilterFragment;
    }

    @Override
    public ProductFilterFragment getFragment() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is created here and not in onCreateView, so init has read the arguments
        // and built the adapter before bindViews runs.
        presenter = new ProductFilterPresenterImpl(this);
        presenter.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The begin and end calls bracket the whole view setup. Every path through this method
        // reaches the end call before it returns.
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // attachToRoot is false. The container only supplies layout parameters, and the fragment
        // manager attaches the view itself.
        View view = inflater.inflate(R.layout.K6, container, false);
        closeIcon = view.findViewById(R.id.Ab);
        cancelLayout = view.findViewById(R.id.wb);
        titleText = view.findViewById(R.id.Kb);
        filterList = view.findViewById(R.id.pS);
        closeIcon.setImageResource(R.drawable.yr);
        cancelLayout.setBackgroundResource(R.drawable.T2);
        titleText.setText(R.string.Tr);
        resetButton = view.findViewById(R.id.mk);
        confirmButton = view.findViewById(R.id.kk);
        // closeIcon is not passed on. A tap closes the screen only through cancelLayout, whose id
        // the presenter's click listener matches.
        presenter.bindViews(filterList, cancelLayout, resetButton, confirmButton);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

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
        // The tracking calls wrap super.onResume. The page event is therefore logged on every
        // resume, not only on the first display.
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0049");
        NBSFragmentSession.fragmentResumeEnd(this);
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

}
