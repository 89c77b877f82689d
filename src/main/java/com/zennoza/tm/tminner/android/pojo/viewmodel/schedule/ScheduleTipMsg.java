/*
 * Mutable bean for one reminder about a schedule. It holds the schedule's id, title and times, who
 * created it, and the reminder message's own id.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.schedule;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** A schedule reminder message. */
public class ScheduleTipMsg implements AbstractModel {

    private String scheduleid;
    private String title;
    /**
     * Primitive int, so an unset tip type reads 0.
     */
    private int tipType;
    /**
     * These are primitive longs, unlike the Long dates in ScheduleInfoModel. Unset times therefore
     * read 0 instead of null, so a 0 cannot be told apart from a missing value.
     */
    private long startTime;
    private long endTime;
    private String remindType;
    /**
     * A third time value, kept separate from startTime and endTime.
     */
    private long timestamp;
    private String creator;
    /**
     * The reminder message's id, which is distinct from scheduleid above.
     */
    private String tipMsgid;
    /**
     * Primitive int count that stays 0 until set.
     */
    private int unCompleteCount;

    public String getScheduleid() {
        return scheduleid;
    }

    public void setScheduleid(String scheduleid) {
        this.scheduleid = scheduleid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getTipMsgid() {
        return tipMsgid;
    }

    public void setTipMsgid(String tipMsgid) {
        this.tipMsgid = tipMsgid;
    }

    public int getUnCompleteCount() {
        return unCompleteCount;
    }

    public void setUnCompleteCount(int unCompleteCount) {
        this.unCompleteCount = unCompleteCount;
    }
}
