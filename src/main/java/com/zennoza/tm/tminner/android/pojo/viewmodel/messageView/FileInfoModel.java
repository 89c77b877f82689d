/*
 * Mutable bean for the file of a forwarded message (id, MD5 text, name, recid and size), with each
 * field set separately.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/** The file a forwarded message carries. */
public class FileInfoModel {

    private String fileId;
    /**
     * Stored as given; nothing here computes the MD5 or checks it against the file.
     */
    private String fileMd5;
    private String fileName;
    private String recid;
    /**
     * An int, so the largest size it can hold is 2147483647; an unset size reads 0.
     */
    private int fileSize;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileMd5() {
        return fileMd5;
    }

    public void setFileMd5(String fileMd5) {
        this.fileMd5 = fileMd5;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getRecid() {
        return recid;
    }

    public void setRecid(String recid) {
        this.recid = recid;
    }

    public int getFileSize() {
        return fileSize;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
