/*
 * Shows the countries of one continent as a list, as one page of the country picker. newInstance
 * stores the continent, the full country list and the current selection in the arguments.
 * onCreateView reads them back, filters the countries down to that continent, scrolls to the
 * selected row and posts a CountrySelection event when a row is tapped. setSelectedCountry keeps
 * the field, the arguments and the adapter in step, so the selection survives the view being
 * rebuilt.
 */
package com.britevik.suppliers.business.mail.filter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.filter.MessageContinent;
import com.britevik.suppliers.module.message.filter.MessageCountry;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 国家选择、默认切换到那个页面的那个选中状态。
 *
 */
@NBSInstrumented
public class CountrySelectFragment extends Fragment {
    /**
     * Read from arguments in onCreateView; the filter needs both this and countries to be set.
     */
    private MessageContinent continent;
    /**
     * Countries across all continents; only entries matching this page's continent are displayed.
     */
    private ArrayList<MessageCountry> countries;

    /**
     * The selection the tap toggle compares against; it is read from arguments and updated by
     * setSelectedCountry.
     */
    private MessageCountry selectedCountry;
    private ListView listView;
    private CountryListAdapter countryAdapter;

    /**
     * The argument keys written here must match the keys read in onCreateView.
     */
    public static CountrySelectFragment newInstance(MessageContinent messageContinent,
                                                    ArrayList<MessageCountry> countryArrayList,
                                                    MessageCountry selectedCountry) {
        CountrySelectFragment fragment = new CountrySelectFragment();
        Bundle args = new Bundle();
        args.putParcelable("continent", messageContinent);
        args.putParcelableArrayList("countryList", countryArrayList);
        args.putParcelable("selected", selectedCountry);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Returns the selected country's position using equals(). The result is -1 when the selected
     * country belongs to another continent's page, and 0 when nothing is selected.
     */
    private int indexOfSelected(ArrayList<MessageCountry> filterCountryList) {
        if (selectedCountry == null) {
            return 0;
        } else {
            return filterCountryList.indexOf(selectedCountry);
        }
    }

    /**
     * Before onCreateView the adapter is null, so only the field and the arguments change.
     */
    public void setSelectedCountry(MessageCountry selectedCountry) {
        this.selectedCountry = selectedCountry;
        if (getArguments() != null) {
            // Writing the selection into the arguments means a view rebuilt later, for example
            // after the pager drops this page, shows the new selection rather than the original
            // one.
            getArguments().putParcelable("selected", selectedCountry);
        }
        if (countryAdapter != null) {
            countryAdapter.setSelectedCountry(selectedCountry);
            // Redraws the rows so the selection mark moves.
            countryAdapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Inflated without a parent; the layout's root is the ListView itself, so it is returned
        // directly.
        listView = (ListView) inflater.inflate(R.layout.P5, null);
        if (getArguments() != null) {
            continent = getArguments().getParcelable("continent");
            countries = getArguments().getParcelableArrayList("countryList");
            selectedCountry = getArguments().getParcelable("selected");
        }
        // 根据大洲数据处理
        ArrayList<MessageCountry> filterCountryList = filterCountriesByContinent();
        countryAdapter = new CountryListAdapter(filterCountryList, selectedCountry);
        listView.setAdapter(countryAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NBSActionInstrumentation.onItemClickEnter(view, position);
                // The row is read back through the list's adapter, which holds only this
                // continent's countries.
                final MessageCountry country = (MessageCountry) listView.getAdapter().getItem(position);
                // Posts true for a new country and false when the row is already selected, which
                // makes the activity clear the selection.
                EventBus.getDefault().post(new CountrySelection(!country.equals(selectedCountry), country));
                NBSActionInstrumentation.onItemClickExit();
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });
        // 定位到选中的国家
        int index = indexOfSelected(filterCountryList);
        // Skips -1, meaning the selection is not on this page, and 0, which is already at the top.
        if (index > 0) {
            listView.setSelection(index);
        }
        ListView result = listView;
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return result;
    }

    // 所有大洲的国家列表中、抽取一个大洲出来
    private ArrayList<MessageCountry> filterCountriesByContinent() {
        ArrayList<MessageCountry> continentCountries = new ArrayList<>();
        for (MessageCountry country : countries) {
            if (country.continentCode.equals(continent.code) &&
                    country.continentNameCn.equals(continent.continentNameCn)) {
                continentCountries.add(country);
            }
        }
        return continentCountries;
    }

    /**
     * This and the remaining overrides only forward lifecycle and visibility changes to tracking
     * helpers around the super calls.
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
