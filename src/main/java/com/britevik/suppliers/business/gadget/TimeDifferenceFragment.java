/*
 * Shows a list of cities with their current times and keeps it up to date while visible.
 * onViewCreated wires the title bar actions, the RecyclerView with its CityAdapter and drag
 * helper, and a CityListPresenter that feeds cities back through showCountries. While the fragment
 * is resumed, tickRunnable reposts itself on the handler once per second and redraws the list when
 * the wall clock reaches a new minute, and onPause stops it. The title's right-hand buttons do two
 * things: one adds a city, which goes through GadgetActivity and returns in onActivityResult, and
 * the other toggles an edit mode that saves the adapter's cities through the presenter when it
 * ends.
 */
package com.britevik.suppliers.business.gadget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.gadget.CountryInfo;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.recyclerview.DividerItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import app.common.ToastUtils;

import java.util.Calendar;
import java.util.List;

/**
 * 时差查询
 */
@NBSInstrumented
public class TimeDifferenceFragment extends Fragment implements CityListContract.CityListView {

    /**
     * Result extra key under which the add-city screen returns the chosen CountryInfo.
     */
    public static final String EXTRA_COUNTRY_INFO = "countryinfo";
    /**
     * Request code matched in onActivityResult to recognise the add-city result.
     */
    private static final int REQUEST_ADD_CITY = 812;
    private ImageView headerIcon;
    private TextView titleText;
    private LinearLayout backLayout;
    private TextView addCityText;
    private TextView editText;
    private RecyclerView cityList;
    private RecyclerView.LayoutManager layoutManager;
    private DividerItemDecoration divider;
    private CityAdapter cityAdapter;
    private ItemTouchHelper touchHelper;
    private CityListContract.CityListPresenter presenter;
    private Calendar calendar;
    private Handler handler;
    /**
     * Set in onPause and cleared in onResume; tickRunnable checks it so that a run after pausing
     * ends the chain instead of rescheduling.
     */
    private boolean paused = false;

    private static final int ONE_SECOND_MILLIS = 1000;

    // Ticks at the start of every second while the fragment is resumed
    private final Runnable tickRunnable = new Runnable() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void run() {
            NBSRunnableInstrumentation.preRunMethod(this);

            // Even when paused, the instrumentation end hook is still called so that every
            // preRunMethod stays paired.
            if (paused) {
                NBSRunnableInstrumentation.sufRunMethod(this);
                return;
            }

            refreshClock();

            // Schedules on the next whole second of the uptime clock, which is the clock
            // postAtTime uses. With now at 12345 the remainder is 345, so the delay is 655 and
            // next is 13000. With now exactly 13000 the remainder is 0 and next is 14000, a full
            // second later rather than an immediate repeat.
            long now = SystemClock.uptimeMillis();
            long next = now + (ONE_SECOND_MILLIS - now % ONE_SECOND_MILLIS);
            handler.postAtTime(tickRunnable, next);
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

    public static TimeDifferenceFragment newInstance() {

        TimeDifferenceFragment fragment = new TimeDifferenceFragment();
        return fragment;
    }

    /**
     * Reuses one Calendar set to the current wall-clock time and redraws the whole list only when
     * the tick falls in second 0 of a minute. The displayed times therefore change about once a
     * minute while the ticks stay per second. Needs calendar and cityAdapter from onViewCreated.
     */
    private void refreshClock() {

        calendar.setTimeInMillis(System.currentTimeMillis());

        if (calendar.get(Calendar.SECOND) == 0) {

            cityAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Leaving edit mode restores the add-city button and the edit label, then saves the adapter's
     * current city list through the presenter. Entering edit mode hides add-city and relabels the
     * button as done. The edit click handler reads that label to pick its analytics event.
     */
    private void toggleEditMode() {

        if (cityAdapter.isEditMode()) {

            cityAdapter.setEditable(false);
            cityAdapter.notifyDataSetChanged();
            showEditingControls();

            presenter.saveCities(cityAdapter.getCities());

        } else {

            cityAdapter.setEditable(true);
            cityAdapter.notifyDataSetChanged();
            resetEditControls();
        }
    }

    private void resetEditControls() {

        addCityText.setVisibility(View.GONE);
        editText.setText(R.string.done);
    }

    private void showEditingControls() {

        addCityText.setVisibility(View.VISIBLE);
        editText.setText(R.string.edit);
    }

    /**
     * Presenter callback for a failed operation; shows a generic failure toast.
     */
    @Override
    public void showErrorMessage() {

        ToastUtils.showToast(getContext(), R.string.operation_failed);
    }

    /**
     * Presenter callback that hands the city list to the adapter, which needs onViewCreated to
     * have run first.
     */
    @Override
    public void showCountries(List<CountryInfo> cities) {

        cityAdapter.setCountries(cities);
    }

    @Override
    public void openAddCity() {

        GadgetActivity.openAddCity(this, REQUEST_ADD_CITY);
    }

    /**
     * Only a RESULT_OK reply to REQUEST_ADD_CITY is handled. The intent must then be non-null and
     * carry the CountryInfo under EXTRA_COUNTRY_INFO, and the presenter takes over adding it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_ADD_CITY) {

            if (resultCode == Activity.RESULT_OK) {

                CountryInfo countryInfo = data.getParcelableExtra(EXTRA_COUNTRY_INFO);
                presenter.onCityAdded(countryInfo);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this,container);
        View view = inflater.inflate(R.layout.fragment_time_difference, container, false);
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
        // The flag and the callback removal work together: removeCallbacks drops the pending post,
        // and the flag makes any run that still happens return without posting again.
        paused = true;
        handler.removeCallbacks(tickRunnable);
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this);
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
        // Redraws right away so the times are current after the screen was away, before the first
        // tick.
        cityAdapter.notifyDataSetChanged();
        // Must be cleared before run(), which otherwise returns at once without starting the tick
        // chain. The first tick runs synchronously here and then schedules itself.
        paused = false;
        tickRunnable.run();
        AnalyticsHelper.logEvent("P0082");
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
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        headerIcon = view.findViewById(R.id.title_back_icon);
        headerIcon.setImageResource(R.drawable.ic_back);
        titleText = view.findViewById(R.id.title_text);
        titleText.setText(R.string.time_difference_title);
        backLayout = view.findViewById(R.id.title_back_layout);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The back arrow goes through the activity's onBackPressed, so GadgetActivity logs
                // its event for this screen.
                getActivity().onBackPressed();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addCityText = view.findViewById(R.id.title_right_text_first);
        addCityText.setText(R.string.add_city);
        addCityText.setTextColor(ContextCompat.getColor(getContext(), R.color.title_action_text));
        addCityText.setVisibility(View.VISIBLE);
        addCityText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                AnalyticsHelper.logEvent("24014");
                presenter.onAddCityClicked();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        editText = view.findViewById(R.id.title_right_text_second);
        editText.setText(R.string.edit);
        editText.setTextColor(ContextCompat.getColor(getContext(), R.color.title_action_text));
        editText.setVisibility(View.VISIBLE);
        editText.setOnClickListener(new View.OnClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                // The label is read before toggleEditMode changes it. The edit label means edit
                // mode is being entered, any other label means it is being left, and each case
                // logs its own event.
                if (editText.getText().toString().equals(getString(R.string.edit))) {
                    AnalyticsHelper.logEvent("24020");
                } else {
                    AnalyticsHelper.logEvent("24023");
                }
                toggleEditMode();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        cityList = view.findViewById(R.id.city_recycler_view);
        layoutManager = new LinearLayoutManager(getActivity());
        cityList.setLayoutManager(layoutManager);
        divider = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        divider.setColor(ContextCompat.getColor(getContext(), R.color.divider_line));
        cityList.addItemDecoration(divider);
        cityAdapter = new CityAdapter();
        cityAdapter.setPadding(
                getResources().getDimensionPixelSize(R.dimen.city_item_padding_left),
                getResources().getDimensionPixelSize(R.dimen.city_item_padding_top),
                getResources().getDimensionPixelSize(R.dimen.city_item_padding_right),
                getResources().getDimensionPixelSize(R.dimen.city_item_padding_bottom));
        cityList.setAdapter(cityAdapter);
        // The same ItemTouchHelper is attached to the list and also handed to the adapter.
        CityItemTouchHelperCallback itemTouchHelperCallback = new CityItemTouchHelperCallback(cityAdapter);
        touchHelper = new ItemTouchHelper(itemTouchHelperCallback);
        touchHelper.attachToRecyclerView(cityList);
        cityAdapter.setItemTouchHelper(touchHelper);
        // The presenter is created and started only after cityAdapter exists, since showCountries
        // and the save in toggleEditMode both use it.
        presenter = new CityListPresenter(this);
        presenter.start();
        // calendar and handler are created here, before onResume first runs tickRunnable. new
        // Handler() binds to the current thread's looper, which is the main thread in a view
        // callback.
        calendar = Calendar.getInstance();
        handler = new Handler();
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
