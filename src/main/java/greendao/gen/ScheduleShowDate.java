/*
 * Plain holder for one row of the SCHEDULE_SHOW_DATE table, with four nullable fields.
 * ScheduleShowDateDao reads and writes it through the getters, the setters and the four-argument
 * constructor, whose parameter order matches the table's column order.
 */
package greendao.gen;

/**
 * Row of SCHEDULE_SHOW_DATE.
 */
public class ScheduleShowDate {
    /**
     * Null until the row is inserted; ScheduleShowDateDao then stores the new row id here.
     */
    private Long id;
    private String userId;
    private String svrId;
    private String showDate;

    public ScheduleShowDate() {
    }

    public ScheduleShowDate(Long id, String userId, String svrId, String showDate) {
        this.id = id;
        this.userId = userId;
        this.svrId = svrId;
        this.showDate = showDate;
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

    public String getSvrId() {
        return this.svrId;
    }

    public void setSvrId(String svrId) {
        this.svrId = svrId;
    }

    public String getShowDate() {
        return this.showDate;
    }

    public void setShowDate(String showDate) {
        this.showDate = showDate;
    }
}
