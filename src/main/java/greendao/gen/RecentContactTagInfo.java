/*
 * Carries one RECENT_CONTACT_TAG_INFO row between RecentContactTagInfoDao and its callers. The DAO
 * fills it through the five-argument constructor or the setters and reads the getters when binding
 * statements.
 */
package greendao.gen;

/**
 * Row of RECENT_CONTACT_TAG_INFO.
 */
public class RecentContactTagInfo {
    /**
     * Null until inserted; the DAO's updateKeyAfterInsert sets it from the assigned rowid.
     */
    private Long id;
    private String userId;
    private String recentId;
    private String tagId;
    /**
     * Boxed, so a NULL TIMESTAMP column reads back as null rather than a number.
     */
    private Long timestamp;

    public RecentContactTagInfo() {
    }

    public RecentContactTagInfo(Long id, String userId, String recentId, String tagId, Long timestamp) {
        this.id = id;
        this.userId = userId;
        this.recentId = recentId;
        this.tagId = tagId;
        this.timestamp = timestamp;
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

    public String getRecentId() {
        return this.recentId;
    }

    public void setRecentId(String recentId) {
        this.recentId = recentId;
    }

    public String getTagId() {
        return this.tagId;
    }

    public void setTagId(String tagId) {
        this.tagId = tagId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
