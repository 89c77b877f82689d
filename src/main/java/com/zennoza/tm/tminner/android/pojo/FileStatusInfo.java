package com.zennoza.tm.tminner.android.pojo;

/**
 * The state of one file download: its id, a status code ("2", "3" ...), and what is known of the
 * transfer (bytes read, size, url, name, whether it is a group file).
 */
public class FileStatusInfo {
    private String fileId;
    private String status;
    private boolean group;
    private long hasReadLength;
    private long fileSize;
    private String url;
    private String name;

    public FileStatusInfo() {
    }

    public FileStatusInfo(String fileId, String status, boolean group) {
        this.fileId = fileId;
        this.status = status;
        this.group = group;
    }

    public FileStatusInfo(String fileId, String status, long hasReadLength) {
        this.fileId = fileId;
        this.status = status;
        this.hasReadLength = hasReadLength;
    }

    public FileStatusInfo(String fileId, long hasReadLength, long fileSize, String name) {
        this.fileId = fileId;
        this.hasReadLength = hasReadLength;
        this.fileSize = fileSize;
        this.name = name;
    }

    public FileStatusInfo(String fileId, String status, String url, String name, long fileSize) {
        this.fileId = fileId;
        this.status = status;
        this.url = url;
        this.name = name;
        this.fileSize = fileSize;
    }

    public String getFileId() {
        return fileId;
    }

    public long getHasReadLength() {
        return hasReadLength;
    }
}
