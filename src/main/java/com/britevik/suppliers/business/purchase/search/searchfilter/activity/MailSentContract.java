/*
 * Drives the filter screen for its activity: it reads the launch intent, builds three filter pages
 * and their pager adapter, and collects each page's chosen value into a key-to-value map. Page
 * presenters write into that map through the activity's setFilterValue, and they read preset
 * values from the shared properties array. Reset clears the map and tells every page to clear its
 * selection; submit returns the map as intent extras and closes the activity. bindViews must run
 * after the constructor, because the adapter it attaches is created there.
 */
package com.britevik.suppliers.business.purchase.search.searchfilter.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.purchase.search.searchfilter.fragment.PurchaseSearchFilterFragment;
import com.britevik.suppliers.module.purchase.SearchResultKeyValue;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.viewpagerindictor.UnderlinePageIndicator;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MailSentContract implements GlobalSearchRepository.Companion {
    /**
     * The activity that owns this helper; it supplies the intent, the fragment manager and page
     * switching.
     */
    private GlobalSearchRepository.LocalProfile host;
    // keyword, country, category, post date, category name
    private String[] properties = new String[]{"", "", "", "", ""};
    /**
     * Current filter choices keyed by page key (category, location or postdate); copied into the
     * result intent on submit.
     */
    private Map<String, String> params;
    private FragmentPagerAdapter pagerAdapter;
    private List<PurchaseSearchFilterFragment> fragments;
    /**
     * Launch mode from the intent extra type; only 1 wires the tabs and builds pages, and any
     * other value leaves the pager empty.
     */
    private int type;

    MailSentContract(GlobalSearchRepository.LocalProfile host) {
        params = new HashMap<>();
        this.host = host;
        type = host.getActivity().getIntent().getIntExtra("type", 0);
        initPagerAdapter();
    }

    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view);
            int i = view.getId();
            // Tab order matches the fragment order in initFragments: category is page 0, area is
            // page 1 and date is page 2.
            if (i == R.id.purchase_iv_filter_category) {
                host.selectPage(0);
                AnalyticsHelper.logPageEvent( "15016" );

            } else if (i == R.id.purchase_iv_filter_area) {
                host.selectPage(1);
                AnalyticsHelper.logPageEvent( "15017" );

            } else if (i == R.id.purchase_iv_filter_date) {
                host.selectPage(2);
                AnalyticsHelper.logPageEvent( "15018" );

            } else if (i == R.id.purchase_bt_filter_reset) {
                AnalyticsHelper.logPageEvent( "15022" );

                // A category preset by name survives reset: with properties[4] holding a name and
                // properties[2] holding its code, the map ends up holding only category mapped to
                // that code.
                params.clear();
                if (!TextUtils.isEmpty(properties[4])) {
                    params.put("category", properties[2]);
                }
                // fragments is null unless type is 1. loadData clears each page's visible
                // selection but does not touch the map, which was already cleared above.
                if (fragments != null)
                    for (PurchaseSearchFilterFragment fragment : fragments) {
                        fragment.getPresenter().loadData();
                    }

            } else if (i == R.id.purchase_bt_filter_submit) {
                AnalyticsHelper.logPageEvent( "15023");

                // Every collected choice becomes a string extra under its page key, and result
                // code 1 is returned to the caller.
                Intent intent = new Intent();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
                host.getActivity().setResult(1, intent);
                host.getActivity().finish();

            } else if (i == R.id.ll_titleBar_purchase) {
                AnalyticsHelper.logPageEvent( "15015" );
                host.getActivity().finish();

            }
            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
    };
    private UnderlinePageIndicator.OnChangeTitleListener changeTitleListener = new UnderlinePageIndicator.OnChangeTitleListener(){

        @Override
        public void onChangeTitle(int position) {
            host.selectPage(position);
        }
    };

    @Override
    public void bindViews(LinearLayout titleBar, Button reset, Button submit, TextView indicator1, TextView indicator2, TextView indicator3, ViewPager viewPager, UnderlinePageIndicator tabLayout) {
        titleBar.setOnClickListener(clickListener);
        reset.setOnClickListener(clickListener);
        submit.setOnClickListener(clickListener);
        // Pages are built before the adapter is attached, so the pager's first getCount sees three
        // pages instead of zero.
        if (type == 1) {
            indicator1.setOnClickListener(clickListener);
            indicator2.setOnClickListener(clickListener);
            indicator3.setOnClickListener(clickListener);
            initFragments();
        }
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setViewPager(viewPager);
        tabLayout.setChangeTitleListener(changeTitleListener);
    }

    @Override
    public void putParam(String key, String value) {
        params.put(key, value);
    }

    /**
     * Reads the fragments field on each call, so the adapter reports zero pages until
     * initFragments has run.
     */
    void initPagerAdapter() {
        pagerAdapter = new FragmentPagerAdapter(host.getActivity().getSupportFragmentManager()) {
            @Override
            public int getCount() {
                if (fragments != null) {
                    return fragments.size();
                }
                return 0;
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments != null) {
                    return fragments.get(position);
                }
                return null;
            }
        };
    }

    @Override
    public String[] getProperty() {
        return properties;
    }

    @Override
    public void stop() {

    }

    @Override
    public void start() {

    }

    @Override
    public void initFragments() {
        // Page order here sets the indexes used by the tabs and by selectPage. A missing string
        // extra leaves null in its properties slot, which TextUtils.isEmpty treats as empty.
        fragments = new ArrayList<>();
        ArrayList<SearchResultKeyValue> categoryList = host.getActivity().getIntent().getParcelableArrayListExtra("categorylist");
        fragments.add(PurchaseSearchFilterFragment.newInstance("category", categoryList));
        ArrayList<SearchResultKeyValue> locationList = host.getActivity().getIntent().getParcelableArrayListExtra("locationlist");
        fragments.add(PurchaseSearchFilterFragment.newInstance("location", locationList));
        ArrayList<SearchResultKeyValue> postDateList = host.getActivity().getIntent().getParcelableArrayListExtra("postdatelist");
        fragments.add(PurchaseSearchFilterFragment.newInstance("postdate", postDateList));
        // The slots are replaced rather than the array itself, so presenters that hold this array
        // through getFilterValues see these values.
        properties[0] = host.getActivity().getIntent().getStringExtra("keyword");
        properties[1] = host.getActivity().getIntent().getStringExtra("country");
        properties[2] = host.getActivity().getIntent().getStringExtra("category");
        properties[3] = host.getActivity().getIntent().getStringExtra("postDate");
        properties[4] = host.getActivity().getIntent().getStringExtra("categoryname");
    }
}
