package greendao.gen;

/**
 * Row of USER_LOGIN_RECORD.
 */
public class UserLoginRecord {
    private String loginName;
    private String userId;

    public UserLoginRecord() {
    }

    public UserLoginRecord(String loginName, String userId) {
        this.loginName = loginName;
        this.userId = userId;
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
