/*
 * Runs the in-room chat panel. It shows the room's cached messages and sends text, translated text
 * and picture messages. It resends failed messages, pages older history on pull-down, and offers
 * an @-mention picker and a copy menu. Each outgoing message is built as a MessageInfo, stored in
 * RtcRoomMsgWatcher's memory cache and the adapter, and then handed to g_2.q; history requests go
 * to g_2.F. Voice clips and typed text are posted over HTTP with OkHttp, and every callback is
 * moved back through chat_handler before it touches panelView. Setup must follow the order in
 * onViewCreated, because listeners and data binding use the views that initView looks up.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.zennoza.library_album.engine.impl.GlideEngine;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TranslateModel;
import com.zennoza.tm.tminner.c;
import com.zennoza.tm.tminner.h.h_2;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.frame.common.util.Logger2;
import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.liteav.demo.trtc.sdkadapter.remoteuser.RemoteUserConfigHelper;
import com.tencent.liteav.demo.trtc.tm.tm_remoteuser.TMUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.activity.ShowPhotoActivity;
import com.tm.support.mic.tmsupmicsdk.bean.ShowPhotoBean;
import com.tm.support.mic.tmsupmicsdk.bean.response.AudioBeanResult;
import com.tm.support.mic.tmsupmicsdk.bean.response.AudioToTextResult;
import com.tm.support.mic.tmsupmicsdk.bean.response.TextBeanResult;
import com.tm.support.mic.tmsupmicsdk.bean.response.TransTextResult;
import com.tm.support.mic.tmsupmicsdk.biz.chat.ChatListPresenter;
import com.tm.support.mic.tmsupmicsdk.i.e;
import com.tm.support.mic.tmsupmicsdk.i.e0;
import com.tm.support.mic.tmsupmicsdk.i.g_2;
import com.tm.support.mic.tmsupmicsdk.i.k_2;
import com.tm.support.mic.tmsupmicsdk.i.l_2;
import com.tm.support.mic.tmsupmicsdk.i.n_2;
import com.tm.support.mic.tmsupmicsdk.i.q;
import com.tm.support.mic.tmsupmicsdk.i.x;
import com.tm.support.mic.tmsupmicsdk.utils.a0;
import com.tm.support.mic.tmsupmicsdk.utils.f;
import com.tm.support.mic.tmsupmicsdk.utils.g0;
import com.tm.support.mic.tmsupmicsdk.utils.i_2;
import com.tm.support.mic.tmsupmicsdk.utils.m0;
import com.tm.support.mic.tmsupmicsdk.utils.p;
import com.tm.support.mic.tmsupmicsdk.utils.p0;
import com.tm.support.mic.tmsupmicsdk.utils.q0;
import com.tm.support.mic.tmsupmicsdk.utils.s0;
import com.tm.support.mic.tmsupmicsdk.utils.v0;
import com.tm.support.mic.tmsupmicsdk.utils.y0;
import com.tm.support.mic.tmsupmicsdk.utils.z0;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatRoomBottomPanelView;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ResizeRelativeLayout;
import com.tm.support.mic.tmsupmicsdk.view.chatView.b;
import com.tm.support.mic.tmsupmicsdk.view.chatView.d_2;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import kotlin.r1;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.Subscribe;

/**
 * des ：聊天消息 Fragment
 */
public class TmRommChatMsgFragment extends Fragment implements l_2,
        PullToRefreshBase.j_2<ListView>, AbsListView.OnScrollListener, k_2, View.OnClickListener, g_2, n_2, e0,
        e, View.OnLongClickListener {
    public static final int FLAG_URL = 1;
    /**
     * 消息事件回调
     */
    private static x tmRtcRoomEventDelegate;
    protected Logger2 logger = new Logger2(ChatListPresenter.class.getSimpleName());
    //列表
    private PullToRefreshListView mPullRefreshListView;
    private ListView mMsgLv;
    private TmRoomChatListAdapter mAdapter;
    /**
     * Micro user id picked in the @ list. It starts as "" and is reset to "" in initData and
     * onDestroy. Picking the "all" entry also stores "", because that entry's micUserid is empty.
     * Every outgoing message embeds this value, and the send analytics report '1' or '0' depending
     * on the g.a.h check of it.
     */
    private String selectUserId = "";
    /**
     * Event registration object built from this fragment in attachView and released in detachView
     * during onDestroy. It stays null if attachView threw, which is why detachView checks it.
     */
    private com.prirator.android.lib.f.a mEventConf;
    //消息列表底部白色编辑部分
    private ChatRoomBottomPanelView panelView;
    private ResizeRelativeLayout mRoot;
    private String micUserId;
    private String roomId;
    private q tmBuryPointEvent;
    /**
     * Keyboard flag inferred from root resizes: true after the layout shrank, false after it grew
     * or kept its height. onShowDialogList reads it to decide whether to hide the keyboard first.
     */
    private boolean isShowSoftInput = false;
    //语言部分以及标题
    private ImageView mentions_iv;
    private LinearLayout close_iv, choose_mentions_lin;
    //网络链接断开 提示
    private LinearLayout room_network_lose;
    private TextView tm_chat_room_tv_network_lose;
    private DialogCloseListener listener;
    /**
     * Copy menu for the long-pressed bubble. It is replaced on each long press and closed by
     * dismissPop before clicks, touches and new long presses.
     */
    private d_2 normalViewPopupList;
    /**
     * The current @ picker. getPopupWindow creates a new one on each request, and disPopWindow
     * dismisses whichever one is stored here.
     */
    private PopupWindow popupWindow;
    //消息 1：显示首次语言设置弹窗
    @SuppressLint("HandlerLeak")
    private Handler chat_handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            if (message.what == 1) {
                showFirstPopTip();
            }
        }
    };

    /**
     * Grant callback for the non-c.N() album request path. It checks the full permission array
     * again rather than trusting the granted list, so the picker opens only when every entry is
     * held. It returns null to satisfy the Kotlin function type.
     */
    private r1 requestAlbumPermissionResult(String[] permission, List<String> grantedPermissions) {
        if (EasyPermissions.hasPermissions(requireContext(), permission)) {
            onOpenAlbum();
        }
        return null;
    }

    /**
     * 消失popupWindow
     */
    private void disPopWindow() {
        // Closes only the @ picker. The copy menu has its own dismissPop.
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * On API 33 and above the album needs both media read permissions; below that it needs only
     * external-storage write. onOpenAlbum, onRequestPermissionsResult and
     * requestAlbumPermissionResult all call this, so they always check the same set.
     */
    private String[] getOpenAlbumPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return new String[]{
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO
            };
        } else {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }
    }

    /**
     * Inflates the layout without attaching it, because the fragment manager adds the returned
     * view to the container.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * The order matters: initView must fill the view fields before initListener, initData and
     * initResizeRl use them. attachView runs first so the event registration exists before any
     * data is loaded.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachView();
        initView(view);
        initListener();
        initData();
        initResizeRl();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    /**
     * Hands stop handling to the bottom panel through panelView.X every time the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        panelView.X();
    }

    /**
     * imageview 按钮点击事件
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Any click first closes an open copy menu, so a stale menu never outlives a tap on
        // another control.
        dismissPop();
        // Closing goes through the optional DialogCloseListener; with no listener set, the tap
        // only records analytics.
        if (v.getId() == R.id.chat_room_image_close) {
            if (listener != null) {
                listener.closeFragmentDialog();
            }
        } else if (R.id.room_send_picture_iv == v.getId()) {
            //查看图片
            String imagePath = (String) v.getTag(R.id.tm_file_id_path);
            String msgId = (String) v.getTag(R.id.tm_file_msg_id);
            // The viewer gets this image's path and message id plus a list from getPhotoUrlList.
            // That list holds at most this one image, so the viewer cannot page to other pictures
            // in the chat. The sent and received branches below are identical.
            if (StringUtils.isNotEmpty(imagePath)) {
                Intent i = new Intent(getActivity(), ShowPhotoActivity.class);
                Bundle bu = new Bundle();
                bu.putString("singleImagePath", imagePath);
                bu.putString("singleImageMsgId", msgId);
                bu.putParcelableArrayList("imagePathLists", getPhotoUrlList(imagePath, msgId));
                i.putExtras(bu);
                getActivity().startActivity(i);
            }
        } else if (R.id.room_receive_picture_iv == v.getId()) {
            //查看图片
            String imagePath = (String) v.getTag(R.id.tm_file_id_path);
            String msgId = (String) v.getTag(R.id.tm_file_msg_id);
            if (StringUtils.isNotEmpty(imagePath)) {
                Intent i = new Intent(getActivity(), ShowPhotoActivity.class);
                Bundle bu = new Bundle();
                bu.putString("singleImagePath", imagePath);
                bu.putString("singleImageMsgId", msgId);
                bu.putParcelableArrayList("imagePathLists", getPhotoUrlList(imagePath, msgId));
                i.putExtras(bu);
                getActivity().startActivity(i);
            }
        } else if (R.id.send_image_state_ibtn == v.getId()) {
            //重发
            MessageInfo extendViewMessageInfo = (MessageInfo) v.getTag();
            // A missing tag returns early. These early returns call trackViewOnClick themselves
            // because they skip the call at the end of the method, so every path records the click
            // exactly once.
            if (extendViewMessageInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //先删除失败消息，再重新发送
            mAdapter.removeMsg(extendViewMessageInfo);
            // The failed bubble was just removed from the adapter; reSendMsg removes it from the
            // watcher cache and adds it again at the bottom with a new timestamp.
            reSendMsg(extendViewMessageInfo);
        } else if (v.getId() == R.id.send_text_state_ibtn) {
            //重发
            MessageInfo messageInfo = (MessageInfo) v.getTag();
            if (messageInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            //先删除失败消息
            mAdapter.removeMsg(messageInfo);
            //重新发送消息
            reSendMsg(messageInfo);
        } else if (v.getId() == R.id.choose_mentions_lin) {
            // Flips the shared mention flag on RtcRoomMsgWatcher. The icon for the selected state
            // depends on whether the locale from s0 is Locale.CHINA.
            p0 localSetting = s0.h().g();
            if (RtcRoomMsgWatcher.getInstance().isMention()) {
                //说明状态为被选中，点击后改变状态为未选中
                mentions_iv.setImageResource(R.drawable.tm_trtc_room_unchoose);
                RtcRoomMsgWatcher.getInstance().setMention(false);
            } else {
                //说明状态为未选中，点击后改变状态为选中
                if (localSetting.d() == Locale.CHINA) {
                    mentions_iv.setImageResource(R.drawable.tm_trtc_room_choose);
                } else {
                    mentions_iv.setImageResource(R.drawable.tm_trtc_room_buyer_choose);
                }
                RtcRoomMsgWatcher.getInstance().setMention(true);
            }
            // Refreshes the adapter with the full cached list, so every message is filtered again
            // under the new mention state.
            mAdapter.refreshMention(RtcRoomMsgWatcher.getInstance().isMention(), RtcRoomMsgWatcher.getInstance().getmMsgCacheList());
            // The analytics value is "0" when mention is now on and "1" when it is now off. The
            // event ids differ by c.N().
            if (tmBuryPointEvent != null) {
                if (c.N()) {
                    tmBuryPointEvent.onTMClickEvent("323004", "T0078",  RtcRoomMsgWatcher.getInstance().isMention() ? "0" : "1");
                } else {
                    tmBuryPointEvent.onTMClickEvent("39204", "T0048", RtcRoomMsgWatcher.getInstance().isMention() ? "0" : "1");
                }
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns a list with one entry built from imagePath when g.a.h accepts the path, and an empty
     * list otherwise. The path is used as both the file id and the local file path.
     */
    private ArrayList<ShowPhotoBean> getPhotoUrlList(String imagePath, String msgId) {
        ArrayList<ShowPhotoBean> imagePathLists = new ArrayList<>();
        if (com.prirator.android.lib.g.a.h(imagePath)) {
            ShowPhotoBean showPhotoBean = new ShowPhotoBean();
            showPhotoBean.setFileId(imagePath);
            showPhotoBean.setLocalFilePath(imagePath);
            showPhotoBean.setSeverMsgId(msgId);
            showPhotoBean.setIsXiyizhanGif(0);
            imagePathLists.add(showPhotoBean);
        }
        return imagePathLists;
    }

    /**
     * Receiver for the close button. It may stay null, and onClick checks for that.
     */
    public void setListener(DialogCloseListener listener) {
        this.listener = listener;
    }

    /**
     * Seeds the default language pair under the given name: "zh" for Language_from and "en" for
     * Language_to. A key is written only when its stored value fails the g.a.m check, so existing
     * choices are kept.
     */
    private void initTransLanguageTypeForSpl(String name) {
        String languageFrom = q0.b(getActivity(), name, "Language_from");
        String languageTo = q0.b(getActivity(), name, "Language_to");
        if (com.prirator.android.lib.g.a.m(languageFrom)) {
            languageFrom = "zh";
            q0.d(getActivity(), name, "Language_from", languageFrom);
        }
        if (com.prirator.android.lib.g.a.m(languageTo)) {
            q0.d(getActivity(), name, "Language_to", "en");
        }
    }

    /**
     * 发送文字路径，换成图片的路径
     */
    public void sendPicMsg(String picPath) {
        // Analytics are recorded before the user and group checks, so a picture that is never sent
        // still counts as a send click.
        if (tmBuryPointEvent != null) {
            if (c.N()) {
                if (com.prirator.android.lib.g.a.h(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("323002", "T0075", "1", "T0074", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("323002", "T0075", "0", "T0074", "");
                }
            } else {
                if (com.prirator.android.lib.g.a.h(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("39202", "T0045", "1", "T0044", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("39202", "T0045", "0", "T0044", "");
                }
            }
        }
        String storageDir;
        // From API 29 the work folders go under the first app-specific external files directory;
        // earlier versions use the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            storageDir = "" + ContextCompat.getExternalFilesDirs(getActivity(), null)[0];
        } else {
            storageDir = "" + Environment.getExternalStorageDirectory();
        }
        //在这里进行判断一次压缩图片
        if (com.tm.support.mic.tmsupmicsdk.utils.q.p(picPath) != 0) {
            // When q.p returns a nonzero value, the image is rewritten into the selfie folder and
            // picPath from then on points at the new file.
            String smallPicPath = storageDir + "/Focus/inner/selfie";
            picPath = com.tm.support.mic.tmsupmicsdk.utils.q.b(picPath, smallPicPath);
        }
        //图片是否大于1M ，需要二次压缩一次
        if (com.tm.support.mic.tmsupmicsdk.utils.g_2.x(picPath) >= 1024 * 1024) {
            // A result measuring 1,048,576 or more by g_2.x goes through f.b with factor 4 into
            // the cutimage folder. Checking after the first step means a picture already made
            // small enough skips this pass.
            String smallPicPath = storageDir + "/Focus/inner/cutimage";
            picPath = f.b(picPath, 4, smallPicPath);
        }
        // These ids are checked only after both compression steps, so an early return can still
        // leave the compressed files behind.
        String userId = i_2.i().m();
        String groupId = RtcRoomMsgWatcher.getInstance().getGroupId();
        String micUerId = RtcRoomMsgWatcher.getInstance().getMicUserId();
        if (com.prirator.android.lib.g.a.m(userId) || com.prirator.android.lib.g.a.m(groupId)) {
            return;
        }
        //消息公共部分字段设置
        long timestamp = y0.s();
        // Pictures are sent as TEXT messages: the path is embedded in the RtcRoomTextMsg content,
        // and mediaUrl keeps the local path so the bubble can show the image before any upload.
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMsgType(MTMessageType.TEXT);
        messageInfo.setFromUserId(userId);
        messageInfo.setContactType(1);
        RtcRoomTextMsg rtcRoomTextMsg = RoomChatUtils.getRtcRoomTextMsg(picPath, roomId, micUerId, timestamp, selectUserId);
        messageInfo.setMessage(JSON.toJSONString(rtcRoomTextMsg));
        messageInfo.resetMediaAsText("");
        //本地为用户展示图片的路径
        messageInfo.setMediaUrl(picPath);
        messageInfo.setTimestamp(timestamp);
        messageInfo.setFromUserName("");
        messageInfo.setResend(false);
        messageInfo.setToGroupId(groupId);
        messageInfo.setGroupName("");

        //添加到本地消息到显示
        addImageMsgToChatList(messageInfo);
        // The bubble is added locally before the message is handed to g_2.q, so it shows up at
        // once whatever g_2.q does next.
        com.tm.support.mic.tmsupmicsdk.utils.g_2.q(messageInfo);
    }

    /**
     * Request code 103 is the album/storage request and 101 is recording. Any other code shows
     * nothing. c.N() picks the English or Chinese toast text.
     */
    public void showPermissionRationale(int requestCode) {
        if (requestCode == 103) {
            if (c.N()) {
                z0.d(getActivity(), "Please check storage permissions");
            } else {
                z0.d(getActivity(), "请检查存储权限");
            }
        } else if (requestCode == 101) {
            if (c.N()) {
                z0.d(getActivity(), "Please check recording permission");
            } else {
                z0.d(getActivity(), "请检查录音权限");
            }
        }
    }

    /**
     * 文本消息
     */
    @Override
    public void onSendText(String message) {
        // Same order as sendPicMsg: analytics first, then the user id and group id checks, which
        // can end the send silently.
        sendTextBuryPoint();
        String userId = i_2.i().m();
        // The room's group id is the destination, so one message reaches the whole group.
        // selectUserId inside the payload carries the @ target.
        String toUserId = RtcRoomMsgWatcher.getInstance().getGroupId();
        if (com.prirator.android.lib.g.a.m(userId) || com.prirator.android.lib.g.a.m(toUserId)) {
            return;
        }
        String micUerId = RtcRoomMsgWatcher.getInstance().getMicUserId();
        //消息公共部分字段设置
        long timestamp = y0.s();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMsgType(MTMessageType.TEXT);
        messageInfo.setFromUserId(userId);
        messageInfo.setToGroupId(toUserId);
        messageInfo.setGroupName("");
        messageInfo.setContactType(1);
        // The JSON payload carries the text, roomId, the mic user id, the same timestamp as the
        // MessageInfo, and the @ target.
        RtcRoomTextMsg rtcRoomTextMsg = RoomChatUtils.getRtcRoomTextMsg(message, roomId, micUerId, timestamp, selectUserId);
        messageInfo.resetMediaAsText("");
        messageInfo.setMessage(JSON.toJSONString(rtcRoomTextMsg));
        messageInfo.setTimestamp(timestamp);
        messageInfo.setFromUserName("");
        messageInfo.setResend(false);
        addMsgToChatList(messageInfo);
        com.tm.support.mic.tmsupmicsdk.utils.g_2.q(messageInfo);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Album results check the permission set again instead of reading grantResults. The album
        // opens only when every permission from getOpenAlbumPermission is held; otherwise the
        // storage toast is shown.
        if (103 == requestCode) {
            if (EasyPermissions.hasPermissions(requireActivity(), getOpenAlbumPermission())){
                onOpenAlbum();
            } else {
                showPermissionRationale(103);
            }
        }
        // Recording gets only the rationale toast on denial; nothing starts recording here when it
        // is granted.
        if (101 == requestCode) {
            boolean recordPermissionHasGrant = EasyPermissions.hasPermissions(requireActivity(), getRecorderPermission());
            if (!recordPermissionHasGrant) {
                showPermissionRationale(101);
            }
        }
    }

    /**
     * 文本翻译后的消息消息
     */
    @Override
    public void onSendTransText(String inputContent, String translateContent) {
        // Built the same way as onSendText, except that the payload keeps the original input and a
        // TranslateModel with type "1" holds the translation.
        sendTextBuryPoint();
        String userId = i_2.i().m();
        String toUserId = RtcRoomMsgWatcher.getInstance().getGroupId();
        if (com.prirator.android.lib.g.a.m(userId) || com.prirator.android.lib.g.a.m(toUserId)) {
            return;
        }
        String micUerId = RtcRoomMsgWatcher.getInstance().getMicUserId();
        //消息公共部分字段设置
        long timestamp = y0.s();
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setMsgType(MTMessageType.TEXT);
        messageInfo.setFromUserId(userId);
        messageInfo.setToGroupId(toUserId);
        messageInfo.setGroupName("");
        messageInfo.setContactType(1);
        RtcRoomTextMsg rtcRoomTextMsg = RoomChatUtils.getRtcRoomTextMsg(inputContent, roomId, micUerId, timestamp, selectUserId);
        messageInfo.resetMediaAsText("");
        messageInfo.setMessage(JSON.toJSONString(rtcRoomTextMsg));
        TranslateModel mTranslate = new TranslateModel("1", translateContent);
        messageInfo.setLiveTranslateInfo(mTranslate);
        messageInfo.setTimestamp(timestamp);
        messageInfo.setFromUserName("");
        messageInfo.setResend(false);
        addMsgToChatList(messageInfo);
        com.tm.support.mic.tmsupmicsdk.utils.g_2.q(messageInfo);
    }

    @Override
    public void onPopItemClick(String name, String userId) {
        // Closes the picker, stores the chosen id and shows the name in the panel. Analytics
        // report the chosen id under the event that matches c.N().
        disPopWindow();
        this.selectUserId = userId;
        panelView.setChooseMention(name);
        if (tmBuryPointEvent != null) {
            if (c.N()) {
                tmBuryPointEvent.onTMClickEvent("323003", "T0074", selectUserId);
            }else{
                tmBuryPointEvent.onTMClickEvent("39203", "T0044", selectUserId);
            }
        }
    }


    /**
     * One "send" analytics event per message: flag "1" with the target id when selectUserId passes
     * g.a.h, otherwise "0" with an empty id.
     */
    private void sendTextBuryPoint() {
        if (tmBuryPointEvent != null) {
            if (c.N()) {
                if (com.prirator.android.lib.g.a.h(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("323001", "T0075", "1", "T0074", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("323001", "T0075", "0", "T0074", "");
                }
            } else {
                if (com.prirator.android.lib.g.a.h(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("39201", "T0045", "1", "T0044", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("39201", "T0045", "0", "T0044", "");
                }
            }
        }
    }

    @Override
    public void onRecognizeSpeech(String path) {
        // A finished recording path goes straight to googleAudioQuery.
        googleAudioQuery(path);
    }

    @Override
    public void startAtSearch(String userId) {
        // Passes the given string to googleTextQuery as the text to translate.
        googleTextQuery(userId);
    }

    /**
     * 聊天页面打开 设置网络断开窗口
     */
    @Subscribe
    public void onEventMainThread(com.tm.support.mic.tmsupmicsdk.f.d_2 event) {
        // Every state that shows the banner (start, fetch begin, lost, fetch timeout) sets it
        // visible; only CONNECT_FETCH_END hides it. Any other state, such as CONNECT_MOBILE or
        // CONNECTED_WIFI, leaves the banner as it was, unlike processNetStatus.
        com.tm.support.mic.tmsupmicsdk.f.d_2.a connectType = event.a();
        if (connectType == com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECT_START) {
            showNetStatus(true);
        } else if (connectType == com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECT_FETCH_BEGIN) {
            showNetStatus(true);
        } else if (connectType == com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECT_FETCH_END) {
            showNetStatus(false);
        } else if (connectType == com.tm.support.mic.tmsupmicsdk.f.d_2.a.LOST_CONNECT) {
            showNetStatus(true);
        } else if (connectType == com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECT_FETCH_TIMEOUT) {
            showNetStatus(true);
        }
    }

    @Override
    public void nextRefresh(boolean isRefreshTime) {
    }

    /**
     * Runs after initView. It needs panelView and mMsgLv, and it must create mAdapter before
     * anything that scrolls or adds messages.
     */
    private void initData() {
        selectUserId = "";
        //打点
        tmBuryPointEvent = s0.h().e();
        //拿到事件委托
        tmRtcRoomEventDelegate = RtcRoomMsgWatcher.getInstance().getTmRtcRoomEventDelegate();
        // The delegate is stored in a static field, so it is shared by every instance of this
        // fragment and updated by whichever instance ran initData last.
        panelView.setTmRtcRoomEventDelegate(tmRtcRoomEventDelegate);
        // Registers this fragment with the watcher as its activity-result callback.
        RtcRoomMsgWatcher.getInstance().setOnActivityResultCallBack(this);
        //设置当前语言版本
        p0 lanSetting = s0.h().g();
        // If s0 gives no setting, or a locale that is not Locale.CHINA, the panel gets false. It
        // gets true when there is no setting at all or the locale is Locale.CHINA.
        if (com.prirator.android.lib.g.a.f(lanSetting)) {
            if (com.prirator.android.lib.g.a.f(lanSetting.d()) && lanSetting.d() == Locale.CHINA) {
                panelView.setLocaleRecouse(true);
            } else {
                panelView.setLocaleRecouse(false);
            }
        } else {
            panelView.setLocaleRecouse(true);
        }
        // Room and mic ids are read once here. Later sends use roomId from this snapshot but read
        // the mic user id from the watcher again each time.
        micUserId = RtcRoomMsgWatcher.getInstance().getMicUserId();
        roomId = RtcRoomMsgWatcher.getInstance().getRoomId();

        //初始化@提问的状态
        initMentionView();

        // Uses a translucent selector and five times the default scroll friction, so flings stop
        // sooner in the message list.
        mMsgLv.setSelector(R.color.tm_translucent);
        mMsgLv.setFriction(ViewConfiguration.getScrollFriction() * 5);

        // The fragment is passed several times because it implements each listener interface the
        // adapter takes.
        mAdapter = new TmRoomChatListAdapter(getActivity(), this, this, mMsgLv, micUserId, this, this,this);


        mMsgLv.setAdapter(mAdapter);
        // Binding the watcher's cached list lets a recreated fragment show the messages already
        // received.
        mAdapter.setDataList(RtcRoomMsgWatcher.getInstance().getmMsgCacheList());
        mAdapter.setTmRtcRoomEventDelegate(tmRtcRoomEventDelegate);

        // Shows the banner from the connection state held in a0 at bind time, so the first view is
        // correct before any new event arrives.
        processNetStatus(new com.tm.support.mic.tmsupmicsdk.f.d_2(a0.j().d));
        listView_To_Bottom();
    }

    /**
     * 根据当前连接状态显示或隐藏网络断开提示
     */
    private void processNetStatus(com.tm.support.mic.tmsupmicsdk.f.d_2 event) {
        // Only CONNECT_FETCH_END, CONNECT_MOBILE and CONNECTED_WIFI count as connected; every
        // other state shows the banner.
        if (event.a() != com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECT_FETCH_END
                && event.a() != com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECT_MOBILE
                && event.a() != com.tm.support.mic.tmsupmicsdk.f.d_2.a.CONNECTED_WIFI) {
            showNetStatus(true);
        } else {
            showNetStatus(false);
        }
    }

    private void initListener() {
        // The fragment handles panel events, pull-to-refresh, scroll state and both header clicks.
        // Message bubbles get their listeners through the adapter.
        panelView.setPanelViewListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnScrollListener(this);
        close_iv.setOnClickListener(this);
        choose_mentions_lin.setOnClickListener(this);
    }

    /**
     * 对mentions view 进行初始化 不是单纯进行初始化，还包含了判断
     */
    private void initMentionView() {
        //获取当前语言环境
        p0 lanSetting = s0.h().g();
        // Brings the icon in line with the shared mention flag, so reopening the panel shows the
        // state left by the last toggle.
        if (RtcRoomMsgWatcher.getInstance().isMention()) {
            //如果当前@提问状态为选中状态
            if (lanSetting.d() == Locale.CHINA) {
                mentions_iv.setImageResource(R.drawable.tm_trtc_room_choose);
            } else {
                mentions_iv.setImageResource(R.drawable.tm_trtc_room_buyer_choose);
            }
        } else {
            mentions_iv.setImageResource(R.drawable.tm_trtc_room_unchoose);
        }
    }

    /**
     * 防止键盘弹出来时，遮盖住
     */
    private void initResizeRl() {
        // A smaller new height means the root was squeezed, which is taken to mean the keyboard
        // opened. Any size change also closes the @ picker, because its stored screen position no
        // longer matches the anchor.
        mRoot.setmOnSizeChangeListener(new ResizeRelativeLayout.a() {
            @Override
            public void onSizeChange(int h, int oldh) {
                if (h < oldh) {
                    isShowSoftInput = true;
                } else {
                    isShowSoftInput = false;
                }
                disPopWindow();
            }
        });

        mMsgLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger up the copy menu closes, v0.r is called with the list, the list takes
                // focus, and panelView.D runs.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissPop();
                    v0.r(getActivity(), mMsgLv);
                    v.requestFocus();
                    v.setFocusableInTouchMode(true);
                    panelView.D();
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and item
                // clicks still fire.
                return false;
            }
        });
    }

    protected void initView(View view) {
        // Only looks up views. mMsgLv is the inner ListView of the pull-to-refresh wrapper, and
        // both are used later.
        mRoot = (ResizeRelativeLayout) view.findViewById(R.id.tm_chat_room_rootlayout);
        mPullRefreshListView = view.findViewById(R.id.pull_refresh_list);
        mMsgLv = mPullRefreshListView.getRefreshableView();
        choose_mentions_lin = (LinearLayout) view.findViewById(R.id.choose_mentions_lin);
        mentions_iv = (ImageView) view.findViewById(R.id.chat_room_mentions);
        close_iv = (LinearLayout) view.findViewById(R.id.chat_room_image_close);
        room_network_lose = (LinearLayout) view.findViewById(R.id.tm_chat_room_network_lose);
        tm_chat_room_tv_network_lose = (TextView) view.findViewById(R.id.tm_chat_room_tv_network_lose);
        panelView = (ChatRoomBottomPanelView) view.findViewById(R.id.room_view_panel);
    }

    /**
     * Protected, so a subclass can supply a different layout as long as it contains the same view
     * ids.
     */
    protected int getLayoutId() {
        return R.layout.tm_trtc_fragment_chat_layout;
    }

    /**
     * Returns true only when every recording permission is already held. Otherwise it starts a
     * request and returns false, so the caller has to try again after the grant. On the non-c.N()
     * path both callbacks return null, so nothing follows automatically.
     */
    @Override
    public boolean checkSelfPermission() {
        String[] recorderPermission = getRecorderPermission();
        boolean recorderPermissionHasGrant = EasyPermissions.hasPermissions(requireContext(), recorderPermission);
        if (recorderPermissionHasGrant) {
            return true;
        } else {
            if (c.N()) {
                ActivityCompat.requestPermissions(requireActivity(),
                        recorderPermission,
                        101);
            } else {
                // If c.a.a returns null, no request is made and the method still returns false.
                if(com.zennoza.library_common.c.a.a() != null){
                    com.zennoza.library_common.c.a.a().invoke(requireActivity(),
                            (kotlin.jvm.c.l_2<List<String>, r1>) list -> null,
                            (kotlin.jvm.c.l_2<List<String>, r1>) list -> null,
                            recorderPermission
                    );
                }
            }
            return false;
        }
    }

    @Override
    public void onOpenAlbum() {
        // Missing permissions start a request and return. The picker opens later, through
        // onRequestPermissionsResult for code 103 or through requestAlbumPermissionResult on the
        // other path.
        String[] openAlbumPermission = getOpenAlbumPermission();
        if (!EasyPermissions.hasPermissions(requireContext(), openAlbumPermission)) {
            if (c.N()) {
                requestPermissions(openAlbumPermission,
                        103);
            } else {
                if(com.zennoza.library_common.c.a.a() != null){
                    com.zennoza.library_common.c.a.a().invoke(requireActivity(),
                            (kotlin.jvm.c.l_2<List<String>, r1>) list -> requestAlbumPermissionResult(openAlbumPermission, list),
                            (kotlin.jvm.c.l_2<List<String>, r1>) list -> null,
                            openAlbumPermission
                    );
                }
            }
            return;
        }
        // Reached only when all album permissions are held. The two inline callbacks only log, so
        // the chosen picture reaches the chat only through onSendPicMsg.
        com.zennoza.library_album.d_2.c(getActivity())
                .a(com.zennoza.library_album.e.i())
                .r(true)
                .e(true)
                .j(1)
                .g(com.tm.support.mic.tmsupmicsdk.utils.k_2.a(120))
                .m(1)
                .u(0.85f)
                .h(new GlideEngine())
                .p(new com.zennoza.library_album.h.c() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .b(true)
                .o(new com.zennoza.library_album.h.a() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .f(108);
    }

    /**
     * From API 29, recording needs only RECORD_AUDIO; earlier versions also need external-storage
     * write.
     */
    private String[] getRecorderPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{Manifest.permission.RECORD_AUDIO};
        }
        return new String[]{
                Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
    }

    /**
     * 停止录音后，去调用接口进行语音识别和翻译
     *
     * @param recordPath 录音本地路径
     */
    private void googleAudioQuery(String recordPath) {
        // A missing path or missing file ends the query with no toast, so panelView.p0 is never
        // called on those paths.
        if (com.prirator.android.lib.g.a.m(recordPath)) {
            return;
        }
        //首先获取录音后的语音识别语言
        String sourceLanguage = "";
        // The source language defaults to "en" when c.N() is true and "zh" otherwise, when the
        // stored value fails the g.a.m check.
        sourceLanguage = q0.b(getActivity(), "chat_room_LanguageType", "audio_source_language");
        if (com.prirator.android.lib.g.a.m(sourceLanguage)) {
            if (c.N()) {
                sourceLanguage = "en";
            } else {
                sourceLanguage = "zh";
            }
        }
        // The target language defaults to "en". It is sent only when isOpenTrans is true.
        String targetLanguage = q0.b(getActivity(), "chat_room_LanguageType", "Language_to");
        if (com.prirator.android.lib.g.a.m(targetLanguage)) {
            targetLanguage = "en";
        }
        File file = new File(recordPath);
        if (!file.exists()) {
            return;
        }
        // The multipart body carries the language, a fixed 8000 sample rate, AMR encoding, an
        // optional translate target, and the audio file added after the token is computed.
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.addFormDataPart("languageCode", sourceLanguage);
        builder.addFormDataPart("sampleRateHertz", String.valueOf(8000));
        //如果即时翻译服务提供了，则需要加上翻译目标语言code
        if (isOpenTrans()) {
            builder.addFormDataPart("translateLanguageCode", targetLanguage);
        }
        builder.addFormDataPart("audioEncoding", "AMR");
        String userId = RtcRoomMsgWatcher.getInstance().getMicUserId();
        //把参数编码成 token 放到header上
        Map<String, String> mKeys = new HashMap<>();
        // mKeys holds the same fields as the form plus userId, and its JSON is passed to g0.b to
        // make the token header. A field changed on one side without the other makes the header
        // and the body disagree.
        mKeys.put("languageCode", sourceLanguage);
        mKeys.put("sampleRateHertz", String.valueOf(8000));
        if (isOpenTrans()) {
            mKeys.put("translateLanguageCode", targetLanguage);
        }
        mKeys.put("audioEncoding", "AMR");
        mKeys.put("userId", userId);
        //token认证
        String token = "";
        // If g0.b throws, the exception is printed and the request still goes out with an empty
        // token.
        try {
            token = g0.b(JSON.toJSONString(mKeys));
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestBody fileBody = RequestBody.create(MediaType.parse("media/type"), file);
        builder.setType(MultipartBody.FORM);
        // The endpoint is c.z() with "/speechRecognize" appended.
        final String url = c.z() + "/speechRecognize";
        //添加文件
        builder.addFormDataPart("audioData", file.getName(), fileBody);
        MultipartBody requestBody = builder.build();
        // A new client is built for each recording with 15-second connect, write and read
        // timeouts, unlike the shared m0 client used for text.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .build();
        Request request = new Request.Builder().addHeader("token", token).url(url).post(requestBody).build();
        //异步发起请求
        okhttp3.Call okHttpClientNewCall = okHttpClient.newCall(request);
        // OkHttp runs these callbacks on its own worker thread, so UI work is posted through
        // chat_handler, and the failure helpers do the same.
        okHttpClientNewCall.enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                onAudioFailResult();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The body is read before the status check; a non-200 status still consumes it and
                // then reports failure.
                final String result = response.body().string();
                //访问成功后，返回的结果是Json数据形式,将Json字符串转为实体对象
                if (response.code() == 200) {
                    try {
                        final AudioBeanResult audioBeanResult = JSON.parseObject(result, AudioBeanResult.class);
                        // Success needs HTTP 200, a body code of 200 and non-null data. Any other
                        // combination, or a parse exception, shows the recognition failure toast.
                        if (audioBeanResult.getCode() == 200) {
                            if (audioBeanResult.getData() == null) {
                                onAudioFailResult();
                            } else {
                                chat_handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        //语音识别成功的处理事件
                                        AudioToTextResult audioToTextResult = audioBeanResult.getData();
                                        // A result whose final flag is false is dropped without a
                                        // toast and without resetting the panel.
                                        if (audioToTextResult.isFinalFlag()) {
                                            panelView.o0(audioToTextResult.getTranscript(), audioToTextResult.getTranslatedText());
                                        }
                                    }
                                });
                            }
                        } else {
                            onAudioFailResult();
                        }
                    } catch (Exception e) {
                        onAudioFailResult();
                        e.printStackTrace();
                    }
                } else {
                    onAudioFailResult();
                }
            }
        });
    }

    /**
     * Returns at once when c.N() is true, so no translation runs on that path. An offline device
     * gets a toast; empty text returns silently before the busy state is set.
     */
    private void googleTextQuery(String searchText) {
        if (c.N()) {
            return;
        }
        if (!com.prirator.android.lib.g.b.a(getActivity())) {
            z0.f(getActivity(), "请检查网络后再试");
            return;
        }
        if (com.prirator.android.lib.g.a.m(searchText)) {
            return;
        }
        // panelView.r0(true) is set here and cleared with false by the first response callback or
        // by onTextFailResult.
        panelView.r0(true);
        String sourceLanguage = q0.b(getActivity(), "chat_room_LanguageType", "Language_from");
        String translateLanguage = q0.b(getActivity(), "chat_room_LanguageType", "Language_to");
        // When the source language is unset, defaults are stored and the pair becomes "zh" to
        // "en". A stored source with no stored target leaves translateLanguage as it was read.
        if (com.prirator.android.lib.g.a.m(sourceLanguage)) {
            initTransLanguageTypeForSpl("chat_room_LanguageType");
            sourceLanguage = "zh";
            translateLanguage = "en";
        }
        String token = "";
        // The account's last token is sent when an account exists; otherwise the form carries an
        // empty token.
        if (MTCoreData.getDefault().getCurrentAccount() != null) {
            token = MTCoreData.getDefault().getCurrentAccount().getLastToken();
        }
        //组成参数
        RequestBody requestBody = new FormBody.Builder()
                .add("content", searchText)
                .add("sourceLanguage", sourceLanguage)
                .add("targetLanguage", translateLanguage)
                .add("token", token)
                .build();
        String url = "https://im-service.example/translate";
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        // Uses the shared client from m0 rather than building one.
        m0.d().e().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                onTextFailResult();
            }

            @Override
            public void onResponse(okhttp3.Call call, Response response) throws IOException {
                // The busy state is cleared before parsing, so every response ends it, whatever
                // its outcome.
                chat_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        panelView.r0(false);
                    }
                });
                final String result = response.body().string();
                if (response.code() == 200) {
                    try {
                        final TextBeanResult textBeanResult = JSON.parseObject(result, TextBeanResult.class);
                        // This endpoint reports success with body code 0, unlike the audio
                        // endpoint's 200.
                        if (textBeanResult.getCode() == 0) {
                            chat_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TransTextResult resultData = textBeanResult.getData();
                                    // If the input was cleared while the request was running, the
                                    // translation is discarded.
                                    if (!panelView.getInputContent().toString().equals("")) {
                                        //翻译的结果
                                        panelView.setTransTextResult(resultData.getTranslatedText());
                                    }
                                }
                            });
                        } else {
                            onTextFailResult();
                        }
                    } catch (Exception e) {
                        onTextFailResult();
                        e.printStackTrace();
                    }
                } else {
                    onTextFailResult();
                }
            }
        });
    }

    /**
     * Posted to the handler because callers run on OkHttp's thread. It shows a toast chosen by
     * c.N(), then calls panelView.p0.
     */
    private void onAudioFailResult() {
        chat_handler.post(new Runnable() {
            @Override
            public void run() {
                if (c.N()) {
                    z0.g(getActivity(), "Recognition Failed", 86);
                } else {
                    z0.g(getActivity(), "语音识别失败，请重试", 86);
                }
                panelView.p0();
            }
        });
    }

    /**
     * Clears the busy state again, which is harmless after the response callback has already done
     * so, and shows a Chinese-only toast.
     */
    private void onTextFailResult() {
        chat_handler.post(new Runnable() {
            @Override
            public void run() {
                panelView.r0(false);
                z0.g(getActivity(), "翻译失败，请重试", 86);
            }
        });
    }

    /**
     * Any exception while building or calling b() is printed and swallowed, so the fragment still
     * loads without event registration.
     */
    public void attachView() {
        try {
            mEventConf = com.prirator.android.lib.f.a.c(this);
            mEventConf.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls a() on the registration when one exists. onDestroy calls this.
     */
    public void detachView() {
        if (mEventConf != null) {
            mEventConf.a();
        }
    }

    /**
     * Always false when c.N() is true. Otherwise only the stored value "isOpen" turns it on;
     * "isClose", a missing value or anything else gives false.
     */
    public boolean isOpenTrans() {
        if (c.N()) {
            return false;
        }
        String openState = q0.b(getActivity(), "chat_room_LanguageType", "isOpenTrans");
        if ("isClose".equals(openState)) {
            return false;
        } else {
            if ("isOpen".equals(openState)) {
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * The message goes to the shared watcher cache first and then to the adapter. smoothToBottom
     * then selects the last row after 100 ms.
     */
    public void addMsgToChatList(MessageInfo messageInfo) {
        RtcRoomMsgWatcher.getInstance().addRtcRoomMsgToMemory(messageInfo);
        mAdapter.addMsg(messageInfo);
        mAdapter.notifyDataSetChanged();

        smoothToBottom();
    }

    /**
     * Same as addMsgToChatList, except that scrolling is posted and then delayed a further 500 ms
     * through the adapter handler's message 107.
     */
    public void addImageMsgToChatList(MessageInfo messageInfo) {
        RtcRoomMsgWatcher.getInstance().addRtcRoomMsgToMemory(messageInfo);
        mAdapter.addMsg(messageInfo);
        mAdapter.notifyDataSetChanged();
        mMsgLv.post(new Runnable() {
            @Override
            public void run() {
                listView_To_Bottom();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        detachView();
        selectUserId = "";
        mAdapter.removeObserver();
        if (chat_handler != null) {
            chat_handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void msgLinkType(int linkType, String imgUrl) {
    }

    /**
     * 刷新扩展消息列表
     *
     * @param messageInfo 消息对象
     */
    public void refreshExtendListMsg(MessageInfo messageInfo) {
        // An extend message already in the list is replaced and only its row is redrawn. A new one
        // is added and triggers a full refresh.
        if (mAdapter.isExistExtendViewMsg(messageInfo)) {
            //如果存在，先删除再重新插入，更新数据和view
            mAdapter.replaceExtendView(messageInfo);
            mAdapter.updateSingleView(messageInfo);
        } else {
            //如果不存在，首次获取到消息对应到扩展view
            mAdapter.addExtendViewMsg(messageInfo);
            mAdapter.notifyDataSetChanged();
        }

    }


    /**
     * 设置语言弹窗
     */
    public void showFirstPopTip() {
        // The stored "isFirst" value blocks any repeat. It is written only after the popup is
        // shown, so the tip appears once per stored state.
        String languageType = q0.b(getActivity(), "chat_room_LanguageType", "isShowPopWindow");
        if ("isFirst".equals(languageType)) {
            //说明已经不是第一次进入了
            return;
        }
        PopupWindow popupLanguage = new com.tm.support.mic.tmsupmicsdk.view.chatView.f(getActivity());
        int[] location = new int[2];
        panelView.v.getLocationOnScreen(location);
        int popupHeight = com.tm.support.mic.tmsupmicsdk.utils.k_2.a(51);
        int popupWidth = com.tm.support.mic.tmsupmicsdk.utils.k_2.a(116);
        int statusBarHeight = com.tm.support.mic.tmsupmicsdk.utils.k_2.i(getActivity());
        // The popup is centred horizontally on the anchor's left edge and placed above it. With x
        // 400, y 1500, width 232, height 102 and a 60 status bar, it lands at (284, 1338).
        popupLanguage.showAtLocation(panelView.v, Gravity.NO_GRAVITY, location[0] - (popupWidth / 2), location[1] - popupHeight - statusBarHeight);
        q0.d(getActivity(), "chat_room_LanguageType", "isShowPopWindow", "isFirst");
    }

    @Override
    public void onShowDialogList(final View view) {
        // The anchor position is read inside getPopupWindow, so waiting 300 ms after hiding the
        // keyboard lets it use the location after the resize.
        if (isShowSoftInput) {
            //如果键盘时打开状态，先回收掉键盘,300毫秒后弹出追问列表
            v0.r(getActivity(), view);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPopupWindow(view);
                }
            }, 300);
        } else {
            //显示@列表
            getPopupWindow(view);
        }
    }

    @Override
    public void onHideDialogList() {
    }

    /**
     * 显示@列表数据
     */
    private void getPopupWindow(View view) {
        // Builds a new picker each time, with "all" first.
        List<TMUserInfoBean> allMentionRemoteGroup = getAllUserInfoBeanList();
        int popHeight = com.tm.support.mic.tmsupmicsdk.utils.k_2.a(230);
        int popWidth = com.tm.support.mic.tmsupmicsdk.utils.k_2.a(200);
        popupWindow = new b(getActivity(), popWidth, popHeight, allMentionRemoteGroup, this);

        int[] location = new int[2];
        int popHeightWithStatusTab = popupWindow.getHeight();
        int statusBarHeight = com.tm.support.mic.tmsupmicsdk.utils.k_2.i(getActivity());
        view.getLocationOnScreen(location);
        // y is the anchor top minus the popup height, the status bar and 50 more. With top 1500,
        // height 460 and status bar 60, the picker opens at y 930 above the anchor.
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] - popHeightWithStatusTab - statusBarHeight - 50);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismissal, by selection or by an outside tap, calls panelView.F.
                panelView.F();
            }
        });
    }

    //扩展功能 网络问题提示text
    public void showNetStatus(boolean status) {
        // false hides the banner. true shows it with a string chosen by whether the locale from s0
        // is Locale.CHINA.
        if (!status) {
            //网络状态连接时候，隐藏断开窗口
            room_network_lose.setVisibility(View.GONE);
        } else {
            room_network_lose.setVisibility(View.VISIBLE);
            if (s0.h().g().d() == Locale.CHINA) {
                tm_chat_room_tv_network_lose.setText(getString(R.string.tm_support_conversion_off_line));
            } else {
                tm_chat_room_tv_network_lose.setText(getString(R.string.tm_support_conversion_off_line_for_buyer));
            }
        }
    }

    /**
     * When c.N() is true, only users whose isSupplier returns true are listed. Both branches put
     * an "all" entry with an empty micUserid and empty email at index 0.
     */
    public List<TMUserInfoBean> getAllUserInfoBeanList() {
        List<TMUserInfoBean> tmUserInfoBeanList = new ArrayList<>();
        if (c.N()) {
            tmUserInfoBeanList = RemoteUserConfigHelper.getInstance().getRemoteUserInfos(micUserId);
            tmUserInfoBeanList = spliteList(tmUserInfoBeanList);
            TMUserInfoBean tmAllModel = new TMUserInfoBean();
            tmAllModel.setMicUserid("");
            tmAllModel.setUserName(getResources().getString(R.string.tm_chat_room_all));
            tmAllModel.setEmail("");
            tmUserInfoBeanList.add(0, tmAllModel);
        } else {
            tmUserInfoBeanList = RemoteUserConfigHelper.getInstance().getRemoteUserInfos(micUserId);
            TMUserInfoBean tmAllModel = new TMUserInfoBean();
            tmAllModel.setMicUserid("");
            tmAllModel.setUserName(getResources().getString(R.string.tm_chat_room_all));
            tmAllModel.setEmail("");
            tmUserInfoBeanList.add(0, tmAllModel);
        }
        return tmUserInfoBeanList;
    }

    /**
     * Returns a new list holding only the isSupplier users; null or empty input gives an empty
     * list.
     */
    public List<TMUserInfoBean> spliteList(List<TMUserInfoBean> groupCallUserInfos) {
        List<TMUserInfoBean> mTmUserInfoBeans = new ArrayList<>();
        if (groupCallUserInfos != null && groupCallUserInfos.size() > 0) {
            for (TMUserInfoBean model : groupCallUserInfos) {
                if (model.isSupplier()) {
                    mTmUserInfoBeans.add(model);
                }
            }
        }
        return mTmUserInfoBeans;
    }

    @Override
    public void listView_To_Bottom() {
        // The scroll is not done here: it sends message 107 to the adapter's handler after 500 ms.
        mAdapter.updateHandler.sendEmptyMessageDelayed(107, 500);
    }


    /**
     * 重发消息（聊天消息发送是重发的时候，本地重新显示消息列表）
     *
     * @param messageInfo 消息内容
     */
    public void reSendMsg(MessageInfo messageInfo) {
        // EXTEND_MESSAGE entries are skipped and are not put back into the list.
        if (messageInfo.getMsgType() == MTMessageType.EXTEND_MESSAGE) {
            //扩展消息不重发
        } else {
            long timestamp = y0.s();
            messageInfo.setResend(true);
            messageInfo.setTimestamp(timestamp);
            messageInfo.setSendStatus(-1);
            // The old copy is removed from the watcher cache first; otherwise addMsgToChatList
            // would leave the cache holding both the failed and the resent message.
            RtcRoomMsgWatcher.getInstance().removeMemoeryMsg(messageInfo);
            addMsgToChatList(messageInfo);
            com.tm.support.mic.tmsupmicsdk.utils.g_2.q(messageInfo);
        }
    }


    // 下拉刷新获取消息
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // 拉取数据
        pullMessageFromSever(mAdapter.getCount() > 0 ? mAdapter.getItem(0).getTimestamp() - 1 : y0.s());
    }

    /**
     * Only an idle list changes the mode: resting on the last row makes the list follow new
     * messages; resting elsewhere keeps the visible rows in place when messages arrive.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            //ListView滑动到最底部时，则更换为自动滑动，随着消息的添加自动跟踪底部显示
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                mPullRefreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                //如果有消息插入时，显示位置保持不变，在当前的item不动。
                mPullRefreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    // 完成刷新
    @Override
    public void refreshFinish() {
        // Ends the pull-to-refresh indicator through h.
        mPullRefreshListView.h();
    }

    // 滚动到底部
    @Override
    public void smoothToBottom() {
        // Jumps to the last row after 100 ms rather than animating. The delay lets the adapter
        // change reach the list first.
        mMsgLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMsgLv.setSelection(mMsgLv.getCount() - 1);
            }
        }, 100);

    }

    /**
     * 拉取历史数据
     *
     * @param timestamp 时间戳，以这个时间戳往前获取
     */
    public void pullMessageFromSever(long timestamp) {
        // onRefresh passes the first loaded message's timestamp minus one, or the current time
        // when the list is empty. With a first message at 1000, the request starts at 999, so that
        // message is not on the boundary.
        String userId = i_2.i().m();
        String toUserId = RtcRoomMsgWatcher.getInstance().getGroupId();
        LoadMessage loadMessage = new LoadMessage(userId, toUserId, timestamp, 1);
        com.tm.support.mic.tmsupmicsdk.utils.g_2.F(loadMessage);
    }

    /**
     * 显示扩展消息UI界面
     *
     * @param messageInfo messageInfo
     * @param extendView  自定义的布局
     */
    @Override
    public void onShowCardView(MessageInfo messageInfo, View extendView) {
        // The view is attached right away, but the list update is posted, so it runs on the list's
        // thread after the current pass.
        messageInfo.setView(extendView);
        mMsgLv.post(new Runnable() {
            @Override
            public void run() {
                refreshExtendListMsg(messageInfo);
            }
        });
    }

    @Override
    public void onAlertShowCase() {
        // Forwards to the shared static delegate, and does nothing before initData has set it.
        if (tmRtcRoomEventDelegate != null) {
            tmRtcRoomEventDelegate.onAlertShowCase();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Both branches build the same single-item "Copy" menu; they differ only in which bubble
        // ids match. A bubble without a RtcRoomTextMsg tag gets no menu.
        dismissPop();
        if (v.getId() == R.id.rece_trans_ll || v.getId() == R.id.send_trans_ll) {
            RtcRoomTextMsg contentRequest = (RtcRoomTextMsg) v.getTag();
            if (contentRequest == null) {
                return true;
            }
            List<String> strings = new ArrayList<>();
            if (c.N()) {
                strings.add("Copy");
            } else {
                strings.add(getString(R.string.tm_copy));
            }
            normalViewPopupList = new d_2(getActivity());
            normalViewPopupList.j(v, strings, new d_2.g_2() {

                @Override
                public boolean showPopupList(View view, View adapterView, int i) {
                    return true;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position) {
                    // Index 0 is the only item. The tag is read again at click time, and text is
                    // copied only when g.a.h accepts it.
                    if (position == 0) {
                        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        RtcRoomTextMsg tag = (RtcRoomTextMsg) v.getTag();
                        String content = tag.getContent();
                        if (com.prirator.android.lib.g.a.h(content)) {
                            manager.setText(content);
                        }
                    }
                }
            });
        } else if (v.getId() == R.id.send_text_ll || v.getId() == R.id.rece_text_ll) {
            RtcRoomTextMsg contentRequest = (RtcRoomTextMsg) v.getTag();
            if (contentRequest == null) {
                return true;
            }
            List<String> strings = new ArrayList<>();
            if (c.N()) {
                strings.add("Copy");
            } else {
                strings.add(getString(R.string.tm_copy));
            }
            normalViewPopupList = new d_2(getActivity());
            normalViewPopupList.j(v, strings, new d_2.g_2() {

                @Override
                public boolean showPopupList(View view, View adapterView, int i) {
                    return true;
                }

                @Override
                public void onPopupListClick(View contextView, int contextPosition, int position) {
                    if (position == 0) {
                        ClipboardManager manager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        RtcRoomTextMsg tag = (RtcRoomTextMsg) v.getTag();
                        String content = tag.getContent();
                        if (com.prirator.android.lib.g.a.h(content)) {
                            manager.setText(content);
                        }
                    }
                }
            });
        }
        // Returns true on every path, so a long press never falls through to a click.
        return true;
    }

    @Override
    public void dismissPopHelper() {
        // Lets the adapter close the copy menu.
        dismissPop();
    }

    @Override
    public void onAttach(Context context) {
        //按当前语言设置包装 Context
        p0 localSetting = s0.h().g();
        // Uses the locale from s0 when a setting exists; otherwise it uses h_2.a(context).
        if (localSetting != null) {
            super.onAttach(h_2.d(context, localSetting.d()));
        } else {
            super.onAttach(h_2.d(context, h_2.a(context)));
        }
    }

    public void dismissPop() {
        // Closes only the copy menu through l; the @ picker is handled by disPopWindow.
        if (normalViewPopupList != null) {
            normalViewPopupList.l();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Records a page-view event whose id depends on c.N().
        super.onResume();
        if (tmBuryPointEvent != null) {
            if (c.N()) {
                tmBuryPointEvent.onTMActivityEvent("P0127");
            } else {
                tmBuryPointEvent.onTMActivityEvent("P0238");
            }
        }
        //这里要保证实在正常登录态下
        if (!MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            // Calls reSetConnectStatus(true) only when onTcpDisConnectStatus returns false.
            MTSDKCore.getDefault().reSetConnectStatus(true);
        }
        // Shows the first-time language tip 700 ms after resume. showFirstPopTip ignores the
        // message once the tip has already been shown.
        chat_handler.sendEmptyMessageDelayed(1, 700);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    // 相册选图返回，发送选中的图片
    @Override
    public void onSendPicMsg(Intent data) {
        // Only the first Uri is used, and only when the selection type extra is 1. An empty list
        // or another type returns without sending.
        if (data != null) {
            List<Uri> uriList = com.zennoza.library_album.d_2.i(data);
            int selectType = data.getIntExtra(
                    "extra_result_selection_type",
                    0);
            if (uriList.size() < 1 || selectType != 1) {
                return;
            }
            //获取图片路径，并且进行发送
            sendPicMsg(p.c(getActivity(), uriList.get(0)));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Records the hide or show change for analytics after the normal handling.
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Records the visibility hint change for analytics after the normal handling.
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
