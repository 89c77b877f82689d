package com.zennoza.tm.tminner.network;

import io.reactivex.ObservableEmitter;

/**
 * State of the link's reconnecting: the connect task now running (its emitter) and how many
 * connects failed in a row.
 */
public class ReconnectHolder {

    private volatile ObservableEmitter<Integer> emitter;
    private volatile int tryTimes;

    public void setEmitter(ObservableEmitter<Integer> emitter) {
        this.emitter = emitter;
    }

    /** A connect task is running. */
    public boolean isOnConnect() {
        ObservableEmitter<Integer> current = emitter;
        return current != null && !current.isDisposed();
    }

    public int getTryTimes() {
        return tryTimes;
    }

    public void increaseTryTimes() {
        tryTimes++;
    }

    /** No task and no failed tries. */
    public void reset() {
        emitter = null;
        tryTimes = 0;
    }
}
