package greendao.gen;

/**
 * Row of LAST_PERSON_MESSAGE.
 */
public class LastPersonMessage {
    private Long timestamp;

    public LastPersonMessage() {
    }

    public LastPersonMessage(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
