package com.britevik.suppliers.module.activities;

/**
 *  活动
 */
public class Activity {

    /**
     * 活动ID
     */
    public String activityId;
    /**
     * 活动标题
     */
    public String activityTitle;
    /**
     * 日期
     */
    public String activityDate;
    /**
     * 活动地点
     */
    public String activityAddress;
}
