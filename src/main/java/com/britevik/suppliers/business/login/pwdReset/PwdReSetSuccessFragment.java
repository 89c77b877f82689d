/*
 * Shows the password-reset success screen for the email passed to newInstance. newInstance stores
 * the email in the fragment arguments. onCreateView inflates the layout and finds the views, and
 * onActivityCreated, which runs later, captures the host activity, reads the email and fills the
 * texts. This order matters because initData uses both the views and hostActivity. The login
 * button logs an event, opens LoginActivity and closes the host. A link inside the help text logs
 * a different event and only closes the host. The remaining lifecycle overrides report to the
 * analytics and performance trackers.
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
 * 重置密码成功fragment
 */
@NBSInstrumented
public class PwdReSetSuccessFragment extends Fragment implements View.OnClickListener{
    /**
     * Set in onActivityCreated. It is null before then, and both click handlers rely on it.
     */
    private Activity hostActivity;

    private TextView emailView;
    private TextView helpButton;
    private TextView loginButton;
    /**
     * Filled by readArguments from the "email" argument and shown by initData.
     */
    private String email;// 邮箱地址

    /**
     * create
     */
    public static PwdReSetSuccessFragment newInstance(String email) {
        PwdReSetSuccessFragment pwdReSetSuccessFragment = new PwdReSetSuccessFragment();
        Bundle bundle = new Bundle();
        // The key "email" must match the one readArguments reads back.
        bundle.putString("email",email);
        pwdReSetSuccessFragment.setArguments(bundle);
        return pwdReSetSuccessFragment;
    }

    /**
     * initViews
     */
    private void initViews(View view) {
        loginButton = (TextView) view.findViewById(R.id.NT);
        // helpButton also uses this fragment as its listener, but onClick has no case for its id.
        // A tap there reaches only the tracking calls, and the help action comes from the link
        // added in initData.
        loginButton.setOnClickListener(this);
        emailView = (TextView) view.findViewById(R.id.OT);
        helpButton = (TextView) view.findViewById(R.id.PT);
        helpButton.setOnClickListener(this);
    }

    /**
     * 获取参数
     */
    private void readArguments() {
        // getArguments() is non-null only when the fragment was made through newInstance. Created
        // any other way, this line throws a NullPointerException.
        email = getArguments().getString("email");
    }

    /**
     * setupViews
     */
    private void setupViews(View view) {
        initViews(view);
    }

    /**
     * 初始化数据
     */
    private void initData(){
        emailView.setText(email);
        // The help text is set before LinkBuilderHelper.on(helpButton) runs, so the link is built
        // on this text.
        helpButton.setText(getResources().getString(R.string.u00));
        // 为文字中的链接设置颜色和点击事件
        LinkBuilder linkBuilderPolicy = new LinkBuilder(hostActivity.getResources().getString(R.string.t00));
        linkBuilderPolicy.setUnderlined(false);
        linkBuilderPolicy.setTextColor(hostActivity.getResources().getColor(R.color.I0));
        linkBuilderPolicy.setOnClickListener(linkClickListener);
        LinkBuilderHelper.on(helpButton).addLink(linkBuilderPolicy).build();
    }
    /**
     * Closes the host activity without starting another screen. This differs from the login
     * button, which opens LoginActivity first.
     */
    private LinkBuilder.ClickListener linkClickListener = new LinkBuilder.ClickListener(){
        @Override
        public void onClick(String clickedText) {
            AnalyticsHelper.logPageEvent("26102");
            hostActivity.finish();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Fragment lifecycle runs onCreateView before onActivityCreated, so the views already
        // exist when initData fills them.
        hostActivity = getActivity();
        readArguments();
        initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is recorded both here and by SensorsDataAutoTrackHelper at the end, and the
        // performance enter/exit calls wrap the handling in between.
        ViewClickTracker.trackViewOnClick(v);
        NBSActionInstrumentation.onClickEventEnter(v);
        switch (v.getId()) {
            case R.id.NT:
                AnalyticsHelper.logPageEvent("26002");
                // LoginActivity starts before finish(), so the reset screen leaves the back stack
                // once login is showing.
                hostActivity.startActivity(new Intent(hostActivity, LoginActivity.class));
                hostActivity.finish();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // With a null parent, the root's layout_* attributes are not resolved against a container,
        // and the view is returned unattached for the fragment manager to attach.
        View view = inflater.inflate(R.layout.a7, null);
        setupViews(view);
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
        // Pause is reported to both the networkbench and the Sensors FragmentTrackHelper.
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.trackFragmentPause(this);
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // The begin call comes before super.onResume and the end call after it, so the measured
        // span covers the framework's resume work.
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
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
