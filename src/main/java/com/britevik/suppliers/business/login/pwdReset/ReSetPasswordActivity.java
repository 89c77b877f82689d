/*
 * Shows the outcome of a password reset by hosting one fragment in container MT, chosen by the
 * intent extra "fragment". "pwdResetSuccess" gives the success fragment, built with the intent's
 * "email" extra. Any other value, null included, gives the failure fragment. The back key logs an
 * event, and what it does next depends on the same extra. The remaining overrides report lifecycle
 * to the performance and analytics trackers.
 */
package com.britevik.suppliers.business.login.pwdReset;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.britevik.suppliers.R;
import com.britevik.suppliers.business.login.LoginActivity;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.AnalyticsHelper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * 重置密码页面
 */
@NBSInstrumented
public class ReSetPasswordActivity extends BaseCompatActivity {

    /**
     * Holds either the fragment the manager restored or the one just created.
     */
    private Fragment currentFragment;
    /**
     * Read from the intent in initFragment and checked again by onBackPressed.
     */
    private String fragmentType; // 页面跳转类型

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 根据类型获取初始化Fragment
     */
    private Fragment createFragment(String type) {
        // The comparisons are case-sensitive and must match the extra the caller sends, including
        // the lowercase f in "pwdResetfail".
        if ("pwdResetSuccess".equals(type)) {
            return PwdReSetSuccessFragment.newInstance(getIntent().getStringExtra("email"));
        } else if ("pwdResetfail".equals(type)){
            return PwdResetFailFragment.newInstance();
        } else {
            // Any other value falls back to the failure fragment. Because equals is called on the
            // literal, a null type is handled without error.
            return PwdResetFailFragment.newInstance();
        }
    }

    /**
     * 加载内容
     */
    private void initFragment() {

        FragmentManager mFragmentManager = getSupportFragmentManager();

        // 获取跳转类型，此页面目前分为2类，成功跳转，与失败跳转
        fragmentType = getIntent().getStringExtra("fragment");
        // After re-creation the fragment manager restores the fragment, so a second one is not
        // added.
        currentFragment = mFragmentManager.findFragmentById(R.id.MT);
        if (null == currentFragment) {

            currentFragment = createFragment(fragmentType);
            // commitAllowingStateLoss does not throw when state has already been saved, but an add
            // made after that point may not survive a restore.
            mFragmentManager.beginTransaction().add(R.id.MT, currentFragment).commitAllowingStateLoss();

        }
    }

    @Override
    public void onBackPressed() {
        // Logged on every back press, whatever branch follows.
        AnalyticsHelper.logPageEvent("26105");
        // super.onBackPressed is never called. An empty type opens LoginActivity while this
        // activity stays open. A type such as "abc" shows the failure fragment, yet back then
        // matches no branch and does nothing.
        if (TextUtils.isEmpty(fragmentType)) {
            startActivity(new Intent(ReSetPasswordActivity.this, LoginActivity.class));
        } else if ("pwdResetSuccess".equals(fragmentType)) {
            finish();
        } else if ("pwdResetfail".equals(fragmentType)) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        // The layout must be set before initFragment, because container MT comes from it.
        setContentView(R.layout.I1);
        initFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    protected void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
        // Logged on every resume, including a return from LoginActivity.
        AnalyticsHelper.logEvent("P0098");
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSAppInstrumentation.activityStartBeginIns(this);
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSAppInstrumentation.activityStop(this);
        super.onStop();
    }
}
