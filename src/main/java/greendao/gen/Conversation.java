/*
 * Holds one row of the CONVERSATION table as nullable boxed fields, which ConversationDao binds
 * into statements and fills from cursors. A null field maps to a SQL NULL column, and id stays
 * null until an insert, when the DAO writes the generated row id back. The full constructor's
 * parameter order matches the table's column order, which ConversationDao.readEntity uses when it
 * passes cursor values by position.
 */
package greendao.gen;

/**
 * Row of CONVERSATION.
 */
public class Conversation {
    /**
     * Primary key in column _id; while it is null, ConversationDao.hasKey returns false.
     */
    private Long id;
    private Integer recentContactType;
    private String recentId;
    private Long timestamp;
    /**
     * Integer here and read with getInt, unlike the Long role in Account.
     */
    private Integer role;
    private String mergeBuyerUserId;
    private String mergeVisitorUserId;
    private String userId;

    public Conversation() {
    }

    /**
     * Parameters follow columns 0 to 7. recentId, mergeBuyerUserId, mergeVisitorUserId and userId
     * are all String, so a reorder that readEntity does not mirror would compile but mix up those
     * values.
     */
    public Conversation(Long id, Integer recentContactType, String recentId, Long timestamp, Integer role, String mergeBuyerUserId, String mergeVisitorUserId, String userId) {
        this.id = id;
        this.recentContactType = recentContactType;
        this.recentId = recentId;
        this.timestamp = timestamp;
        this.role = role;
        this.mergeBuyerUserId = mergeBuyerUserId;
        this.mergeVisitorUserId = mergeVisitorUserId;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    /**
     * ConversationDao.updateKeyAfterInsert calls this with the row id SQLite generated.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public Integer getRecentContactType() {
        return this.recentContactType;
    }

    public void setRecentContactType(Integer recentContactType) {
        this.recentContactType = recentContactType;
    }

    public String getRecentId() {
        return this.recentId;
    }

    public void setRecentId(String recentId) {
        this.recentId = recentId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Integer getRole() {
        return this.role;
    }

    public void setRole(Integer role) {
        this.role = role;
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

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
