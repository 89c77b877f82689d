/*
 * Tracks per-id fetch state: in flight, fetched, attempt count and the time of the last result.
 */
package com.norlavo.tm.module;

public class ReqInfo {
    public volatile boolean isRequesting;
    public volatile boolean isRequested;
    //记录请求多少次了
    public volatile int reqTime;
    public volatile long lastUpdateTime;

    public ReqInfo(boolean isRequesting, boolean isRequested, int reqTime) {
        this.isRequesting = isRequesting;
        this.isRequested = isRequested;
        this.reqTime = reqTime;
    }
}
