/*
 * Plain holder for one row of the SCHEDULE_USER_INFO table, with five nullable fields.
 * ScheduleUserInfoDao fills it through the five-argument constructor in column order, or through
 * the setters when refreshing an existing instance.
 */
package greendao.gen;

/**
 * Row of SCHEDULE_USER_INFO.
 */
public class ScheduleUserInfo {
    /**
     * Null until inserted; ScheduleUserInfoDao then sets it to the new row id.
     */
    private Long id;
    private String fromUserid;
    /**
     * Boxed so that it can be null. The DAO stores it as INTEGER 1 or 0, and reads any nonzero
     * value back as true.
     */
    private Boolean status;
    private String svrId;
    private String userId;

    public ScheduleUserInfo() {
    }

    public ScheduleUserInfo(Long id, String fromUserid, Boolean status, String svrId, String userId) {
        this.id = id;
        this.fromUserid = fromUserid;
        this.status = status;
        this.svrId = svrId;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFromUserid() {
        return this.fromUserid;
    }

    public void setFromUserid(String fromUserid) {
        this.fromUserid = fromUserid;
    }

    public Boolean getStatus() {
        return this.status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public String getSvrId() {
        return this.svrId;
    }

    public void setSvrId(String svrId) {
        this.svrId = svrId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
