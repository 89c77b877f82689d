/*
 * Holds one GROUP_MESSAGE_DB row as a plain mutable object. GroupMessageDBDao fills it from a
 * cursor through the eighteen-argument constructor or the setters, and reads it through the
 * getters when binding statement parameters. Every field uses a wrapper type, so any of them may
 * be null, and the DAO stores null as NULL. The five Boolean fields are kept in INTEGER columns as
 * 1 or 0 by the DAO.
 */
package greendao.gen;

/**
 * Row of GROUP_MESSAGE_DB.
 */
public class GroupMessageDB {
    /**
     * Null until inserted. GroupMessageDBDao then writes the generated rowid here, and a null id
     * is what its hasKey treats as having no key.
     */
    private Long id;
    /**
     * Kept as a nullable Integer and bound with bindLong. A null value leaves MSG_TYPE NULL rather
     * than 0.
     */
    private Integer msgType;
    private String msg;
    private String userId;
    private String groupId;
    private String groupUserId;
    private String groupName;
    private String mediaUrl;
    private String svrMsgId;
    /**
     * Like mediaPlayed, sendStatus, sync and readyToPush, this Boolean has three states. The DAO
     * stores true as 1, false as 0 and null as NULL, and reads any nonzero value back as true.
     */
    private Boolean resend;
    /**
     * A nullable Long. When null, the DAO binds nothing and the TIMESTAMP cell is NULL.
     */
    private Long timestamp;
    private String fromUserName;
    private String msgMeta;
    private Boolean mediaPlayed;
    private Boolean sendStatus;
    private Boolean sync;
    private String inviterId;
    private Boolean readyToPush;

    public GroupMessageDB() {
    }

    /**
     * Arguments follow the table's column order, because GroupMessageDBDao.readEntity passes
     * cursor values by position. Reordering parameters here without changing readEntity would put
     * values into the wrong fields, and same-typed neighbours would compile without complaint.
     */
    public GroupMessageDB(Long id, Integer msgType, String msg, String userId, String groupId, String groupUserId, String groupName, String mediaUrl, String svrMsgId, Boolean resend, Long timestamp, String fromUserName, String msgMeta, Boolean mediaPlayed, Boolean sendStatus, Boolean sync, String inviterId, Boolean readyToPush) {
        this.id = id;
        this.msgType = msgType;
        this.msg = msg;
        this.userId = userId;
        this.groupId = groupId;
        this.groupUserId = groupUserId;
        this.groupName = groupName;
        this.mediaUrl = mediaUrl;
        this.svrMsgId = svrMsgId;
        this.resend = resend;
        this.timestamp = timestamp;
        this.fromUserName = fromUserName;
        this.msgMeta = msgMeta;
        this.mediaPlayed = mediaPlayed;
        this.sendStatus = sendStatus;
        this.sync = sync;
        this.inviterId = inviterId;
        this.readyToPush = readyToPush;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getMsgType() {
        return this.msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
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

    public String getGroupUserId() {
        return this.groupUserId;
    }

    public void setGroupUserId(String groupUserId) {
        this.groupUserId = groupUserId;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public Boolean getResend() {
        return this.resend;
    }

    public void setResend(Boolean resend) {
        this.resend = resend;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getFromUserName() {
        return this.fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public String getMsgMeta() {
        return this.msgMeta;
    }

    public void setMsgMeta(String msgMeta) {
        this.msgMeta = msgMeta;
    }

    public Boolean getMediaPlayed() {
        return this.mediaPlayed;
    }

    public void setMediaPlayed(Boolean mediaPlayed) {
        this.mediaPlayed = mediaPlayed;
    }

    public Boolean getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(Boolean sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Boolean getSync() {
        return this.sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public String getInviterId() {
        return this.inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public Boolean getReadyToPush() {
        return this.readyToPush;
    }

    public void setReadyToPush(Boolean readyToPush) {
        this.readyToPush = readyToPush;
    }
}
