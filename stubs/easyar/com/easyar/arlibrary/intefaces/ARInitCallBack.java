// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.intefaces;

public interface ARInitCallBack {
    void fail(Exception e);

    void success();

    void onTrackingState(int state);

    void onCurrentCircleSize(int currentCircleSize);

    void onSmallSceneInit();

    void getCheckCameraType(int cameraType);
}
