package greendao.gen;

/**
 * Row of FRIEND_RELATIONSHIP.
 */
public class FriendRelationship {
    private String friendGroupId;
    private String userId;
    private String friendUserId;

    public FriendRelationship() {
    }

    public FriendRelationship(String friendGroupId, String userId, String friendUserId) {
        this.friendGroupId = friendGroupId;
        this.userId = userId;
        this.friendUserId = friendUserId;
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
