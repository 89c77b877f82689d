/*
 * Shows the password-reset failure screen. onCreateView only inflates the layout. onViewCreated
 * finds the views and wires the login button, and onActivityCreated, which runs later, sets the
 * message text and a link inside it. The link logs an event and opens LoginActivity while leaving
 * the host activity open. The button logs a different event and closes the host without opening
 * anything. The event ids are the reverse of those in the success fragment. The other overrides
 * report lifecycle to the analytics and performance trackers.
 */
package com.britevik.suppliers.business.login.pwdReset;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.britevik.widget.expand.linkbuild.LinkBuilder;
import com.britevik.widget.expand.linkbuild.LinkBuilderHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.tracking.ViewClickTracker;

/**
 * 重置失败fragment
 */
@NBSInstrumented
public class PwdResetFailFragment extends Fragment implements View.OnClickListener{
    /**
     * Captured in onActivityCreated. Both the link and the button handler use it.
     */
    private Activity hostActivity;

    private TextView messageView;
    private TextView loginButton;

    /**
     * create
     */
    public static PwdResetFailFragment newInstance() {
        // No arguments are set, because this screen shows only fixed resource text.
        return new PwdResetFailFragment();
    }

    /**
     * initViews
     */
    private void initViews(View view) {
        // Called from onViewCreated, not onCreateView, and still before onActivityCreated, so
        // messageView is ready when initData runs.
        loginButton = (TextView) view.findViewById(R.id.LT);
        messageView = (TextView) view.findViewById(R.id.KT);
        loginButton.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        // The message text is set before LinkBuilderHelper.on(messageView) runs, so the link is
        // built on this text.
        messageView.setText(getResources().getString(R.string.x00));
        // 为文字中的链接设置颜色和点击事件
        LinkBuilder linkBuilderPolicy = new LinkBuilder(hostActivity.getResources().getString(R.string.w00));
        linkBuilderPolicy.setUnderlined(false);
        linkBuilderPolicy.setTextColor(hostActivity.getResources().getColor(R.color.I0));
        linkBuilderPolicy.setOnClickListener(linkClickListener);
        LinkBuilderHelper.on(messageView).addLink(linkBuilderPolicy).build();
    }
    /**
     * Starts LoginActivity but does not finish the host, so the failure screen stays below login
     * in the back stack.
     */
    private LinkBuilder.ClickListener linkClickListener = new LinkBuilder.ClickListener(){
        @Override
        public void onClick(String clickedText) {
            AnalyticsHelper.logPageEvent("26002");
            hostActivity.startActivity(new Intent(hostActivity, LoginActivity.class));
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = getActivity();
        initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            // Only the LT button is handled. It closes the host without opening login.
            case R.id.LT:
                AnalyticsHelper.logPageEvent("26102");
                hostActivity.finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // Views are not looked up here; initViews runs in onViewCreated on the returned view.
        View view = inflater.inflate(R.layout.Z6, null);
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
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this);
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        NBSFragmentSession.fragmentResumeBegin(this);
        super.onResume();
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
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        // View creation is reported to both trackers after the views are wired.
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
