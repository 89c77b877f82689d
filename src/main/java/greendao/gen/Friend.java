/*
 * Holds one row of the FRIEND table as 27 nullable fields, which FriendDao fills from a cursor and
 * binds into insert and update statements. Every field uses a wrapper type (Long, Boolean,
 * String), so null can stand for an SQL NULL in that column. The all-arguments constructor takes
 * values in column order, and FriendDao's two-argument readEntity depends on that order. The
 * no-argument constructor and the setters are the other way in, and FriendDao uses the setters to
 * refresh an existing instance.
 */
package greendao.gen;

/**
 * Row of FRIEND.
 */
public class Friend {
    /**
     * Row key, kept in the _id column; it stays null until the row is inserted, FriendDao's
     * updateKeyAfterInsert then sets it, and hasKey tests it.
     */
    private Long id;
    private String userId;
    private String friendUserId;
    private String domainUserId;
    /**
     * Stored as INTEGER; using Long rather than long keeps an unset value null instead of turning
     * it into 0.
     */
    private Long userHeadType;
    private String pendantType;
    private String userAvatarUrl;
    private String userNickName;
    private String userName;
    private String mergeBuyerUserId;
    private String mergeVisitorUserId;
    /**
     * This and the next two Booleans are stored as INTEGER 1 or 0 and have three states here, with
     * null meaning the column is NULL; check for null before unboxing.
     */
    private Boolean onlineRemind;
    private Boolean noDisturb;
    private Boolean acceptNoNotification;
    /**
     * Stored as a plain INTEGER; this class applies no unit or conversion.
     */
    private Long lastChatTimestamp;
    private String remark;
    private String friendGroupId;
    private String domain;
    private String userHeadId;
    private String companyName;
    private String fullName;
    private String userSignature;
    /**
     * Stored as INTEGER; no role values are defined in this class.
     */
    private Long role;
    private String companyId;
    private String companyStatus;
    private String userNationalUrl;
    private String userNational;

    /**
     * Leaves every field null, id included, so an instance built this way is inserted as a new
     * row.
     */
    public Friend() {
    }

    /**
     * Parameter order must match the FRIEND column order, because FriendDao passes cursor columns
     * offset + 0 through offset + 26 by position. With so many adjacent String parameters, a swap
     * still compiles but silently puts values into the wrong fields.
     */
    public Friend(Long id, String userId, String friendUserId, String domainUserId, Long userHeadType, String pendantType, String userAvatarUrl, String userNickName, String userName, String mergeBuyerUserId, String mergeVisitorUserId, Boolean onlineRemind, Boolean noDisturb, Boolean acceptNoNotification, Long lastChatTimestamp, String remark, String friendGroupId, String domain, String userHeadId, String companyName, String fullName, String userSignature, Long role, String companyId, String companyStatus, String userNationalUrl, String userNational) {
        this.id = id;
        this.userId = userId;
        this.friendUserId = friendUserId;
        this.domainUserId = domainUserId;
        this.userHeadType = userHeadType;
        this.pendantType = pendantType;
        this.userAvatarUrl = userAvatarUrl;
        this.userNickName = userNickName;
        this.userName = userName;
        this.mergeBuyerUserId = mergeBuyerUserId;
        this.mergeVisitorUserId = mergeVisitorUserId;
        this.onlineRemind = onlineRemind;
        this.noDisturb = noDisturb;
        this.acceptNoNotification = acceptNoNotification;
        this.lastChatTimestamp = lastChatTimestamp;
        this.remark = remark;
        this.friendGroupId = friendGroupId;
        this.domain = domain;
        this.userHeadId = userHeadId;
        this.companyName = companyName;
        this.fullName = fullName;
        this.userSignature = userSignature;
        this.role = role;
        this.companyId = companyId;
        this.companyStatus = companyStatus;
        this.userNationalUrl = userNationalUrl;
        this.userNational = userNational;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * FriendDao calls this after an insert with the new row id; setting a different id by hand
     * makes later updates and deletes address that other row.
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

    public String getFriendUserId() {
        return this.friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getDomainUserId() {
        return this.domainUserId;
    }

    public void setDomainUserId(String domainUserId) {
        this.domainUserId = domainUserId;
    }

    public Long getUserHeadType() {
        return this.userHeadType;
    }

    public void setUserHeadType(Long userHeadType) {
        this.userHeadType = userHeadType;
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

    public String getUserNickName() {
        return this.userNickName;
    }

    public void setUserNickName(String userNickName) {
        this.userNickName = userNickName;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMergeBuyerUserId() {
        return this.mergeBuyerUserId;
    }

    public void setMergeBuyerUserId(String mergeBuyerUserId) {
        this.mergeBuyerUserId = mergeBuyerUserId;
    }

    public String getMergeVisitorUserId() {
        return this.mergeVisitorUserId;
    }

    public void setMergeVisitorUserId(String mergeVisitorUserId) {
        this.mergeVisitorUserId = mergeVisitorUserId;
    }

    /**
     * May return null, and unboxing null straight into a boolean throws NullPointerException.
     */
    public Boolean getOnlineRemind() {
        return this.onlineRemind;
    }

    public void setOnlineRemind(Boolean onlineRemind) {
        this.onlineRemind = onlineRemind;
    }

    public Boolean getNoDisturb() {
        return this.noDisturb;
    }

    public void setNoDisturb(Boolean noDisturb) {
        this.noDisturb = noDisturb;
    }

    public Boolean getAcceptNoNotification() {
        return this.acceptNoNotification;
    }

    public void setAcceptNoNotification(Boolean acceptNoNotification) {
        this.acceptNoNotification = acceptNoNotification;
    }

    public Long getLastChatTimestamp() {
        return this.lastChatTimestamp;
    }

    public void setLastChatTimestamp(Long lastChatTimestamp) {
        this.lastChatTimestamp = lastChatTimestamp;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getFriendGroupId() {
        return this.friendGroupId;
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public String getDomain() {
        return this.domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getUserHeadId() {
        return this.userHeadId;
    }

    public void setUserHeadId(String userHeadId) {
        this.userHeadId = userHeadId;
    }

    public String getCompanyName() {
        return this.companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getFullName() {
        return this.fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserSignature() {
        return this.userSignature;
    }

    public void setUserSignature(String userSignature) {
        this.userSignature = userSignature;
    }

    public Long getRole() {
        return this.role;
    }

    public void setRole(Long role) {
        this.role = role;
    }

    public String getCompanyId() {
        return this.companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyStatus() {
        return this.companyStatus;
    }

    public void setCompanyStatus(String companyStatus) {
        this.companyStatus = companyStatus;
    }

    public String getUserNationalUrl() {
        return this.userNationalUrl;
    }

    public void setUserNationalUrl(String userNationalUrl) {
        this.userNationalUrl = userNationalUrl;
    }

    public String getUserNational() {
        return this.userNational;
    }

    public void setUserNational(String userNational) {
        this.userNational = userNational;
    }
}
