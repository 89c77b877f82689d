/*
 * Holds one GROUP_DIVIDE row as a plain mutable object. GroupDivideDao builds it from a cursor
 * through the five-argument constructor or the setters, and reads it through the getters when it
 * binds statement parameters.
 */
package greendao.gen;

/**
 * Row of GROUP_DIVIDE.
 */
public class GroupDivide {
    /**
     * Null until the row is inserted. GroupDivideDao then writes the generated rowid here, and its
     * hasKey treats a null id as "no key yet".
     */
    private Long id;
    private Integer groupDivideType;
    private String groupDivideId;
    private String userId;
    private String groupDivideName;

    public GroupDivide() {
    }

    /**
     * Arguments follow the table's column order, because GroupDivideDao.readEntity passes cursor
     * values to this constructor by position.
     */
    public GroupDivide(Long id, Integer groupDivideType, String groupDivideId, String userId, String groupDivideName) {
        this.id = id;
        this.groupDivideType = groupDivideType;
        this.groupDivideId = groupDivideId;
        this.userId = userId;
        this.groupDivideName = groupDivideName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getGroupDivideType() {
        return this.groupDivideType;
    }

    public void setGroupDivideType(Integer groupDivideType) {
        this.groupDivideType = groupDivideType;
    }

    public String getGroupDivideId() {
        return this.groupDivideId;
    }

    public void setGroupDivideId(String groupDivideId) {
        this.groupDivideId = groupDivideId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGroupDivideName() {
        return this.groupDivideName;
    }

    public void setGroupDivideName(String groupDivideName) {
        this.groupDivideName = groupDivideName;
    }
}
