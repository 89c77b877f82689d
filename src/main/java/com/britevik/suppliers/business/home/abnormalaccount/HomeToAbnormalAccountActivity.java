/*
 * Hosts the abnormal-account guide. onCreate creates the presenter, sets the layout and has the
 * presenter add the info fragment. onActivityResult passes every result to that presenter,
 * including scans the fragment starts through this activity. Back press shows a confirmation
 * dialog instead of leaving. Most other overrides only wrap the base lifecycle calls in NBS
 * instrumentation begin and end hooks.
 */
package com.britevik.suppliers.business.home.abnormalaccount;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.britevik.suppliers.R;
import com.britevik.suppliers.widget_common.base.BaseCompatActivity;
import com.britevik.suppliers.widget_common.manager.TrackingManager;
import com.britevik.widget.dialog.BaseDialog;
import com.britevik.widget.dialog.CommonDialog;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGestureInstrument;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

/**
 * Description: 非正常商人促活首页引导页
 */
@NBSInstrumented
public class HomeToAbnormalAccountActivity extends BaseCompatActivity implements AbnormalAccountContract.ActivityView {
    /**
     * Created in onCreate before loadFragment or any result handling needs it; it holds this
     * activity as its view.
     */
    private AbnormalAccountContract.AbnormalAccountPresenter presenter;
    @Override
    public HomeToAbnormalAccountActivity getActivity() {
        // Gives the presenter this activity's fragment manager, launching intent and
        // startActivityForResult.
        return this;
    }

    // 返回键不直接退出，弹窗确认后执行 TrackingManager.logout()
    @Override
    public void onBackPressed() {
        // Because super.onBackPressed is not called, back by itself never closes the activity; the
        // dialog's button listener handles what happens next.
        new CommonDialog(this).setTitle(getString(R.string.Ag))
            .setMessage(getString(R.string.tk))
            .setOnButtonClickListener(new BaseDialog.OnDialogButtonClickListener() {
                @Override
                public void onClick() {
                    TrackingManager.logout();
                }
            })
            .setPositiveButton(getString(R.string.Up)).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        NBSAppInstrumentation.activityCreateBeginIns(this);
        super.onCreate(savedInstanceState);
        presenter = new AbnormalAccountPresenterImpl(this);
        // The layout must be set before loadFragment so the container the fragment is added to
        // already exists.
        setContentView(R.layout.activity_home_to_abnormal_account);
        presenter.loadFragment();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first to keep the framework's normal dispatch; the presenter ignores request
        // codes other than 1 and 2.
        presenter.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        NBSGestureInstrument.dispatchTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this);
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this);
        super.onResume();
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
