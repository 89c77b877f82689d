package videocall;

import roominfo.RoomInfoListener;

/**
 * 会议房间交给宿主的事件
 */
public interface VideoCallBack {
    void onEnterRoomSuccess();

    void onExitRoom(int reason);

    void onRoomError();

    void onPersonNumChanged(int num);

    void onRemoteUserLeave(String userId);

    /** 宿主取到资料后回调 listener */
    void requestUserInfo(String userId, RoomInfoListener listener);

    void onClickProfile(String userId);

    void onAudienceJoinArSuccess();

    void onCurrentCircleSize(int size);

    void onRecycleItemUserSelect(String userId);

    void onTrackingState(int state);
}
