/*
 * Runs the room chat screen. It shows a pull-to-refresh message list filled from the message cache
 * in RoomMsgWatcherState, and a bottom panel whose callbacks come back here to send text,
 * translated text and pictures, pick a mention target, and request speech recognition or text
 * translation over HTTP. onViewCreated runs attachView, initView, initListener, initData and
 * initResizeRl in that order, because the later steps use the views that initView looks up. Each
 * outgoing message goes into the shared memory cache and the adapter first, then to
 * RoomActionUtil.sendMessage. HTTP callbacks post their UI work through chat_handler, and the
 * AppConfig2 buyer flag picks strings, icons, tracking codes and permission flows.
 */
package com.zennoza.library_room.ui;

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
import com.zennoza.library_album.AlbumPicker;
import com.zennoza.library_album.MimeType;
import com.zennoza.library_album.engine.impl.GlideEngine;
import com.zennoza.library_room.R;
import com.zennoza.library_room.activity.RoomShowPhotoActivity;
import com.zennoza.library_room.adapter.RoomChatMsgAdapter;
import com.zennoza.library_room.bean.AudioBeanResult;
import com.zennoza.library_room.bean.AudioToTextResult;
import com.zennoza.library_room.bean.ImageInfoBean;
import com.zennoza.library_room.bean.PermissionCode;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.bean.StatusEvent;
import com.zennoza.library_room.bean.TextBeanResult;
import com.zennoza.library_room.bean.TransTextResult;
import com.britevik.widget.pulltorefresh.PullToRefreshBase;
import com.britevik.widget.pulltorefresh.PullToRefreshListView;
import com.zennoza.library_room.manager.RoomMsgWatcherState;
import com.zennoza.library_room.manager.TMRoomManager;
import com.zennoza.library_room.popwindow.MentionPopWindow;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.zennoza.library_room.trtc.Utils;
import com.zennoza.library_room.util.FileUtil;
import com.zennoza.library_room.util.ImageCompressUtil;
import com.zennoza.library_room.util.ImageInfoUtil;
import com.zennoza.library_room.util.RoomActionUtil;
import com.zennoza.library_room.util.RoomMsgBuilder;
import com.tm.support.mic.tmsupmicsdk.utils.CryptoUtils;
import com.zennoza.library_room.util.RoomPrefsUtil;
import com.britevik.suppliers.util.DensityUtil;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.prirator.frame.common.util.FilePathResolver;
import com.zennoza.library_room.view.RoomChatBottomPanelView;
import com.zennoza.library_room.view.RoomFirstTipPopWindow;
import com.zennoza.library_room.view.RoomResizeRelativeLayout;
import com.zennoza.library_room.view.RoomToastUtil;
import com.tm.support.mic.tmsupmicsdk.view.chatView.ChatPopupList;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.RtcRoomTextMsg;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.TranslateModel;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.zennoza.tm.tminner.util.ContextUtils;
import com.britevik.suppliers.util.DensityUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import http.TMHttpManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.Subscribe;

import com.prirator.frame.common.permission.easypermissions.EasyPermissions;
import com.prirator.frame.common.util.NetworkUtils2;

import app.log2.PermissionRequester;
import commonutil.StringUtils2;

import callback.ArStateMapper;

import callback.ActivityResultCallback;
import roomlistener.ChatListCallback;
import callback.PanelViewListener;
import roomlistener.ChatMsgCallback;
import roomlistener.MeetingListContract;
import roomlistener.MeetingItemListener;
import callback.RtcRoomEventDelegate;

/**
 * RoomChatMsgFragment
 * 在线沟通
 */

public class RoomChatMsgFragment extends Fragment implements PanelViewListener,
        PullToRefreshBase.OnRefreshListener<ListView>, AbsListView.OnScrollListener, ChatMsgCallback, View.OnClickListener, ChatListCallback, MeetingListContract
        , MeetingItemListener, ActivityResultCallback, View.OnLongClickListener {

    /**
     * Pulling this wrapper down calls onRefresh to load older history; mMsgLv is the ListView
     * inside it, not a separate view from the layout.
     */
    private PullToRefreshListView mPullRefreshListView;
    private ListView mMsgLv;
    private RoomResizeRelativeLayout mRoot;
    /**
     * Bottom input panel; it reports sends, mention requests, album and recording requests and
     * translation lookups through the PanelViewListener methods this fragment implements.
     */
    private RoomChatBottomPanelView panelView;
    /**
     * Tapping this toggles the mention-only filter in onClick.
     */
    private LinearLayout choose_mentions_lin;
    private ImageView mentions_iv;
    private LinearLayout close_iv;
    /**
     * Offline banner; showNetStatus switches it, and its text view below is reworded per role.
     */
    private LinearLayout room_network_lose;
    private TextView tm_chat_room_tv_network_lose;


    /**
     * Both ids are copied from RoomMsgWatcherState in initData; the send methods read micUserId
     * again into a local at send time.
     */
    private String roomId;
    private String micUserId;
    /**
     * Mention target picked in the popup; empty means no target. The "all" row carries an empty
     * id, so picking it clears the target. Every text or picture message built while this is set
     * carries it, and initData and onDestroy reset it to empty.
     */
    private String selectUserId = "";
    private RoomChatMsgAdapter mAdapter;
    /**
     * Mention popup built by getPopupWindow; disPopWindow closes it on any root resize or after an
     * item is picked.
     */
    private PopupWindow popupWindow;
    /**
     * Set from root size changes in initResizeRl (true when width is less than height);
     * onShowDialogList reads it to decide whether to hide the keyboard before showing the popup.
     */
    private boolean isShowSoftInput = false;

    /**
     * Receives closeChatDialog when the close button is tapped; set through setListener and may
     * stay null, which onClick checks.
     */
    private ArStateMapper listener = null;

    /**
     * Only message code chat_handler acts on; onResume posts it 700 ms late so that
     * showFirstPopTip measures the panel after layout.
     */
    public static final int FLAG_URL = 1;
    /**
     * Copy menu opened by onLongClick; dismissPop closes it before every click, touch-up and new
     * long press.
     */
    private ChatPopupList normalViewPopupList = null;

    /**
     * Created and started in attachView, stopped through detachView from onDestroy; null if
     * creation threw.
     */
    private taskutil.TaskHelper mEventConf;
    /**
     * Tracking sink taken in initData; every tracking call checks it for null first.
     */
    private delegate.RoomBuryPointListener tmBuryPointEvent;

    /**
     * Static, so one value is shared by all instances; each initData overwrites it and passes it
     * to both the panel and the adapter.
     */
    private static RtcRoomEventDelegate tmRtcRoomEventDelegate;

    public void setListener(ArStateMapper listener) {
        this.listener = listener;
    }


    /**
     * The panel calls this with the typed text, which goes to googleTextQuery; that method returns
     * at once for buyers.
     */
    @Override
    public void startAtSearch(String filter) {
        googleTextQuery(filter);
    }

    /**
     * The no-argument Handler binds to the Looper of the constructing thread. HTTP callbacks post
     * through it to reach that thread, and it also carries the delayed FLAG_URL message.
     */
    @SuppressLint("HandlerLeak")
    private Handler chat_handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == FLAG_URL) {
                showFirstPopTip();
            }
        }
    };

    /**
     * Inflated by onCreateView without attaching to the container.
     */
    protected int getLayoutId() {
        return R.layout.tm_room_fragment_chat_layout;
    }

    /**
     * Must run before initListener and initData, which dereference every field set here.
     */
    protected void initView(View rootView) {
        mRoot = rootView.findViewById(R.id.tm_chat_room_rootlayout);
        mPullRefreshListView = rootView.findViewById(R.id.pull_refresh_list);
        mMsgLv = mPullRefreshListView.getRefreshableView();
        choose_mentions_lin = rootView.findViewById(R.id.choose_mentions_lin);
        mentions_iv = rootView.findViewById(R.id.chat_room_mentions);
        close_iv = rootView.findViewById(R.id.chat_room_image_close);
        room_network_lose = rootView.findViewById(R.id.tm_chat_room_network_lose);
        tm_chat_room_tv_network_lose = rootView.findViewById(R.id.tm_chat_room_tv_network_lose);
        panelView = rootView.findViewById(R.id.room_view_panel);
    }

    /**
     * Any exception from create or start is printed and swallowed, leaving mEventConf null or not
     * started; detachView tolerates null.
     */
    public void attachView() {
        try {
            mEventConf = taskutil.TaskHelper.create(this);
            mEventConf.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void detachView() {
        if (mEventConf != null) {
            mEventConf.stop();
        }
    }

    /**
     * The fragment itself implements each listener interface; the close and mention buttons both
     * route to onClick.
     */
    private void initListener() {
        panelView.setPanelViewListener(this);
        mPullRefreshListView.setOnRefreshListener(this);
        mPullRefreshListView.setOnScrollListener(this);
        close_iv.setOnClickListener(this);
        choose_mentions_lin.setOnClickListener(this);
    }

    /**
     * The event delegate is fetched before the adapter is built so the panel and the adapter get
     * the same one, and the adapter is seeded with the shared cache list so messages that arrived
     * before this view existed are shown.
     */
    private void initData() {

        selectUserId = "";
        tmBuryPointEvent = TMRoomManager.getInstance().getRoomTMBuryPointBaseEvent();
        tmRtcRoomEventDelegate = RoomMsgWatcherState.getInstance().getTmRtcRoomEventDelegate();
        panelView.setTmRtcRoomEventDelegate(tmRtcRoomEventDelegate);
        RoomMsgWatcherState.getInstance().setOnActivityResultCallBack(this);
        // Non-buyers pass true to setLocaleRecouse, buyers pass false.
        if (!AppConfig2.isBuyer()) {
            panelView.setLocaleRecouse(true);
        } else {
            panelView.setLocaleRecouse(false);
        }
        micUserId = RoomMsgWatcherState.getInstance().getMicUserId();
        roomId = RoomMsgWatcherState.getInstance().getRoomId();

        initMentionView();

        mMsgLv.setSelector(R.color.tm_rtc_transparent);
        mMsgLv.setFriction(ViewConfiguration.getScrollFriction() * 5);
        // The fragment is passed once for each callback role the adapter's constructor expects,
        // along with the list view and the caller's mic user id.
        mAdapter = new RoomChatMsgAdapter(getActivity(), this, this, mMsgLv,
                micUserId, this, this, this);
        mMsgLv.setAdapter(mAdapter);
        List<MessageInfo> msgCacheList = RoomMsgWatcherState.getInstance().getmMsgCacheList();
        mAdapter.setMsgList(msgCacheList);
        mAdapter.setTmRtcRoomEventDelegate(tmRtcRoomEventDelegate);
        // A false result from onTcpDisConnectStatus shows the offline banner; true hides it.
        boolean tcpConnectStatus = MTSDKCore.getDefault().onTcpDisConnectStatus();
        if (!tcpConnectStatus) {
            showNetStatus(true);
        } else {
            showNetStatus(false);
        }
        // Scrolls through the adapter's delayed message, so the 500 ms wait gives the seeded list
        // time to lay out.
        listView_To_Bottom();
    }

    /**
     * The icon follows the shared mention flag in RoomMsgWatcherState, so its state survives the
     * fragment being recreated; the selected drawable depends on the buyer flag.
     */
    private void initMentionView() {
        if (RoomMsgWatcherState.getInstance().isMention()) {
            if (AppConfig2.isBuyer()) {
                mentions_iv.setImageResource(R.drawable.tm_room_choose);
            } else {
                mentions_iv.setImageResource(R.drawable.tm_room_room_buyer_choose);
            }
        } else {
            mentions_iv.setImageResource(R.drawable.tm_room_unchoose);
        }
    }

    /**
     * Treats a root whose width is below its height as keyboard showing. For example, 1080x1500
     * sets true and 1080x900 sets false.
     */
    private void initResizeRl() {
        mRoot.setmOnSizeChangeListener(new RoomResizeRelativeLayout.OnSizeChangeListener() {

            @Override
            public void onSizeChange(int w, int h) {
                if (w < h) {
                    isShowSoftInput = true;
                } else {
                    isShowSoftInput = false;
                }
                // Any size change closes the mention popup, because it was placed using the old
                // layout.
                disPopWindow();
            }
        });

        mMsgLv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On finger lift this closes the copy menu, hides the keyboard, moves focus to the
                // list and collapses the panel's function area.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    dismissPop();
                    DensityUtil.hideKeyboard(getActivity(), mMsgLv);
                    v.requestFocus();
                    v.setFocusableInTouchMode(true);
                    panelView.closeBottomFun();
                }
                // Returning false leaves the event to the list, so scrolling and item clicks still
                // work.
                return false;
            }
        });
    }

    /**
     * Writes zh as source and en as target only for keys that are empty; stored values are kept.
     */
    private void initTransLanguageTypeForSpl(String fileName) {
        String language_from = RoomPrefsUtil.getString(getActivity(), fileName, "Language_from");
        String language_to = RoomPrefsUtil.getString(getActivity(), fileName, "Language_to");
        if (StringUtils2.isEmpty(language_from)) {
            RoomPrefsUtil.putString(getActivity(), fileName, "Language_from", "zh");
        }
        if (StringUtils2.isEmpty(language_to)) {
            RoomPrefsUtil.putString(getActivity(), fileName, "Language_to", "en");
        }
    }

    /**
     * Closes the mention popup; dismissPop closes the copy menu instead.
     */
    private void disPopWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }

    }

    /**
     * The tracking event is sent before the id checks, so it is recorded even when a missing user
     * or group id makes the method return without sending.
     */
    @Override
    public void onSendText(String message) {
        sendTextBuryPoint();
        String userId = MTCoreData.getDefault().getCurrentUserId();
        String groupid = RoomMsgWatcherState.getInstance().getGroupId();
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(groupid)) {
            return;
        }
        // This local shadows the field and is read fresh at send time.
        String micUserId = RoomMsgWatcherState.getInstance().getMicUserId();//用户自己的id也就是mic_userid
        long sendTime = TimeUtil.now();
        final MessageInfo msgInfo = new MessageInfo();
        msgInfo.setMsgType(MTMessageType.TEXT);
        msgInfo.setFromUserId(userId);
        msgInfo.setToGroupId(groupid);
        msgInfo.setGroupName("");
        msgInfo.setContactType(1);
        msgInfo.resetMediaAsText("");
        // The JSON payload carries the text, room id, sender mic id, send time and current mention
        // target. MessageInfo holds it as its message body.
        RtcRoomTextMsg textMsg = RoomMsgBuilder.buildTextMsg(message, roomId, micUserId, sendTime, selectUserId);
        msgInfo.setMessage(JSON.toJSONString(textMsg));
        msgInfo.setTimestamp(sendTime);
        msgInfo.setFromUserName("");
        msgInfo.setResend(false);
        // The message is added locally before sending so it shows at once; reSendMsg relies on
        // this same path.
        addMsgToChatList(msgInfo);
        RoomActionUtil.sendMessage(msgInfo);
    }

    /**
     * Same as addMsgToChatList except that it scrolls through listView_To_Bottom (a 500 ms adapter
     * message) after the post, not the 100 ms smoothToBottom.
     */
    public void addImageMsgToChatList(MessageInfo imgInfo) {
        RoomMsgWatcherState.getInstance().addRtcRoomMsgToMemory(imgInfo);
        mAdapter.addMsg(imgInfo);
        mAdapter.notifyDataSetChanged();
        mMsgLv.post(new Runnable() {
            @Override
            public void run() {
                listView_To_Bottom();
            }
        });

    }

    @Override
    public void listView_To_Bottom() {
        // Delegates to the adapter's handler, which owns the MSG_SCROLL_BOTTOM handling.
        mAdapter.mHandler.sendEmptyMessageDelayed(RoomChatMsgAdapter.MSG_SCROLL_BOTTOM, 500);
    }

    /**
     * The message goes to the shared memory cache first so a later mention filter or a recreated
     * fragment still sees it, then to the adapter.
     */
    public void addMsgToChatList(MessageInfo msgInfo) {
        RoomMsgWatcherState.getInstance().addRtcRoomMsgToMemory(msgInfo);
        mAdapter.addMsg(msgInfo);
        mAdapter.notifyDataSetChanged();
        smoothToBottom();
    }

    /**
     * When the keyboard is up it is hidden first, and the popup waits 300 ms so that its screen
     * position is measured after the layout has resized.
     */
    @Override
    public void onShowDialogList(View view) {

        if (isShowSoftInput) {
            DensityUtil.hideKeyboard(getActivity(), view);
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getPopupWindow(view);
                }
            }, 300);
        } else {
            getPopupWindow(view);
        }

    }

    @Override
    public void onRecognizeSpeech(String speechPath) {
        googleAudioQuery(speechPath);
    }

    /**
     * Only the first picked Uri is used, and only when the selection-type extra equals 1; a
     * missing extra defaults to 0, so nothing is sent.
     */
    @Override
    public void onSendPicMsg(Intent result) {
        if (result != null) {
            List<Uri> uriSelected = AlbumPicker.obtainResult(result);
            int type = result.getIntExtra("extra_result_selection_type", 0);
            if (uriSelected.size() >= 1 && type == 1) {
                String path = FilePathResolver.getPath(getActivity(), uriSelected.get(0));
                sendPicMsg(path);
            }
        }
    }


    @Override
    public void dismissPopHelper() {
        dismissPop();
    }


    /**
     * The popup is 200 dp wide and 230 dp tall and sits above the anchor at anchorY minus popup
     * height, status bar height and 50 px. At 3x density, anchorY 1800 and status bar 72 give 1800
     * - 690 - 72 - 50 = 988.
     */
    private void getPopupWindow(View view) {
        List<RoomUserInfoBean> popupList = getAllUserInfoBeanList();
        float height = 230.0F;
        int topHeight = DensityUtil.dp2px(height);
        popupWindow = new MentionPopWindow(getActivity(), DensityUtil.dp2px(200.0F), topHeight, popupList, this);
        int withAlbum[] = new int[2];
        int popupWindowHeight = popupWindow.getHeight();
        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        view.getLocationOnScreen(withAlbum);
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, withAlbum[0], withAlbum[1] - popupWindowHeight - statusBarHeight - 50);
        // Dismissal, whether by item pick, resize or outside tap, tells the panel to reset its
        // popup state.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                panelView.disMissPopwindow();
            }
        });
    }

    /**
     * Buyers see only supplier users (filtered by spliteList); others see the full list for this
     * mic user. Both get an "all" row with an empty mic id at index 0.
     */
    public List<RoomUserInfoBean> getAllUserInfoBeanList() {
        List<RoomUserInfoBean> contentData = new ArrayList<RoomUserInfoBean>();
        if (AppConfig2.isBuyer()) {
            List<RoomUserInfoBean> roomUserInfoBeanList = RemoteUserManager.getInstance().getUserList(micUserId);
            contentData = spliteList(roomUserInfoBeanList);
            RoomUserInfoBean userInfo = new RoomUserInfoBean();
            userInfo.setMicUserid("");
            userInfo.setUserName(getResources().getString(R.string.tm_chat_room_all));
            userInfo.setEmail("");
            contentData.add(0, userInfo);
        } else {
            contentData = RemoteUserManager.getInstance().getUserList(micUserId);
            RoomUserInfoBean userInfo = new RoomUserInfoBean();
            userInfo.setMicUserid("");
            userInfo.setUserName(getResources().getString(R.string.tm_chat_room_all));
            userInfo.setEmail("");
            contentData.add(0, userInfo);
        }
        return contentData;
    }

    /**
     * Closes the popup, stores the chosen id as the mention target for later sends, shows the name
     * in the panel and tracks the pick with role-specific codes.
     */
    @Override
    public void onPopItemClick(String itemName, String item_user_id) {
        disPopWindow();
        selectUserId = item_user_id;
        panelView.setChooseMention(itemName);
        if (tmBuryPointEvent != null) {
            if (AppConfig2.isBuyer()) {
                tmBuryPointEvent.onTMClickEvent("323003", "T0074", selectUserId);
            } else {
                tmBuryPointEvent.onTMClickEvent("39203", "T0044", selectUserId);
            }

        }
    }

    @Override
    public void onHideDialogList() {
    }

    /**
     * Android 13 and later need the two media-read permissions; older versions ask for external
     * write storage.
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
     * From Android Q only audio recording is requested; older versions also need external write
     * storage.
     */
    private String[] getRecorderPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
            };
        } else {
            return new String[]{
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
            };
        }
    }

    /**
     * The album opens only when every permission is already held. Otherwise a request starts and
     * this call returns.
     */
    @Override
    public void onOpenAlbum() {
        String[] permissionArr = getOpenAlbumPermission();

        if (!EasyPermissions.hasPermissions(requireContext(), permissionArr)) {
            if (AppConfig2.isBuyer()) {
                // Buyers use the system request; onRequestPermissionsResult handles
                // PERMISSION_STORAGE by reopening the album on grant or showing a toast on denial.
                ActivityCompat.requestPermissions(
                        requireActivity(),
                        permissionArr,
                        PermissionCode.PERMISSION_STORAGE
                );
            } else {
                // Non-buyers go through the app's requester; its grant callback checks again and
                // calls onOpenAlbum again. If no requester is registered, nothing happens.
                if (PermissionRequester.getRequestPermission() != null) {
                    PermissionRequester.getRequestPermission().invoke(
                            requireActivity(),
                            list -> {
                                if (EasyPermissions.hasPermissions(requireContext(), permissionArr)) {
                                    onOpenAlbum();
                                }
                                return null;
                            },
                            list -> null,
                            permissionArr
                    );
                }
            }
            return;
        }

        // Opens the image picker for one image with camera capture allowed, result code 108; the
        // returned Intent is handled by onSendPicMsg.
        AlbumPicker.from(getActivity()).choose(MimeType.ofImage())
                .countable(true)
                .capture(true)
                .maxSelectable(1)
                .gridExpectedSize(DensityUtil.dp2px(120.0F))
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .imageEngine(new GlideEngine())
                .setOnSelectedListener(new album.OnSelectedListener() {
                    @Override
                    public void onSelected(@NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                        // These two listeners only log; sending happens from the picker result.
                        Log.e("onSelected", "onSelected: pathList=" + pathList);
                    }
                })
                .originalEnable(true)
                .setOnCheckedListener(new album.OnCheckedListener() {
                    @Override
                    public void onCheck(boolean isChecked) {
                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                    }
                })
                .forResult(108);
    }

    @Override
    public void msgLinkType(int type, String srcText) {
    }


    /**
     * Passes hide and show changes to the analytics auto-track helper after the normal fragment
     * handling.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    /**
     * The panel is torn down on every stop, not only on destroy.
     */
    @Override
    public void onStop() {
        super.onStop();
        panelView.onDestroy();
    }


    /**
     * Extend messages are never resent. Others get a new timestamp, the resend flag and status -1,
     * are removed from the memory cache and added again, so they move to the bottom; the onClick
     * callers remove them from the adapter first.
     */
    public void reSendMsg(MessageInfo messageInfo) {
        if (messageInfo.getMsgType() == MTMessageType.EXTEND_MESSAGE) {
            return;
        }
        //重新设置时间戳
        long sendTime = TimeUtil.now();
        messageInfo.setResend(true);
        messageInfo.setTimestamp(sendTime);
        messageInfo.setSendStatus(-1);
        RoomMsgWatcherState.getInstance().removeMemoeryMsg(messageInfo);
        addMsgToChatList(messageInfo);
        RoomActionUtil.sendMessage(messageInfo);
    }

    @Override
    public void nextRefresh(boolean isHaveMore) {

    }

    /**
     * Ends the pull indicator once a history load has finished.
     */
    @Override
    public void refreshFinish() {
        mPullRefreshListView.onRefreshComplete();
    }

    @Override
    public void smoothToBottom() {
        // The 100 ms delay lets the adapter change reach the list before the last row is selected.
        mMsgLv.postDelayed(new Runnable() {
            @Override
            public void run() {
                mMsgLv.setSelection(mMsgLv.getCount() - 1);
            }
        }, 100);
    }

    /**
     * Asks the SDK for messages of the current group bounded by msgTime; results come back to the
     * list through the adapter and callbacks, not through this method.
     */
    public void pullMessageFromSever(long msgTime) {
        String currentUserId = MTCoreData.getDefault().getCurrentUserId();
        String groupId = RoomMsgWatcherState.getInstance().getGroupId();
        LoadMessage message = new LoadMessage(currentUserId, groupId, msgTime, 1);
        RoomActionUtil.loadMessage(message);
    }


    /**
     * The bound is one below the oldest loaded timestamp so that message is not fetched again, for
     * example 5000 gives 4999. An empty list uses the current time.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        long time;
        if (mAdapter.getCount() > 0) {
            time = mAdapter.getItem(0).getTimestamp() - 1;
        } else {
            time = TimeUtil.now();
        }
        pullMessageFromSever(time);
    }

    /**
     * After scrolling stops on the last row (for example, last visible 39 of 40), always-scroll
     * transcript mode keeps new messages in view. Stopping anywhere else switches to normal mode
     * so reading history is not interrupted.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                mPullRefreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            } else {
                mPullRefreshListView.getRefreshableView().setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    /**
     * Forwarded only when a delegate is set.
     */
    @Override
    public void onAlertShowCase() {
        if (tmRtcRoomEventDelegate != null) {
            tmRtcRoomEventDelegate.onAlertShowCase();
        }
    }


    /**
     * Clears pending handler work so the delayed FLAG_URL message and posted HTTP results cannot
     * run after destroy, and releases the adapter and the task helper.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        detachView();
        selectUserId = "";
        mAdapter.release();
        if (chat_handler != null) {
            chat_handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The context is wrapped with a fixed locale per role before super, so the fragment's
     * resources resolve in that locale.
     */
    @Override
    public void onAttach(Context context) {
        if (AppConfig2.isBuyer()) {
            super.onAttach(ContextUtils.wrapLocale(context, new Locale("en")));
        } else {
            super.onAttach(ContextUtils.wrapLocale(context, new Locale("ch")));
        }
    }

    /**
     * Dispatches on view id after closing the copy menu; every path, including the early returns,
     * ends with the analytics click hook.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dismissPop();
        int i = v.getId();
        if (i == R.id.chat_room_image_close) {
            if (listener != null) {
                listener.closeChatDialog();
            }
        } else if (R.id.room_send_picture_iv == i || R.id.room_receive_picture_iv == i) {
            // The bubble's tag under tm_room_file_id_path holds the image path; if parsing yields
            // null, the viewer still opens with an empty list.
            String imagePath = (String) v.getTag(R.id.tm_room_file_id_path);
            ArrayList<ImageInfoBean> imagePathLists = new ArrayList<>();
            ImageInfoBean imageInfoBean = ImageInfoUtil.parseImageInfo(imagePath);
            if (StringUtils2.isNotNull(imageInfoBean)) {
                imagePathLists.add(imageInfoBean);
            }
            Intent intent = new Intent(getActivity(), RoomShowPhotoActivity.class);
            intent.putExtra("singleImageIndex", 0);
            intent.putExtra("imagePathLists", imagePathLists);
            startActivity(intent);
            getActivity().overridePendingTransition(0, R.anim.room_activity_fade_out);

        } else if (R.id.send_image_state_ibtn == i) {
            // The failed-state button's tag holds its MessageInfo. It is removed from the adapter,
            // then reSendMsg adds it back at the bottom.
            MessageInfo msgInfo = (MessageInfo) v.getTag();
            if (msgInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mAdapter.removeMsg(msgInfo);
            reSendMsg(msgInfo);
        } else if (R.id.send_text_state_ibtn == i) {
            MessageInfo msgInfo = (MessageInfo) v.getTag();
            if (msgInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            mAdapter.removeMsg(msgInfo);
            reSendMsg(msgInfo);
        } else if (R.id.choose_mentions_lin == i) {
            // Flips the shared mention flag and icon, then refilters the adapter from the full
            // cache list, so turning the filter off restores every message.
            if (RoomMsgWatcherState.getInstance().isMention()) {
                mentions_iv.setImageResource(R.drawable.tm_room_unchoose);
                RoomMsgWatcherState.getInstance().setMention(false);
            } else {
                if (!AppConfig2.isBuyer()) {
                    mentions_iv.setImageResource(R.drawable.tm_room_choose);
                } else {
                    mentions_iv.setImageResource(R.drawable.tm_room_room_buyer_choose);
                }
                RoomMsgWatcherState.getInstance().setMention(true);
            }
            mAdapter.filterByMention(RoomMsgWatcherState.getInstance().isMention(), RoomMsgWatcherState.getInstance().getmMsgCacheList());
            if (tmBuryPointEvent != null) {
                if (AppConfig2.isBuyer()) {
                    // The tracked value is "1" when the filter has just been turned off and "0"
                    // when it was turned on.
                    tmBuryPointEvent.onTMClickEvent("323004", "T0078", !RoomMsgWatcherState.getInstance().isMention() ? "1" : "0");
                } else {
                    tmBuryPointEvent.onTMClickEvent("39204", "T0048", !RoomMsgWatcherState.getInstance().isMention() ? "1" : "0");
                }
            }
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Shown once: the "isFirst" marker is written after the first showing, and later calls return
     * early.
     */
    public void showFirstPopTip() {

        String isShow = RoomPrefsUtil.getString(getActivity(), "chat_room_LanguageType", "isShowPopWindow");

        if ("isFirst".equals(isShow)) {
            return;
        }
        PopupWindow firstTipPopWindow = new RoomFirstTipPopWindow(getActivity());

        int withfunc[] = new int[2];

        panelView.functionBtn.getLocationOnScreen(withfunc);

        int height = DensityUtil.dp2px(51.0F);
        int topHeight = DensityUtil.dp2px(116.0F);
        int statusBarHeight = Utils.getStatusBarHeight(getActivity());
        // x is the button x minus half of 116 dp, and y is the button y minus 51 dp and the status
        // bar. At 3x density, a button at (900, 1800) with a 72 px bar gives (726, 1575).
        firstTipPopWindow.showAtLocation(panelView.functionBtn, Gravity.NO_GRAVITY, withfunc[0] - topHeight / 2, withfunc[1] - height - statusBarHeight);

        RoomPrefsUtil.putString(getActivity(), "chat_room_LanguageType", "isShowPopWindow", "isFirst");

    }

    /**
     * Stores the row view on the message, then defers the refresh to the list's message queue so
     * it runs after the current layout pass.
     */
    @Override
    public void onShowCardView(MessageInfo msgInfo, View convertView) {
        msgInfo.setView(convertView);
        mMsgLv.post(new Runnable() {
            @Override
            public void run() {
                refreshExtendListMsg(msgInfo);
            }
        });
    }

    /**
     * A message already in the adapter is replaced and only its row is redrawn; a new one is
     * appended and the whole list is notified.
     */
    public void refreshExtendListMsg(MessageInfo msgInfo) {
        if (mAdapter.containsMsg(msgInfo)) {
            mAdapter.replaceMsg(msgInfo);
            mAdapter.refreshItemView(msgInfo);
        } else {
            mAdapter.addExtendMsg(msgInfo);
            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Passes visibility hints to the analytics helper after the normal handling.
     */
    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * attachView runs before the views are looked up; the rest must keep the order initView,
     * initListener, initData, initResizeRl.
     */
    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachView();
        initView(view);
        initListener();
        initData();
        initResizeRl();
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * Connection events drive the offline banner: only CONNECT_FETCH_END hides it, the other four
     * listed types show it, and unlisted types leave it unchanged.
     */
    @Subscribe

    public void onEventMainThread(StatusEvent eventItem) {
        StatusEvent.EVENTTYPE eventType = eventItem.getEventType();
        if (eventType == StatusEvent.EVENTTYPE.CONNECT_START) {
            showNetStatus(true);
        } else if (eventType == StatusEvent.EVENTTYPE.CONNECT_FETCH_BEGIN) {//拉取离线开始
            showNetStatus(true);
        } else if (eventType == StatusEvent.EVENTTYPE.CONNECT_FETCH_END) {//拉取离线结束
            showNetStatus(false);
        } else if (eventType == StatusEvent.EVENTTYPE.LOST_CONNECT) {
            showNetStatus(true);
        } else if (eventType == StatusEvent.EVENTTYPE.CONNECT_FETCH_TIMEOUT) {
            showNetStatus(true);
        }


    }

    /**
     * Sends a role-specific page event, asks the SDK to reset its connect status when it reports
     * not connected, and schedules the first-use tip.
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        if (tmBuryPointEvent != null) {
            if (AppConfig2.isBuyer()) {
                tmBuryPointEvent.onTMActivityEvent("P0127");
            } else {
                tmBuryPointEvent.onTMActivityEvent("P0238");
            }
        }
        boolean tcpConnectStatus = MTSDKCore.getDefault().onTcpDisConnectStatus();
        if (!tcpConnectStatus) {
            MTSDKCore.getDefault().reSetConnectStatus(true, "RoomChatMsgFragment onResume");
        }

        chat_handler.sendEmptyMessageDelayed(FLAG_URL, 700);
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    /**
     * Text and translated-text bubbles both get a one-item copy menu; other views get nothing.
     * Returning true keeps the long press from also firing a click.
     */
    @Override
    public boolean onLongClick(final View view) {
        dismissPop();
        int vId = view.getId();
        // Translated bubbles must carry an RtcRoomTextMsg tag; a null tag consumes the press
        // without a menu.
        if (vId == R.id.rece_trans_ll || vId == R.id.send_trans_ll) {
            RtcRoomTextMsg msgInfo = (RtcRoomTextMsg) view.getTag();
            if (msgInfo == null) {
                return true;
            }
            final List<String> titles = new ArrayList<>();
            if (AppConfig2.isBuyer()) {
                titles.add("Copy");
            } else {
                titles.add(getString(R.string.tm_copy));
            }
            normalViewPopupList = new ChatPopupList(getActivity());
            normalViewPopupList.show(view, titles, new ChatPopupList.OnItemListener() {
                @Override
                public boolean shouldShow(View adapterView, View contextView, int position) {
                    return true;
                }

                @Override
                public void onTextAction(View itemView, String text, int position) {
                }

                @Override
                public void onItemClick(View contextView, int contextPosition, int position) {
                    // Position 0 is the only item. The content is read from the tag again at click
                    // time, and empty text leaves the clipboard unchanged.
                    if (position == 0) {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        RtcRoomTextMsg textMsg = (RtcRoomTextMsg) view.getTag();
                        String text = textMsg.getContent();
                        if (StringUtils2.isNotEmpty(text)) {
                            cmb.setText(text); //将内容放入剪贴板
                        }
                    }
                }
            });
        } else if (vId == R.id.send_text_ll || vId == R.id.rece_text_ll) {
            // Plain text bubbles follow the same path as translated ones above.
            RtcRoomTextMsg msgInfo = (RtcRoomTextMsg) view.getTag();
            if (msgInfo == null) {
                return true;
            }
            final List<String> titles = new ArrayList<>();
            if (AppConfig2.isBuyer()) {
                titles.add("Copy");
            } else {
                titles.add(getString(R.string.tm_copy));
            }
            normalViewPopupList = new ChatPopupList(getActivity());
            normalViewPopupList.show(view, titles, new ChatPopupList.OnItemListener() {
                @Override
                public boolean shouldShow(View adapterView, View contextView, int position) {
                    return true;
                }

                @Override
                public void onTextAction(View itemView, String text, int position) {
                }

                @Override
                public void onItemClick(View contextView, int contextPosition, int position) {
                    if (position == 0) {
                        ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        RtcRoomTextMsg textMsg = (RtcRoomTextMsg) view.getTag();
                        String text = textMsg.getContent();
                        if (StringUtils2.isNotEmpty(text)) {
                            cmb.setText(text); //将内容放入剪贴板
                        }
                    }
                }
            });
        }

        return true;
    }

    /**
     * The banner text differs by role; hiding leaves the text as it was.
     */
    public void showNetStatus(boolean isShow) {
        if (!isShow) {
            room_network_lose.setVisibility(View.GONE);
        } else {
            room_network_lose.setVisibility(View.VISIBLE);
            if (!AppConfig2.isBuyer()) {
                tm_chat_room_tv_network_lose.setText(getString(R.string.tm_support_conversion_off_line));
            } else {
                tm_chat_room_tv_network_lose.setText(getString(R.string.tm_support_conversion_off_line_for_buyer));
            }
        }
    }

    /**
     * Hides the banner for fetch end, mobile or Wi-Fi connected, and shows it for every other
     * event type.
     */
    private void processNetStatus(StatusEvent eventItem) {
        if (eventItem.getEventType() == StatusEvent.EVENTTYPE.CONNECT_FETCH_END || eventItem.getEventType() == StatusEvent.EVENTTYPE.CONNECT_MOBILE || eventItem.getEventType() == StatusEvent.EVENTTYPE.CONNECTED_WIFI) {
            showNetStatus(false);
        } else {
            showNetStatus(true);
        }
    }

    /**
     * Closes the long-press copy menu if one has been created.
     */
    public void dismissPop() {
        if (normalViewPopupList != null) {
            normalViewPopupList.dismiss();
        }
    }

    /**
     * 发送文字点击事件
     */
    private void sendTextBuryPoint() {
        // Sends "1" with the target id when a mention target is set, and "0" with an empty id
        // otherwise; the event codes differ by role.
        if (tmBuryPointEvent != null) {
            if (AppConfig2.isBuyer()) {
                if (StringUtils2.isNotEmpty(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("323001", "T0075", "1", "T0074", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("323001", "T0075", "0", "T0074", "");
                }
            } else {
                if (StringUtils2.isNotEmpty(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("39201", "T0045", "1", "T0044", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("39201", "T0045", "0", "T0044", "");
                }

            }
        }
    }


    /**
     * Tracks the send, then prepares the file. A non-zero rotation writes a rotated copy under
     * AppFiles/inner/selfie, and a file of 1024*1024 bytes or more is compressed with level 4 into
     * AppFiles/inner/cutimage. For example, 2,000,000 bytes is compressed and 900,000 is sent as
     * is.
     */
    public void sendPicMsg(String imagePath) {
        if (tmBuryPointEvent != null) {
            if (AppConfig2.isBuyer()) {
                if (StringUtils2.isNotEmpty(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("323002", "T0075", "1", "T0074", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("323002", "T0075", "0", "T0074", "");
                }
            } else {
                if (StringUtils2.isNotEmpty(selectUserId)) {
                    tmBuryPointEvent.onTMClickEvent("39202", "T0045", "1", "T0044", selectUserId);
                } else {
                    tmBuryPointEvent.onTMClickEvent("39202", "T0045", "0", "T0044", "");
                }
            }
        }

        String pathStoreDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q the first app-specific external files dir is used; older versions use
            // the external storage root. The "" + concatenation turns the File into its path
            // string.
            pathStoreDir = "" + ContextCompat.getExternalFilesDirs(getActivity(), null)[0];
        } else {
            pathStoreDir = "" + Environment.getExternalStorageDirectory();
        }

        int rotationDegree = FileUtil.getRotateDegree(imagePath);
        if (rotationDegree != 0) {
            imagePath = FileUtil.rotateImage(imagePath, pathStoreDir + "/AppFiles/inner/selfie");
        }
        long sediment = FileUtil.getFileSize(imagePath);
        if (sediment >= (1024 * 1024)) {
            imagePath = ImageCompressUtil.compress(imagePath, 4, pathStoreDir + "/AppFiles/inner/cutimage");
        }

        String userId = MTCoreData.getDefault().getCurrentUserId();
        String groupid = RoomMsgWatcherState.getInstance().getGroupId();
        String micUserId = RoomMsgWatcherState.getInstance().getMicUserId();
        // The id check comes after file processing, so rotated or compressed copies may already
        // exist when this returns.
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(groupid)) {
            return;
        }
        long sendTime = TimeUtil.now();
        final MessageInfo msgInfo = new MessageInfo();
        msgInfo.setMsgType(MTMessageType.TEXT);
        msgInfo.setFromUserId(userId);
        msgInfo.setContactType(1);
        // The picture goes out as a TEXT message whose content is the local path, with the same
        // path set as mediaUrl.
        RtcRoomTextMsg textMsg = RoomMsgBuilder.buildTextMsg(imagePath, roomId, micUserId, sendTime, selectUserId);
        msgInfo.setMessage(JSON.toJSONString(textMsg));
        msgInfo.resetMediaAsText("");
        msgInfo.setMediaUrl(imagePath);
        msgInfo.setTimestamp(sendTime);
        msgInfo.setFromUserName("");
        msgInfo.setResend(false);
        msgInfo.setToGroupId(groupid);
        msgInfo.setGroupName("");
        addImageMsgToChatList(msgInfo);
        RoomActionUtil.sendMessage(msgInfo);
    }

    /**
     * Works like onSendText, but the content is the original text and the translation is attached
     * as a TranslateModel.
     */
    @Override
    public void onSendTransText(String originMessage, String transMessage) {
        sendTextBuryPoint();
        String userId = MTCoreData.getDefault().getCurrentUserId();
        String groupid = RoomMsgWatcherState.getInstance().getGroupId();
        if (StringUtils2.isEmpty(userId) || StringUtils2.isEmpty(groupid)) {
            return;
        }
        String micUserId = RoomMsgWatcherState.getInstance().getMicUserId();//用户自己的id也就是mic_userid
        long sendTime = TimeUtil.now();
        final MessageInfo msgInfo = new MessageInfo();
        msgInfo.setMsgType(MTMessageType.TEXT);
        msgInfo.setFromUserId(userId);
        msgInfo.setToGroupId(groupid);
        msgInfo.setGroupName("");
        msgInfo.setContactType(1);
        msgInfo.resetMediaAsText("");
        RtcRoomTextMsg textMsg = RoomMsgBuilder.buildTextMsg(originMessage, roomId, micUserId, sendTime, selectUserId);
        msgInfo.setMessage(JSON.toJSONString(textMsg));
        msgInfo.setLiveTranslateInfo(new TranslateModel("1", transMessage));
        msgInfo.setTimestamp(sendTime);
        msgInfo.setFromUserName("");
        msgInfo.setResend(false);
        addMsgToChatList(msgInfo);
        RoomActionUtil.sendMessage(msgInfo);
    }

    /**
     * Keeps only entries whose isSupplier is true, in their original order; null or empty input
     * gives a new empty list.
     */
    public List<RoomUserInfoBean> spliteList(List<RoomUserInfoBean> buyerInfos) {
        List<RoomUserInfoBean> sellerInfos = new ArrayList<>();
        if (buyerInfos != null) {
            if (buyerInfos.size() > 0) {
                for (RoomUserInfoBean buyerInfo : buyerInfos) {
                    if (buyerInfo.isSupplier()) {
                        sellerInfos.add(buyerInfo);
                    }
                }
            }
        }
        return sellerInfos;
    }

    /**
     * Buyers always get false. Otherwise it is true only when the stored value is exactly
     * "isOpen"; a missing value counts as off.
     */
    public boolean isOpenTrans() {
        if (AppConfig2.isBuyer()) {
            return false;
        }
        String mName = RoomPrefsUtil.getString(getActivity(), "chat_room_LanguageType", "isOpenTrans");
        if ("isClose".equals(mName)) {
            return false;
        } else if ("isOpen".equals(mName)) {
            return true;
        }
        return false;

    }

    /**
     * Returns quietly when the path is empty or the file is missing. The source language falls
     * back to en for buyers and zh otherwise, and the target falls back to en.
     */
    private void googleAudioQuery(String speechPath) {
        if (StringUtils2.isEmpty(speechPath)) {
            return;
        }
        String recorLang = RoomPrefsUtil.getString(getActivity(), "chat_room_LanguageType", "audio_source_language");
        if (StringUtils2.isEmpty(recorLang)) {
            if (AppConfig2.isBuyer()) {
                recorLang = "en";
            } else {
                recorLang = "zh";
            }
        }
        String lang_to = RoomPrefsUtil.getString(getActivity(), "chat_room_LanguageType", "Language_to");
        if (StringUtils2.isEmpty(lang_to)) {
            lang_to = "en";
        }
        File file = new File(speechPath);
        if (!file.exists()) {
            return;
        }
        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The form fields sent here are repeated in the signed map below. Both must change
        // together, and the target language is included in both only when isOpenTrans is true.
        builder.addFormDataPart("languageCode", recorLang);
        builder.addFormDataPart("sampleRateHertz", String.valueOf(8000));
        if (isOpenTrans()) {
            builder.addFormDataPart("translateLanguageCode", lang_to);
        }
        builder.addFormDataPart("audioEncoding", "AMR");

        String micUserId = RoomMsgWatcherState.getInstance().getMicUserId();

        Map<String, String> map = new HashMap<>();
        map.put("languageCode", recorLang);
        map.put("sampleRateHertz", String.valueOf(8000));
        if (isOpenTrans()) {
            map.put("translateLanguageCode", lang_to);
        }
        map.put("audioEncoding", "AMR");
        // Only the signed map carries userId; the form body does not.
        map.put("userId", micUserId);
        // If encryption throws, the request still goes out with an empty token header.
        String signStr = "";
        try {
            signStr = CryptoUtils.encryptToHex(JSON.toJSONString(map));
        } catch (Exception e) {
            e.printStackTrace();
        }

        String url = AppConfig2.getBaseUrl() + "/speechRecognize";
        RequestBody body = RequestBody.create(MediaType.parse("media/type"), file);
        MultipartBody multipartBody = builder.setType(MultipartBody.FORM)
                .addFormDataPart("audioData", file.getName(), body)
                .build();

        // A dedicated client with 15-second connect, write and read timeouts is built for each
        // call.
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(15L, TimeUnit.SECONDS)
                .writeTimeout(15L, TimeUnit.SECONDS)
                .readTimeout(15L, TimeUnit.SECONDS).build();
        Request request = new Request.Builder().addHeader("token", signStr).url(url).post(multipartBody) // 传参数
                .build();
        // Runs off the main thread. Success needs HTTP 200, body code 200 and non-null data; every
        // other branch, including parse exceptions, ends in onAudioFailResult.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onAudioFailResult();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                if (response.code() == 200) {
                    try {
                        AudioBeanResult audioBeanResult = JSON.parseObject(responseData, AudioBeanResult.class);
                        if (audioBeanResult.getCode() == 200) {
                            if (audioBeanResult.getData() == null) {
                                onAudioFailResult();
                                return;
                            }
                            chat_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    AudioToTextResult audioToTextResult = audioBeanResult.getData();
                                    // Only final recognition results reach the panel; non-final
                                    // results are dropped without an error.
                                    if (audioToTextResult.isFinalFlag()) {
                                        panelView.setAudioTransResult(audioToTextResult.getTranscript(), audioToTextResult.getTranslatedText());
                                    }
                                }
                            });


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
     * Posts through chat_handler because it is called from OkHttp threads; it shows a
     * role-specific toast and puts the panel into its error state.
     */
    private void onAudioFailResult() {
        chat_handler.post(new Runnable() {
            @Override
            public void run() {
                if (AppConfig2.isBuyer()) {
                    RoomToastUtil.showOkToastUnlimit(getActivity(),
                            getResources().getString(R.string.tm_google_recognition_failed_buyer), 86);
                } else {
                    RoomToastUtil.showOkToastUnlimit(getActivity(),
                            getResources().getString(R.string.tm_google_recognition_failed), 86);
                }
                panelView.setErrorTransResult();
            }
        });
    }

    /**
     * Non-buyers only. It returns early when the network is down (with a toast) or the content is
     * empty, and shows the wait view before the request.
     */
    private void googleTextQuery(String content) {

        if (AppConfig2.isBuyer()) {
            return;
        }
        if (!NetworkUtils2.isNetworkAvailable(getActivity())) {
            RoomToastUtil.showOkToastUnlimit(getActivity(), getResources().getString(R.string.tm_please_check_net));
            return;
        }

        if (StringUtils2.isEmpty(content)) {
            return;
        }
        panelView.showTransWaitView(true);
        String recorLang = RoomPrefsUtil.getString(getActivity(), "chat_room_LanguageType", "Language_from");
        String lang_to = RoomPrefsUtil.getString(getActivity(), "chat_room_LanguageType", "Language_to");
        // When no source language is stored, the defaults are written and this call uses zh to en,
        // whatever target is stored.
        if (StringUtils2.isEmpty(recorLang)) {
            initTransLanguageTypeForSpl("chat_room_LanguageType");
            recorLang = "zh";
            lang_to = "en";
        }
        String token = "";
        if (MTCoreData.getDefault().getCurrentAccount() != null)
            token = MTCoreData.getDefault().getCurrentAccount().getLastToken();
        FormBody formBody = new FormBody.Builder()
                .add("content", content)
                .add("sourceLanguage", recorLang)
                .add("targetLanguage", lang_to)
                .add("token", token)
                .build();
        // Uses the shared client from TMHttpManager rather than a per-call client as in
        // googleAudioQuery.
        OkHttpClient client = TMHttpManager.getInstance().getOkHttpClient();
        Request request = new Request.Builder()
                .url("https://webim.example/translate")
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                onTextFailResult();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The wait view is hidden on any HTTP response before parsing; the failure paths
                // hide it again through onTextFailResult.
                chat_handler.post(new Runnable() {
                    @Override
                    public void run() {
                        panelView.showTransWaitView(false);
                    }
                });
                String responseData = response.body().string();
                if (response.code() == 200) {
                    try {
                        TextBeanResult audioBeanResult = JSON.parseObject(responseData, TextBeanResult.class);
                        // Success here is body code 0, unlike the 200 checked for audio.
                        if (audioBeanResult.getCode() == 0) {
                            chat_handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    TransTextResult transTextResult = audioBeanResult.getData();
                                    // The translation is dropped if the input was cleared while
                                    // the request was in flight.
                                    if (!panelView.getInputContent().toString().equals("")) {
                                        panelView.setTransTextResult(transTextResult.getTranslatedText());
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
     * Called from OkHttp threads, so it posts back before hiding the wait view and showing the
     * toast.
     */
    private void onTextFailResult() {
        chat_handler.post(new Runnable() {
            @Override
            public void run() {
                panelView.showTransWaitView(false);
                RoomToastUtil.showOkToastUnlimit(getActivity(),
                        getResources().getString(R.string.tm_google_text_translate_fail), 86);
            }
        });
    }


    /**
     * Returns true only when the permissions are already held. Otherwise it starts a request and
     * returns false, so the caller has to try again after a grant. The non-buyer callbacks ignore
     * the outcome.
     */
    @Override
    public boolean checkSelfPermission() {
        String requestPermissions[] = getRecorderPermission();
        if (EasyPermissions.hasPermissions(requireContext(), requestPermissions)) {
            return true;
        }

        if (AppConfig2.isBuyer()) {
            ActivityCompat.requestPermissions(
                    requireActivity(),
                    requestPermissions,
                    PermissionCode.PERMISSION_RECORDER
            );
        } else {
            if (PermissionRequester.getRequestPermission() != null) {
                PermissionRequester.getRequestPermission().invoke(
                        requireActivity(),
                        list -> null,
                        list -> null,
                        requestPermissions
                );
            }
        }
        return false;
    }

    /**
     * A storage grant reopens the album and a denial shows a toast. For the recorder only a denial
     * is handled; a grant does not restart recording.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (PermissionCode.PERMISSION_STORAGE == requestCode) {

            if (EasyPermissions.hasPermissions(requireActivity(), getOpenAlbumPermission())) {
                onOpenAlbum();
            } else {
                showPermissionRationale(requestCode);
            }
        }

        if (PermissionCode.PERMISSION_RECORDER == requestCode) {
            if (!EasyPermissions.hasPermissions(requireActivity(), getRecorderPermission())) {
                showPermissionRationale(requestCode);
            }
        }
    }

    /**
     * Shows a role-specific toast for storage or recorder codes; any other code shows nothing.
     */
    public void showPermissionRationale(int requestCode) {
        if (requestCode == PermissionCode.PERMISSION_STORAGE) {
            if (AppConfig2.isBuyer()) {
                RoomToastUtil.showOkToast(getActivity(), getResources().getString(R.string.tm_storage_permission_for_buyer));
            } else {
                RoomToastUtil.showOkToast(getActivity(), getResources().getString(R.string.tm_storage_permission));
            }
        } else if (requestCode == PermissionCode.PERMISSION_RECORDER) {
            if (AppConfig2.isBuyer()) {
                RoomToastUtil.showOkToast(getActivity(), getResources().getString(R.string.tm_record_permission_for_buyer));
            } else {
                RoomToastUtil.showOkToast(getActivity(), getResources().getString(R.string.tm_record_permission));
            }
        }
    }
}
