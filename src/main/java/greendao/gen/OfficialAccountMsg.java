/*
 * Holds one row of the OFFICIAL_ACCOUNT_MSG table as a plain data object, which
 * OfficialAccountMsgDao fills and reads through the fifteen-argument constructor, the getters and
 * the setters. It contains no logic or validation. Every field is a reference and may be null, and
 * null stands for a NULL column in the table.
 */
package greendao.gen;

/**
 * Row of OFFICIAL_ACCOUNT_MSG.
 */
public class OfficialAccountMsg {
    /**
     * A boxed Long so that null can mean the message row has not been inserted yet.
     * OfficialAccountMsgDao treats a null id as having no key and sets it from the row id once the
     * insert returns.
     */
    private Long id;
    private String userId;
    private String title;
    /**
     * The only non-key Long field; it is stored in an INTEGER column. A NULL column reads back as
     * null rather than a number.
     */
    private Long timestamp;
    private String svrMsgId;
    private String showType;
    private String sendId;
    private String officialAccountId;
    private String msgType;
    private String msg;
    private String fromUserId;
    private String fromType;
    private String meta;
    private String status;
    /**
     * Stored in a column named INDEX. That name is an SQL keyword, which is why the DAO quotes it
     * in every statement.
     */
    private String index;

    /**
     * The no-argument constructor leaves every field null, so it can be populated afterwards
     * through the setters.
     */
    public OfficialAccountMsg() {
    }

    /**
     * Parameter order is column order, because OfficialAccountMsgDao.readEntity passes cursor
     * columns to this constructor by position. Fourteen of the fifteen parameters are Strings, so
     * reordering any of them still compiles but stores each value in the wrong field.
     */
    public OfficialAccountMsg(Long id, String userId, String title, Long timestamp, String svrMsgId, String showType, String sendId, String officialAccountId, String msgType, String msg, String fromUserId, String fromType, String meta, String status, String index) {
        this.id = id;
        this.userId = userId;
        this.title = title;
        this.timestamp = timestamp;
        this.svrMsgId = svrMsgId;
        this.showType = showType;
        this.sendId = sendId;
        this.officialAccountId = officialAccountId;
        this.msgType = msgType;
        this.msg = msg;
        this.fromUserId = fromUserId;
        this.fromType = fromType;
        this.meta = meta;
        this.status = status;
        this.index = index;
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

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public String getShowType() {
        return this.showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getSendId() {
        return this.sendId;
    }

    public void setSendId(String sendId) {
        this.sendId = sendId;
    }

    public String getOfficialAccountId() {
        return this.officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public String getMsgType() {
        return this.msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getFromUserId() {
        return this.fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getFromType() {
        return this.fromType;
    }

    public void setFromType(String fromType) {
        this.fromType = fromType;
    }

    public String getMeta() {
        return this.meta;
    }

    public void setMeta(String meta) {
        this.meta = meta;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }
}
