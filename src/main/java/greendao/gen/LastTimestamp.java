package greendao.gen;

/**
 * Row of LAST_TIMESTAMP.
 */
public class LastTimestamp {
    private String userId;
    private Long type;
    private String contactId;
    private Long timestamp;

    public LastTimestamp() {
    }

    public LastTimestamp(String userId, Long type, String contactId, Long timestamp) {
        this.userId = userId;
        this.type = type;
        this.contactId = contactId;
        this.timestamp = timestamp;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Long getType() {
        return this.type;
    }

    public void setType(Long type) {
        this.type = type;
    }

    public String getContactId() {
        return this.contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
