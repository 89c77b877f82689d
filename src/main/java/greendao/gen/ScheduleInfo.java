/*
 * Holds one SCHEDULE_INFO row for ScheduleInfoDao. The DAO builds instances from a cursor through
 * the thirteen-argument constructor or refills them through the setters, and reads the getters
 * when binding statements. All fields are boxed or String, so any NULL column comes back as null.
 */
package greendao.gen;

/**
 * Row of SCHEDULE_INFO.
 */
public class ScheduleInfo {
    /**
     * Null until the row is first inserted, when ScheduleInfoDao.updateKeyAfterInsert stores the
     * assigned rowid; it is separate from svrId.
     */
    private Long id;
    private String svrId;
    /**
     * endTime, startTime and createTime are stored as INTEGER columns, while showStartTime and
     * showEndTime are separate TEXT columns; nothing here keeps the two forms in agreement.
     */
    private Long endTime;
    private Long startTime;
    private String content;
    private String userId;
    private String title;
    private Long createTime;
    private String creator;
    /**
     * status and remindType are free strings; no set of allowed values is checked in this class.
     */
    private String status;
    private String remindType;
    private String showStartTime;
    private String showEndTime;

    public ScheduleInfo() {
    }

    /**
     * Argument order is the column order, with endTime before startTime. readEntity passes cursor
     * columns in exactly this sequence, so swapping the two parameters here would swap the values
     * on read.
     */
    public ScheduleInfo(Long id, String svrId, Long endTime, Long startTime, String content, String userId, String title, Long createTime, String creator, String status, String remindType, String showStartTime, String showEndTime) {
        this.id = id;
        this.svrId = svrId;
        this.endTime = endTime;
        this.startTime = startTime;
        this.content = content;
        this.userId = userId;
        this.title = title;
        this.createTime = createTime;
        this.creator = creator;
        this.status = status;
        this.remindType = remindType;
        this.showStartTime = showStartTime;
        this.showEndTime = showEndTime;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSvrId() {
        return this.svrId;
    }

    public void setSvrId(String svrId) {
        this.svrId = svrId;
    }

    public Long getEndTime() {
        return this.endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public Long getStartTime() {
        return this.startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public String getCreator() {
        return this.creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRemindType() {
        return this.remindType;
    }

    public void setRemindType(String remindType) {
        this.remindType = remindType;
    }

    public String getShowStartTime() {
        return this.showStartTime;
    }

    public void setShowStartTime(String showStartTime) {
        this.showStartTime = showStartTime;
    }

    public String getShowEndTime() {
        return this.showEndTime;
    }

    public void setShowEndTime(String showEndTime) {
        this.showEndTime = showEndTime;
    }
}
