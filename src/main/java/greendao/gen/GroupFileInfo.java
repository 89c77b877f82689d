/*
 * Holds one GROUP_FILE_INFO row as a plain mutable object. GroupFileInfoDao fills it from a cursor
 * through the twelve-argument constructor or the setters, and reads it through the getters when
 * binding statement parameters. The wrapper-typed fields map to cells that may be NULL. fileSize
 * is a primitive whose column is declared NOT NULL.
 */
package greendao.gen;

/**
 * Row of GROUP_FILE_INFO.
 */
public class GroupFileInfo {
    /**
     * Null until inserted. GroupFileInfoDao then writes the generated rowid here, and its hasKey
     * reports a null id as having no key.
     */
    private Long id;
    private String downloadUrl;
    private String recId;
    private String fileId;
    private String fileName;
    /**
     * Primitive, so it cannot be null: a new object holds 0 until it is set. The DAO binds it
     * unconditionally, which matches the NOT NULL FILE_SIZE column.
     */
    private long fileSize;
    private String fromUserId;
    /**
     * A Long wrapper, so unlike fileSize it may be null, and is then stored as NULL in FILE_TIME.
     */
    private Long fileTime;
    private String previewUrl;
    private String userId;
    private String groupId;
    private String fileStatus;

    public GroupFileInfo() {
    }

    /**
     * Arguments follow the table's column order, because GroupFileInfoDao.readEntity passes cursor
     * values by position. fileSize is the sixth argument and the only primitive one, so it cannot
     * receive null.
     */
    public GroupFileInfo(Long id, String downloadUrl, String recId, String fileId, String fileName, long fileSize, String fromUserId, Long fileTime, String previewUrl, String userId, String groupId, String fileStatus) {
        this.id = id;
        this.downloadUrl = downloadUrl;
        this.recId = recId;
        this.fileId = fileId;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.fromUserId = fromUserId;
        this.fileTime = fileTime;
        this.previewUrl = previewUrl;
        this.userId = userId;
        this.groupId = groupId;
        this.fileStatus = fileStatus;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getRecId() {
        return this.recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFromUserId() {
        return this.fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public Long getFileTime() {
        return this.fileTime;
    }

    public void setFileTime(Long fileTime) {
        this.fileTime = fileTime;
    }

    public String getPreviewUrl() {
        return this.previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFileStatus() {
        return this.fileStatus;
    }

    public void setFileStatus(String fileStatus) {
        this.fileStatus = fileStatus;
    }
}
