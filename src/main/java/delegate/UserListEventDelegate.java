/*
 * Callbacks that let a room member list follow joins and leaves, video and audio toggles,
 * single-user refreshes and volume levels.
 */
package delegate;

/**
 * 房间成员列表需要知道的成员变化
 */
public interface UserListEventDelegate {
    void onUserJoinRoom(String userId);

    void onUserLeaveRoom(String userId);

    void onUserVideoStatus(String userId, boolean enable);

    void onUserAudioStatus(String userId, boolean enable);

    void onUpdateSingleUser(String userId);

    /**
     * The volume is passed as an int for the given user.
     */
    void updateArAudioVolume(String userId, int volume);
}
