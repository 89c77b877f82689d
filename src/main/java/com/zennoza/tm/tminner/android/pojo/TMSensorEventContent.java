/*
 * A mutable holder of ten string fields, each with a plain getter and setter. There is no
 * validation, no defaults and no parsing. Every field is null until set, and whatever fills it
 * decides the format of each value.
 */
package com.zennoza.tm.tminner.android.pojo;

/** The element of a content click or exposure event (analytics). */
public class TMSensorEventContent {

    private String trackId;
    private String screen;
    private String module;
    private String st;
    private String elementContent;
    private String sfPlanId;
    /**
     * rankNumber is stored as text, so whatever number format the caller uses is kept as given.
     */
    private String rankNumber;
    /**
     * firstRead is also text rather than a boolean, so any flag value is passed through unchanged.
     */
    private String firstRead;
    /**
     * This field's getter and setter keep its underscore name, getIs_sf_message and
     * setIs_sf_message, instead of camel case.
     */
    private String is_sf_message;
    /**
     * serviceMessageId is held as a string like the other identifiers and is never checked or
     * parsed here.
     */
    private String serviceMessageId;

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getScreen() {
        return screen;
    }

    public void setScreen(String screen) {
        this.screen = screen;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getSt() {
        return st;
    }

    public void setSt(String st) {
        this.st = st;
    }

    public String getElementContent() {
        return elementContent;
    }

    public void setElementContent(String elementContent) {
        this.elementContent = elementContent;
    }

    public String getSfPlanId() {
        return sfPlanId;
    }

    public void setSfPlanId(String sfPlanId) {
        this.sfPlanId = sfPlanId;
    }

    public String getRankNumber() {
        return rankNumber;
    }

    public void setRankNumber(String rankNumber) {
        this.rankNumber = rankNumber;
    }

    public String getFirstRead() {
        return firstRead;
    }

    public void setFirstRead(String firstRead) {
        this.firstRead = firstRead;
    }

    public String getIs_sf_message() {
        return is_sf_message;
    }

    public void setIs_sf_message(String is_sf_message) {
        this.is_sf_message = is_sf_message;
    }

    public String getServiceMessageId() {
        return serviceMessageId;
    }

    public void setServiceMessageId(String serviceMessageId) {
        this.serviceMessageId = serviceMessageId;
    }
}
