/*
 * Plain data holder for one GROUP_USER row, built and read by GroupUserDao through the
 * fourteen-argument constructor and the getters and setters. All fields are wrapper types, so a
 * NULL column stays null rather than becoming 0 or false.
 */
package greendao.gen;

/**
 * Row of GROUP_USER.
 */
public class GroupUser {
    /**
     * Primary key; left null on a new object so the insert gets a database-assigned id, which the
     * DAO then writes back here.
     */
    private Long id;
    private String groupId;
    private String friendUserId;
    private String userName;
    private String groupNickName;
    private Long lastChatTimestamp;
    /**
     * Held as Long but stored in an INTEGER column, bound with bindLong and read with getLong.
     */
    private Long userType;
    /**
     * Stored as 1 or 0 in an INTEGER column and read back as true for any non-zero value, while
     * NULL stays null. That gives three states: true, false and unset.
     */
    private Boolean nickNameSetting;
    private String userHeadType;
    private String userNickname;
    private String userHeadId;
    private String deptId;
    private String userId;
    /**
     * Same three-state storage as nickNameSetting: 1 for true, 0 for false, NULL for unset.
     */
    private Boolean enable;

    public GroupUser() {
    }

    /**
     * Argument order must match the order in which GroupUserDao.readEntity passes the columns, id
     * first and enable last. Swapping two String parameters would still compile but would put
     * values in the wrong fields.
     */
    public GroupUser(Long id, String groupId, String friendUserId, String userName, String groupNickName, Long lastChatTimestamp, Long userType, Boolean nickNameSetting, String userHeadType, String userNickname, String userHeadId, String deptId, String userId, Boolean enable) {
        this.id = id;
        this.groupId = groupId;
        this.friendUserId = friendUserId;
        this.userName = userName;
        this.groupNickName = groupNickName;
        this.lastChatTimestamp = lastChatTimestamp;
        this.userType = userType;
        this.nickNameSetting = nickNameSetting;
        this.userHeadType = userHeadType;
        this.userNickname = userNickname;
        this.userHeadId = userHeadId;
        this.deptId = deptId;
        this.userId = userId;
        this.enable = enable;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFriendUserId() {
        return this.friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getGroupNickName() {
        return this.groupNickName;
    }

    public void setGroupNickName(String groupNickName) {
        this.groupNickName = groupNickName;
    }

    public Long getLastChatTimestamp() {
        return this.lastChatTimestamp;
    }

    public void setLastChatTimestamp(Long lastChatTimestamp) {
        this.lastChatTimestamp = lastChatTimestamp;
    }

    public Long getUserType() {
        return this.userType;
    }

    public void setUserType(Long userType) {
        this.userType = userType;
    }

    public Boolean getNickNameSetting() {
        return this.nickNameSetting;
    }

    public void setNickNameSetting(Boolean nickNameSetting) {
        this.nickNameSetting = nickNameSetting;
    }

    public String getUserHeadType() {
        return this.userHeadType;
    }

    public void setUserHeadType(String userHeadType) {
        this.userHeadType = userHeadType;
    }

    public String getUserNickname() {
        return this.userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getUserHeadId() {
        return this.userHeadId;
    }

    public void setUserHeadId(String userHeadId) {
        this.userHeadId = userHeadId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean getEnable() {
        return this.enable;
    }

    public void setEnable(Boolean enable) {
        this.enable = enable;
    }
}
