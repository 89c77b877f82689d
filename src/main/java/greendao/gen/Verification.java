/*
 * Holds one row of the VERIFICATION table as plain fields with getters and setters, which
 * VerificationDao fills from a cursor and binds to statements. Every field is a boxed Long or a
 * String, so null stands for a NULL column and is written back as NULL.
 */
package greendao.gen;

/**
 * Row of VERIFICATION.
 */
public class Verification {
    /**
     * Null for a row not yet inserted, which VerificationDao.hasKey treats as having no key; the
     * DAO sets it to the new row id after an insert.
     */
    private Long id;
    private String ext;
    private String userId;
    private String svrMsgId;
    private String status;
    private String srcUserName;
    /**
     * Stored in an INTEGER column; a null here is saved as NULL, not as zero.
     */
    private Long timestamp;
    private String srcUserId;
    private String srcFriendGroupId;
    private String remark;
    private String uuid;
    private String index;

    /**
     * Blank instance that the three-argument VerificationDao.readEntity can fill through the
     * setters.
     */
    public Verification() {
    }

    /**
     * Arguments follow the table's column order, id first and index last, which
     * VerificationDao.readEntity relies on when it passes cursor columns offset+0 to offset+11 in
     * sequence.
     */
    public Verification(Long id, String ext, String userId, String svrMsgId, String status, String srcUserName, Long timestamp, String srcUserId, String srcFriendGroupId, String remark, String uuid, String index) {
        this.id = id;
        this.ext = ext;
        this.userId = userId;
        this.svrMsgId = svrMsgId;
        this.status = status;
        this.srcUserName = srcUserName;
        this.timestamp = timestamp;
        this.srcUserId = srcUserId;
        this.srcFriendGroupId = srcFriendGroupId;
        this.remark = remark;
        this.uuid = uuid;
        this.index = index;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getExt() {
        return this.ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSrcUserName() {
        return this.srcUserName;
    }

    public void setSrcUserName(String srcUserName) {
        this.srcUserName = srcUserName;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSrcUserId() {
        return this.srcUserId;
    }

    public void setSrcUserId(String srcUserId) {
        this.srcUserId = srcUserId;
    }

    public String getSrcFriendGroupId() {
        return this.srcFriendGroupId;
    }

    public void setSrcFriendGroupId(String srcFriendGroupId) {
        this.srcFriendGroupId = srcFriendGroupId;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
