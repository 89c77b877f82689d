/*
 * Hosts a four-page ViewPager2 of discovery content under a tab strip and a title. onViewCreated
 * builds the pages, hands them to the tab layout together with the pager, registers an analytics
 * callback, then moves to pendingTab. showHotEventsTab and showConferenceTab switch the page
 * directly once the pager exists. Called earlier, they only record the index, which onViewCreated
 * applies when the view is built.
 */
package com.britevik.suppliers.business.discovery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.britevik.future.tabs.model.FutureTabFragmentAdapterData;
import com.britevik.future.tabs.view.adapter.FutureTabFragmentAdapter;
import com.britevik.future.tabs.view.v2.FutureTabLayout;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.HomeBaseFragment;
import com.britevik.suppliers.business.home.service.latestnews.LatestNewsFragment;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DiscoveryFragment extends HomeBaseFragment{

    /**
     * The tab constants are page indexes and must match the order in which buildTabs adds pages:
     * hot events 0, news 1, success stories 2, conference 3.
     */
    private final int NEWS_TAB = 1;
    
    private final int HOT_EVENTS_TAB = 0;

    private final int SUCCESS_STORY_TAB = 2;

    private final int CONFERENCE_TAB = 3;

    // tab to select once the pager has been created
    private int pendingTab = HOT_EVENTS_TAB;

    private FutureTabLayout tabLayout;

    private ViewPager2 pager;

    private DiscoveryPagerAdapter pagerAdapter;

    /**
     * Builds a new list on every call, and the list position is the page index the tab constants
     * refer to.
     */
    private List<FutureTabFragmentAdapterData> buildTabs() {
        List<FutureTabFragmentAdapterData> tabFragmentAdapterData = new ArrayList<>();
        tabFragmentAdapterData.add(new FutureTabFragmentAdapterData(getString(R.string.Jw), new HotEventsFragment()));
        tabFragmentAdapterData.add(new FutureTabFragmentAdapterData(getString(R.string.aA), LatestNewsFragment.newInstance(false)));
        tabFragmentAdapterData.add(new FutureTabFragmentAdapterData(getString(R.string.Kd0), new SuccessStoryFragment()));
        tabFragmentAdapterData.add(new FutureTabFragmentAdapterData(getString(R.string.Tt0), new ConferenceFragment()));
        return tabFragmentAdapterData;
    }

    @Nullable
    @Override
    public View createContentView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Passing container with attachToRoot false lets the root's layout parameters resolve
        // against the parent while leaving attachment to the caller.
        return inflater.inflate(R.layout.T5, container, false);
    }

    public void resetTabs() {

    }

    /**
     * pager is null until onViewCreated runs, so an early call stores the index instead. For
     * example, calling this before the view exists makes onViewCreated open page 3.
     */
    public void showConferenceTab() {
        if (pager != null) {
            pager.setCurrentItem(CONFERENCE_TAB);
        } else {
            pendingTab = CONFERENCE_TAB;
        }
    }

    public void showHotEventsTab() {
        if (pager != null) {
            pager.setCurrentItem(HOT_EVENTS_TAB);
        } else {
            pendingTab = HOT_EVENTS_TAB;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @androidx.annotation.Nullable Bundle savedInstanceState) {
        // The title is a TextView built in code, 18 sp, centered inside the RelativeLayout found
        // below.
        TextView titleView = new TextView(getContext());
        titleView.setText(getString(R.string.Vn));
        titleView.setTextSize(18f);
        titleView.setTextColor(ContextCompat.getColor(getContext(), R.color.st));
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout titleParent = view.findViewById(R.id.O30);
        titleParent.addView(titleView, rlp);
        pager = view.findViewById(R.id.OD0);
        tabLayout = view.findViewById(R.id.Pd0);
        FutureTabFragmentAdapter pageAdapter = new FutureTabFragmentAdapter<>(this, buildTabs());
        tabLayout.setupWithViewPager(pager, pageAdapter);
        tabLayout.setOnPageChangeListener(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // DRAGGING is entered once when a user drag starts, not for setCurrentItem calls.
                // So getCurrentItem here is still the page being dragged away from.
                if (state != ViewPager2.SCROLL_STATE_DRAGGING) {
                    return;
                }
                // Only hot events and success story log a scroll event, once per drag. News and
                // conference log nothing here.
                switch (pager.getCurrentItem()) {
                    case HOT_EVENTS_TAB:
                        AnalyticsHelper.logEvent("P0060");
                        break;
                    case SUCCESS_STORY_TAB:
                        AnalyticsHelper.logEvent("P0162");
                        break;
                    case NEWS_TAB:
                    case CONFERENCE_TAB:
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Logs a page view when a page becomes selected, while news and any other index
                // log nothing.
                switch (position) {
                    case HOT_EVENTS_TAB:
                        AnalyticsHelper.logPageEvent("17001");
                        break;
                    case SUCCESS_STORY_TAB:
                        AnalyticsHelper.logPageEvent("17031");
                        break;
                    case CONFERENCE_TAB:
                        AnalyticsHelper.logPageEvent("18000");
                        break;
                    case NEWS_TAB:
                    default:
                        break;
                }
            }
        });
        // Applies the index recorded by showHotEventsTab or showConferenceTab, or 0 if neither
        // ran. It runs after setupWithViewPager so the pages are in place.
        pager.setCurrentItem(pendingTab);
        // Keeps up to two pages alive on each side of the current one. From page 1 or 2 all four
        // stay created, from page 0 pages 0 to 2, and from page 3 pages 1 to 3.
        pager.setOffscreenPageLimit(2);
    }

}
