/*
 * Holds one PERSONAL_FILE_INFO row as a plain mutable object. PersonalFileInfoDao fills it from a
 * cursor through the seven-argument constructor or the setters. It reads the getters when binding
 * statements. Every field is a boxed type or String, so a SQL NULL in any column comes back as
 * null.
 */
package greendao.gen;

/**
 * Row of PERSONAL_FILE_INFO.
 */
public class PersonalFileInfo {
    /**
     * Null until the row is inserted. PersonalFileInfoDao.hasKey treats null as unsaved, and
     * updateKeyAfterInsert fills it with the new rowid.
     */
    private Long id;
    private String fileId;
    private String userId;
    private Long fileTime;
    private String fromUserId;
    private String toUserId;
    private String svrMsgId;

    public PersonalFileInfo() {
    }

    /**
     * Argument order is the column order, which readEntity relies on when it passes cursor columns
     * offset+0 to offset+6 positionally.
     */
    public PersonalFileInfo(Long id, String fileId, String userId, Long fileTime, String fromUserId, String toUserId, String svrMsgId) {
        this.id = id;
        this.fileId = fileId;
        this.userId = userId;
        this.fileTime = fileTime;
        this.fromUserId = fromUserId;
        this.toUserId = toUserId;
        this.svrMsgId = svrMsgId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFileId() {
        return this.fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getFileTime() {
        return this.fileTime;
    }

    public void setFileTime(Long fileTime) {
        this.fileTime = fileTime;
    }

    public String getFromUserId() {
        return this.fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return this.toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }
}
