/*
 * Carries one PERSON_MESSAGE row as mutable fields that PersonMessageDao fills from a cursor and
 * reads from when binding statements. All 21 fields are boxed types or String, so each can be null
 * and maps to a SQL NULL column. The Boolean fields are stored by the DAO as 1 or 0, and here they
 * have three states: true, false or null.
 */
package greendao.gen;

/**
 * Row of PERSON_MESSAGE.
 */
public class PersonMessage {
    /**
     * Null until the row is inserted; PersonMessageDao then writes the database-assigned row id
     * back here.
     */
    private Long id;
    private String svrMsgId;
    /**
     * Integer rather than int, so an unset type stays NULL in the column instead of defaulting to
     * 0.
     */
    private Integer msgType;
    private String friendUid;
    private String toUserId;
    /**
     * Held as a Long and written to an INTEGER column unchanged; this class applies no unit or
     * conversion.
     */
    private Long timestamp;
    private String userId;
    private String fromUserName;
    /**
     * Becomes 1 or 0 in the database and reads back as true for any non-zero value, so a stored 2
     * would also come back true.
     */
    private Boolean resend;
    private Integer extra;
    private String fromSvrMsgId;
    private String fromEquipment;
    private Boolean mediaPlayed;
    private String mediaUrl;
    private String msg;
    private String msgMeta;
    /**
     * sendStatus, sync and readyToPush use the same 1/0 storage as resend, and null remains a
     * distinct third state.
     */
    private Boolean sendStatus;
    /**
     * Unlike sendStatus this is an Integer, so it can hold more than two states; the class puts no
     * range on it.
     */
    private Integer readStatus;
    private Boolean sync;
    private Boolean readyToPush;
    private Integer virusStatus;

    public PersonMessage() {
    }

    /**
     * Parameter order is the table's column order, id first and virusStatus last, which is how
     * PersonMessageDao.readEntity passes the cursor values. Swapping two arguments of the same
     * type would compile but store values in the wrong fields.
     */
    public PersonMessage(Long id, String svrMsgId, Integer msgType, String friendUid, String toUserId, Long timestamp, String userId, String fromUserName, Boolean resend, Integer extra, String fromSvrMsgId, String fromEquipment, Boolean mediaPlayed, String mediaUrl, String msg, String msgMeta, Boolean sendStatus, Integer readStatus, Boolean sync, Boolean readyToPush, Integer virusStatus) {
        this.id = id;
        this.svrMsgId = svrMsgId;
        this.msgType = msgType;
        this.friendUid = friendUid;
        this.toUserId = toUserId;
        this.timestamp = timestamp;
        this.userId = userId;
        this.fromUserName = fromUserName;
        this.resend = resend;
        this.extra = extra;
        this.fromSvrMsgId = fromSvrMsgId;
        this.fromEquipment = fromEquipment;
        this.mediaPlayed = mediaPlayed;
        this.mediaUrl = mediaUrl;
        this.msg = msg;
        this.msgMeta = msgMeta;
        this.sendStatus = sendStatus;
        this.readStatus = readStatus;
        this.sync = sync;
        this.readyToPush = readyToPush;
        this.virusStatus = virusStatus;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public Integer getMsgType() {
        return this.msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public String getFriendUid() {
        return this.friendUid;
    }

    public void setFriendUid(String friendUid) {
        this.friendUid = friendUid;
    }

    public String getToUserId() {
        return this.toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFromUserName() {
        return this.fromUserName;
    }

    public void setFromUserName(String fromUserName) {
        this.fromUserName = fromUserName;
    }

    public Boolean getResend() {
        return this.resend;
    }

    public void setResend(Boolean resend) {
        this.resend = resend;
    }

    public Integer getExtra() {
        return this.extra;
    }

    public void setExtra(Integer extra) {
        this.extra = extra;
    }

    public String getFromSvrMsgId() {
        return this.fromSvrMsgId;
    }

    public void setFromSvrMsgId(String fromSvrMsgId) {
        this.fromSvrMsgId = fromSvrMsgId;
    }

    public String getFromEquipment() {
        return this.fromEquipment;
    }

    public void setFromEquipment(String fromEquipment) {
        this.fromEquipment = fromEquipment;
    }

    public Boolean getMediaPlayed() {
        return this.mediaPlayed;
    }

    public void setMediaPlayed(Boolean mediaPlayed) {
        this.mediaPlayed = mediaPlayed;
    }

    public String getMediaUrl() {
        return this.mediaUrl;
    }

    public void setMediaUrl(String mediaUrl) {
        this.mediaUrl = mediaUrl;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgMeta() {
        return this.msgMeta;
    }

    public void setMsgMeta(String msgMeta) {
        this.msgMeta = msgMeta;
    }

    public Boolean getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(Boolean sendStatus) {
        this.sendStatus = sendStatus;
    }

    public Integer getReadStatus() {
        return this.readStatus;
    }

    public void setReadStatus(Integer readStatus) {
        this.readStatus = readStatus;
    }

    public Boolean getSync() {
        return this.sync;
    }

    public void setSync(Boolean sync) {
        this.sync = sync;
    }

    public Boolean getReadyToPush() {
        return this.readyToPush;
    }

    public void setReadyToPush(Boolean readyToPush) {
        this.readyToPush = readyToPush;
    }

    public Integer getVirusStatus() {
        return this.virusStatus;
    }

    public void setVirusStatus(Integer virusStatus) {
        this.virusStatus = virusStatus;
    }
}
