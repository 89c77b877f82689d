/*
 * Concrete room screen that joins the chat side of a room through the shared message-watcher
 * singleton, using the meeting manager the base class created. Chat events mostly raise short
 * toasts. The log button opens the message dialog, picture results with request code 108 are
 * forwarded to the callback registered on the watcher, and in-memory messages are deleted when the
 * screen is destroyed.
 */
package com.zennoza.library_room.activity;

import android.content.Context;
import android.content.Intent;

import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.manager.RoomMsgDialogFragmentManager;
import com.zennoza.library_room.manager.RoomMsgWatcherState;
import com.zennoza.library_room.manager.TMRoomManager;
import com.zennoza.library_room.view.RoomToastUtil;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.util.ContextUtils;

import java.util.Locale;

import callback.ActivityResultCallback;
import callback.MessageState;
import callback.RtcRoomEventDelegate;

public class TmRtcMoreVideoActivity extends TmArRoomActivity {

    @Override
    public void joinRoom(String rn) {
        RoomUserInfoBean userInfo = new RoomUserInfoBean();
        userInfo.setEmail("ddddddddddddddd");
        userInfo.setMicUserid(userId);
        userInfo.setUserName(userId);
        // Registers the manager before joining. This works because the base class calls joinRoom
        // only after initTrtc has created it.
        RoomMsgWatcherState.getInstance().setTmArMeetingCloudManager(meetingManager);
        // Joins with the room id and user id. URL clicks report true, and the other chat events
        // show a toast or do nothing.
        RoomMsgWatcherState.getInstance().joinRtcRoom(TmRtcMoreVideoActivity.this, String.valueOf(rn), userId, new RtcRoomEventDelegate() {
            @Override
            public boolean onClickUrl(MessageInfo msg, String url) {
                return  true;
            }

            @Override
            public void onMessageStateChanged(MessageInfo msg, String cutOutSt, MessageState state, boolean showGif) {

            }

            @Override
            public void onGetRecMsgAndNum(MessageInfo messageInfo, int type) {
                RoomToastUtil.showOkToast(TmRtcMoreVideoActivity.this,"onGetRecMsgAndNum"+type);
            }

            @Override
            public void onClickUnMatchUrl(String tmMatchStr) {
                RoomToastUtil.showOkToast(TmRtcMoreVideoActivity.this,"onClickUnMatchUrl");
            }

            @Override
            public void onAlertShowCase() {
                RoomToastUtil.showOkToast(TmRtcMoreVideoActivity.this,"onAlertShowCase");
            }
        }, userInfo);

    }

    @Override
    public void initMeetingUi() {

    }

    @Override
    public void showMsgDialog() {
        // Initialises the room manager with null and turns off showcase hiding before showing the
        // message dialog.
        TMRoomManager.getInstance().init(null);

        RoomMsgWatcherState.getInstance().setHideShowcase(false);

        RoomMsgDialogFragmentManager.showDialogFragment(getSupportFragmentManager());
    }

    @Override
    public void onUserEvent(String event) {

    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // English when the app setting says so, otherwise the locale ContextUtils reports for the
        // new base context.
        if (AppConfig2.isEnglish()) {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, Locale.ENGLISH));
        } else {
            super.attachBaseContext(ContextUtils.wrapLocale(newBase, ContextUtils.getLocale(newBase)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 108 passes the result Intent to the callback registered on the watcher,
            // if there is one; other codes are ignored.
            case 108: {
                ActivityResultCallback onActivityResultCallBack = RoomMsgWatcherState.getInstance().getOnActivityResultCallBack();
                if(onActivityResultCallBack!=null){
                    onActivityResultCallBack.onSendPicMsg(data);
                }
            }
            break;
        }
    }

    @Override
    protected void onDestroy() {
        // Deletes the in-memory messages before the base class releases the meeting manager.
        RoomMsgWatcherState.getInstance().deleteMemoryMsg();
        super.onDestroy();
    }
}
