/*
 * Plain holder for one row of the SEND_PERSON_MSG table, with four nullable fields.
 * SendPersonMsgDao builds it with the four-argument constructor in column order and refreshes it
 * through the setters.
 */
package greendao.gen;

/**
 * Row of SEND_PERSON_MSG.
 */
public class SendPersonMsg {
    /**
     * Null until inserted; SendPersonMsgDao then sets it to the new row id.
     */
    private Long id;
    private String userId;
    private String svrMsgId;
    /**
     * Stored unchanged in an INTEGER column; null becomes a NULL column.
     */
    private Long timestamp;

    public SendPersonMsg() {
    }

    public SendPersonMsg(Long id, String userId, String svrMsgId, Long timestamp) {
        this.id = id;
        this.userId = userId;
        this.svrMsgId = svrMsgId;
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

    public String getSvrMsgId() {
        return this.svrMsgId;
    }

    public void setSvrMsgId(String svrMsgId) {
        this.svrMsgId = svrMsgId;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
