/*
 * Hosts the broadcast message screen. It has a tab strip over a pager of message-list fragments, a
 * title bar with back, edit and cancel controls, and a bottom bar with mark-read and delete
 * buttons that is visible only in edit mode. Clicks and page changes go to a presenter, which acts
 * on the fragment at the current pager position. The presenter then calls back through the
 * listener methods here to reset the title, turn the action buttons on or off and supply the
 * fragments. The editMode flag is shared by the click handler, toggleEditMode and
 * onActionSelected. The presenter must build its fragment list in onCreate before any page event
 * reaches it.
 */
package com.britevik.suppliers.business.home.message.broadcast;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.analytics.sensors.AnalyticsEvents;
import com.britevik.suppliers.components.analytics.sensors.SensorsElementParams;
import com.britevik.suppliers.util.DensityUtil;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.suppliers.widget_common.view.SlideManagerViewPager;
import com.britevik.widget.PagerSlidingTabStrip;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

import app.tracking.ViewClickTracker;

/**
 * Acts both as the view the presenter reports to and as the click listener for all five controls
 * wired in initView, so one onClick handles every title-bar and bottom-bar button.
 */
@NBSInstrumented
public class BroadCastActivity extends BaseCompatActivity implements BroadCastPageNavigator.Listener, BroadcastActionListener {

    private PagerSlidingTabStrip tabStrip;
    private SlideManagerViewPager viewPager;
    private LinearLayout backLayout;
    private TextView titleView;
    private ImageView iconView;
    private TextView editText;
    private TextView cancelText;
    private LinearLayout bottomBar;
    private Button signReadButton;
    private Button deleteButton;
    public LinearLayout actionLayout;
    public ImageView actionIcon;
    public TextView actionText;

    /**
     * Built during field initialisation with this activity as its listener. The presenter casts
     * that listener to Activity for loading dialogs and strings, and it has no fragment list until
     * restoreState runs in onCreate.
     */
    private BroadCastPageNavigator.Pager presenter = new BroadCastPresenter(this);
    private BroadCastPagerAdapter pagerAdapter;
    private BaseDialog deleteDialog;

    /**
     * True while the current page is in multi-select mode. It is flipped only at the very end of
     * toggleEditMode, so the code inside that method sees the old value.
     */
    private boolean editMode = false;
    /**
     * Pager position selected on create and on each new intent. This class never reassigns it, and
     * it is also passed to the presenter, which flags its fragment when the value is 0.
     */
    private int initialPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.U);
        initView();
        // Order matters here. restoreState fills the adapter through onFragmentsReady, so the
        // pager has items before setCurrentItem. The page listener is added last, so the initial
        // selection neither reloads a fragment through the presenter nor logs a page event.
        presenter.restoreState(savedInstanceState, initialPage);
        viewPager.setCurrentItem(initialPage);
        viewPager.addOnPageChangeListener(pageChangeListener);
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initView() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.J4);
        viewPager = (SlideManagerViewPager) findViewById(R.id.K4);
        backLayout = (LinearLayout) findViewById(R.id.wb);
        iconView = (ImageView) findViewById(R.id.Ab);
        titleView = (TextView) findViewById(R.id.Kb);
        editText = (TextView) findViewById(R.id.Qb);
        cancelText = (TextView) findViewById(R.id.Rb);
        bottomBar = (LinearLayout) findViewById(R.id.H4);
        signReadButton = (Button) findViewById(R.id.D4);
        deleteButton = (Button) findViewById(R.id.C4);
        // Both actions start disabled. After this they are switched only through
        // onEditModeChanged, and always together.
        deleteButton.setEnabled(false);
        signReadButton.setEnabled(false);
        // Keeps up to three pages on each side of the current one alive, which is enough to hold
        // all four titled positions without recreating their fragments.
        viewPager.setOffscreenPageLimit(3);

        titleView.setText(getString(R.string.UN));
        iconView.setImageResource(R.drawable.yr);
        editText.setText(R.string.h20);
        editText.setTextSize(16);
        editText.setPaddingRelative(0, 0, 0, 0);
        cancelText.setText(R.string.UI);
        cancelText.setTextSize(16);
        cancelText.setPaddingRelative(DensityUtil.dpToPx(this, 13), 0, DensityUtil.dpToPx(this, 15), 0);
        editText.setTextColor(ContextCompat.getColor(this,R.color.E5));
        cancelText.setTextColor(ContextCompat.getColor(this,R.color.E5));
        backLayout.setBackgroundResource(R.drawable.T2);
        editText.setVisibility(View.VISIBLE);
        cancelText.setVisibility(View.VISIBLE);
        editText.setBackgroundResource(R.drawable.T2);
        cancelText.setBackgroundResource(R.drawable.T2);
        backLayout.setOnClickListener(this);
        editText.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        signReadButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        // The adapter starts empty; its fragments arrive later from the presenter through
        // onFragmentsReady.
        pagerAdapter = new BroadCastPagerAdapter(this,getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setShouldExpand(true);
        tabStrip.setCurrentTabTextColor(ContextCompat.getColor(this,R.color.E5));
        tabStrip.setUnderlineHeight(DensityUtil.dpToPx(this, 4));
        tabStrip.setUnderlineColorResource(R.color.Ps);
        tabStrip.setTabPaddingLeftRight(DensityUtil.dpToPx(this, 4));
        tabStrip.setIndicatorHeight(DensityUtil.dpToPx(this, 4));
        tabStrip.setIndicatorColorResource(R.color.l5);
        tabStrip.setAllCaps(false);
        tabStrip.setDividerColorResource(R.color.Ps);
        // Binding the strip to the pager makes it read tab titles from the adapter. The strip is
        // refreshed again in onFragmentsReady once the list is filled.
        tabStrip.setViewPager(viewPager);
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        ViewClickTracker.trackClick(view);
        NBSActionInstrumentation.onClickEventEnter(view);
        super.onClick(view);
        // Dispatches by view id. The ids match the views wired in initView: back layout, edit
        // text, sign-read button, delete button and cancel text.
        int i = view.getId();
        if (i == R.id.wb) {
            AnalyticsHelper.logPageEvent("19101");
            finish();
        } else if (i == R.id.Qb) {
            if (!editMode) {
                final BaseDialog dialog = new CommonDialog(this);
                // Inflated with a null parent, so any layout params in the XML are dropped; the
                // next line sets full width and wrapped height explicitly.
                View view1 = LayoutInflater.from(this).inflate(R.layout.K4, null);
                view1.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                dialog.setTitleText(getString(R.string.Ag)).setMessageText(getString(R.string.uO)).setMessageTextColor(getResources().getColor(R.color.H0)).setCustomView(view1).setOnConfirmListener(new BaseDialog.OnDialogButtonClickListener() {
                    @Override
                    public void onClick() {
                        dialog.dismiss();
                        // setOffscreenLimit shows a loading dialog, sends the mark-all-read
                        // request for this fragment's push type and reloads the fragment when the
                        // request succeeds.
                        presenter.setOffscreenLimit(viewPager.getCurrentItem());
                    }
                }).showDialog();
            } else {
                onEditModeChanged(true);
                presenter.setPageCount(viewPager.getCurrentItem());
                AnalyticsHelper.logPageEvent("19112");
            }
        } else if (i == R.id.D4) {
            // scrollToPage sends the ids selected on the current fragment to the mark-read
            // service. Its callback then resets the title and disables the actions.
            presenter.scrollToPage(viewPager.getCurrentItem());
            AnalyticsHelper.logPageEvent("19110");
        } else if (i == R.id.C4) {
            // Deletion waits for the dialog's confirmation, but the analytics event is logged on
            // the tap itself.
            showDeleteDialog();
            AnalyticsHelper.logPageEvent("19111");
        } else if (i == R.id.Rb) {
            // The cancel control toggles edit mode in both directions, with toggleEditMode
            // relabelling it for each mode. Either way, the actions are disabled before the
            // switch.
            onEditModeChanged(false);
            toggleEditMode();
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 编辑模式切换
     */
    private void toggleEditMode() {
        // Runs before editMode flips, so the presenter receives the old value and calls
        // setSelectMode(!old). Leaving normal mode (false) turns select mode on; leaving edit mode
        // (true) turns it off.
        presenter.setPageEnabled(editMode, viewPager.getCurrentItem());
        // Branches on the old value: true means edit mode is being left, so the normal title bar
        // is restored and the bottom bar is hidden.
        if (editMode) {
            bottomBar.setVisibility(View.GONE);
            editText.setVisibility(View.VISIBLE);
            editText.setText(R.string.h20);
            cancelText.setText(R.string.UI);
            iconView.setVisibility(View.VISIBLE);
            backLayout.setEnabled(true);
            titleView.setText(getString(R.string.UN));
            AnalyticsHelper.logPageEvent("19113");
        } else {
            // Entering edit mode: the title is formatted with a count of 0, and the back layout is
            // disabled so the title bar cannot close the screen during a selection.
            titleView.setText(getString(R.string.h7, String.valueOf(0)));
            backLayout.setEnabled(false);
            iconView.setVisibility(View.INVISIBLE);
            cancelText.setText(R.string.Ag);
            editText.setVisibility(View.VISIBLE);
            editText.setText(R.string.Ch);
            bottomBar.setVisibility(View.VISIBLE);
            AnalyticsHelper.logPageEvent("19109");
            AnalyticsHelper.logEvent("P0126");
        }
        // Also uses the old value. Entering edit mode (old false) locks paging and leaving it (old
        // true) unlocks it, so a selection stays on one page.
        viewPager.setScrollable(editMode);
        editMode = !editMode;
    }

    @Override
    public void onTabSelected() {
        // Resets the title to the count format with 0 regardless of mode. The presenter calls this
        // after a successful mark-read or delete.
        titleView.setText(getString(R.string.h7, String.valueOf(0)));
    }

    @Override
    public void onPageShown() {
        // Called by the presenter after a mark-read succeeds; it only disables both actions.
        onEditModeChanged(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        NBSGestureInstrument.dispatchTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onPageHidden() {
        // Called by the presenter after a delete succeeds; like onPageShown, it only disables both
        // actions.
        onEditModeChanged(false);
    }

    @Override
    public void onEditModeChanged(boolean enabled) {
        deleteButton.setEnabled(enabled);
        signReadButton.setEnabled(enabled);
    }

    @Override
    public void onFragmentsReady(List<BroadCastSubPageFragment> fragments) {
        // The adapter copies the entries into its own list, so later changes to the presenter's
        // list do not reach it without another call here.
        pagerAdapter.setFragments(fragments);
        // Rebuilds the tabs from the adapter's new count and titles.
        tabStrip.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logs the same page event as the title-bar back control.
        AnalyticsHelper.logPageEvent("19101");
    }

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // ViewPager calls this on every scroll step, so an event is logged for each call
            // rather than once per page. Positions above 3 log nothing.
            switch (position) {
                case 0:
                    AnalyticsHelper.logEvent("P0122");
                    break;
                case 1:
                    AnalyticsHelper.logEvent("P0123");
                    break;
                case 2:
                    AnalyticsHelper.logEvent("P0124");
                    break;
                case 3:
                    AnalyticsHelper.logEvent("P0125");
                    break;
            }
        }

        @Override
        public void onPageSelected(int position) {
            // The presenter reloads the fragment at the newly selected position before the
            // analytics calls run.
            presenter.setCurrentItem(position);
            SensorsElementParams params = new SensorsElementParams();
            params.setModule("notification top function");
            // The adapter's tab title becomes the tracked element content; for positions above 3
            // the adapter returns an empty string.
            params.setElementContent(viewPager.getAdapter().getPageTitle(position).toString());
            params.setScreenName(BroadCastActivity.this.getClass().getCanonicalName());
            AnalyticsEvents.trackContentClick(params);
            switch (position) {
                case 0:

                    AnalyticsHelper.logPageEvent("19102");
                    break;
                case 1:
                    AnalyticsHelper.logPageEvent("19106");
                    break;
                case 2:
                    AnalyticsHelper.logPageEvent("19107");
                    break;
                case 3:
                    AnalyticsHelper.logPageEvent("19108");
                    break;

            }
        }
    };

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // A relaunch into the existing activity disables the actions, leaves edit mode if active
        // and returns to the initial page.
        super.onNewIntent(intent);
        onEditModeChanged(false);
        if (editMode) {
            toggleEditMode();
        }
        viewPager.setCurrentItem(initialPage);
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }

    @Override
    public void onActionSelected(String title) {
        if (editMode) {
            // A selection updates the title only in edit mode, substituting the given text into
            // the same format that shows the 0 count.
            titleView.setText(getString(R.string.h7, title));
        }
    }


    /**
     * show deleteDialog
     **/
    public void showDeleteDialog() {
        // The dialog is created and shown on first use, then reused with show(). Its confirm
        // listener reads the pager's current item when confirmed, so a reused dialog still targets
        // the page in view.
        if (deleteDialog != null) {
            deleteDialog.show();
        } else {
            deleteDialog = new CommonDialog(this);
            deleteDialog
                    .setTitleText(getString(R.string.Ag))
                    .setMessageText(getString(R.string.tk))
                    .setOnConfirmListener(new BaseDialog.OnDialogButtonClickListener() {
                        @Override
                        public void onClick() {
                            // removePage sends the current fragment's selected ids to the delete
                            // service behind a loading dialog.
                            presenter.removePage(viewPager.getCurrentItem());
                        }
                    })
                    .showWithButtonText(getString(R.string.k7));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }
}
