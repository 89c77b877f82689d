/*
 * Holds one FRIEND_GROUP row as a mutable object that FriendGroupDao fills from a cursor and binds
 * into statements. Each field maps to one column; the key and the text fields may be null, while
 * the type is a primitive and so is never null.
 */
package greendao.gen;

/**
 * Row of FRIEND_GROUP.
 */
public class FriendGroup {
    /**
     * Database key; stays null until the row is inserted, after which FriendGroupDao writes the
     * generated row id back through setId.
     */
    private Long id;
    private long friendGroupType;
    private String friendGroupId;
    private String userId;
    private String friendGroupName;

    public FriendGroup() {
    }

    /**
     * Argument order matches the column order that FriendGroupDao.readEntity passes values in
     * positionally.
     */
    public FriendGroup(Long id, long friendGroupType, String friendGroupId, String userId, String friendGroupName) {
        this.id = id;
        this.friendGroupType = friendGroupType;
        this.friendGroupId = friendGroupId;
        this.userId = userId;
        this.friendGroupName = friendGroupName;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFriendGroupType() {
        return this.friendGroupType;
    }

    public void setFriendGroupType(long friendGroupType) {
        this.friendGroupType = friendGroupType;
    }

    public String getFriendGroupId() {
        return this.friendGroupId;
    }

    public void setFriendGroupId(String friendGroupId) {
        this.friendGroupId = friendGroupId;
    }

    public String getUserId() {
        return this.userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFriendGroupName() {
        return this.friendGroupName;
    }

    public void setFriendGroupName(String friendGroupName) {
        this.friendGroupName = friendGroupName;
    }
}
