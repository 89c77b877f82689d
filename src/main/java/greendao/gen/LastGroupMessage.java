package greendao.gen;

/**
 * Row of LAST_GROUP_MESSAGE.
 */
public class LastGroupMessage {
    private Long timestamp;

    public LastGroupMessage() {
    }

    public LastGroupMessage(Long timestamp) {
        this.timestamp = timestamp;
    }

    public Long getTimestamp() {
        return this.timestamp;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }
}
