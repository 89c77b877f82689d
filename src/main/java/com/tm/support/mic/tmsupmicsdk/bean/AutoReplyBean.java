package com.tm.support.mic.tmsupmicsdk.bean;

/**
 * The "autoReply" entry of the user's common settings: whether auto reply is on, whether the
 * custom text is used instead of the default one, the text, and the daily time window.
 */
public class AutoReplyBean {

    private boolean opened;
    private boolean customed;
    private String replyMsg;
    private Time time;

    public boolean isOpened() {
        return opened;
    }

    public void setOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isCustomed() {
        return customed;
    }

    public void setCustomed(boolean customed) {
        this.customed = customed;
    }

    public String getReplyMsg() {
        return replyMsg;
    }

    public void setReplyMsg(String replyMsg) {
        this.replyMsg = replyMsg;
    }

    public Time getTime() {
        return time;
    }

    public void setTime(Time time) {
        this.time = time;
    }

    /** Daily window as "HH:mm" texts. */
    public static class Time {

        private String startTime;
        private String endTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
