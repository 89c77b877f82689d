/*
 * Passes a front-camera flag, or a user id with a profile flag, to its implementer.
 */
package videocall;

/**
 * 视频格子上的点击
 */
public interface ArOperationListener {
    void onClickFrontCameraForRoom(boolean isFront);

    void onClickProfileForRoom(String userId, boolean isProfile);
}
