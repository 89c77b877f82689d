/*
 * Runs a camera live-push session and shows the live room's chat list on top of it. onCreate reads
 * the arguments that newInstance packed. onViewCreated then binds the views, starts the pusher
 * preview, sets up the list, joins the room through LiveRoomMsgWatcher, wires the listeners and
 * builds the adapter. Joining the room, or a pull-to-refresh, asks the server for older messages;
 * refreshFinish or a delayed handler message stops the refresh spinner. Push events and network
 * stats from the pusher go to the host's LivePushCallback. The host drives pausing, orientation,
 * mirroring and camera switching through the public methods.
 */
package com.prirator.library_live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zennoza.tm.tminner.android.pojo.conversation.LoadMessage;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.mtcore.MTSDKCore;
import com.prirator.library_live.R;
import com.prirator.library_live.adapter.RecyclerViewAdapter;
import com.prirator.library_live.bean.LiveParameter;
import com.prirator.library_live.impl.LivePushCallback;
import com.prirator.library_live.impl.LiveRefreshResultCallBack;
import com.prirator.library_live.impl.LiveRoomCallback;
import com.prirator.library_live.manager.LiveRoomMsgWatcher;
import com.prirator.library_live.utils.ChatUtils;
import com.prirator.library_live.utils.LiveTimeHelperUtils;
import com.prirator.library_live.utils.RoleType;
import com.zennoza.library_room.ar.SpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.rtmp.ITXLivePushListener;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements three listener interfaces. The pusher reports to it after setPushListener(this) in
 * initPusher, and the fragment is also handed to RecyclerViewAdapter and to joinLiveRoom as their
 * callback.
 */
@NBSInstrumented
public class LivePushFragment extends Fragment implements ITXLivePushListener, LiveRefreshResultCallBack, LiveRoomCallback {

    private RelativeLayout rl_root;
    SwipeRefreshLayout mRefreshLayout;

    public void LivePushFragment(){
    }
    public TXCloudVideoView mPusherView;
    private Button btn_push_start,
            btn_push_close,
            btn_push_change;

    /**
     * Stays empty until onCreate copies the value from the arguments; onStartPusher trims it
     * before pushing.
     */
    public String rtmpURL = "";
    private String roomId = "";
    private String micUserId = "";
    private String curUserName = "";
    /**
     * Defaults to the anchor value when no arguments are present; onCreate overwrites it and also
     * passes it to LiveRoomMsgWatcher.
     */
    private int role = RoleType.Anchor.getValue();

    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    /**
     * initData replaces this empty list with the list returned by the watcher's message cache
     * before the adapter is built.
     */
    private List<MessageInfo> msgList = new ArrayList<>();

    private TXLivePusher mLivePusher;

    private LivePushCallback mLivePushCallBack;

    /**
     * True from ACTION_DOWN to ACTION_UP on the list, and also cleared by refreshFinish. While it
     * is true, onScrollToBottom leaves the scroll position alone.
     */
    private boolean isTouchRecycleView = false;



    /**
     * Must run after initRecycleView and after mRefreshLayout is bound, because it uses both. It
     * is the last init step, so the host hears onFragmentInitSuccess only once the list is ready.
     */
    private void initData() {
        msgList = LiveRoomMsgWatcher.getInstance().getmMsgCacheList();

        //绑定adapter
        recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), msgList, recyclerView,this);
        recyclerView.setAdapter(recyclerViewAdapter);
        //监听刷新
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() { // 下拉刷新
            @Override
            public void onRefresh() {
                // Posts a 5 second fallback that stops the spinner if no result arrives;
                // refreshFinish removes this message when a result does come back.
                live_handler.sendEmptyMessageDelayed(1, 5000);
                long time;
                // The anchor is one less than the timestamp of the message at position 0. For
                // example, if that message has timestamp 1000, the pull starts at 999, so that
                // message is not fetched again.
                if (recyclerViewAdapter.getItemCount() > 0) {
                    MessageInfo localMessage = recyclerViewAdapter.getPosMsg(0);
                    time = localMessage.getTimestamp() - 1;
                } else {
                    // With an empty list there is nothing to anchor on, so the current server time
                    // is used instead.
                    time = LiveTimeHelperUtils.getServerTimeStamp();
                }
                pullMessageFromSever(time);
            }
        });
        if (mLivePushCallBack != null) {
            mLivePushCallBack.onFragmentInitSuccess();
        }
    }

    private void initListener() {
        //推流按钮
        btn_push_start.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                onStartPusher();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        //停止推流按钮
        btn_push_close.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                stopRTMPPush();
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        btn_push_change.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v);
                NBSActionInstrumentation.onClickEventExit();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Reports only ACTION_DOWN to the host. Returning false lets the event continue to the
        // views under the root.
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("TAL", "触摸到我了！ACTION_DOWN");
                        if(mLivePushCallBack != null){
                            mLivePushCallBack.onTouchPlayerView();
                        }
                        break;
                }
                return false;
            }
        });
        // Returns false so the RecyclerView still scrolls normally; the listener only records
        // whether a finger is on the list.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.e("TAL", "触摸到我了！ACTION_DOWN");
                        isTouchRecycleView = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isTouchRecycleView = false;
                        break;
                }
                return false;
            }
        });

    }

    /**
     * 监听直播间的消息的推送或者登录返回数据  特殊消息
     */
    private void initLiveRoomMsg() {
        // Passes this fragment as the room callback; onJoinLiveSuccess then triggers the first
        // message load.
        LiveRoomMsgWatcher.getInstance().joinLiveRoom(getActivity(),roomId,micUserId,curUserName,this);
    }

    /**
     * Camera preview starts as soon as the view exists, before any push. Config changes follow a
     * get, modify, setConfig pattern so that the pusher receives them.
     */
    private void initPusher() {
        mLivePusher = new TXLivePusher(getActivity());
        //打开本地预览，传入预览的view
        mLivePusher.startCameraPreview(mPusherView);
        mLivePusher.setPushListener(this);
        TXLivePushConfig mLivePushConfig = mLivePusher.getConfig();
        mLivePushConfig.setTouchFocus(false);
        mLivePushConfig.setLocalVideoMirrorType(0);
        mLivePusher.setConfig(mLivePushConfig);
    }

    /**
     * The list is laid out from the bottom, so a short chat sits at the lower edge and new
     * messages appear there.
     */
    private void initRecycleView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.i6);
        SpacesItemDecoration decoration = new SpacesItemDecoration(8);
        recyclerView.addItemDecoration(decoration);
        //创建线性布局
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        //从底部开始排列
        mLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(mLayoutManager);
    }

    /**
     * Room and role values travel in the argument Bundle. The callback is set directly on the
     * instance and is not part of the Bundle.
     */
    public static LivePushFragment newInstance(LiveParameter param, LivePushCallback livePushCallback) {
        Bundle args = new Bundle();
        LivePushFragment fragment = new LivePushFragment();
        args.putString("rtmpURL", param.getRtmpURL());
        args.putString("roomId", param.getRoomId());
        args.putString("micUserId", param.getMicUserId());
        args.putString("curUserName", param.getCurUserName());
        args.putInt("role", param.getRole());
        fragment.setArguments(args);
        fragment.setLivePushCallBack(livePushCallback);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        View view = inflater.inflate(R.layout.A1, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // All views must be bound before the init calls below, since each of them reads these
        // fields.
        super.onViewCreated(view, savedInstanceState);
        mPusherView = (TXCloudVideoView) view.findViewById(R.id.x0);
        mRefreshLayout = view.findViewById(R.id.b4);
        rl_root = view.findViewById(R.id.p6);
        mPusherView.setLogMargin(10, 10, 45, 55);
        btn_push_start = (Button) view.findViewById(R.id.Z0);
        btn_push_close = (Button) view.findViewById(R.id.Y0);
        btn_push_change = (Button) view.findViewById(R.id.X0);
        initPusher();
        // initRecycleView must come before initListener and initData, because both use
        // recyclerView.
        initRecycleView(view);
        initLiveRoomMsg();
        initListener();
        initData();
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before onViewCreated, so the room id, user fields and URL are already set when
        // initPusher and initLiveRoomMsg read them.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            rtmpURL = getArguments().getString("rtmpURL");
            roomId = getArguments().getString("roomId");
            micUserId = getArguments().getString("micUserId");
            curUserName = getArguments().getString("curUserName");
            role = getArguments().getInt("role");
            LiveRoomMsgWatcher.getInstance().setRole(role);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the push, which also detaches the listener, and then releases the preview and the
        // adapter observer. It then tears down the watcher and drops pending handler messages, so
        // a delayed spinner timeout cannot fire afterwards.
        stopRTMPPush();
        mLivePusher.stopCameraPreview(true);
        recyclerViewAdapter.removeObserver();
        LiveRoomMsgWatcher.getInstance().ondestroy();
        live_handler.removeCallbacksAndMessages(null);
    }

    /**
     * Uses the same anchor rule as pull-to-refresh (one less than the oldest shown timestamp, or
     * server time when empty), but posts a 10 second fallback instead of 5.
     */
    public void onFirstRefreshListMsg() {
        long time;
        if (recyclerViewAdapter.getItemCount() > 0) {
            MessageInfo localMessage = recyclerViewAdapter.getPosMsg(0);
            time = localMessage.getTimestamp() - 1;
        } else {
            time = LiveTimeHelperUtils.getServerTimeStamp();
        }
        pullMessageFromSever(time);
        live_handler.sendEmptyMessageDelayed(1, 10000);
    }

    /**
     * fragment暂停时调用 暂停麦克风采集和图像传输，界面上会显示后台的背景图
     */
    public void onFragmentPause(){
        // The pusher only exists after onViewCreated, so earlier calls do nothing.
        if (mLivePusher != null) {
            mLivePusher.pausePusher();
        }
    }

    /**
     * 恢复麦克风采集和图像传输，界面上会显示视频内容
     */
    public void onFragmentResume(){
        //如果断开长链接了，要进行长连接操作
        if(!MTSDKCore.getDefault().onTcpDisConnectStatus()){
            // The reset runs only when onTcpDisConnectStatus() returns false; the string
            // identifies this caller.
            MTSDKCore.getDefault().reSetConnectStatus(true, "LivePushFragment");
        }

        if (mLivePusher != null) {
            mLivePusher.resumePusher();
        }
    }

    /**
     * 横竖屏的调节，推流中时同时更新配置和渲染角度
     */
    public void onHomeOrientationChange(int orientation, int mobileRotation) {
        // The orientation is always set on the config object, but setConfig and the render
        // rotation are applied only while a push is active.
        TXLivePushConfig mLivePushConfig = mLivePusher.getConfig();
        mLivePushConfig.setHomeOrientation(orientation);
        if (mLivePusher.isPushing()) {
            mLivePusher.setConfig(mLivePushConfig);
            mLivePusher.setRenderRotation(mobileRotation);
        }
    }

    @Override
    public void onJoinLiveSuccess() {
        //进入到直播房间特有的通用消息
        onFirstRefreshListMsg();
    }

    /**
     * 网络状态返回消息
     */
    @Override
    public void onNetStatus(Bundle netstatus) {
        // Builds a one-line log of the status bundle; only NET_SPEED is forwarded to the host.
        String str = "Current status, CPU:" + netstatus.getString("CPU_USAGE") +
                ", RES:" + netstatus.getInt("VIDEO_WIDTH") + "*" + netstatus.getInt("VIDEO_HEIGHT") +
                ", SPD:" + netstatus.getInt("NET_SPEED") + "Kbps" +
                ", FPS:" + netstatus.getInt("VIDEO_FPS") +
                ", ARA:" + netstatus.getInt("AUDIO_BITRATE") + "Kbps" +
                ", VRA:" + netstatus.getInt("VIDEO_BITRATE") + "Kbps";
        Log.d("onNetStatus", str);
        if(mLivePushCallBack != null){
            mLivePushCallBack.onNetSpeed(netstatus.getInt("NET_SPEED"));
        }
    }


    @Override
    public void onPushEvent(int event, Bundle param) {
        Log.d("onPushEvent", "event: " + event);
        // Every event is forwarded first; the switch below then adds specific callbacks for some
        // codes.
        if(mLivePushCallBack != null){
            mLivePushCallBack.onPushEvent(event);
        }
        switch (event){
            // These four codes share one error path to onPushError; the codes other than 1101 get
            // no extra handling.
            case -1301:
            case -1302:
            case -1313:
            case -1307:
                if(mLivePushCallBack != null){
                    mLivePushCallBack.onPushError();
                }
                break;
            // Code 1101 is routed to onNetBusy.
            case 1101:
                if(mLivePushCallBack != null){
                    mLivePushCallBack.onNetBusy();
                }
                break;
        }
    }

    /**
     * 开始推流
     */
    public void onStartPusher(){
        // A return value of -5 is reported as a failed start; every other return value is reported
        // as success.
        int i = mLivePusher.startPusher(rtmpURL.trim());
        if (i == -5) {
            if(mLivePushCallBack != null){
                mLivePushCallBack.onStartLiveFail();
            }
            return;
        }
        if(mLivePushCallBack != null){
            mLivePushCallBack.onStartLiveSuccess();
        }
    }

    /**
     * 停止推流
     */
    public void stopRTMPPush() {
        // After the listener is cleared, no further push events or network stats reach this
        // fragment.
        mLivePusher.stopPusher();
        mLivePusher.setPushListener(null);
    }

    /**
     * 切换摄像头
     */
    public void onSwitchCamera(){
        mLivePusher.switchCamera();
    }

    @Override
    public void onScrollToBottom() {
        // Auto-scroll to the last item is skipped while a finger is on the list, so a reader
        // browsing older messages is not pulled down.
        if(!isTouchRecycleView) {
            recyclerView.smoothScrollToPosition(recyclerViewAdapter.getItemCount() - 1);
        }
    }

    /**
     * 更新直播间的数据，这里指更换直播的状态 或者切换直播直播间
     * @param context
     * @param micUserId
     * @param curUserName
     * @param roomId
     */
    public void updateLiveRoomInfo(Context context,String roomId, String micUserId, String curUserName) {
        // The fields are updated first, and then the room is joined again with the new values,
        // using the given context.
        this.micUserId = micUserId;
        this.curUserName = curUserName;
        this.roomId = roomId;
        LiveRoomMsgWatcher.getInstance().joinLiveRoom(context,roomId,micUserId,curUserName,this);
    }

    @SuppressLint("HandlerLeak")
    private Handler live_handler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            // What value 1 is the spinner timeout posted by onRefresh (5 s) and
            // onFirstRefreshListMsg (10 s); any other message is ignored.
            if (msg.what == 1) {
                System.out.println("handleMessage");
                mRefreshLayout.setRefreshing(false);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };


    public void pullMessageFromSever(long time) {
        // The conversation id comes from the watcher's current group. The time is the anchor
        // computed by the callers, and the result arrives later through the adapter and refresh
        // callbacks.
        String uid = MTCoreData.getDefault().getCurrentUserId();
        String converId = LiveRoomMsgWatcher.getInstance().getGroupId();
        LoadMessage loadMessage = new LoadMessage(uid, converId, time, 1, 10);
        ChatUtils.loadEarlyMsgFromSever(loadMessage);
    }

    /**
     * 下拉控件关闭
     * 下拉控件加载完消息关闭
     */
    @Override
    public void refreshFinish() {
        // Clears the touch flag, stops the spinner and cancels the pending timeout, so the handler
        // does not fire after results have already arrived.
        isTouchRecycleView = false;
        mRefreshLayout.setRefreshing(false); // 结束刷新
        live_handler.removeMessages(1);
    }

    /**
     * 下次当拉取到同一时间的消息还是显示拉取
     * @param next
     */
    @Override
    public void nextRefresh(boolean next) {
    }

    /**
     * 控制聊天框
     * @param isShow
     */
    public void isShowChatList(boolean isShow) {
        // The refresh layout and the list are shown or hidden together. When the list is shown
        // again with at least one item, it scrolls toward the end.
        if (isShow) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if(recyclerViewAdapter != null && recyclerViewAdapter.getItemCount() >= 1) {
                recyclerView.smoothScrollToPosition(recyclerViewAdapter.getItemCount());
            }
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置为镜像模式
     * @param isMirror
     */
    public void setLiveMirror(boolean isMirror){
        // No-op until initPusher has created the pusher.
        if(mLivePusher != null){
            mLivePusher.setMirror( isMirror);
        }
    }

    /**
     * 设置回调
     * @param mLivePushCallBack
     */
    public void setLivePushCallBack(LivePushCallback mLivePushCallBack){
        this.mLivePushCallBack = mLivePushCallBack;
    }

    /**
     * 设置暂停推流时显示的图片
     * @param mPauseBitMap
     */
    public void setPauseImage(Bitmap mPauseBitMap){
        // Uses the same get, modify, setConfig pattern as initPusher; the pusher must already
        // exist.
        TXLivePushConfig mLivePushConfig = mLivePusher.getConfig();
        mLivePushConfig.setPauseImg(mPauseBitMap);
        mLivePusher.setConfig(mLivePushConfig);
    }

    /**
     * 获取回调
     */
    public LivePushCallback getLivePushCallBack(){
        return this.mLivePushCallBack;
    }

    /**
     * 设置屏幕的方向 只适应于Activity，如果用在fragmengt，那么应该要传参进来
     * 比如在Activity 中是ROTATION_0或者ROTATION_2，代表竖屏
     * @param rotation
     */
    public void setRotationForActivity(int rotation){
        // Maps a display rotation to an orientation value and a render angle. For example,
        // ROTATION_90 gives 2 and 270, and ROTATION_270 gives 0 and 90. Any other input keeps the
        // defaults 1 and 0.
        int orientation =  1;
        int mobileRotation =  0;
        switch (rotation){
            case Surface.ROTATION_0:
                orientation = 1;
                mobileRotation = 0;
                break;
            case Surface.ROTATION_90:
                orientation = 2;
                mobileRotation = 270;
                break;
            case Surface.ROTATION_270:
                orientation = 0;
                mobileRotation = 90;
                break;
            case Surface.ROTATION_180:
                orientation = 3;
                mobileRotation = 180;

                break;
        }
        // The new orientation takes effect on the stream only if a push is running; see
        // onHomeOrientationChange.
        onHomeOrientationChange(orientation, mobileRotation);
    }



    @Override
    public void onStart() {
        // The tracking hooks wrap the super call so that the timing covers onStart.
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    /**
     * 监听fragment生命周期
     */
    @Override
    @SensorsDataInstrumented
    public void onResume() {
        // Only tracking happens here. The push is not paused or resumed by the fragment lifecycle;
        // the host must call onFragmentPause and onFragmentResume.
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The visibility hint is only passed on to tracking and changes nothing about the push or
        // the chat list.
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        // Hiding the fragment does not stop the pusher; the change is only recorded for tracking.
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }
}
