/*
 * Base for presenters that hold one view between attachView and detachView and take the
 * application context from the MTSDKCore default instance at construction. A presenter may also
 * own a TaskHelper, which exists only when the subclass passes true to the constructor. startTask
 * creates and starts that task once, on the first call while none exists, and detachView stops it
 * after dropping the view.
 */
package com.tm.support.mic.tmsupmicsdk.biz;

import android.content.Context;

import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.tm.support.mic.tmsupmicsdk.event.AppEvent;

import com.prirator.frame.common.util.Logger2;
import taskutil.TaskHelper;

import org.greenrobot.eventbus.Subscribe;

public abstract class BasePresenter<V extends BaseView> implements Presenter<V> {
    public V view;
    protected Context appContext;
    /**
     * Both logger and tag carry the runtime subclass name, because getClass() runs on the
     * constructed object and not on BasePresenter.
     */
    protected Logger2 logger = new Logger2(this.getClass().getSimpleName());
    protected String tag = this.getClass().getSimpleName();

    private TaskHelper task;
    private boolean needsTask;

    public BasePresenter() {
        appContext = MTSDKCore.getDefault().getAppContext();
    }

    public BasePresenter(boolean needsTask) {
        this.needsTask = needsTask;
        appContext = MTSDKCore.getDefault().getAppContext();
    }

    @Override
    public void detachView() {
        this.view = null;
        stopTask();
    }

    @Override
    public void attachView(V view) {
        try {
            this.view = view;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTask() {
        if (needsTask && task != null) {
            task.stop();
        }
    }

    public void startTask() {
        try {
            if (needsTask && task == null) {
                task = TaskHelper.create(this);
                task.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getName() {
        // Returns an empty string instead of failing when no view is attached.
        if (view == null) return "";
        return view.getClass().getSimpleName();
    }

    @Subscribe
    public void onEventMainThread(AppEvent event) {
    }


}
