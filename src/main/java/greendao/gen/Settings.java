/*
 * Plain holder for one row of the SETTINGS table, with eleven nullable fields. SettingsDao builds
 * it with the eleven-argument constructor in column order and refreshes existing instances through
 * the setters. The one-argument constructor creates an object that carries only a userId. Text
 * fields are stored as TEXT unchanged, and the Long and Boolean fields go into INTEGER columns.
 */
package greendao.gen;

/**
 * Row of SETTINGS.
 */
public class Settings {
    /**
     * Null until inserted; SettingsDao then copies the new row id here.
     */
    private Long id;
    private String commonSettings;
    /**
     * Like the other Long fields, stored unchanged in an INTEGER column; no range or meaning is
     * checked in this class.
     */
    private Long allowChatRecordOnServer;
    private Long allowStrangerChatToMe;
    /**
     * Kept as plain text and stored unchanged in a TEXT column, as is commonSettings; no parsing
     * happens here.
     */
    private String customerSettings;
    private Long friendRule;
    private Long groupRule;
    /**
     * Stored as INTEGER 1 or 0. Any nonzero stored value reads back as true, and null remains a
     * NULL column.
     */
    private Boolean noDisturb;
    private Long timestamp;
    private String range;
    private String userId;

    public Settings() {
    }

    /**
     * Sets only userId; every other field, id included, stays null. Inserting such an object
     * writes NULL to the other columns and lets the database assign the id.
     */
    public Settings(String userId) {
        this.userId = userId;
    }

    /**
     * Parameter order matches the SETTINGS column order, which SettingsDao.readEntity relies on
     * when it passes the eleven values by position.
     */
    public Settings(Long id, String commonSettings, Long allowChatRecordOnServer, Long allowStrangerChatToMe, String customerSettings, Long friendRule, Long groupRule, Boolean noDisturb, Long timestamp, String range, String userId) {
        this.id = id;
        this.commonSettings = commonSettings;
        this.allowChatRecordOnServer = allowChatRecordOnServer;
        this.allowStrangerChatToMe = allowStrangerChatToMe;
        this.customerSettings = customerSettings;
        this.friendRule = friendRule;
        this.groupRule = groupRule;
        this.noDisturb = noDisturb;
        this.timestamp = timestamp;
        this.range = range;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCommonSettings() {
        return this.commonSettings;
    }

    public void setCommonSettings(String commonSettings) {
        this.commonSettings = commonSettings;
    }

    public Long getAllowChatRecordOnServer() {
        return this.allowChatRecordOnServer;
    }

    public void setAllowChatRecordOnServer(Long allowChatRecordOnServer) {
        this.allowChatRecordOnServer = allowChatRecordOnServer;
    }

    public Long getAllowStrangerChatToMe() {
        return this.allowStrangerChatToMe;
    }

    public void setAllowStrangerChatToMe(Long allowStrangerChatToMe) {
        this.allowStrangerChatToMe = allowStrangerChatToMe;
    }

    public String getCustomerSettings() {
        return this.customerSettings;
    }

    public void setCustomerSettings(String customerSettings) {
        this.customerSettings = customerSettings;
    }

    public Long getFriendRule() {
        return this.friendRule;
    }

    public void setFriendRule(Long friendRule) {
        this.friendRule = friendRule;
    }

    public Long getGroupRule() {
        return this.groupRule;
    }

    public void setGroupRule(Long groupRule) {
        this.groupRule = groupRule;
    }

    public Boolean getNoDisturb() {
        return this.noDisturb;
    }

    public void setNoDisturb(Boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public String getRange() {
        return this.range;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
