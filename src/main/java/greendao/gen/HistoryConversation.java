/*
 * Plain holder for one HISTORY_CONVERSATION row, filled and read by HistoryConversationDao. Every
 * field is a nullable wrapper, so null stands for a NULL column, and id stays null until the DAO
 * writes the database-assigned row id back after an insert.
 */
package greendao.gen;

/**
 * Row of HISTORY_CONVERSATION.
 */
public class HistoryConversation {
    private Long id;
    private Long timestamp;
    private String userId;
    private String recentId;
    private Integer recentContactType;
    private Integer role;

    public HistoryConversation() {
    }

    /**
     * Argument order matches the column order HistoryConversationDao.readEntity passes in. The two
     * String and two Integer parameters sit side by side, so swapping them still compiles but puts
     * values in the wrong fields.
     */
    public HistoryConversation(Long id, Long timestamp, String userId, String recentId, Integer recentContactType, Integer role) {
        this.id = id;
        this.timestamp = timestamp;
        this.userId = userId;
        this.recentId = recentId;
        this.recentContactType = recentContactType;
        this.role = role;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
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

    public Integer getRecentContactType() {
        return this.recentContactType;
    }

    public void setRecentContactType(Integer recentContactType) {
        this.recentContactType = recentContactType;
    }

    public Integer getRole() {
        return this.role;
    }

    public void setRole(Integer role) {
        this.role = role;
    }
}
