/*
 * Holds one SYSTEM_NOTIFY row in memory as nine nullable fields, which SystemNotifyDao reads and
 * writes column by column. Every field is a boxed type, so null stands for a missing column value,
 * and this class never replaces it with a default.
 */
package greendao.gen;

/**
 * Row of SYSTEM_NOTIFY.
 */
public class SystemNotify {
    /**
     * Primary key. It stays null until SystemNotifyDao.updateKeyAfterInsert copies the new row id
     * in, and hasKey in the DAO tests exactly this field.
     */
    private Long id;
    private String userId;
    private String cmd;
    private Long contactType;
    private String contactId;
    private Long addTime;
    private Long updateTime;
    /**
     * Stored in the PROCESSED column as 1 for true and 0 for false. A null value leaves the column
     * NULL when the row is written.
     */
    private Boolean processed;
    private String relatedId;

    public SystemNotify() {
    }

    /**
     * Argument order matches column indexes 0 to 8, the order in which readEntity passes cursor
     * values. Reordering these parameters would put values into the wrong fields when rows are
     * loaded.
     */
    public SystemNotify(Long id, String userId, String cmd, Long contactType, String contactId, Long addTime, Long updateTime, Boolean processed, String relatedId) {
        this.id = id;
        this.userId = userId;
        this.cmd = cmd;
        this.contactType = contactType;
        this.contactId = contactId;
        this.addTime = addTime;
        this.updateTime = updateTime;
        this.processed = processed;
        this.relatedId = relatedId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCmd() {
        return this.cmd;
    }

    public void setCmd(String cmd) {
        this.cmd = cmd;
    }

    public Long getContactType() {
        return this.contactType;
    }

    public void setContactType(Long contactType) {
        this.contactType = contactType;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public Long getAddTime() {
        return this.addTime;
    }

    public void setAddTime(Long addTime) {
        this.addTime = addTime;
    }

    public Long getUpdateTime() {
        return this.updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    public Boolean getProcessed() {
        return this.processed;
    }

    public void setProcessed(Boolean processed) {
        this.processed = processed;
    }

    public String getRelatedId() {
        return this.relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }
}
