/*
 * Shows a shared AR video view in a TRTC room and runs one of two roles, picked in onViewCreated
 * by comparing the host id with the local user id. The host starts an EasyAR manager, and each
 * texture frame it renders is pushed to TRTCCloud as custom video. An audience member plays the
 * host's remote stream and can draw on an overlay; touches are turned into view-relative points
 * and sent as custom command messages. The owning screen feeds in room events through the public
 * update methods, which refresh the host audio icon and a list of marked audience members built
 * from RemoteUserManager. The static start methods create the fragment and set its callback before
 * the transaction runs, so the callback is in place by the time the view is created.
 */
package com.zennoza.library_room.ar;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easyar.arlibrary.ar.ARManager;
import com.easyar.arlibrary.ar.ARModuleType;
import com.easyar.arlibrary.ar.ColorBean;
import com.easyar.arlibrary.ar.GetAudienceColorCallBack;
import com.easyar.arlibrary.ar.ThouchState;
import com.easyar.arlibrary.ar.views.SamplePlayerViewWrapper;
import com.easyar.arlibrary.beans.AudienceDrawCircleBean;
import com.easyar.arlibrary.intefaces.ARInitCallBack;
import com.easyar.arlibrary.tools.ARJsonTool;
import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.remoteuser.RemoteUser;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.zennoza.library_room.trtc.Utils;
import com.britevik.suppliers.util.DensityUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Implements DisappearingDoodleView.DoodleViewCallBack so the doodle overlay can pass its touch
 * events to onTouchEvent below; it is registered in onViewCreated.
 */
public class ARFragment extends Fragment implements View.OnClickListener, DisappearingDoodleView.DoodleViewCallBack {
    public static final String TAG = "ARFragment";
    private TRTCCloud mTrtcCloud;
    private ARManager mARManager;

    private TXCloudVideoView mARView;
    private RecyclerView recyclerView;
    private RtcAudienceRecycleAdapter recycleAdapter;
    private ARFragmentCallBack arFragmentCallBack;
    private String masterID;
    private String userID;
    private ImageView arAudioIv;
    private DisappearingDoodleView mDoodleView;
    private TextView arHostTv;
    private boolean mAudienceCanDraw = false;
    private HashMap<Integer, Integer> mSpeakeStatusMap = null;
    /**
     * Static, so all instances share it; it is set back to true once the host's first frame
     * arrives, when the remote view starts, and in onDestroy.
     */
    public static boolean isSwitchable = true;

    /**
     * Marked audience user ids mapped to colour indexes; it is handed to the adapter and filters
     * which users initAudienceData lists.
     */
    private Map<String, Integer> markUserIds = new HashMap<>();

    private AudienceDrawCallBack audienceDrawCallBack;

    /**
     * Drawing mode sent with every audience touch message; it starts as the line mode, the only
     * mode that turns on tailing in setAudienceARModuleType.
     */
    private int mAudienceARModuleType = ARModuleType.line.getId();
    /**
     * Set in landscape so that resetARViewSize runs later, in onResume, and not during view
     * creation.
     */
    private boolean mNeedScanARViewSize = false;
    public boolean mActivityPaused = false;
    public static boolean isSwitchable(){
        return isSwitchable;
    }

    public static void setSwitchable(boolean switchable){
        isSwitchable = switchable;
    }



    /**
     * Host-side listener; its TRTCCloud is used only if no AudienceDrawCallBack is also set, since
     * that one is read second in onViewCreated.
     */
    public interface ARFragmentCallBack {
        ColorBean getHostDrawCircleColor();

        void onCurrentCircleSize(int size);

        void onRecycleItemUserSelect(String userId);

        void onTrackingState(int state);

        void onARInitSuccess();
        void onARInitFail(Exception e);

        TRTCCloud getTRTCCloud();
    }

    /**
     * Audience-side listener, told whether the host's remote view could be started.
     */
    public interface AudienceDrawCallBack {
        void onIntoSuccess();
        void onIntoFail(Exception e);

        TRTCCloud getTRTCCloud();
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tm_rooom_ar_fragment_layout, container, false);
    }

    /**
     * Both list entry points rebuild the whole list from RemoteUserManager, so the given user id
     * is not used.
     */
    public void removeUserBeanRecycleList() {
        initAudienceData();
    }

    public void addAndUpdateUserBean(String userId) {
        initAudienceData();
    }

    float x = 0;
    float y = 0;
    /**
     * Least gap in milliseconds between two DOWN or MOVE messages; UP messages ignore it.
     */
    private int minimumTime = 30;
    private long lastTime = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAudienceCanDraw) {
            int eventAction = event.getAction();
            // The view size is read on the first touch and kept for later touches, because the
            // check only passes while the cached width is still zero.
            if (mARViewWidth == 0) {
                mARViewWidth = mARView.getWidth();
                mARViewHeight = mARView.getHeight();
            }
            switch (eventAction) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    audienceDrawCircle(x, y, ThouchState.DOWN.getId());

                    break;
                case MotionEvent.ACTION_MOVE:
                    x = event.getX();
                    y = event.getY();
                    audienceDrawCircle(x, y, ThouchState.MOVE.getId());
                    break;
                case MotionEvent.ACTION_UP:
                    x = event.getX();
                    y = event.getY();
                    audienceDrawCircle(x, y, ThouchState.UP.getId());
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private float mARViewWidth;
    private float mARViewHeight;

    /**
     * Turns pixel coordinates into fractions of the AR view, so a touch at x=270 on a 540 px wide
     * view is sent as 0.5, whatever the sizes of the receiving screen. A DOWN or MOVE is sent only
     * if more than minimumTime ms have passed since the last sent message, and lastTime moves only
     * when one is sent. An UP is always sent so the end of a stroke is not lost.
     */
    private void audienceDrawCircle(float x, float y, int status) {
        float px = x / mARViewWidth;
        float py = y / mARViewHeight;
        String userId = userID;
        if (status == ThouchState.UP.getId()) {
            sendCricleMsg(new AudienceDrawCircleBean(userId, px, py, status, mAudienceARModuleType));
        } else {
            if ((System.currentTimeMillis() - lastTime) > minimumTime) {
                sendCricleMsg(new AudienceDrawCircleBean(userId, px, py, status, mAudienceARModuleType));
                lastTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * Scales an 8-bit channel to the 0..1 range ColorBean uses, for example 238 gives about 0.933.
     */
    private float countColor(int value) {
        float x = value / 255f;
        Log.d("easyar", "countColor x" + x);
        return x;
    }

    /**
     * Last EGL context, texture id and size delivered by the host preview, stored on each frame.
     */
    private EGLContext context;
    private int textureID;
    private int width;
    private int height;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        masterID = bundle.getString("hostID");
        userID = bundle.getString("userID");
        mARView = view.findViewById(R.id.rtc_ar_frame_layout);
        mDoodleView = view.findViewById(R.id.doodle_view);
        mDoodleView.setDoodleViewCallBack(this);
        mIvFrozenScreenBg = view.findViewById(R.id.iv_frozen_screen_bg);
        arAudioIv = view.findViewById(R.id.trc_ar_btn_mute_audio);
        arHostTv = view.findViewById(R.id.rtc_ar_user_name);
        recyclerView = view.findViewById(R.id.rtc_ar_audience_rv);
        initHostDataInfo();
        initSpeakerStatus();
        initRecyclerView();
        initListener();

        // Both callbacks are consulted in turn, so the audience callback's TRTCCloud wins if both
        // were set; the cloud must be obtained before the branch below, which uses it right away.
        if (arFragmentCallBack != null)
            mTrtcCloud = arFragmentCallBack.getTRTCCloud();

        if (audienceDrawCallBack!=null)
            mTrtcCloud = audienceDrawCallBack.getTRTCCloud();

        // The same id for host and local user means this device is the host, so it runs the AR
        // engine and publishes its output; any other user only watches the host stream.
        if (masterID.equals(userID)) {
            Log.d("easyar", "onViewCreated masterID.equals(userID)");
            mARManager = new ARManager();
            mARManager.init(getActivity(), ARKeyConfig.getKey(getActivity()), mARView, new ARInitCallBack() {
                @Override
                public void fail(Exception e) {
                    if (arFragmentCallBack != null)
                        arFragmentCallBack.onARInitFail(e);
                }

                @Override
                public void success() {
                    if (arFragmentCallBack != null)
                        arFragmentCallBack.onARInitSuccess();
                }

                @Override
                public void onTrackingState(int state) {
                    if (arFragmentCallBack != null)
                        arFragmentCallBack.onTrackingState(state);
                }

                @Override
                public void onCurrentCircleSize(int currentCircleSize) {
                    if (arFragmentCallBack != null)
                        arFragmentCallBack.onCurrentCircleSize(currentCircleSize);
                }

                @Override
                public void onSmallSceneInit() {
                    // Applies the host's drawing colour once the scene exists, and only if the
                    // callback supplies one.
                    if (arFragmentCallBack != null) {
                        ColorBean colorBean = arFragmentCallBack.getHostDrawCircleColor();
                        if (colorBean != null) {
                            mARManager.setHostDrawColor(colorBean);
                        }
                    }
                }

                @Override
                public void getCheckCameraType(int cameraType) {

                }
            });

            // Each rendered frame is forwarded to TRTC at once, so the host's published video is
            // the AR output and not the raw camera.
            mARManager.startLocalPreview(getContext(), new SamplePlayerViewWrapper.VieoData() {
                @Override
                public void getCostumeViewData(EGLContext eglContext, int textureID, int width, int height) {
                    context = eglContext;
                    ARFragment.this.textureID = textureID;
                    ARFragment.this.width = width;
                    ARFragment.this.height = height;
                    onTextureProcess(textureID, eglContext, width, height);
                    if (!isSwitchable()){
                        setSwitchable(true);
                    }
                }
            });

        } else {
            setHostRemoteView();
            Log.d("easyar", "onViewCreated startRemoteView masterID=" + masterID);
        }


        if (DensityUtil.isPortrait(getActivity())) {
            // 竖屏
            resetARViewSize();
        } else {
            //横屏
            mNeedScanARViewSize = true;
        }

    }

    /**
     * Wraps the GL texture in a TRTC frame as a 2D texture buffer and sends it as custom video
     * data; without a TRTCCloud the frame is dropped. The texture id is returned unchanged.
     */
    private int onTextureProcess(int textureId, EGLContext glContext, int textureWidth, int textureHeight) {
        TRTCCloudDef.TRTCVideoFrame videoFrame = new TRTCCloudDef.TRTCVideoFrame();
        TRTCCloudDef.TRTCTexture trtcTexture = new TRTCCloudDef.TRTCTexture();
        videoFrame.texture = trtcTexture;
        videoFrame.texture.textureId = textureId;
        videoFrame.texture.eglContext10 = glContext;
        videoFrame.width = textureWidth;
        videoFrame.height = textureHeight;
        videoFrame.pixelFormat = TRTCCloudDef.TRTC_VIDEO_PIXEL_FORMAT_Texture_2D;
        videoFrame.bufferType = TRTCCloudDef.TRTC_VIDEO_BUFFER_TYPE_TEXTURE;
        //将自定义的teture视频数据传递到sdk
        if (mTrtcCloud != null) {
            mTrtcCloud.sendCustomVideoData(videoFrame);
        }
        return textureId;
    }


    private void initListener() {
    }

    /**
     * Fills in the host name and audio icon only when RemoteUserManager already has the host and
     * their user info; otherwise both stay at the layout defaults.
     */
    private void initHostDataInfo() {
        RemoteUser remoteUser = RemoteUserManager.getInstance().getUser(masterID);
        if (remoteUser != null && remoteUser.getUserInfo() != null) {
            arHostTv.setText(remoteUser.getUserInfo().getUserName());
            updateHostAudioStatus(remoteUser.isEnableAudio());
        }
    }


    /**
     * The adapter starts empty and gets its marked-user map before initAudienceData fills it,
     * because that map decides which users appear.
     */
    private void initRecyclerView() {
        recycleAdapter = new RtcAudienceRecycleAdapter(getActivity(), new ArrayList<>(), userID);
        recyclerView.setAdapter(recycleAdapter);
        recycleAdapter.setIsMarUserId(markUserIds);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.addItemDecoration(new SpacesItemDecoration(Utils.dip2px(getActivity(), 10)));
        initAudienceData();
    }

    /**
     * Lists only users who are not the host, already have user info and are in markUserIds. A user
     * without info gets an empty info object now but is left out of this pass. Each match is put
     * at the front and the list is then reversed, so the final order is the same as getUserList.
     * Does nothing until initRecyclerView has made the adapter.
     */
    public void initAudienceData() {
        if (recycleAdapter == null) {
            return;
        }
        List<RemoteUser> userList = RemoteUserManager.getInstance().getUserList();
        List<RoomUserInfoBean> beanList = new ArrayList<>();
        for (RemoteUser remoteUser : userList) {
            if (remoteUser != null) {
                if (!remoteUser.getUserId().equals(masterID)) {
                    if (remoteUser.getUserInfo() == null) {
                        remoteUser.setUserInfo(new RoomUserInfoBean(remoteUser.getUserId()));
                    } else {
                        RoomUserInfoBean roomUserInfoBean = remoteUser.getUserInfo();
                        // Copies the live audio flag into the bean so the row icon matches the
                        // user's current state.
                        roomUserInfoBean.setEnableAudio(remoteUser.isEnableAudio());
                        if (markUserIds.containsKey(remoteUser.getUserId())) {
                            beanList.add(0, roomUserInfoBean);
                        }
                    }
                }
            }
        }
        System.out.println("ARFragment initAudienceData" + beanList.size());
        if (beanList.size() > 0) {
            Collections.reverse(beanList);
        }
        recycleAdapter.setResultData(beanList);
    }


    /**
     * Keys are the speak indexes from the volume methods: 0 for quiet and 20 for speaking.
     */
    private void initSpeakerStatus() {
        mSpeakeStatusMap = new HashMap<>();
        mSpeakeStatusMap.put(0, R.drawable.tm_room_remote_audio_enable);
        mSpeakeStatusMap.put(20, R.drawable.tm_room_remote_audio_speaker);
    }


    public static ARFragment newInstance(String masterID, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("hostID", masterID);
        bundle.putString("userID", userId);
        ARFragment arFragment = new ARFragment();
        arFragment.setArguments(bundle);

        return arFragment;
    }

    /**
     * The context must be a FragmentActivity. commitAllowingStateLoss runs the add later, so the
     * returned fragment has no view yet and its view-based methods do nothing or fail until it
     * does; the callback is set before that happens.
     */
    public static ARFragment startAudienceARFragment(Context context, int fragmentContainerId, String masterId, String audienceId, AudienceDrawCallBack drawCallBack) {
        FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        ARFragment arFragment = ARFragment.newInstance(masterId, audienceId);
        arFragment.setAudienceDrawCallBack(drawCallBack);
        transaction.add(fragmentContainerId, arFragment);
        transaction.commitAllowingStateLoss();
        return arFragment;
    }

    public static ARFragment startHostARFragment(Context context, int fragmentContainerId, String masterId, String audienceId, ARFragmentCallBack callBack) {
        FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        ARFragment arFragment = ARFragment.newInstance(masterId, audienceId);
        arFragment.setARFragmentCallBack(callBack);
        transaction.add(fragmentContainerId, arFragment);
        transaction.commitAllowingStateLoss();
        return arFragment;
    }


    /**
     * Removing the fragment leads to onDestroy, which releases the AR manager and resets the
     * static switch flag.
     */
    public static void removeARFragment(Context context, ARFragment arFragment) {
        FragmentManager supportFragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.remove(arFragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Shows the host's stream in the AR view and reports success or failure to the audience
     * callback; a missing TRTCCloud counts as a failure.
     */
    private void setHostRemoteView() {
        if (mTrtcCloud != null) {
            mTrtcCloud.startRemoteView(masterID, mARView);
            if (audienceDrawCallBack!=null){
                audienceDrawCallBack.onIntoSuccess();
            }
        } else {
            if (audienceDrawCallBack!=null){
                audienceDrawCallBack.onIntoFail(new Exception("TRTCCloud is NULL"));
            }
        }
        if (!isSwitchable()){
            setSwitchable(true);
        }
    }

    /**
     * Host updates are ignored because the host is not in the list. An unknown user rebuilds the
     * whole list; a known one replaces its row and refreshes it with payload -1.
     */
    public void updateArSingleInfo(RoomUserInfoBean roomUserInfoBean) {
        if (!roomUserInfoBean.getMicUserid().equals(masterID)) {
            if (recycleAdapter == null) {
                return;
            }
            int posByUserId = recycleAdapter.getPosByUserId(roomUserInfoBean.getMicUserid());

            if (posByUserId == -1) {
                System.out.println("ARFragment updateArSingleInfo");
                initAudienceData();
            } else {
                recycleAdapter.setDataByPos(posByUserId, roomUserInfoBean);
                recycleAdapter.notifyItemChanged(posByUserId, -1);
            }
        }
    }

    /**
     * Only the host's video turning on matters here; it restarts the remote view, while video off
     * leaves it as it is.
     */
    public void updateArVideoStatus(String userId, boolean showVideo) {
        if (userId.equals(masterID)) {
            if (showVideo) {
                setHostRemoteView();
            }
        }
    }

    /**
     * For audience rows, payload 1 means audio on and 0 means off, and the adapter reads these
     * codes in its partial bind.
     */
    public void updateArAudioStatus(String userId, boolean isEnable) {
        if (userId.equals(masterID)) {
            updateHostAudioStatus(isEnable);
        } else {
            if (recycleAdapter == null) {
                return;
            }
            int posByUserId = recycleAdapter.getPosByUserId(userId);
            if (isEnable) {
                recycleAdapter.notifyItemChanged(posByUserId, 1);
            } else {
                recycleAdapter.notifyItemChanged(posByUserId, 0);
            }
        }
    }


    public void updateArAudioVolume(String userId, int arVolume) {
        if (userId.equals(masterID)) {
            updateHostSpeakerStatus(arVolume);
        } else {
            if (recycleAdapter == null) {
                return;
            }
            int posByUserId = recycleAdapter.getPosByUserId(userId);
            // Payload 1 for a quiet speaker, 2 for a speaking one; nothing while audio is off.
            int speakStatus = updateAudienceSpeakerStatus(userId, arVolume);
            if (speakStatus == 0) {
                recycleAdapter.notifyItemChanged(posByUserId, 1);
            } else if (speakStatus > 0) {
                recycleAdapter.notifyItemChanged(posByUserId, 2);
            }
        }
    }


    /**
     * Returns -1 when the user is known and audio is off; an unknown user is treated as audio on.
     * Volume below 50 gives 0, so 49 gives 0 and 50 gives 20.
     */
    public int updateAudienceSpeakerStatus(String userId, int arVolume) {
        RemoteUser remoteUser = RemoteUserManager.getInstance().getUser(userId);
        if (remoteUser != null && remoteUser.getUserInfo() != null) {
            if (!remoteUser.isEnableAudio()) {
                return -1;
            }
        }
        int speakIndex;
        if (arVolume < 50) {
            speakIndex = 0;
        } else {
            speakIndex = 20;
        }
        return speakIndex;
    }

    /**
     * Audio off is checked now and again inside the posted task, because the state can change
     * before it runs and a speaking icon must not cover the muted one.
     */
    public void updateHostSpeakerStatus(int arVolume) {
        RemoteUser remoteUser = RemoteUserManager.getInstance().getUser(masterID);
        if (remoteUser != null && remoteUser.getUserInfo() != null) {
            if (!remoteUser.isEnableAudio()) {
                return;
            }
        }

        int speakIndex;
        if (arVolume < 50) {
            speakIndex = 0;
        } else {
            speakIndex = 20;
        }
        // The icon is changed on the UI thread through post, so this method can be called from a
        // volume callback on another thread.
        if (arAudioIv != null) {
            arAudioIv.post(new Runnable() {
                @Override
                public void run() {
                    if (remoteUser != null && remoteUser.getUserInfo() != null && !remoteUser.isEnableAudio()) {
                        return;
                    }
                    arAudioIv.setImageResource(mSpeakeStatusMap.get(speakIndex));
                }
            });
        }
    }

    /**
     * Needs arAudioIv, so it may only be called once the view exists. The muted icon depends on
     * whether the local user is a supplier.
     */
    public void updateHostAudioStatus(boolean isEnable) {
        boolean supplier = RemoteUserManager.getInstance().isSupplier();
        if (isEnable) {
            arAudioIv.setImageResource(R.drawable.tm_room_remote_audio_enable);
        } else {
            if (supplier) {
                arAudioIv.setImageResource(R.drawable.tm_room_remote_audio_disable_supplier);
            } else {
                arAudioIv.setImageResource(R.drawable.tm_room_remote_audio_disable);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }


    public void setARFragmentCallBack(ARFragmentCallBack arFragmentCallBack) {
        this.arFragmentCallBack = arFragmentCallBack;
    }


    public void setAudienceDrawCallBack(AudienceDrawCallBack audienceDrawCallBack) {
        this.audienceDrawCallBack = audienceDrawCallBack;
    }

    /**
     * Serialises the touch bean to JSON and sends it as UTF-8 bytes.
     */
    private void sendCricleMsg(AudienceDrawCircleBean drawCircleBean) {
        String json = ARJsonTool.getARJson(drawCircleBean);
        Log.d("easyar", "sendCricleMsg json=" + json);
        sendCricleMsg(json);
    }

    private void sendCricleMsg(String msg) {
        try {
            byte[] data = msg.getBytes("UTF-8");
            if (mTrtcCloud != null) {
                // Sent on custom command id 3, which receivers must listen on, as unreliable but
                // ordered, so a lost point is skipped and not resent.
                mTrtcCloud.sendCustomCmdMsg(3, data, false, true);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the marked set with a copy so later changes to the caller's map have no effect
     * here. The new map is passed to the adapter before the list is rebuilt, so rows and mark
     * state stay in step. If the adapter does not exist yet, the copy is kept and initRecyclerView
     * will hand it over.
     */
    public void updateMarkingUser(Map<String, Integer> arMarkingList) {
        System.out.println("ARFragment updateMarkingUser" + arMarkingList.size());
        markUserIds.clear();
        markUserIds = copyMap(arMarkingList);

        if (markUserIds.containsKey(userID)) {
            if (userID.equals(masterID)) {
                new ArColorBean(238, 0, 0);
            } else {
                int drawColorIndex = markUserIds.get(userID);
                ARColorManager.getInstance().getColorBeanByIndex(drawColorIndex);
            }
        }
        if (recycleAdapter == null) {
            return;
        }
        System.out.println("ARFragment updateMarkingUser" + markUserIds.size());
        recycleAdapter.setIsMarUserId(markUserIds);
        initAudienceData();
    }

    public Map<String, Integer> copyMap(Map<String, Integer> originMap) {
        Map<String, Integer> copyUserIds = new HashMap<>();
        Set<Map.Entry<String, Integer>> entries = originMap.entrySet();
        Iterator<Map.Entry<String, Integer>> iterator = entries.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> next = iterator.next();
            copyUserIds.put(next.getKey(), next.getValue());
        }
        return copyUserIds;
    }

    /**
     * Only the host has an AR manager, so on an audience device this does nothing.
     */
    public void setAnchorARModuleType(int arModuleType) {
        if (mARManager != null)
            mARManager.setARModuleType(arModuleType);
    }

    /**
     * Line mode turns on the overlay's tailing and any other mode turns it off; the mode is also
     * sent with every later touch message. Needs the doodle view, so call it after view creation.
     */
    public void setAudienceARModuleType(int arModuleType) {
        mAudienceARModuleType = arModuleType;
        if (mAudienceARModuleType == ARModuleType.line.getId()) {
            mDoodleView.openTailing(true);
        } else {
            mDoodleView.openTailing(false);
        }
    }

    /**
     * Hiding the overlay also stops onTouchEvent from sending, since both follow the same flag.
     */
    public void setAudienceCanDraw(boolean canDraw) {
        mAudienceCanDraw = canDraw;
        if (canDraw && mDoodleView != null) {
            mDoodleView.setVisibility(View.VISIBLE);
        } else if (mDoodleView != null) {
            mDoodleView.setVisibility(View.GONE);
        }
    }

    public void clearAllCircle() {
        if (mARManager != null)
            mARManager.clearAllCircle();
    }

    /**
     * The host always gets the fixed colour 238, 0, 0 scaled to 0..1. An audience member gets the
     * colour at the index stored for them in the colour manager's selection list, or the colour at
     * index 19 if they have none.
     */
    public ColorBean getDrawCircleColor(String userId) {
        if (userId.equals(masterID)) {
            return new ColorBean(countColor(238), countColor(0), countColor(0));
        } else {
            Map<String, Integer> arMarkingList = ARColorManager.getInstance().getSelectUserList();
            System.out.println("onRecvCustomCmdMsg updateArOperationUser" + arMarkingList.size());
            if (arMarkingList.containsKey(userId)) {
                int index = arMarkingList.get(userId);
                ArColorBean arColorBean = ARColorManager.getInstance().getColorBeanByIndex(index);
                return new ColorBean(countColor(arColorBean.getR()), countColor(arColorBean.getG()), countColor(arColorBean.getB()));
            } else {
                // colour used for users without a selected colour
                ArColorBean arCon = ARColorManager.getInstance().getColorBeanByIndex(19);
                return new ColorBean(countColor(arCon.getR()), countColor(arCon.getG()), countColor(arCon.getB()));
            }
        }
    }

    /**
     * Passes a received message to the host's AR manager, which can ask the given callback for the
     * sender's colour; ignored on audience devices.
     */
    public void sendCircleMsg(String msg, GetAudienceColorCallBack getAudienceColorCallBack) {
        if (mARManager != null)
            mARManager.sendCircleMsg(msg, getAudienceColorCallBack);
    }

    /**
     * The manager takes 1 or 0 in place of a boolean.
     */
    public void setHostCanDraw(boolean canDraw) {
        if (mARManager != null) {
            if (canDraw) {
                mARManager.setHostCanDraw(1);
            } else {
                mARManager.setHostCanDraw(0);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mARManager != null) {
            mARManager.onResume();
        }
        // Runs the resize put off in landscape only once and clears the flag so later resumes do
        // not run it again.
        if (mNeedScanARViewSize) {
            mNeedScanARViewSize = false;
            resetARViewSize();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mARManager != null) {
            mARManager.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mARManager != null) {
            mARManager.onDestroy();
        }
        // The static flag is reset so a new instance does not start out blocked by this one.
        setSwitchable(true);
    }

    /**
     * Frozen-screen background, sized together with the AR and doodle views in resetARViewSize.
     */
    private ImageView mIvFrozenScreenBg;

    /**
     * Passes 1 to stop the host camera and 0 to restart it; without an AR manager it does nothing.
     */
    public void anchorFrozenScreen(boolean bFrozenScreen) {
        if (mARManager != null) {
            if (bFrozenScreen) {
                mARManager.setCameraStop(1);
            } else {
                mARManager.setCameraStop(0);
            }
        }
    }

    /**
     * Posted so the sizes are read after layout. Fits a 3:4 width-to-height box in the view: a
     * 1080 px wide view first gets 1440 px of height; if it is only 1200 px tall, the height
     * becomes 1200 and the width 900. The AR, doodle and frozen views all get the same size so
     * touch fractions line up with the video.
     */
    private void resetARViewSize() {
        try {
            mARView.post(new Runnable() {
                @Override
                public void run() {
                    Log.d("easyar", "mARView.getHeight()1=" + mARView.getHeight() + "---mARView.getWidth=" + mARView.getWidth());
                    int mARViewWidth = mARView.getWidth();
                    int mARViewHeight = (int) (mARViewWidth * 4.0f / 3.0f);

                    if (mARViewHeight > mARView.getHeight()) {
                        mARViewHeight = mARView.getHeight();
                        mARViewWidth = (int) (mARViewHeight * 0.75f);
                        Log.d("easyar", "mARView.getHeight()2=" + mARView.getHeight() + "---mARView.getWidth=" + mARView.getWidth());
                    }

                    ViewGroup.LayoutParams mViewLayoutParams = mARView.getLayoutParams();
                    mViewLayoutParams.width = mARViewWidth;
                    mViewLayoutParams.height = mARViewHeight;
                    mARView.setLayoutParams(mViewLayoutParams);
                    Log.d("easyar", "mARViewWidth=" + mARViewWidth + "---mARViewHeight=" + mARViewHeight);

                    ViewGroup.LayoutParams mDoodleLayoutParams = mDoodleView.getLayoutParams();
                    mDoodleLayoutParams.width = mARViewWidth;
                    mDoodleLayoutParams.height = mARViewHeight;
                    mDoodleView.setLayoutParams(mDoodleLayoutParams);

                    ViewGroup.LayoutParams mFrozenLayoutParams = mIvFrozenScreenBg.getLayoutParams();
                    mFrozenLayoutParams.width = mARViewWidth;
                    mFrozenLayoutParams.height = mARViewHeight;
                    mIvFrozenScreenBg.setLayoutParams(mFrozenLayoutParams);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
