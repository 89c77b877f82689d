/*
 * Describes one played course item. Both checks compare fixed string codes with equals, so a null
 * or any other value reads as false.
 */
package com.britevik.suppliers.module.mediacourse.courseRecord;

public class HistoryPlayRecords {

    public long lastPlayTime;

    public String online;

    public int playProgress;

    public String title;

    public String courseName;

    public String mediaType;

    public boolean isVideo() {
        return "1".equals(mediaType);
    }

    public boolean isOffLine() {
        return "0".equals(online);
    }

}
