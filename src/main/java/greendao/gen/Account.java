/*
 * Holds one row of the ACCOUNT table as mutable fields that AccountDao fills from a cursor and
 * reads back when it binds statements. Every field is a boxed wrapper, so null stands for a SQL
 * NULL column instead of a default such as 0. The id stays null until the row is inserted;
 * AccountDao.updateKeyAfterInsert then writes the generated row id into it. The full constructor
 * takes its arguments in table column order, and AccountDao.readEntity relies on that order when
 * it passes cursor values by position.
 */
package greendao.gen;

/**
 * Row of ACCOUNT.
 */
public class Account {
    /**
     * Primary key stored in column _id; while it is null, AccountDao.hasKey reports false and an
     * insert lets SQLite pick the value.
     */
    private Long id;
    private String userId;
    private String userNickName;
    private String userHeadId;
    private Long userHeadType;
    private Long lastAction;
    private String userName;
    private String lastToken;
    private String password;
    private String channelId;
    private String pendantType;
    private String userAvatarUrl;
    /**
     * The only Integer field; the other numeric fields are Long, so AccountDao reads this one with
     * getInt rather than getLong.
     */
    private Integer tmNum;
    private Long timestamp;
    private Long role;
    private Long lastLoginTime;
    private String domain;
    private String userSignature;

    /**
     * Leaves every field null, so an instance can be filled later through the setters, as
     * AccountDao.readEntity(Cursor, Account, int) does.
     */
    public Account() {
    }

    /**
     * Parameter order must follow columns 0 to 17 of ACCOUNT. Many neighbouring parameters share a
     * type, such as userId, userNickName and userHeadId, which are all String, so a reorder that
     * AccountDao.readEntity does not mirror would still compile but put values in the wrong
     * fields.
     */
    public Account(Long id, String userId, String userNickName, String userHeadId, Long userHeadType, Long lastAction, String userName, String lastToken, String password, String channelId, String pendantType, String userAvatarUrl, Integer tmNum, Long timestamp, Long role, Long lastLoginTime, String domain, String userSignature) {
        this.id = id;
        this.userId = userId;
        this.userNickName = userNickName;
        this.userHeadId = userHeadId;
        this.userHeadType = userHeadType;
        this.lastAction = lastAction;
        this.userName = userName;
        this.lastToken = lastToken;
        this.password = password;
        this.channelId = channelId;
        this.pendantType = pendantType;
        this.userAvatarUrl = userAvatarUrl;
        this.tmNum = tmNum;
        this.timestamp = timestamp;
        this.role = role;
        this.lastLoginTime = lastLoginTime;
        this.domain = domain;
        this.userSignature = userSignature;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * AccountDao.updateKeyAfterInsert calls this with the row id SQLite generated for a new row.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserNickName() {
        return this.userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserHeadId() {
        return this.userHeadId;
    }

    public void setUserHeadId(String userHeadId) {
        this.userHeadId = userHeadId;
    }

    public Long getUserHeadType() {
        return this.userHeadType;
    }

    public void setUserHeadType(Long userHeadType) {
        this.userHeadType = userHeadType;
    }

    public Long getLastAction() {
        return this.lastAction;
    }

    public void setLastAction(Long lastAction) {
        this.lastAction = lastAction;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getLastToken() {
        return this.lastToken;
    }

    public void setLastToken(String lastToken) {
        this.lastToken = lastToken;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getPendantType() {
        return this.pendantType;
    }

    public void setPendantType(String pendantType) {
        this.pendantType = pendantType;
    }

    public String getUserAvatarUrl() {
        return this.userAvatarUrl;
    }

    public void setUserAvatarUrl(String userAvatarUrl) {
        this.userAvatarUrl = userAvatarUrl;
    }

    public Integer getTmNum() {
        return this.tmNum;
    }

    public void setTmNum(Integer tmNum) {
        this.tmNum = tmNum;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getRole() {
        return this.role;
    }

    public void setRole(Long role) {
        this.role = role;
    }

    public Long getLastLoginTime() {
        return this.lastLoginTime;
    }

    public void setLastLoginTime(Long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserSignature() {
        return this.userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }
}
