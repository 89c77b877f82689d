/*
 * Carries room events from the call screen to its host. Only requestUserInfo is abstract, so a
 * host must implement it. Every other method has an empty default body, so a host overrides just
 * the events it cares about. requestAllUserInfo is one of those defaults: unless a host overrides
 * it, it returns without ever calling the listener it was given.
 */
package videocall;

import java.util.List;

import roominfo.RoomInfoListener;

/**
 * 会议房间交给宿主的事件
 */
public interface VideoCallBack {
    default void onEnterRoomSuccess() {
    }

    default void onExitRoom(int reason) {
    }

    default void onRoomError() {
    }

    default void onPersonNumChanged(int num) {
    }

    default void onRemoteUserLeave(String userId) {
    }

    /** 宿主取到资料后回调 listener */
    void requestUserInfo(String userId, RoomInfoListener listener);

    default void onClickProfile(String userId) {
    }

    default void onAudienceJoinArSuccess() {
    }

    default void onCurrentCircleSize(int size) {
    }

    default void onRecycleItemUserSelect(String userId) {
    }

    default void onTrackingState(int state) {
    }

    // AR 房间（TmArRoomActivity）的界面事件

    default void requestAllUserInfo(List<String> userIds, RoomInfoListener listener) {
    }

    default void onRequestFreeViewUi() {
    }

    default void onRequestSelfUi() {
    }

    default void onShowTip(String tip) {
    }

    default void onArRequest(int cmd) {
    }

    default void onArModelType(String model) {
    }

    default void onUiConfigChanged(int uiConfig) {
    }

    default void onFreeViewUserName(String userName) {
    }

    default void onAudioIconChanged(int cmd) {
    }

    default void onVoiceStateChanged(int cmd) {
    }
}
