/*
 * Shows one filter page: a list of key/value options whose behavior lives in a
 * PurchaseSearchFilterPresenter. The page key and option list travel in the fragment arguments;
 * the presenter is created on attach, reads them in onCreate and binds the list in onCreateView.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.module.purchase.SearchResultKeyValue;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class PurchaseSearchFilterFragment extends BaseFragment implements SearchResultContract.ContractView {
    private ListView listView;
    private SearchResultContract.ContractPresenter presenter;

    /**
     * Stores the page key under key and the options under value, the names that the presenter's
     * start reads back.
     */
    public static PurchaseSearchFilterFragment newInstance(String category, ArrayList<SearchResultKeyValue> values) {
        PurchaseSearchFilterFragment fragment = new PurchaseSearchFilterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key", category);
        bundle.putParcelableArrayList("value", values);
        fragment.setArguments(bundle);
        return fragment;

    }

    public PurchaseSearchFilterFragment() {
        // Required empty public constructor
    }

    /**
     * Null until onAttach has run; the screen's reset calls loadData through it.
     */
    public SearchResultContract.ContractPresenter getPresenter() {
        return presenter;
    }

    /**
     * Gives the presenter the arguments set in newInstance.
     */
    @Override
    public Bundle getBundle() {
        return getArguments();
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * The presenter must exist before onCreate calls start, and attachActivity casts the activity
     * to SearchFilterHost, so the hosting activity has to implement it.
     */
    @Override
    public void onAttach(Activity activity) {
        presenter = new PurchaseSearchFilterPresenter(this);
        presenter.attachActivity(activity);
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter.start();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflating with a null parent means the layout root's own layout parameters are ignored.
        View view = inflater.inflate(R.layout.fragment_purchase_search_filter_lv, null);
        listView = (ListView) view.findViewById(R.id.lv_purchase_search_filter);
        presenter.bindListView(listView);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
