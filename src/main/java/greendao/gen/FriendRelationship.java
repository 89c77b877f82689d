/*
 * Holds one FRIEND_RELATIONSHIP row as a mutable object read and written by FriendRelationshipDao.
 * The key starts null until insert assigns it, and each of the three text references may be null,
 * matching nullable TEXT columns.
 */
package greendao.gen;

/**
 * Row of FRIEND_RELATIONSHIP.
 */
public class FriendRelationship {
    private Long id;
    private String friendGroupId;
    private String userId;
    private String friendUserId;

    public FriendRelationship() {
    }

    /**
     * Argument order matches the order readEntity reads the columns.
     */
    public FriendRelationship(Long id, String friendGroupId, String userId, String friendUserId) {
        this.id = id;
        this.friendGroupId = friendGroupId;
        this.userId = userId;
        this.friendUserId = friendUserId;
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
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

    public String getFriendUserId() {
        return this.friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }
}
