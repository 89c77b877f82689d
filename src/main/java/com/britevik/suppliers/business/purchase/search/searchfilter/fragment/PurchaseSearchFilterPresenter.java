/*
 * Runs one filter page: it reads the page key and options from the fragment arguments, shows them
 * in a SearchFilterAdapter and reports each selection to the host activity through
 * SearchFilterHost. filterValues is the screen's shared properties array (keyword 0, country 1,
 * category 2, post date 3, category name 4), which supplies both the preset selection and the
 * other filters for a search. Calls come in the order attachActivity, start, then bindListView.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prirator.britevik.httpclient.callback.ResponseCallback;
import com.britevik.suppliers.http.RequestCenter;
import com.britevik.suppliers.module.purchase.SearchResultContent;
import com.britevik.suppliers.module.purchase.SearchResultKeyValue;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;

public class PurchaseSearchFilterPresenter implements SearchResultContract.ContractPresenter {
    /**
     * One of category, location or postdate; it picks the adapter mode, the properties slot and
     * the analytics event.
     */
    private String filterKey;
    private ArrayList<SearchResultKeyValue> values;

    private SearchFilterAdapter adapter;
    private String[] filterValues;
    /**
     * -1 means no row is selected.
     */
    private int selectedPosition = -1;
    private SearchFilterHost host;
    private ResponseCallback<SearchResultContent> callback;
    private SearchResultContract.ContractView view;
    private String keyword;
    private SearchResultContent content;

    PurchaseSearchFilterPresenter(SearchResultContract.ContractView view) {
        this.view = view;
        initCallback();
    }

    /**
     * Without arguments, filterKey and values stay null and bindListView installs no adapter.
     */
    @Override
    public void start() {
        Bundle bundle = view.getBundle();
        if (bundle != null) {
            filterKey = bundle.getString("key");
            values = bundle.getParcelableArrayList("value");
        }
    }

    /**
     * After the toggle, -1 from the adapter means the tap cleared the selection, so an empty value
     * is sent. Location sends the adapter's selected values; the other pages send the tapped
     * option's value. The analytics event is logged even when no host is attached.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            NBSActionInstrumentation.onItemClickEnter(view, position);
            if (host != null) {
                selectedPosition = position;
                if (adapter != null)
                    adapter.toggleSelection(selectedPosition);
                if (-1 == adapter.getSelectedPosition()) {
                    host.setFilterValue(filterKey, "");
                } else {
                    if ("location".equals(filterKey)) {
                        host.setFilterValue(filterKey, adapter.getSelectedValues());
                    }
                    else {
                        host.setFilterValue(filterKey, values.get(position).value);
                    }

                }
            }
            if ("location".equals(filterKey)) {
                AnalyticsHelper.logPageEvent( "15020", "T0000", values.get(position).name );

            } else if ("category".equals(filterKey)) {
                AnalyticsHelper.logPageEvent( "15019", "T0005", values.get(position).name, "T0000", values.get(position).value );

            } else if ("postdate".equals(filterKey)) {
                AnalyticsHelper.logPageEvent( "15021", "T0000", values.get(position).name );

            }
            NBSActionInstrumentation.onItemClickExit();
            SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        }
    };


    @Override
    public void bindListView(ListView listView) {
        listView.setOnItemClickListener(itemClickListener);
        if (values != null) {
            // Location gets the adapter built with the extra true flag, the mode whose selection
            // is read through getSelectedValues.
            if ("location".equals(filterKey))
                adapter = new SearchFilterAdapter(view.getHostActivity(), values, true);
            else
                adapter = new SearchFilterAdapter(view.getHostActivity(), values);

            adapter.toggleSelection(selectedPosition);
            // Each page pushes its preset into the host map on bind, so submitting without
            // touching a page still returns the intent's values: category from slot 2, location
            // from slot 1 and post date from slot 3.
            if ("category".equals(filterKey)) {
                host.setFilterValue(filterKey, filterValues[2]);
                adapter.setSelectedValue(filterValues[2]);
            }
            else if ("location".equals(filterKey)) {
                host.setFilterValue(filterKey, filterValues[1]);
                adapter.setSelectedValue(filterValues[1]);
            }
            else if ("postdate".equals(filterKey)) {
                host.setFilterValue(filterKey, filterValues[3]);
                adapter.setSelectedValue(filterValues[3]);
            }

            listView.setAdapter(adapter);
        }
    }

    /**
     * Used by reset; it only clears the visible selection, because the caller has already cleared
     * the host map.
     */
    @Override
    public void loadData() {
        // a category preset by name is kept on reset
        if ("category".equals(filterKey) && !TextUtils.isEmpty(filterValues[4]))
            return;
        selectedPosition = -1;
        if (adapter != null) {
            adapter.toggleSelection(selectedPosition);
        }
    }

    @Override
    public void attachActivity(Activity activity) {
        // The cast requires the activity to implement SearchFilterHost; the array reference is
        // kept, so later writes to its slots are seen here.
        host = (SearchFilterHost) activity;
        filterValues = host.getFilterValues();
    }

    /**
     * Searches with the stored keyword, country, category and post date, but this page's own slot
     * is replaced by the keyword field; on the category page, for example, the third argument
     * becomes keyword.
     */
    public void requestSearch() {
        if ("category".equals(filterKey)) {
            RequestCenter.searchPurchase(filterValues[0], filterValues[1], keyword, filterValues[3], 1, 20, callback);
        } else if ("location".equals(filterKey)) {
            RequestCenter.searchPurchase(filterValues[0], keyword, filterValues[2], filterValues[3], 1, 20, callback);
        } else if ("postdate".equals(filterKey)) {
            RequestCenter.searchPurchase(filterValues[0], filterValues[1], filterValues[2], keyword, 1, 20, callback);
        }
    }

    /**
     * On success the response is kept, the adapter is brought back in line with selectedPosition
     * if they differ, and the value of a selected option is written to the host again.
     */
    void initCallback() {
        callback = new ResponseCallback<SearchResultContent>() {

            @Override
            public void onMicSuccess(SearchResultContent micResponse) {
                content = micResponse;
                if (adapter != null && adapter.getSelectedPosition() != selectedPosition)
                    adapter.toggleSelection(selectedPosition);
                if (selectedPosition >= 0)
                    host.setFilterValue(filterKey, values.get(selectedPosition).value);
            }
        };
    }

    /**
     * Implemented by PurchaseSearchFilterActivity, which forwards both calls to MailSentContract.
     */
    public interface SearchFilterHost {
        void setFilterValue(String key, String value);

        String[] getFilterValues();
    }

}
