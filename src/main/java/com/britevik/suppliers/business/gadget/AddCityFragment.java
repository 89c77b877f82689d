/*
 * Shows a list of countries that the user can page through, search on the server or filter locally
 * while typing, and returns the chosen country to the host activity. The fragment is the view side
 * for AddCityPresenter. It passes typing, search actions, retry taps and load-more requests to the
 * presenter. The presenter calls back into the show, append and reset methods, which drive the
 * progress bar, the empty view and CityAdapter. Local filtering swaps the RecyclerView to
 * CityAssociateListAdapter, and clearing the text or starting a server search puts CityAdapter
 * back. While the fragment is resumed, a handler loop redraws the list at each minute boundary.
 */
package com.britevik.suppliers.business.gadget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.view.SupplierPageEmptyView;
import com.britevik.suppliers.components.view.SupplierProgressBar;
import com.britevik.suppliers.module.gadget.CountryInfo;
import com.britevik.suppliers.util.DialogHelper;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.recyclerview.DividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Calendar;
import java.util.List;

@NBSInstrumented
public class AddCityFragment extends Fragment implements AddCityContract.CityPickListener{
    /**
     * Sets the spacing of the refresh ticks; each tick is aligned to a multiple of this value in
     * uptime, not just delayed by it.
     */
    private static final int REFRESH_INTERVAL_MS = 1000;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private TextView titleView;
    private SupplierProgressBar progressBar;
    private SupplierPageEmptyView emptyView;
    private ImageView clearButton;
    private EditText searchInput;
    private AddCityContract.Presenter presenter;
    private RecyclerView.LayoutManager layoutManager;
    private DividerItemDecoration dividerDecoration;
    private CityAdapter cityAdapter;
    private CityAssociateListAdapter associateAdapter;
    private Calendar calendar;
    /**
     * Set in onPause and checked by refreshTask, which stops rescheduling itself once it is true,
     * so the loop only runs while the fragment is resumed; onResume clears it and starts the loop
     * again.
     */
    private boolean paused = false;
    private Handler handler;
    // Ticks on each full second while resumed, refreshing the list at the start of every minute.
    private final Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (paused) {
                return;
            }
            updateTimeDisplay();
            long now = SystemClock.uptimeMillis();
            // Rounds up to the next whole multiple of the interval: at uptime 12345 ms, 12345 %
            // 1000 = 345, so the next tick is at 12345 + 655 = 13000. An uptime that is already on
            // a multiple schedules a full interval later, not at once.
            long next = now + (REFRESH_INTERVAL_MS - now % REFRESH_INTERVAL_MS);
            handler.postAtTime(refreshTask, next);
        }
    };
    private void clearSearchText(){
        searchInput.setText("");
    }
    public static AddCityFragment newInstance() {
        return new AddCityFragment();
    }
    private void updateTimeDisplay() {
        // Uses wall-clock time, unlike the uptime-based scheduling, so the redraw happens on the
        // tick where the clock's seconds read 0, for example at 10:42:00.
        long now = System.currentTimeMillis();
        calendar.setTimeInMillis(now);
        if(calendar.get(Calendar.SECOND) == 0){
            cityAdapter.notifyDataSetChanged();
        }
    }
    @Override
    public void showEmpty() {
        // Called by the presenter when a server search comes back with no countries.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageEmpty);

        DialogHelper.loadAppString(R.string.hU);
    }

    @Override
    public void resetList() {
        // Empties the adapter before the first page of a new search arrives, so results from an
        // earlier keyword are not mixed with the new ones.
        cityAdapter.clear();
    }

    @Override
    public void appendCities(List<CountryInfo> countries) {
        // Receives each later page from loadNextPage; the first page goes through
        // showSearchResults instead, which replaces the data rather than appending to it.
        cityAdapter.appendCountries(countries);
        cityAdapter.resetLoading();
    }

    @Override
    public void showLoadMoreError() {
        cityAdapter.showFooterRetry();
    }

    @Override
    public void showList() {
        // Runs at the start of every server search. The progress bar stays visible until results
        // or an error arrive, and cityAdapter is reattached because local filtering may have left
        // associateAdapter on the list.
        progressBar.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setAdapter(cityAdapter);
    }

    @Override
    public void setLoadMoreEnabled(boolean arg0) {
        // Guards against a null adapter, because the adapter is only created in onViewCreated.
        if (cityAdapter != null) {
            cityAdapter.setHasMore(arg0);
        }
    }

    @Override
    public void showNetworkError() {
        // Used both for failed server searches and for a failed fetch of the full list. The empty
        // view's refresh button then runs searchCities again with the current text.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setMode(SupplierPageEmptyView.PageMode.PageNetwork);
    }

    @Override
    public void hideKeyboard() {
        DensityUtil.hideSoftInput(searchInput.getContext(),searchInput);
    }

    @Override
    public void onCountrySelected(CountryInfo info) {
        // A null country is ignored and the screen stays open. Otherwise the choice goes back to
        // the host activity as a result under the key "countryinfo", and the activity finishes.
        if(info!=null){
            AnalyticsHelper.logPageEvent("24018");
            Intent intent = new Intent();
            intent.putExtra("countryinfo",info);
            getActivity().setResult(Activity.RESULT_OK,intent);
            getActivity().finish();
        }
    }

    @Override
    public void showNoMoreData() {
        cityAdapter.resetLoading();
    }

    @Override
    public void showSearchResults(List<CountryInfo> results) {
        // Replaces the adapter's data with the first page of results and hides both the progress
        // bar and the empty view.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        cityAdapter.setCountries(results);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter starts fetching the full country list here, so that it is cached for local
        // filtering before the user types.
        presenter = new AddCityPresenter(this);
        presenter.loadCountries();
        // The calendar and handler must exist before onResume first runs refreshTask.
        calendar = Calendar.getInstance();
        handler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.V5, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // Starts the tick loop. onResume runs after onViewCreated, so cityAdapter is already set
        // when updateTimeDisplay first uses it.
        refreshTask.run();
        AnalyticsHelper.logEvent("P0083");
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        backButton = view.findViewById(R.id.Ab);
        backButton.setImageResource(R.drawable.yr);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        recyclerView = view.findViewById(R.id.un);
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        dividerDecoration = new DividerItemDecoration(
                getActivity(), 1);
        dividerDecoration.setColor(ContextCompat.getColor(getContext(), R.color.G3));
        recyclerView.addItemDecoration(dividerDecoration);
        cityAdapter = new CityAdapter(recyclerView);
        cityAdapter.setPadding(getResources().getDimensionPixelSize(R.dimen.l4),
                getResources().getDimensionPixelSize(R.dimen.n4),
                getResources().getDimensionPixelSize(R.dimen.m4),
                getResources().getDimensionPixelSize(R.dimen.k4));
        // Load-more and the footer retry both ask the presenter for its current page number. That
        // number only advances after a full page arrives, so a retry fetches the same page again.
        cityAdapter.setLoadMoreListener(new CityAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                presenter.loadNextPage();
            }
        });
        cityAdapter.setRetryListener(new CityAdapter.OnRetryListener() {
            @Override
            public void onClick(View view) {
                presenter.loadNextPage();
            }
        });
        cityAdapter.setItemClickListener(new CityAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Tapped rows go through onCountrySelected, which ignores a null country.
                onCountrySelected(cityAdapter.getCountry(position));
            }
        });
        recyclerView.setAdapter(cityAdapter);
        progressBar = view.findViewById(R.id.vQ);
        emptyView = view.findViewById(R.id.I4);
        emptyView.setLinkOrRefreshOnClickListener(new SupplierPageEmptyView.OnLinkOrRefreshClickListener() {
            @Override
            public void onLinkOrRefreshClick(SupplierPageEmptyView.PageMode mode) {
                presenter.searchCities(searchInput.getText().toString().trim());
            }
        });
        clearButton = view.findViewById(R.id.vn);
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsHelper.logPageEvent("24017");
                clearSearchText();
            }
        });
        searchInput = view.findViewById(R.id.wn);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text that is empty or only whitespace hides the clear button and restores the
                // full paged list in cityAdapter.
                if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                    clearButton.setVisibility(View.GONE);
                    recyclerView.setAdapter(cityAdapter);
                    cityAdapter.notifyDataSetChanged();
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    // filterCities refills and returns the same list object each time, so the
                    // adapter is built from it once and later keystrokes only filter again. If the
                    // full list is not cached yet, filterCities starts loading it and the matches
                    // stay as they were.
                    if (associateAdapter == null) {
                        associateAdapter = new CityAssociateListAdapter(presenter.filterCities(searchInput.getText().toString().trim()),AddCityFragment.this);
                    } else {
                        presenter.filterCities(searchInput.getText().toString().trim());
                    }
                    recyclerView.setAdapter(associateAdapter);
                    associateAdapter.notifyDataSetChanged();
                    // Hides any progress bar or empty view left over from an earlier server
                    // search; it passes back cityAdapter's own countries.
                    showSearchResults(cityAdapter.getCountries());
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's search action and a hardware Enter key-down both run a server
                // search with the trimmed text, and returning true consumes the event. Focus is
                // cleared only for the search action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchInput.clearFocus();
                    presenter.searchCities(searchInput.getText().toString().trim());
                    return true;
                }
                if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        presenter.searchCities(searchInput.getText().toString().trim());
                        return true;
                    }
                }
                return false;
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // Logs an event only when the field gains focus, not when it loses it.
                if(b){
                    AnalyticsHelper.logPageEvent("24015");
                }
            }
        });
    }
}
