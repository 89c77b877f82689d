/*
 * Hosts the purchase category search screen: a header that closes the page, a category list, an
 * empty or error panel, a progress bar and a flow of recently used categories. Views are looked up
 * first and then handed to the presenter, which wires their listeners and starts the category
 * request. The presenter's callbacks switch the fragment between the loading, content, empty and
 * network-error states. History is read from the local database on every resume and rendered as
 * chips that the presenter builds.
 */
package com.britevik.suppliers.business.purchase.search.searchcategory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseFragment;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.db.SupplierDbManager;
import com.britevik.suppliers.module.db.CategoryHistory;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget.flowlayout.FlowLayout;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.ArrayList;

@NBSInstrumented
public class PurchaseSearchCategoryFragment extends BaseFragment implements PurchaseSearchCategoryContract.SearchCategoryView {
    private LinearLayout headerLayout;
    private ImageView imageView;
    private TextView titleView;
    private TextView historyTitle;
    private ListView listView;
    private FlowLayout flowLayout;
    private SupplierPageEmptyView emptyView;
    private SupplierProgressBar progressBar;
    private Context context;
    private PurchaseSearchCategoryContract.SearchCategoryPresenter presenter;

    /**
     * Finds the header, list, history and state views in the inflated layout and sets the header
     * icon, background and title; it must run before bindViews, which receives these views.
     */
    private void initViews(View view) {
        imageView = view.findViewById(R.id.Ab);
        headerLayout = view.findViewById(R.id.wb);
        titleView = view.findViewById(R.id.Kb);
        imageView.setImageResource(R.drawable.yr);
        headerLayout.setBackgroundResource(R.drawable.T2);
        titleView.setText(R.string.ph);

        historyTitle = view.findViewById(R.id.LS);
        listView = view.findViewById(R.id.yR);
        flowLayout = view.findViewById(R.id.eT);
        emptyView = view.findViewById(R.id.I4);
        progressBar = view.findViewById(R.id.vQ);
        progressBar.setVisibility(View.VISIBLE);
    }

    public static PurchaseSearchCategoryFragment newInstance() {
        return new PurchaseSearchCategoryFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onCreateView, so the presenter exists when the views are bound and
        // the request starts.
        presenter = new PurchaseSearchCategoryPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        final View view = inflater.inflate(R.layout.D6, container, false);
        initViews(view);
        // Listeners are attached before the request starts, and showLoading hides the list and
        // empty panel until a callback replaces that state.
        presenter.bindViews(headerLayout, listView, emptyView);
        showLoading();
        presenter.initData();
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        AnalyticsHelper.logEvent("P0038");
        // Reloaded on each resume so a category saved by a list tap shows up when the user comes
        // back from the result screen.
        loadHistories();
        NBSFragmentSession.fragmentResumeEnd(this);
    }

    private void loadHistories() {
        // The database read is passed to runAsync as the work, and showHistories as the handler of
        // its result.
        SupplierDbManager.runAsync(() -> loadCategoryHistories(), categoryHistories -> showHistories(categoryHistories));
    }

    private static ArrayList loadCategoryHistories() throws Exception {
        return SupplierDbManager.getInstance().getCategoryHistories();
    }

    private void showHistories(ArrayList<CategoryHistory> categoryHistories) {
        // A null result is ignored, and isAdded skips a result that arrives after the fragment was
        // detached.
        if (null == categoryHistories || !isAdded()) return;
        if (categoryHistories.size() <= 0) {
            historyTitle.setVisibility(View.GONE);
            flowLayout.setVisibility(View.GONE);
        } else {
            // Old chips are cleared first; without this, every resume would append the full
            // history again, so three entries would grow to six after a second resume.
            flowLayout.removeAllViews();
            historyTitle.setVisibility(View.VISIBLE);
            flowLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < categoryHistories.size(); i++) {
                TextView textView = presenter.createHistoryView(categoryHistories.get(i));
                flowLayout.addView(textView);
            }
        }
    }

    @Override
    public void onAdapterReady() {
        // The adapter lives in the presenter, so the presenter sets it on this fragment's list.
        presenter.bindListView(listView);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public PurchaseSearchCategoryFragment getHostFragment() {
        return this;
    }

    @Override
    public void showNetworkError() {
        // Each state method sets the list, empty panel and progress bar together so only one of
        // them is visible; here the empty panel also switches to its network mode.
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showContent() {
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showEmpty() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        listView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked; the presenter only looks at resultCode and the returned
        // extras.
        presenter.handleActivityResult(resultCode, data);
    }
}
