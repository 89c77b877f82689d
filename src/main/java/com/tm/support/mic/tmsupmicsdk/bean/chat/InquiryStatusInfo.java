package com.tm.support.mic.tmsupmicsdk.bean.chat;

import java.io.Serializable;

/**
 * Read state of one inquiry card shown in a chat, queued until it is reported.
 */
public class InquiryStatusInfo implements Serializable {
    private String inquiryId;
    private boolean send;
    private long timestamp;

    public String getInquiryId() {
        return inquiryId;
    }

    public void setInquiryId(String inquiryId) {
        this.inquiryId = inquiryId;
    }

    public boolean getSend() {
        return send;
    }

    public void setSend(boolean send) {
        this.send = send;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
