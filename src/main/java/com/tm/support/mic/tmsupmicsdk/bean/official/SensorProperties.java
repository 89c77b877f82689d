package com.tm.support.mic.tmsupmicsdk.bean.official;

/**
 * The "sensorProperties" of an official-account message: what its read and click reports carry
 * (same keys as the reports).
 */
public class SensorProperties {
    private String ServiceMessageId;
    private long ServiceMessage_send_time;
    private int is_sf_ServiceMessage;
    private String sf_plan_id;

    public String getServiceMessageId() {
        return ServiceMessageId;
    }

    public long getServiceMessage_send_time() {
        return ServiceMessage_send_time;
    }

    public int getIs_sf_ServiceMessage() {
        return is_sf_ServiceMessage;
    }

    public String getSf_plan_id() {
        return sf_plan_id;
    }
}
