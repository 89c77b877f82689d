/*
 * Mutable record of one participant: an id, name, email, avatar URL, timestamp and several
 * capability and role flags. Some flags are public fields and others private with accessors.
 * isSpeaker and isSupportFrozenScreen have no accessors, so callers read and write them directly.
 */
package com.zennoza.library_room.bean;

public class RoomUserInfoBean {
    /**
     * Name and email start as empty strings rather than null; micUserid has no initializer and is
     * set by each constructor.
     */
    private String micUserid, userName = "", email = "";
    private boolean isAgainReq = false, isSupplier = false;
    public boolean isSpeaker = false;
    /**
     * Defaults to true, as does isSupportFrozenScreen, while the other flags start false.
     */
    public boolean isSupportAr = true;
    public String headUrl = "";
    public long timeStamp;
    public boolean isSupportFrozenScreen = true;
    public boolean enableAudio = false;

    public RoomUserInfoBean(String micUserid) {
        this.micUserid = micUserid;
    }

    /**
     * Leaves the id empty rather than null.
     */
    public RoomUserInfoBean() {
        micUserid = "";
    }

    public Boolean getAgainReq() {
        return isAgainReq;
    }

    public String getEmail() {
        return email;
    }


    public String getHeadUrl() {
        return headUrl;
    }


    public String getMicUserid() {
        return micUserid;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUserName() {
        return userName;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public boolean isSupplier() {
        return isSupplier;
    }

    public boolean isSupportAr() {
        return isSupportAr;
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    public void setAgainReq(Boolean againReq) {
        isAgainReq = againReq;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setEnableAudio(boolean enableAudio) {
        this.enableAudio = enableAudio;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setMicUserid(String micUserid) {
        this.micUserid = micUserid;
    }

    public void setSupplier(boolean supplier) {
        isSupplier = supplier;
    }


    public void setSupportAr(boolean supportAr) {
        isSupportAr = supportAr;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
