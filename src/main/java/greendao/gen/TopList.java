/*
 * Holds one TOP_LIST row in memory as six nullable fields, which TopListDao loads and stores. A
 * null field corresponds to a NULL column.
 */
package greendao.gen;

/**
 * Row of TOP_LIST.
 */
public class TopList {
    /**
     * Primary key. It stays null until TopListDao.updateKeyAfterInsert fills in the assigned row
     * id.
     */
    private Long id;
    private String userId;
    private String targetId;
    /**
     * recentType and status are Integer fields kept in INTEGER columns, bound with bindLong and
     * read back with getInt.
     */
    private Integer recentType;
    private Integer status;
    private Long timestamp;

    public TopList() {
    }

    /**
     * Parameter order follows cursor offsets 0 to 5 as used by TopListDao.readEntity.
     */
    public TopList(Long id, String userId, String targetId, Integer recentType, Integer status, Long timestamp) {
        this.id = id;
        this.userId = userId;
        this.targetId = targetId;
        this.recentType = recentType;
        this.status = status;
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

    public String getTargetId() {
        return this.targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Integer getRecentType() {
        return this.recentType;
    }

    public void setRecentType(Integer recentType) {
        this.recentType = recentType;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
