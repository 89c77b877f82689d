/*
 * Hosts the message center screen: a two-page pager with tabs, a search button, a connection
 * status line and a notification tip. The presenter is built in onCreate and receives the pager
 * and add-contact icon in onViewCreated, where it installs the page adapter. Pager callbacks then
 * pass through this fragment to the presenter. The tip is checked again on every resume and stays
 * hidden for a week once closed, and closing it is posted over EventBus, which this fragment
 * listens to between onStart and onStop. The conversation list is reloaded when the fragment is
 * shown again, or when refreshConversation is called, but only while the first page is current.
 */
package com.britevik.suppliers.business.home.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirator.frame.common.manager.MmkvStore;
import com.google.android.material.tabs.TabLayout;
import com.britevik.suppliers.R;
import com.britevik.suppliers.business.home.HomeBaseFragment;
import com.britevik.suppliers.business.home.message.messagelist.TmConversationFragment;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.components.analytics.sensors.SensorsElementParams;
import com.britevik.suppliers.components.view.IconFontTextView;
import com.britevik.suppliers.module.HomeNotifyTipStatus;
import com.britevik.suppliers.widget_common.manager.IntentHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tm.support.mic.tmsupmicsdk.activity.LocalSearchConversionActivity;
import com.tm.support.mic.tmsupmicsdk.utils.ConnectionState;
import com.tm.support.mic.tmsupmicsdk.utils.StateFlowUtils;

import app.tracking.ViewClickTracker;
import app.ui.util.ToastUtil;

import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * <p>
 *     消息中心的选项卡Fragment
 * </p>
 */
@NBSInstrumented
public class MessageCenterFragment extends HomeBaseFragment
        implements ViewPager.OnPageChangeListener,
        MessageCenterContract.MessageCenterView {

    //==============================================================================================
    // region==============================Views
    protected ViewPager viewPager;

    /**
     * The presenter hides this icon on the first page, shows it on the second, and handles its
     * clicks.
     */
    protected ImageView contactAddIcon;

    protected ImageView searchButton;

    protected TabLayout tabLayout;

    /**
     * Notification tip row; it is hidden when notifications are enabled or when it was closed less
     * than a week ago.
     */
    protected LinearLayout notifyTipLayout;

    protected TextView notifyTipText;

    protected IconFontTextView notifyCloseIcon;

    /**
     * Visible only while the connection state is CONNECTING.
     */
    protected TextView connectionStatusText;
    // endregion Views
    //==============================================================================================

    private MessageCenterContract.MessageCenterPresenter presenter;

    /**
     * Ids are looked up in the view passed to onViewCreated; a missing id leaves its field null,
     * and the first use of that field throws.
     */
    private void findViews(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.bE0);
        contactAddIcon = (ImageView) view.findViewById(R.id.js);
        searchButton = (ImageView) view.findViewById(R.id.Zu);
        tabLayout = (TabLayout) view.findViewById(R.id.kO);
        notifyTipLayout = (LinearLayout) view.findViewById(R.id.KD);
        notifyTipText = (TextView) view.findViewById(R.id.Ts0);
        notifyCloseIcon = (IconFontTextView) view.findViewById(R.id.Om0);
        connectionStatusText = (TextView) view.findViewById(R.id.pn0);
    }

    private void setupViews(View view) {
        // Views must be found before bindViews, because bindViews receives the icon and the pager.
        findViews(view);
        presenter.bindViews(contactAddIcon, viewPager);


        searchButton.setOnClickListener(this::onSearchClick);
        tabLayout.setTabTextColors(0xffffffff, 0xffffffff);
        tabLayout.setSelectedTabIndicatorColor(0xffffffff);
        // Tabs are built from the adapter that bindViews has just set, so their labels are the
        // adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
        // Makes this fragment the pager's page listener; it passes selection and scroll events on
        // to the presenter and tracks tab views.
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);


        StateFlowUtils.registerListener(getViewLifecycleOwner(), new StateFlowUtils.StateListener() {
            @Override
            public void onStateChanged(@NonNull ConnectionState state) {
                // Any state other than CONNECTING, including a completed connection, hides the
                // status line.
                if (state == ConnectionState.CONNECTING) {
                    connectionStatusText.setVisibility(View.VISIBLE);
                    connectionStatusText.setText(R.string.Ti0);
                } else {
                    connectionStatusText.setVisibility(View.GONE);
                }
            }
        });
    }

    @SensorsDataInstrumented
    private void onSearchClick(View view) {
        // The tracking calls wrap the action: enter runs before the search screen starts, and exit
        // and click tracking run after it.
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        Intent intent = new Intent(requireContext(), LocalSearchConversionActivity.class);
        startActivity(intent);
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private static void onNotifyTipClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        IntentHelper.openAppSettings();
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @SensorsDataInstrumented
    private void onNotifyCloseClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        // showNotifyTip compares against this stored close time, so saving it starts the one-week
        // hidden period.
        MmkvStore.putLong("lastShowNotifyTime", System.currentTimeMillis());
        notifyTipLayout.setVisibility(View.GONE);
        // Tells other subscribers to hide their tips. This fragment also receives the event while
        // registered and hides its layout again, which is already hidden.
        EventBus.getDefault().post(new HomeNotifyTipStatus());
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void showNotifyTip() {
        // A value of 0 means the tip was never closed, so it is shown. The window is
        // 7*24*60*60*1000 = 604,800,000 ms. A close three days ago gives 259,200,000 ms, which is
        // inside the window, so the tip stays hidden. A close eight days ago gives 691,200,000 ms,
        // so the tip is shown.
        long lastTime = MmkvStore.getLong("lastShowNotifyTime", 0L);
        // the tip stays hidden for a week after it was closed
        if (lastTime != 0 && (System.currentTimeMillis() - lastTime <= 60 * 60 * 24 * 7 * 1000L)) {
            notifyTipLayout.setVisibility(View.GONE);
        } else {
            notifyTipLayout.setVisibility(View.VISIBLE);
            // Listeners are attached only on the branch that shows the tip.
            notifyTipText.setOnClickListener(MessageCenterFragment::onNotifyTipClick);
            notifyCloseIcon.setOnClickListener(this::onNotifyCloseClick);
        }
    }

    /**
     * Runs on every resume, so returning with notifications enabled hides the tip. When they are
     * disabled, the one-week close rule decides.
     */
    private void updateNotifyTip() {
        if (!ToastUtil.isNotificationEnabled()) {
            showNotifyTip();
        } else {
            notifyTipLayout.setVisibility(View.GONE);
        }
    }

    @Nullable
    @Override
    public View createContentView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment view is returned
        // unattached.
        return inflater.inflate(R.layout.o6, container, false);
    }

    @Override
    public void onViewCreated(@NonNull @NotNull View view, @Nullable Bundle savedInstanceState) {
        // Runs after onCreate, so the presenter that setupViews calls already exists.
        setupViews(view);
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    @Override
    public MessageCenterFragment getFragment() {
        return this;
    }

    @Override
    public ViewPager getViewPager() {
        return viewPager;
    }

    public MessageCenterContract.MessageCenterPresenter getPresenter() {
        return presenter;
    }


    /**
     * Acts only when the conversations page is current. It expects the first fragment in the child
     * manager's list to be the conversation page. If that list is empty, or its first entry is
     * another type, nothing happens.
     */
    public void refreshConversation(){
        if(viewPager.getCurrentItem()==0) {
            List<Fragment> fragments = getChildFragmentManager().getFragments();
            if (fragments.size() > 0 && fragments.get(0) instanceof TmConversationFragment) {
                TmConversationFragment messageFragment =
                        (TmConversationFragment) fragments.get(0);
                messageFragment.reloadConversations();
            }
        }
    }

    @Override
    public ImageView getContactAddIcon() {
        return contactAddIcon;
    }

    /**
     * Runs on the main thread because it changes view visibility. It is only delivered between
     * onStart and onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void closeNotificationTips(HomeNotifyTipStatus event) {
        notifyTipLayout.setVisibility(View.GONE);
    }

    //==============================================================================================
    // region====================Lifecycle
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The presenter must exist before onViewCreated hands it the views. It lives as long as
        // the fragment, so a recreated view binds to the same presenter.
        super.onCreate(savedInstanceState);

        // create corresponding presenter
        presenter = new MessageCenterPresenterImpl(this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible, it refreshes the conversation list with the same
        // checks as refreshConversation.
        if (!hidden) {
            if(viewPager.getCurrentItem()==0) {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                if (fragments.size() > 0 && fragments.get(0) instanceof TmConversationFragment) {
                    TmConversationFragment messageFragment =
                            (TmConversationFragment) fragments.get(0);
                    messageFragment.reloadConversations();
                }
            }
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // The pager calls this repeatedly while a drag or settle is in progress, and only the
        // position is passed on, so the presenter logs one event per callback.
        presenter.onPageScrolled(position);
    }

    @Override
    public void onPageSelected(int position) {
        // The presenter toggles the add-contact icon first; then the selected tab's title is
        // reported as the clicked content.
        presenter.onPageSelected(position);


        SensorsElementParams params = new SensorsElementParams();
        params.setModule("message top_function");
        // The adapter is the one set by bindViews, and it titles positions 0 and 1, its only
        // pages.
        params.setElementContent(viewPager.getAdapter().getPageTitle(position).toString());
        // The screen name joins the host activity's class name and this fragment's class name with
        // a bar.
        params.setScreenName(String.format(Locale.CHINA, "%s|%s"
                , getHostActivity().getClass().getCanonicalName()
                , getFragment().getClass().getCanonicalName()));
        AnalyticsEvents.trackContentClick(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotifyTip();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with the unregister call in onStop, so the bus does not hold this fragment while
        // it is stopped.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    // endregion Lifecycle
    //==============================================================================================
}
