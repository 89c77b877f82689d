/*
 * Plain holder for one row of the device-message table. Each field matches one column, and every
 * field is a boxed type or a String, so null stands for SQL NULL. The full constructor takes its
 * arguments in column order, so the DAO can build an object from a cursor row in one call. The
 * no-arg constructor and the setters let a caller fill an object field by field.
 */
package greendao.gen;

/**
 * Row of DEVICE_MESSAGE.
 */
public class DeviceMessage {
    /**
     * Null until the row is stored. After an insert the DAO writes the assigned row id back
     * through setId.
     */
    private Long id;
    private Long timestamp;
    private String userId;
    private String svrMsgId;
    /**
     * Stored as an INTEGER column holding 1 or 0, as are play and sendStatus. A null here is kept
     * as NULL, not as false.
     */
    private Boolean resend;
    private Integer fromEquipment;
    private Integer toequipment;
    private Boolean play;
    private String localFile;
    private String msg;
    private String meta;
    private Integer msgType;
    private Integer chatType;
    private Boolean sendStatus;

    /**
     * Leaves every field null, so an insert from such an object writes NULL to every column and
     * lets the table assign the id.
     */
    public DeviceMessage() {
    }

    /**
     * Arguments follow column order 0 to 13. Reordering them breaks the positional call in
     * DeviceMessageDao.readEntity, which passes values by position and gets no type error where
     * two neighbours share a type.
     */
    public DeviceMessage(Long id, Long timestamp, String userId, String svrMsgId, Boolean resend, Integer fromEquipment, Integer toequipment, Boolean play, String localFile, String msg, String meta, Integer msgType, Integer chatType, Boolean sendStatus) {
        this.id = id;
        this.timestamp = timestamp;
        this.userId = userId;
        this.svrMsgId = svrMsgId;
        this.resend = resend;
        this.fromEquipment = fromEquipment;
        this.toequipment = toequipment;
        this.play = play;
        this.localFile = localFile;
        this.msg = msg;
        this.meta = meta;
        this.msgType = msgType;
        this.chatType = chatType;
        this.sendStatus = sendStatus;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * A non-null id makes the DAO treat the object as keyed, so an insert binds this value instead
     * of letting the table pick one.
     */
    public void setId(Long id) {
        this.id = id;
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

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    /**
     * May return null. Unboxing the result straight into a boolean test throws
     * NullPointerException for a row whose column is NULL.
     */
    public Boolean getResend() {
        return this.resend;
    }

    public void setResend(Boolean resend) {
        this.resend = resend;
    }

    public Integer getFromEquipment() {
        return this.fromEquipment;
    }

    public void setFromEquipment(Integer fromEquipment) {
        this.fromEquipment = fromEquipment;
    }

    /**
     * The column for this field is TOEQUIPMENT, matching the field's spelling.
     */
    public Integer getToequipment() {
        return this.toequipment;
    }

    public void setToequipment(Integer toequipment) {
        this.toequipment = toequipment;
    }

    public Boolean getPlay() {
        return this.play;
    }

    public void setPlay(Boolean play) {
        this.play = play;
    }

    public String getLocalFile() {
        return this.localFile;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMeta() {
        return this.meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public Integer getMsgType() {
        return this.msgType;
    }

    public void setMsgType(Integer msgType) {
        this.msgType = msgType;
    }

    public Integer getChatType() {
        return this.chatType;
    }

    public void setChatType(Integer chatType) {
        this.chatType = chatType;
    }

    public Boolean getSendStatus() {
        return this.sendStatus;
    }

    public void setSendStatus(Boolean sendStatus) {
        this.sendStatus = sendStatus;
    }
}
