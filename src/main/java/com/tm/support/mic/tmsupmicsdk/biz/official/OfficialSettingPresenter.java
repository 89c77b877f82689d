/*
 * Keeps the notification switch of an official-account settings screen in step with RxBus events
 * and sends switch changes to the server. observeAccount must run first: it stores the id and
 * subscribes, and its handlers answer the request that updateNotifySetting sends. subscription
 * stays open until a caller disposes it.
 */
package com.tm.support.mic.tmsupmicsdk.biz.official;

import android.content.Context;

import com.zennoza.tm.tminner.android.pojo.req.UpdateOfficialAccountUserSettingData;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.processor.MTCmd;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.utility.RxBus;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.BasePresenter;

import com.prirator.frame.common.util.NetworkUtils2;

import greendao.gen.OfficialAccountInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class OfficialSettingPresenter extends BasePresenter<OfficialSettingView> {

    private String officialId;
    public Disposable subscription;

    /**
     * Last switch value passed to updateNotifySetting; false until then.
     */
    private boolean pendingNotify;

    public void observeAccount(Context context, String id) {
        this.officialId = id;

        // Events are routed by type code; 10551 shows the account as removed, and other codes and
        // null events are skipped.
        subscription = RxBus.getDefault().toObservable(MessageModel.class).subscribe(new Consumer<MessageModel>() {
            @Override
            public void accept(@NonNull MessageModel message) throws Exception {
                if (message != null) {
                    int messageType = message.getType();
                    switch (messageType) {
                        case 705:
                            // 705 reads the stored messageSetting for the id captured by
                            // observeAccount; the value must be numeric text, and when no account
                            // is stored the switch is left unchanged.
                            OfficialAccountInfo accountInfo = MTCoreData.getDefault().findOfficialAccount(
                                    MTCoreData.getDefault().getUserid(), id);
                            if (accountInfo != null) {
                                String messageSetting = accountInfo.getMessageSetting();
                                // setNotifyEnabled(true) unchecks the switch, so a stored 1 passes false.
                                view.setNotifyEnabled(Integer.parseInt(messageSetting) != 1);
                            }
                            break;
                        case 706:
                            // Echoes the last requested switch value, not the value
                            // from the server.
                            view.setNotifyEnabled(pendingNotify);
                            break;
                        case 10551:
                            view.showAccountRemoved();
                            break;
                    }
                }
            }
        });
    }

    /**
     * Offline, the switch value is still stored and shown, a toast is raised, and no request is
     * sent. Online, the value is stored first so that event 706 can echo it.
     */
    public void updateNotifySetting(Context context, String id, boolean pos) {
        if (!NetworkUtils2.isNetworkAvailable(context)) {
            this.pendingNotify = pos;
            view.setNotifyEnabled(pos);
            view.showToast(appContext.getString(R.string.Qh));
            return;
        }
        this.pendingNotify = pos;
        UpdateOfficialAccountUserSettingData data;
        // The boolean maps to the request value: true sends 1, false sends 0.
        if (pos) {
            data = new UpdateOfficialAccountUserSettingData(id, 1);
        } else {
            data = new UpdateOfficialAccountUserSettingData(id, 0);
        }

        //发送设置

        MTCmd.sendProcessor(MTCmd.REQ_UPDATE_OFFICIALACCOUNTUSER_SETTING).getProcessor().doRequest(data);
    }

}
