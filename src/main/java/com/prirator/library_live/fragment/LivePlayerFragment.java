/*
 * Plays a live video stream into a cloud video view and shows the live room's chat list with
 * pull-to-refresh for older history. Arguments packed by newInstance are read in onCreate.
 * onViewCreated then binds the views, joins the room through the shared LiveRoomMsgWatcher and
 * builds the adapter over the watcher's cached message list. A successful join triggers the first
 * history pull, and each pull-down fetches ten messages older than the earliest one shown. The
 * spinner stops either in refreshFinish or when a delayed handler message fires. Playback starts
 * only when the host calls startPlay, and player events and network speed are passed to the host's
 * LivePlayerCallback.
 */
package com.prirator.library_live.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.prirator.library_live.impl.LivePlayerCallback;
import com.prirator.library_live.impl.LiveRefreshResultCallBack;
import com.prirator.library_live.impl.LiveRoomCallback;
import com.prirator.library_live.manager.LiveRoomMsgWatcher;
import com.prirator.library_live.utils.ChatUtils;
import com.prirator.library_live.utils.LiveTimeHelperUtils;
import com.prirator.library_live.utils.RoleType;
import com.zennoza.library_room.ar.SpacesItemDecoration;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInspect;
import com.networkbench.agent.impl.instrumentation.NBSRunnableInstrumentation;
import com.sensorsdata.analytics.android.autotrack.aop.FragmentTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.rtmp.ITXLivePlayListener;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the player listener, the refresh-result callback and the room callback at once, and
 * hands itself to the adapter and the message watcher as that callback.
 */
@NBSInstrumented
public class LivePlayerFragment extends Fragment implements ITXLivePlayListener, LiveRefreshResultCallBack, LiveRoomCallback {

    /**
     * Created in onCreate and nulled in onDestroy, so every method that uses it checks it for null
     * first.
     */
    private TXLivePlayer mLivePlayer = null;
    /**
     * Passed as the play type to startLivePlay and never changed in this class.
     */
    private int mCurrentPlayType = 1;
    public TXCloudVideoView mPlayerView;
    private Button mButtonPlay;
    private RelativeLayout rl_root;
    /**
     * Not stored in the argument bundle; it is set only through setmLivePlayerCallback, so every
     * use checks it for null.
     */
    private LivePlayerCallback mLivePlayerCallback;


    private FrameLayout frame_layout;

    ///从父bundle中拿到的数据///
    private String roomId = "";
    private String micUserId = "";
    private String curUserName = "";
    /**
     * Default role until onCreate copies the value from the arguments.
     */
    private int role = RoleType.Service.getValue();
    private String playURL = "";


    /**
     * Replaced in initData by the watcher's cache list, so the adapter and the watcher work on the
     * same list object.
     */
    private List<MessageInfo> msgList = new ArrayList<>();
    private RecyclerView recyclerView;
    private RecyclerViewAdapter recyclerViewAdapter;
    SwipeRefreshLayout mRefreshLayout;
    /**
     * True from finger-down to finger-up on the chat list; while it is set, onScrollToBottom
     * leaves the scroll position alone, and refreshFinish clears it.
     */
    private boolean isTouchRecycleView = false;
    /**
     * Drawable resource id applied as the background of rl_root.
     */
    private int floatBg;

    /**
     * Needs recyclerView, mRefreshLayout and rl_root already bound, which is why onViewCreated
     * calls it after initPlayView and initRecycleView.
     */
    private void initData() {
        msgList = LiveRoomMsgWatcher.getInstance().getmMsgCacheList();
        recyclerViewAdapter = new RecyclerViewAdapter(getActivity(), msgList, recyclerView, this);
        recyclerView.setAdapter(recyclerViewAdapter);
        setFolatBg(floatBg);
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (null != live_handler) {
                    // Message 1 acts as a 5 s timeout that stops the spinner if refreshFinish
                    // never comes; refreshFinish removes it early.
                    live_handler.sendEmptyMessageDelayed(1, 5000);
                }

                long endTime = 0;
                if (recyclerViewAdapter.getItemCount() > 0) {
                    MessageInfo earlyMsg = recyclerViewAdapter.getPosMsg(0);
                    // Subtracting one keeps the earliest message out of the next page: if the top
                    // message has timestamp 1000, the pull asks for messages up to 999.
                    endTime = earlyMsg.getTimestamp() - 1;
                } else {
                    // With an empty list there is no anchor message, so the pull starts from the
                    // current server time.
                    endTime = LiveTimeHelperUtils.getServerTimeStamp();  //获取当前的服务端时间
                }
                pullMessageFromSever(endTime);
            }
        });

        if (mLivePlayerCallback != null) {
            // Tells the host that the views and adapter are ready.
            mLivePlayerCallback.onFragmentInitSuccess();
        }

    }


    private void initListener() {
        rl_root.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    Log.e("TAL", "触摸到我了！ACTION_DOWN");
                    if (mLivePlayerCallback != null) {
                        mLivePlayerCallback.onTouchPlayerView();
                    }
                }
                // Returning false lets the touch continue to normal handling; the listener only
                // observes ACTION_DOWN.
                return false;
            }
        });

        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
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

    private void initLiveRoomMsg() {
        // Passes this fragment as the room callback; onJoinLiveSuccess later starts the first
        // history load.
        LiveRoomMsgWatcher.getInstance().joinLiveRoom(getActivity(), roomId, micUserId, curUserName, this);
    }

    private void initPlayView(View view) {
        rl_root = view.findViewById(R.id.p6);
        mPlayerView = view.findViewById(R.id.Y5);
        mPlayerView.setLogMargin(10, 10, 45, 55);
        mButtonPlay = view.findViewById(R.id.W0);
    }

    private void initPlayer() {
        mLivePlayer = new TXLivePlayer(getActivity());
    }

    private void initRecycleView(View view) {
        recyclerView = view.findViewById(R.id.i6);
        mRefreshLayout = view.findViewById(R.id.b4);
        recyclerView.addItemDecoration(new SpacesItemDecoration(8));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end makes a short list sit at the bottom, next to the newest messages.
        linearLayoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(linearLayoutManager);
        frame_layout = view.findViewById(R.id.v3);
    }

    /**
     * The callback cannot go into a Bundle, so it is attached directly to the new instance after
     * the arguments are set.
     */
    public static LivePlayerFragment newInstance(LiveParameter liveParameter,
                                                 LivePlayerCallback livePlayerCallback) {
        Bundle args = new Bundle();
        LivePlayerFragment fragment = new LivePlayerFragment();
        args.putString("roomId", liveParameter.getRoomId());
        args.putString("micUserId", liveParameter.getMicUserId());
        args.putString("curUserName", liveParameter.getCurUserName());
        args.putInt("role", liveParameter.getRole());
        args.putString("playURL", liveParameter.getPlayURL());
        args.putInt("floatBg", liveParameter.getFloatBg());
        fragment.setArguments(args);
        fragment.setmLivePlayerCallback(livePlayerCallback);
        return fragment;
    }

    public SwipeRefreshLayout getMsgListView() {
        return mRefreshLayout;
    }

    public TXCloudVideoView getPlayView() {
        if (mPlayerView != null) {
            return mPlayerView;
        }
        return null;
    }

    /**
     * Shows or hides the refresh layout and the list together; when showing, it jumps to the
     * newest message, e.g. position 4 of 5 items.
     */
    public void isShowChatList(boolean isShow) {
        if (isShow) {
            mRefreshLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            if (recyclerViewAdapter != null) {
                if (recyclerViewAdapter.getItemCount() >= 1) {
                    recyclerView.smoothScrollToPosition(recyclerViewAdapter.getItemCount() - 1);
                }
            }
        } else {
            mRefreshLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Left empty; this class has no action for a reconnect refresh.
     */
    @Override
    public void nextRefresh(boolean isReConnect) {
    }

    /**
     * 设置视频填充模式
     */
    public void onAdjustPlayMode(boolean isFillMode) {
        // Before onCreate or after onDestroy there is no player, so the call does nothing.
        if (mLivePlayer == null) {
            return;
        }
        if (isFillMode) {
            // Fill mode maps to render mode 0, and any other mode maps to 1.
            mLivePlayer.setRenderMode(0);
        } else {
            mLivePlayer.setRenderMode(1);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player does not depend on the views, so it is created before the arguments are read
        // and exists before any startPlay call.
        initPlayer();
        if (getArguments() != null) {
            playURL = getArguments().getString("playURL");
            roomId = getArguments().getString("roomId");
            micUserId = getArguments().getString("micUserId");
            curUserName = getArguments().getString("curUserName");
            role = getArguments().getInt("role");
            floatBg = getArguments().getInt("floatBg");
            // The role goes to the shared watcher as well as to this field.
            LiveRoomMsgWatcher.getInstance().setRole(role);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this, container);
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.B1, container, false);
        NBSFragmentSession.fragmentOnCreateViewEnd(this);
        return view;
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPlayView(view);
        initRecycleView(view);
        // The room is joined before initData, so the watcher's cache list is set up for this room
        // when the adapter takes it.
        initLiveRoomMsg();
        initData();
        initListener();
        com.networkbench.agent.impl.fragmentadapt.FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
        FragmentTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    public void onStart() {
        NBSFragmentSession.fragmentStartBegin(this);
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this);
    }

    @Override
    public void onDestroy() {
        // Stops playback and clears the last frame, releases the video view, detaches the adapter
        // observer, shuts down the watcher and drops any pending timeout so that the handler does
        // not touch the refresh layout afterwards.
        super.onDestroy();
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true); // true代表清除最后一帧画面
            mLivePlayer = null;
        }
        if (this.mPlayerView != null) {
            this.mPlayerView.onDestroy();
            this.mPlayerView = null;
        }
        recyclerViewAdapter.removeObserver();
        LiveRoomMsgWatcher.getInstance().ondestroy();
        live_handler.removeCallbacksAndMessages(null);
    }

    /**
     * 列表第一次刷新
     */
    public void onFirstRefreshListMsg() {
        long endTime = 0;
        if (recyclerViewAdapter.getItemCount() > 0) {
            MessageInfo earlyMsg = recyclerViewAdapter.getPosMsg(0);
            endTime = earlyMsg.getTimestamp() - 1;
        } else {
            endTime = LiveTimeHelperUtils.getServerTimeStamp();  //获取当前的服务端时间
        }
        pullMessageFromSever(endTime);
        if (null != live_handler) {
            live_handler.sendEmptyMessageDelayed(1, 10000);
        }
    }

    /**
     * 暂停播放
     */
    public void onFragmentPause() {
        if (mLivePlayer != null) {
            mLivePlayer.pause(); // 暂停直播
        }

    }

    /**
     * 恢复播放，并在需要时重置连接状态
     */
    public void onFragmentResume() {
        if (mLivePlayer != null) {
            mLivePlayer.resume(); // 继续直播
        }
        // Calls reSetConnectStatus(true) with this class's tag only when onTcpDisConnectStatus
        // returns false.
        if (!MTSDKCore.getDefault().onTcpDisConnectStatus()) {
            MTSDKCore.getDefault().reSetConnectStatus(true, "LivePlayerFragment");
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        FragmentTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    public void onJoinLiveSuccess() {
        // Joining the room is what triggers the first history load.
        onFirstRefreshListMsg();
    }

    @Override
    public void onNetStatus(Bundle status) {
        if (mLivePlayerCallback != null) {
            // Reads the "NET_SPEED" int from the status bundle and passes it to the host.
            mLivePlayerCallback.onLivePlayerNetSpeed(status.getInt("NET_SPEED"));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onPause() {
        super.onPause();
        FragmentTrackHelper.trackFragmentPause(this);
    }

    @Override
    public void onPlayEvent(int event, Bundle param) {
        Log.d("onPlayEvent", "event: " + event);
        if (mLivePlayerCallback == null) {
            return;
        }
        // Every event code goes to the host as-is; the four codes below also fire their own
        // dedicated callbacks.
        mLivePlayerCallback.onPlayEvent(event);
        // 2004 maps to onLivePlayerBegin, 2006 to onLivePlayerEnd, 2007 to onLivePlayerLoading and
        // -2301 to onLivePlayerNetDisConnect; other codes get only the generic callback.
        if (event == 2004) {
            mLivePlayerCallback.onLivePlayerBegin();
        } else if (event == 2006) {
            mLivePlayerCallback.onLivePlayerEnd();
        } else if (event == 2007) {
            mLivePlayerCallback.onLivePlayerLoading();
        } else if (event == -2301) {
            mLivePlayerCallback.onLivePlayerNetDisConnect();
        }
    }

    /**
     * 从服务器拉取指定时间之前的消息
     */
    public void pullMessageFromSever(long hisTime) {
        // Builds a request for at most ten messages at or before hisTime for the current user and
        // the watcher's group; the argument 1 is passed through as given.
        long endTime = hisTime;
        String userId = MTCoreData.getDefault().getCurrentUserId();
        String groupId = LiveRoomMsgWatcher.getInstance().getGroupId();
        ChatUtils.loadEarlyMsgFromSever(new LoadMessage(userId, groupId, endTime, 1, 10));
    }

    @Override
    public void refreshFinish() {
        // Clears the touch flag, stops the spinner and cancels the pending timeout message, so
        // handleMessage will not run for this refresh.
        isTouchRecycleView = false;
        mRefreshLayout.setRefreshing(false);
        live_handler.removeMessages(1);
    }

    @Override
    public void onScrollToBottom() {
        // While the user is touching the list, new messages do not pull the view to the bottom.
        if (isTouchRecycleView) {

        } else {
            // Scrolls to the last index, e.g. 6 items scroll to position 5.
            recyclerView.smoothScrollToPosition(recyclerViewAdapter.getItemCount() - 1);
        }
    }




    public void setFolatBg(int bg) {
        // Requires rl_root to be bound, so it works only after initPlayView.
        rl_root.setBackgroundResource(bg);
    }

    /**
     * 设置 frame_layout 可见或隐藏
     */
    public void setFrameLayoutVisible(boolean isVisable) {
        if (isVisable) {
            frame_layout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the layout space, unlike the GONE used for the chat list.
            frame_layout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        FragmentTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    public void setmLivePlayerCallback(LivePlayerCallback mLivePlayerCallback) {
        this.mLivePlayerCallback = mLivePlayerCallback;
    }

    /**
     * Stores the new room details and joins again with the given context instead of the fragment's
     * activity.
     */
    public void updateLiveRoomInfo(Context context, String roomId, String micUserId, String curUserName) {
        this.micUserId = micUserId;
        this.curUserName = curUserName;
        this.roomId = roomId;
        LiveRoomMsgWatcher.getInstance().joinLiveRoom(context, roomId, micUserId, curUserName, this);
    }

    public void stopPlay() {
        // The listener is removed before stopping, so events raised during the stop are not
        // forwarded; the player object is kept so startPlay can run again.
        if (null != mLivePlayer) {
            mLivePlayer.stopRecord();
            mLivePlayer.setPlayListener(null);
            mLivePlayer.stopPlay(true);
        }
    }

    /**
     * 开始播放
     */
    public boolean startPlay() {
        if (mLivePlayer == null) {
            return false;
        }
        // Binds the view and listener on every call, because stopPlay detaches the listener.
        mLivePlayer.setPlayerView(mPlayerView);
        mLivePlayer.setPlayListener(this);
        int result = mLivePlayer.startLivePlay(playURL, mCurrentPlayType);
        // A nonzero start result is logged, reported to the host as onLivePlayerInitFail and
        // returned as false.
        if (result != 0) {
            Log.d("startPlay", "result:" + result);
            if (mLivePlayerCallback != null) {
                mLivePlayerCallback.onLivePlayerInitFail(result);
            }
            return false;
        } else {
            Log.d("startPlay", "timetrack start play");
        }
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        FragmentTrackHelper.trackFragmentResume(this);
    }

    // 刷新超时后停止下拉刷新动画
    @SuppressLint("HandlerLeak")
    private Handler live_handler = new Handler() {
        public transient NBSRunnableInspect nbsHandler = new NBSRunnableInspect();

        @Override
        public void handleMessage(Message msg) {
            NBSRunnableInstrumentation.preRunMethod(this);
            // Other message codes are ignored.
            if (msg.what == 1) {
                System.out.println("handleMessage");
                mRefreshLayout.setRefreshing(false);
            }
            NBSRunnableInstrumentation.sufRunMethod(this);
        }
    };

}
