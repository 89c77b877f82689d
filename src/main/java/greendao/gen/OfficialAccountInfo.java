/*
 * Holds one row of the OFFICIAL_ACCOUNT_INFO table as a plain data object, which
 * OfficialAccountInfoDao fills and reads through the all-fields constructor, the getters and the
 * setters. It contains no logic. Every field is a reference, so each one can be null, and null
 * stands for a NULL column.
 */
package greendao.gen;

/**
 * Row of OFFICIAL_ACCOUNT_INFO.
 */
public class OfficialAccountInfo {
    /**
     * A boxed Long so that null can mean the row has not been inserted yet. The DAO treats a null
     * id as having no key, and it fills this field from the SQLite row id after an insert.
     */
    private Long id;
    private String officialAccountId;
    private String status;
    private String headId;
    private String focused;
    private String nickName;
    private String messageSetting;
    /**
     * Boxed so that a NULL TIMESTAMP column reads back as null. Its column is INTEGER, unlike the
     * TEXT columns behind the String fields.
     */
    private Long timestamp;
    private String showType;
    private String signature;
    private String userId;

    /**
     * The no-argument constructor leaves every field null.
     */
    public OfficialAccountInfo() {
    }

    /**
     * Parameter order follows column order, because OfficialAccountInfoDao.readEntity passes
     * cursor columns to this constructor by position. Most parameters are Strings, so swapping two
     * of them still compiles but stores values in the wrong fields.
     */
    public OfficialAccountInfo(Long id, String officialAccountId, String status, String headId, String focused, String nickName, String messageSetting, Long timestamp, String showType, String signature, String userId) {
        this.id = id;
        this.officialAccountId = officialAccountId;
        this.status = status;
        this.headId = headId;
        this.focused = focused;
        this.nickName = nickName;
        this.messageSetting = messageSetting;
        this.timestamp = timestamp;
        this.showType = showType;
        this.signature = signature;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getOfficialAccountId() {
        return this.officialAccountId;
    }

    public void setOfficialAccountId(String officialAccountId) {
        this.officialAccountId = officialAccountId;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHeadId() {
        return this.headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getFocused() {
        return this.focused;
    }

    public void setFocused(String focused) {
        this.focused = focused;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMessageSetting() {
        return this.messageSetting;
    }

    public void setMessageSetting(String messageSetting) {
        this.messageSetting = messageSetting;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getShowType() {
        return this.showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getSignature() {
        return this.signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
