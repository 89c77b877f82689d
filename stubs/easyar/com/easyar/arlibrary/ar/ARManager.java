// Stand-in for the EasyAR AR library (com.easyar.arlibrary), which no registry serves and whose engine is native: only the members the app calls. AR is reported unavailable.
package com.easyar.arlibrary.ar;

import android.app.Activity;
import android.content.Context;

import com.easyar.arlibrary.ar.views.SamplePlayerViewWrapper;
import com.easyar.arlibrary.intefaces.ARInitCallBack;
import com.tencent.rtmp.ui.TXCloudVideoView;

/** The AR engine is native and cannot run here: isAvailable is false and init fails. */
public class ARManager {

    public static boolean isAvailable(Context context, String key) {
        return false;
    }

    public void init(Activity activity, String key, TXCloudVideoView view, ARInitCallBack callBack) {
        if (callBack != null) {
            callBack.fail(new Exception("AR is not available on this device"));
        }
    }

    public void startLocalPreview(Context context, SamplePlayerViewWrapper.VieoData vieoData) {}

    public void setHostDrawColor(ColorBean colorBean) {}

    public void setARModuleType(int arModuleType) {}

    public void clearAllCircle() {}

    public void sendCircleMsg(String msg, GetAudienceColorCallBack callBack) {}

    public void setHostCanDraw(int canDraw) {}

    public void setCameraStop(int stop) {}

    public void onResume() {}

    public void onPause() {}

    public void onDestroy() {}
}
