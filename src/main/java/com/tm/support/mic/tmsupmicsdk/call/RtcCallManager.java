/*
 * Bridges the chat SDK and the RTC call library: it starts outgoing calls, answers or rejects
 * incoming call messages, sends cancel signals and opens call screens. Most public methods first
 * check isEnabled, the AppConfig2 feature switch, and do nothing when it is off. isRtcActivityOpen
 * and the two open…CallActivity methods skip that check. Outgoing calls go through
 * RtcManagerHelper, and its result code is passed to ChatSdkFacade to request a room; any
 * AccessPageInfo is the current access page only while that request is made. Incoming call
 * messages are read from their map and get a Busy reply, a notification when the app is in the
 * background, or a delayed join of the call screen.
 */
package com.tm.support.mic.tmsupmicsdk.call;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import app.callback.CallResultListener;

import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.RtcState;
import com.zennoza.tm.tminner.android.pojo.viewmodel.MessageModel;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.AccessPageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.library_rtc.call.audiocall.TMTRTCAudioCallActivity;
import com.prirator.library_rtc.call.manage.RtcManagerHelper;
import com.prirator.library_rtc.call.manage.TrtcAudioRoomWatcher;
import com.prirator.library_rtc.call.manage.TrtcManager;
import com.prirator.library_rtc.call.manage.TrtcUtils;
import com.prirator.library_rtc.call.manage.TrtcVideoRoomWatcher;
import com.prirator.library_rtc.call.model.TMAudioParam;
import com.prirator.library_rtc.call.utils.RtcConfigManager;
import com.prirator.library_rtc.call.utils.SystemUtils;
import com.prirator.library_rtc.call.videocall.TMTRTCVideoCallActivity;
import com.tm.support.mic.tmsupmicsdk.inteface.NotificationSender;
import com.tm.support.mic.tmsupmicsdk.utils.ChatSdkFacade;
import com.tm.support.mic.tmsupmicsdk.utils.ConfigManager;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.message.AccessPageUtils;

import commonutil.StringUtils2;

import java.util.Locale;
import java.util.Map;

/**
 * Process-wide singleton with no fields of its own, so all call state lives in the RTC library's
 * singletons.
 */
public class RtcCallManager {

    private static RtcCallManager instance;

    /**
     * Lazily creates the single instance, checking for null both before and inside a lock on the
     * class object.
     */
    public static RtcCallManager getInstance() {
        if (instance == null) {
            synchronized (RtcCallManager.class) {
                if (instance == null) {
                    instance = new RtcCallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the RTC screen for an outgoing call through RtcManagerHelper. Once the helper reports
     * a result code, the listener asks the chat SDK for a room. rtcType is passed through
     * unchanged.
     */
    public void startRtcChat(Context context, String coreId, String targetNumber,
                             String currentUserName, int rtcType, AccessPageInfo accessPageInfo) {
        if (!isEnabled()) return;
        String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
        RtcManagerHelper.getInstance()
                .chatToRtcActivity(context, currentUserId, rtcType, coreId, targetNumber,
                        currentUserName,
                        new CallResultListener() {

                            @Override
                            public void onResult(int resultCode) {
                                // With page info, it becomes the current access page while its
                                // JSON goes out with the room request, and is then cleared so
                                // later calls don't carry it. Without it, any leftover access page
                                // is cleared before the plain request.
                                if (accessPageInfo != null) {
                                    AccessPageUtils.setCurrentAccessPage(accessPageInfo);
                                    String message = AccessPageUtils.toJson(accessPageInfo);
                                    ChatSdkFacade.requestRtcRoomWithId(targetNumber, coreId,
                                            resultCode, message);
                                    AccessPageUtils.clearCurrentAccessPage();
                                } else {
                                    AccessPageUtils.clearCurrentAccessPage();
                                    ChatSdkFacade.requestRtcRoom(targetNumber, coreId, resultCode);
                                }
                            }
                        });
    }

    /**
     * Pushes the user's level name from the user config into the RTC helper; setLocale calls this
     * as well.
     */
    public void refreshLevelName() {
        if (!isEnabled()) return;
        String levelName = ConfigManager.getInstance().getUserConfig().getUserLevelName();
        RtcManagerHelper.getInstance().setLevelName(levelName);
    }

    /**
     * Reads the global switch on every call, so a change takes effect the next time any gated
     * method runs.
     */
    public boolean isEnabled() {
        return AppConfig2.isFeatureEnabled();
    }

    /**
     * Not gated by isEnabled, so it reports TrtcManager's state even while the feature is off.
     */
    public boolean isRtcActivityOpen() {
        return TrtcManager.getINSTANCE().isOpenRtcActivity();
    }

    public void onHomeActivityShown(Activity activity){
        if(!isEnabled()) return;
        // Matches on the simple class name containing "HomeActivity", so a class such as
        // MainHomeActivity qualifies too.
        if(activity.getClass().getSimpleName().contains("HomeActivity")){
            handleCallActivity(activity);
        }
    }

    public void handleCallActivity(Activity activity){
        if(!isEnabled()) return;
        TrtcManager.getINSTANCE().onCallRtcActivity(activity);
    }

    /**
     * If an RTC screen is open, or an audio or video room is already in a call, the incoming call
     * gets a Busy reply. Otherwise call parameters are built and the call is either announced or
     * joined.
     */
    public void handleIncomingCall(MessageModel message) {
        if(!isEnabled()) return;
        if(TrtcManager.getINSTANCE().isOpenRtcActivity() || TrtcAudioRoomWatcher.getINSTANCE().isInCall() || TrtcVideoRoomWatcher.getINSTANCE().isInCall()){
            // Expects roomId, fromUserId, ext and rtcType in the message map. rtcType is cast
            // straight to int, so a missing key throws when it is unboxed.
            Map<String, Object> map = message.getMap_micKey();
            String roomId = (String) map.get("roomId");
            String fromUserId = (String) map.get("fromUserId");
            String ext = (String) map.get("ext");
            // A non-empty ext restores the access page that travels with the call.
            if(StringUtils2.isNotEmpty(ext)){
                AccessPageUtils.restoreCurrentAccessPage(ext);
            }
            int rtcType = (int)map.get("rtcType");
            // The Busy reply sends type 0 for rtcType 0 and 1 for any other value; for example,
            // rtcType 2 is sent as 1.
            if(rtcType == 0 ){
                TrtcUtils.sendRtcOverReq(roomId, fromUserId, MessageDataWatcher.getInstance().getCurrentUserId(),
                        RtcState.Busy.value(), 0, 0,fromUserId);
            }else{
                TrtcUtils.sendRtcOverReq(roomId, fromUserId, MessageDataWatcher.getInstance().getCurrentUserId(),
                        RtcState.Busy.value(), 0, 1,fromUserId);
            }
        }else {
            Map<String, Object> map = message.getMap_micKey();
            String roomId = (String) map.get("roomId");
            String fromUserId = (String) map.get("fromUserId");
            String rtcToken = (String) map.get("rtcToken");
            String ext = (String) map.get("ext");
            if(StringUtils2.isNotEmpty(ext)){
                AccessPageUtils.restoreCurrentAccessPage(ext);
            }
            int rtcType = (int)map.get("rtcType");
            boolean flag = true;
            String currentUserId = MessageDataWatcher.getInstance().getCurrentUserId();
            // Falls back to the core's current user id when the chat watcher has none. If
            // getTMAudioParam returns null, nothing more is done.
            TMAudioParam audioParams = TrtcUtils.getTMAudioParam(fromUserId, roomId, rtcToken, flag, StringUtils2.isEmpty(currentUserId)?MTCoreData.getDefault().getCurrentUserId():currentUserId);
            if(audioParams != null){
                // In the background, the call data is parked in TrtcManager as notify data. The
                // host app's NotificationSender, if one is configured, then gets the notification
                // text.
                if(!SystemUtils.isRunningForeground(MTSDKCore.getDefault().getAppContext())){
                    TrtcManager.getINSTANCE().setNotifyData(true,audioParams,rtcType);
                    String str = TrtcUtils.showNotifyText(fromUserId, rtcType);
                    NotificationSender notificationSender = ConfigManager.getInstance().getNotificationSender();
                    if(notificationSender != null){
                        notificationSender.onChatStateUpdated(fromUserId,str);
                    }
                }else {
                    // In the foreground, the join waits 500 ms on a Handler bound to the calling
                    // thread's Looper, so this branch must run on a Looper thread. The current
                    // user id is read again when the runnable fires.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // rtcType 0 opens the video call screen; any other value opens the
                            // audio one.
                            if(rtcType == 0){
                                TrtcVideoRoomWatcher.getINSTANCE()
                                        .joinRtcVideoActivity(MTSDKCore.getDefault().getAppContext(),
                                                audioParams, fromUserId, MessageDataWatcher.getInstance().getCurrentUserId());
                                /*拉起 视频Activity 和音频Activity*/
                            }else{
                                TrtcAudioRoomWatcher.getINSTANCE()
                                        .joinRtcAudioActivity(MTSDKCore.getDefault().getAppContext(), audioParams,
                                                fromUserId, MessageDataWatcher.getInstance().getCurrentUserId());
                            }
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Sends a Cancel signal for the given room and rtcType to toUserId. The sender and caller are
     * both the current user from MessageDataWatcher.
     */
    public void sendCancelCall(String roomId, String fromUserId, String toUserId,
                               int declineType, int statusCode, int rtcType, String callerId){
        if(!isEnabled()) return;
        callerId = MessageDataWatcher.getInstance().getCurrentUserId();
        TrtcUtils.sendRtcOverReq(roomId, MessageDataWatcher.getInstance().getCurrentUserId(), toUserId,
                RtcState.Cancel.value(), 0, rtcType,MessageDataWatcher.getInstance().getCurrentUserId());
    }

    /**
     * Refreshes the level name before handing the locale to the RTC config.
     */
    public void setLocale(Locale locale) {
        if (!isEnabled()) return;
        refreshLevelName();
        RtcConfigManager.getRtcConfigManager().setLocale(locale);
    }

    /**
     * Only the library's own video and audio call activities bring up the floating window. It is
     * given the application context, not the activity.
     */
    public void showFloatWindowIfRtc(Activity activity){
        if(!isEnabled()) return;
        if(  activity instanceof TMTRTCVideoCallActivity
                || activity instanceof TMTRTCAudioCallActivity){
            TrtcManager.getINSTANCE().showFloatWindow(activity.getApplicationContext());
        }
    }

   /**
    * Starts the given call activity with extras. callName goes under "user_avator" and pid under
    * "user_name". FLAG_ACTIVITY_NEW_TASK allows starting from a non-activity context. Not gated by
    * isEnabled.
    */
   public void openAudioCallActivity(Context context,int roomId, String rtcToken, String currentUserId, String callName,String pid, boolean flag, Class<?> callActivityClass){
       Intent intent = new Intent(context, callActivityClass);
       intent.putExtra("room_id",roomId);
       intent.putExtra("trtc_token",rtcToken);
       intent.putExtra("user_id",currentUserId);
       intent.putExtra("user_avator",callName);
       intent.putExtra("user_name",pid);
       intent.putExtra("flag",flag);
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
       context.startActivity(intent);
   }

   /**
    * Like the audio variant, but callName is sent as "host_user_id". FLAG_ACTIVITY_CLEAR_TOP
    * reuses an instance already in the task and closes the activities above it.
    */
   public void openVideoCallActivity(Context context,int roomId, String rtcToken, String currentUserId, String callName,Class<?> callActivityClass){
       Intent intent = new Intent(context,callActivityClass);
       intent.putExtra("trtc_token",rtcToken);
       intent.putExtra("room_id",roomId);
       intent.putExtra("user_id",currentUserId);
       intent.putExtra("host_user_id",callName);
       intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
       context.startActivity(intent);
   }

}
