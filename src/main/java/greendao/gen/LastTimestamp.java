/*
 * Mutable holder for one LAST_TIMESTAMP row, filled and read by LastTimestampDao through its
 * constructor, getters and setters.
 */
package greendao.gen;

/**
 * Row of LAST_TIMESTAMP.
 */
public class LastTimestamp {
    /**
     * An entity built without an id keeps null here until LastTimestampDao copies in the generated
     * key after insert.
     */
    private Long id;
    private String userId;
    /**
     * This is a primitive long because the TYPE column is NOT NULL; the no-argument constructor
     * leaves it at 0, while the other fields start null.
     */
    private long type;
    private String contactId;
    private Long timestamp;

    public LastTimestamp() {
    }

    public LastTimestamp(Long id, String userId, long type, String contactId, Long timestamp) {
        this.id = id;
        this.userId = userId;
        this.type = type;
        this.contactId = contactId;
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

    public long getType() {
        return this.type;
    }

    public void setType(long type) {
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
