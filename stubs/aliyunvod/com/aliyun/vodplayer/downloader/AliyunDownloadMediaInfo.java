/*
 * Stand-in for the Aliyun VOD player SDK (not served by any registry): only the members this app
 * calls.
 */
package com.aliyun.vodplayer.downloader;

/**
 * The state of one media download: which video, where it is saved and how far it got.
 */
public class AliyunDownloadMediaInfo {

    public enum Status {
        Idle, Prepare, Wait, Start, Stop, Complete, Error
    }

    private String vid;
    private String quality;
    private int progress;
    private String savePath;
    private String title;
    private String coverUrl;
    private long duration;
    private Status status = Status.Idle;
    private long size;
    private String format;
    private int downloadIndex;
    /** 1 when the downloaded file is encrypted. */
    public int isEncripted;

    public String getVid() { return vid; }
    public void setVid(String vid) { this.vid = vid; }

    public String getQuality() { return quality; }
    public void setQuality(String quality) { this.quality = quality; }

    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }

    public String getSavePath() { return savePath; }
    public void setSavePath(String savePath) { this.savePath = savePath; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getCoverUrl() { return coverUrl; }
    public void setCoverUrl(String coverUrl) { this.coverUrl = coverUrl; }

    public long getDuration() { return duration; }
    public void setDuration(long duration) { this.duration = duration; }

    public Status getStatus() { return status; }
    public void setStatus(Status status) { this.status = status; }

    public long getSize() { return size; }
    public void setSize(long size) { this.size = size; }

    public String getFormat() { return format; }
    public void setFormat(String format) { this.format = format; }

    public int getDownloadIndex() { return downloadIndex; }
    public void setDownloadIndex(int downloadIndex) { this.downloadIndex = downloadIndex; }
}
