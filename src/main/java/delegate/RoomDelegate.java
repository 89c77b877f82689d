/*
 * Callbacks from a room: members joining or leaving, poor network, and a camera switch.
 */
package delegate;

/**
 * 房间事件（进出房、网络、切换摄像头）
 */
public interface RoomDelegate {
    void onUserJoinRoom(String userId);

    void onUserLeaveRoom(String userId);

    void onOtherUserLeaveRoom(String userName);

    void onNetworkBadQuality();

    void onSwitchCamera();
}
