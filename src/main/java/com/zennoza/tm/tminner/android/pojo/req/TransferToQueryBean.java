/*
 * Query data with a source id, a source type, a target user id and a start time; every field is
 * null until set.
 */
package com.zennoza.tm.tminner.android.pojo.req;

public class TransferToQueryBean {
    private String sourceId;
    /**
     * Boxed Long, so the start time may be absent; unboxing a null value in arithmetic throws a
     * NullPointerException.
     */
    private Long startTime;
    private String sourceType;
    private String toUserId;

    public String getSourceId() {
        return sourceId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
}
