/*
 * Mutable bean for a schedule being edited (id, status, start and end, content, reminder, title
 * and display time), with each field set separately.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.schedule;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** A schedule as the app edits it. */
public class ScheduleInfoModel implements AbstractModel {

    private String schedule_id;
    /**
     * Status and reminder type are free strings; no set of allowed values is enforced here.
     */
    private String scheduleStatus;
    /**
     * Long, not long, so an unset start or end is null, and unboxing either one to long throws
     * NullPointerException. Nothing here checks that the end comes after the start.
     */
    private Long startDate;
    private Long endDate;
    private String content;
    private String remindType;
    private String title;
    /**
     * A separate display string that is not computed from startDate or endDate.
     */
    private String showTime;

    public String getSchedule_id() {
        return schedule_id;
    }

    public void setSchedule_id(String schedule_id) {
        this.schedule_id = schedule_id;
    }

    public String getScheduleStatus() {
        return scheduleStatus;
    }

    public void setScheduleStatus(String scheduleStatus) {
        this.scheduleStatus = scheduleStatus;
    }

    public Long getStartDate() {
        return startDate;
    }

    public void setStartDate(Long startDate) {
        this.startDate = startDate;
    }

    public Long getEndDate() {
        return endDate;
    }

    public void setEndDate(Long endDate) {
        this.endDate = endDate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRemindType() {
        return remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
