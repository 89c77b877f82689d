/*
 * Plain holder for one row of USER_LOGIN_RECORD, built and filled by UserLoginRecordDao; fields
 * are unchecked and may be null.
 */
package greendao.gen;

/**
 * Row of USER_LOGIN_RECORD.
 */
public class UserLoginRecord {
    private Long id;
    private String loginName;
    private String userId;

    public UserLoginRecord() {
    }

    /**
     * Leaves id null, so inserting this object lets SQLite assign the row id, which the DAO then
     * writes back.
     */
    public UserLoginRecord(String loginName, String userId) {
        this.loginName = loginName;
        this.userId = userId;
    }

    public UserLoginRecord(Long id, String loginName, String userId) {
        this.id = id;
        this.loginName = loginName;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getLoginName() {
        return this.loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
