/*
 * Drives the message center through the view interface. bindViews attaches the page adapter and
 * the add-contact click handler, and the page callbacks log analytics and toggle the add-contact
 * icon. The presenter keeps the adapter it creates, so resetToFirstPage does nothing until
 * bindViews has run.
 */
package com.britevik.suppliers.business.home.message;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.business.tm.contactmanager.SearchTMContactActivity;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.components.analytics.sensors.SensorsElementParams;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Locale;

public class MessageCenterPresenterImpl implements MessageCenterContract.MessageCenterPresenter {
    private MessageCenterContract.MessageCenterView view;
    /**
     * Null until bindViews runs; resetToFirstPage checks it before touching the pager.
     */
    private MessageCenterPageAdapter pageAdapter;

    MessageCenterPresenterImpl(MessageCenterContract.MessageCenterView view) {
        this.view = view;
    }

    @Override
    public void resetToFirstPage() {
        if (pageAdapter != null && pageAdapter.getCount() != 0) {
            // Skips the jump when the pager is already on the first page, so no extra selection
            // callback fires.
            if (view.getViewPager().getCurrentItem() != 0) {
                view.getViewPager().setCurrentItem(0);
            }
        }
    }

    @Override
    public void bindViews(ImageView addContactButton, ViewPager viewPager) {
        addContactButton.setOnClickListener(clickListener);
        // The pages live in the fragment's child manager, which is where refreshConversation looks
        // for the conversation page.
        pageAdapter = new MessageCenterPageAdapter(
                view.getFragment().getChildFragmentManager(),
                view.getHostActivity());
        viewPager.setAdapter(pageAdapter);
    }

    @Override
    public void onPageSelected(int pos) {
        switch (pos) {
            case 0:
                AnalyticsHelper.logPageEvent("19001");
                // The icon is hidden on page 0 and shown on page 1; any other position changes
                // nothing.
                view.getContactAddIcon().setVisibility(View.GONE);
                break;
            case 1:
                AnalyticsHelper.logPageEvent("20000");
                view.getContactAddIcon().setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrolled(int pos) {
        // Logged on every scroll callback for the page at the left edge of the scroll.
        switch (pos) {
            case 0:
                AnalyticsHelper.logEvent("P0111");
                break;
            case 1:
                AnalyticsHelper.logEvent("P0129");
                break;
        }
    }

    /**
     * Initialized with the object, before the constructor body runs, so it is ready when bindViews
     * attaches it. It reacts only to R.id.js, the id the fragment uses to find the add-contact
     * icon.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @SensorsDataInstrumented
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v);

            if (v.getId() == R.id.js) {
                AnalyticsHelper.logPageEvent("19007");

                // A user missing from the login manager is sent to the login screen instead of the
                // contact search; the click is tracked either way.
                if (LoginUserInfoManager.getInstance().isUserMissing()) {
                    LoginActivity.start(view.getHostActivity());
                } else {
                    Intent intent = new Intent(view.getHostActivity(), SearchTMContactActivity.class);
                    view.getFragment().startActivity(intent);
                }


                SensorsElementParams params = new SensorsElementParams();
                params.setModule("message top_function");
                params.setScreenName(String.format(Locale.CHINA, "%s|%s"
                        , view.getHostActivity().getClass().getCanonicalName()
                        , view.getFragment().getClass().getCanonicalName()));
                AnalyticsEvents.trackContentClick(params);

            }

            NBSActionInstrumentation.onClickEventExit();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };
}
