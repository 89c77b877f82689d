/*
 * Extends the video-call activity so that signature refreshes arrive over the app's RxBus.
 * notifyGetToken asks TokenUtils for a new credential. The subscription created in initDisposable
 * then stores the reply as the user signature and re-enters the room. onDestroy disposes that
 * subscription before the superclass teardown, and the camera-ready and remote-user-enter
 * callbacks are overridden to do nothing.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.utility.RxBus;
import com.tencent.liteav.demo.trtc.tm.TMTRTCVideoCallActivity;
import com.tm.support.mic.tmsupmicsdk.utils.TokenUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TMNewTrtcVideoActivity extends TMTRTCVideoCallActivity {

    private Disposable disposable;

    @Override
    public void initDisposable() {
        // Every MessageModel posted on the bus reaches this consumer, and any type other than 1091
        // is ignored.
        disposable = RxBus.getInstance().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel messageModel) throws Exception {
                if (messageModel != null) {
                    int type = messageModel.getType();
                    // Type 1091 carries a refreshed user signature in its param
                    if (type == 1091) {
                        String param = messageModel.getParam();
                        setUserSig(param);
                        // setUserSig runs first, so the stored signature is already updated when
                        // the room is re-entered.
                        reFreshAndEnterRoom();
                    }
                }
            }
        });
    }

    @Override
    public void notifyGetToken() {
        TokenUtils.requestToken();
    }

    @Override
    protected void onDestroy() {
        // The null check covers onDestroy running without a prior subscription.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * The empty body means camera readiness triggers no action in this subclass.
     */
    @Override
    public void onCameraDidReady() {

    }

    /**
     * The empty body means a remote user joining triggers no action in this subclass.
     */
    @Override
    public void onRemoteUserEnterRoom(String s) {

    }
}
