/*
 * Two no-argument events that tell a closed room group from an ended meeting.
 */
package callback;

/**
 * 房间群被关闭或会议结束
 */
public interface ExitRoomCallback {
    void onRoomClosed();

    void onRoomFinished();
}
