/*
 * Mutable holder for one NOTIFY_ALERT_MSG row: an id key and a nullable timestamp, both null after
 * the no-argument constructor.
 */
package greendao.gen;

/**
 * Row of NOTIFY_ALERT_MSG.
 */
public class NotifyAlertMsg {
    private Long id;
    private Long timestamp;

    public NotifyAlertMsg() {
    }

    public NotifyAlertMsg(Long id, Long timestamp) {
        this.id = id;
        this.timestamp = timestamp;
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
}
