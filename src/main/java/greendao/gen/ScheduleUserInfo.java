package greendao.gen;

/**
 * Row of SCHEDULE_USER_INFO.
 */
public class ScheduleUserInfo {
    private String fromUserid;
    private String status;
    private String svrId;
    private String userId;

    public ScheduleUserInfo() {
    }

    public ScheduleUserInfo(String fromUserid, String status, String svrId, String userId) {
        this.fromUserid = fromUserid;
        this.status = status;
        this.svrId = svrId;
        this.userId = userId;
    }

    public String getFromUserid() {
        return this.fromUserid;
    }

    public void setFromUserid(String fromUserid) {
        this.fromUserid = fromUserid;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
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
