/*
 * Extends the audio-call activity so that token refreshes travel over the app's RxBus.
 * notifyGetToken asks TokenUtils for a new token. The subscription set up in initDisposable then
 * receives the reply, stores the token and re-enters the room. That subscription is kept in one
 * field and disposed in onDestroy before the superclass teardown.
 */
package com.tm.support.mic.tmsupmicsdk.activity;

import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.utility.RxBus;
import com.tencent.liteav.demo.trtc.tm.TMTRTCAudioCallActivity;
import com.tm.support.mic.tmsupmicsdk.utils.TokenUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class TMNewTrtcAudioActivity extends TMTRTCAudioCallActivity {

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
                    // Type 1091 carries a refreshed token in its param
                    if (type == 1091) {
                        String param = messageModel.getParam();
                        setToken(param);
                        // setToken runs first, so the stored token is already updated when the
                        // room is re-entered.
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
        // The null check covers onDestroy running without a prior subscription, and nulling the
        // field drops the reference after disposal.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }
}
