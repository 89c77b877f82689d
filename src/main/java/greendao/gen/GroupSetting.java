/*
 * Plain data holder for one GROUP_SETTING row, built and read by GroupSettingDao through the full
 * constructor and the getters and setters. Every field is a wrapper type, so a NULL column can be
 * kept as Java null rather than 0.
 */
package greendao.gen;

/**
 * Row of GROUP_SETTING.
 */
public class GroupSetting {
    /**
     * Primary key; leave it null on a new object so the database assigns one, and the DAO writes
     * the assigned row id back after the insert.
     */
    private Long id;
    private String groupId;
    private Integer messageSetting;
    private String userId;
    private String newSetting;

    public GroupSetting() {
    }

    public GroupSetting(Long id, String groupId, Integer messageSetting, String userId, String newSetting) {
        this.id = id;
        this.groupId = groupId;
        this.messageSetting = messageSetting;
        this.userId = userId;
        this.newSetting = newSetting;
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

    public Integer getMessageSetting() {
        return this.messageSetting;
    }

    public void setMessageSetting(Integer messageSetting) {
        this.messageSetting = messageSetting;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNewSetting() {
        return this.newSetting;
    }

    public void setNewSetting(String newSetting) {
        this.newSetting = newSetting;
    }
}
