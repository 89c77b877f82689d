/*
 * Holds one GROUP row as a mutable object that GroupDao builds from a cursor and binds into
 * statements in column order. All fourteen fields use reference types, so each can be null and
 * maps to a NULL column value. The no-arg constructor leaves every field null.
 */
package greendao.gen;

/**
 * Row of GROUP.
 */
public class Group {
    /**
     * Database key, null until insert. It is separate from the text groupId field, which is stored
     * as an ordinary column.
     */
    private Long id;
    private String groupName;
    private String groupRemark;
    /**
     * Boxed so that an unset value stays null; stored in an INTEGER column, as is validateRule.
     */
    private Long groupType;
    private Long validateRule;
    /**
     * Three states, null, true and false, stored by GroupDao as NULL, 1 and 0. Any nonzero stored
     * value reads back as true.
     */
    private Boolean groupEnable;
    private String groupCategory;
    private String groupSignature;
    private String myGroupStatus;
    private String groupDivideId;
    private String deptId;
    private String headId;
    private String groupId;
    private String userId;

    public Group() {
    }

    /**
     * Parameters follow column order 0 to 13, and GroupDao.readEntity passes cursor values in that
     * order. Swapping two parameters of the same type would store values in the wrong fields with
     * no compile error.
     */
    public Group(Long id, String groupName, String groupRemark, Long groupType, Long validateRule, Boolean groupEnable, String groupCategory, String groupSignature, String myGroupStatus, String groupDivideId, String deptId, String headId, String groupId, String userId) {
        this.id = id;
        this.groupName = groupName;
        this.groupRemark = groupRemark;
        this.groupType = groupType;
        this.validateRule = validateRule;
        this.groupEnable = groupEnable;
        this.groupCategory = groupCategory;
        this.groupSignature = groupSignature;
        this.myGroupStatus = myGroupStatus;
        this.groupDivideId = groupDivideId;
        this.deptId = deptId;
        this.headId = headId;
        this.groupId = groupId;
        this.userId = userId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getGroupName() {
        return this.groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupRemark() {
        return this.groupRemark;
    }

    public void setGroupRemark(String groupRemark) {
        this.groupRemark = groupRemark;
    }

    public Long getGroupType() {
        return this.groupType;
    }

    public void setGroupType(Long groupType) {
        this.groupType = groupType;
    }

    public Long getValidateRule() {
        return this.validateRule;
    }

    public void setValidateRule(Long validateRule) {
        this.validateRule = validateRule;
    }

    /**
     * May return null; unboxing the result into a boolean without a check throws
     * NullPointerException.
     */
    public Boolean getGroupEnable() {
        return this.groupEnable;
    }

    public void setGroupEnable(Boolean groupEnable) {
        this.groupEnable = groupEnable;
    }

    public String getGroupCategory() {
        return this.groupCategory;
    }

    public void setGroupCategory(String groupCategory) {
        this.groupCategory = groupCategory;
    }

    public String getGroupSignature() {
        return this.groupSignature;
    }

    public void setGroupSignature(String groupSignature) {
        this.groupSignature = groupSignature;
    }

    public String getMyGroupStatus() {
        return this.myGroupStatus;
    }

    public void setMyGroupStatus(String myGroupStatus) {
        this.myGroupStatus = myGroupStatus;
    }

    public String getGroupDivideId() {
        return this.groupDivideId;
    }

    public void setGroupDivideId(String groupDivideId) {
        this.groupDivideId = groupDivideId;
    }

    public String getDeptId() {
        return this.deptId;
    }

    public void setDeptId(String deptId) {
        this.deptId = deptId;
    }

    public String getHeadId() {
        return this.headId;
    }

    public void setHeadId(String headId) {
        this.headId = headId;
    }

    public String getGroupId() {
        return this.groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
