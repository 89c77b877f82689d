/*
 * Mutable holder for the five alert settings, filled through its setters and read through its
 * getters. It does no checking or unit conversion, so each value keeps whatever units the caller
 * gave it.
 */
package com.zennoza.tm.tminner.android.pojo.sys;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** How unread-message alerts are shown, from the login's platform data: the window (hours), alerts per batch, the interval and duration (seconds) and the delay after start-up. */
public class NotifyMsgSettingInfo implements AbstractModel {

    /**
     * All five fields are primitive ints, so any setting that is never set reads as 0 rather than
     * null.
     */
    private int unreadNoticeTimeWindow;
    /**
     * Cap on how many alerts go out together; nothing here stops it from being set to 0 or a
     * negative number.
     */
    private int maxUnreadAlertsPerBatch;
    private int multiAlertInterval;
    private int singleAlertDuration;
    private int startupNoticeDelay;

    public int getUnreadNoticeTimeWindow() {
        return unreadNoticeTimeWindow;
    }

    public void setUnreadNoticeTimeWindow(int unreadNoticeTimeWindow) {
        this.unreadNoticeTimeWindow = unreadNoticeTimeWindow;
    }

    public int getMaxUnreadAlertsPerBatch() {
        return maxUnreadAlertsPerBatch;
    }

    public void setMaxUnreadAlertsPerBatch(int maxUnreadAlertsPerBatch) {
        this.maxUnreadAlertsPerBatch = maxUnreadAlertsPerBatch;
    }

    public int getMultiAlertInterval() {
        return multiAlertInterval;
    }

    public void setMultiAlertInterval(int multiAlertInterval) {
        this.multiAlertInterval = multiAlertInterval;
    }

    public int getSingleAlertDuration() {
        return singleAlertDuration;
    }

    public void setSingleAlertDuration(int singleAlertDuration) {
        this.singleAlertDuration = singleAlertDuration;
    }

    public int getStartupNoticeDelay() {
        return startupNoticeDelay;
    }

    public void setStartupNoticeDelay(int startupNoticeDelay) {
        this.startupNoticeDelay = startupNoticeDelay;
    }
}
