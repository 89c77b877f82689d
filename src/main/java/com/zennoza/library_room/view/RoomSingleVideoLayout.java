/*
 * Shows one participant's tile in a video room. It inflates its own children, then lets callers
 * switch between a live video view, a "no video" panel and a "no user" panel, along with top and
 * bottom control bars. The mute icon and the display name come from RemoteUserManager lookups by
 * user id. The mEnableAudio flag, set by setAudioAndVideoStatus or updateAllStatus, decides
 * whether volume updates may replace that icon. Clicks on the camera-switch button flip a local
 * flag and are forwarded to an IVideoLayoutListener that is held only weakly.
 */
package com.zennoza.library_room.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.remoteuser.RemoteUser;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RoomSingleVideoLayout extends RelativeLayout implements View.OnClickListener {

    private TXCloudVideoView mVideoView;
    private LinearLayout mLlNoVideo;
    private LinearLayout mLlNoUser;
    private TextView host_tv;//主持人标识
    private ViewGroup mVgFuc;
    private LinearLayout mLlController_top;
    private LinearLayout mLlController_bottom;
    private ImageView mBtnMuteAudio;
    private ImageView mIvFrontCamera;
    private ImageView no_video_iv;
    private TextView user_name_tv;//用户名称
    /**
     * Maps the two volume levels produced by updateSpeakerStatus, 0 and 20, to their icons; it is
     * filled in the constructor.
     */
    private HashMap<Integer, Integer> mSpeakeStatusMap = null;
    private boolean mEnableFrontCamera = true;
    private boolean mEnableAudio = true;
    /**
     * Held weakly, so this view does not keep the listener alive; once the listener is collected,
     * clicks are only tracked and not forwarded.
     */
    public WeakReference<IVideoLayoutListener> mWefListener;

    public RoomSingleVideoLayout(Context context) {
        this(context, null);
    }

    public RoomSingleVideoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFuncLayout();
        initSpeakerStatus();
    }

    private void initFuncLayout() {
        // Inflating with attachToRoot true returns this layout itself, so mVgFuc and this view
        // search the same tree.
        mVgFuc = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.tm_room_video_layout, this, true);
        mVideoView = (TXCloudVideoView) mVgFuc.findViewById(R.id.tm_room_trtc_tc_cloud_view);
        mLlController_top = (LinearLayout) mVgFuc.findViewById(R.id.tm_room_trtc_ll_controller_top);
        mLlController_bottom = (LinearLayout) mVgFuc.findViewById(R.id.tm_room_trtc_ll_controller_bottom);
        mBtnMuteAudio = (ImageView) mVgFuc.findViewById(R.id.tm_room_trtc_btn_mute_audio);
        mLlNoVideo = (LinearLayout) mVgFuc.findViewById(R.id.tm_room_trtc_fl_no_video);
        no_video_iv = (ImageView) mVgFuc.findViewById(R.id.no_video_iv);
        mLlNoUser = (LinearLayout) mVgFuc.findViewById(R.id.tm_room_trtc_fl_bg);

        mIvFrontCamera = (ImageView) mVgFuc.findViewById(R.id.tm_room_trtc_iv_front_camera);
        mIvFrontCamera.setOnClickListener(this);
        host_tv = (TextView) findViewById(R.id.host_tv);
        user_name_tv = (TextView) findViewById(R.id.tm_room_rtc_user_name);

        // ImageView's int alpha runs from 0 to 255, so 130 leaves the no-video icon about half
        // transparent.
        no_video_iv.setAlpha(130);
    }

    private void initSpeakerStatus() {
        mSpeakeStatusMap = new HashMap<>();
        mSpeakeStatusMap.put(0, R.drawable.tm_room_remote_audio_enable);
        mSpeakeStatusMap.put(20, R.drawable.tm_room_remote_audio_speaker);
    }

    public TXCloudVideoView getVideoView() {
        return mVideoView;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // If no listener was set, or it has been collected, the click is still reported to the
        // analytics helper before returning.
        IVideoLayoutListener listener = null;
        if (mWefListener != null) {
            listener = mWefListener.get();
        }
        if (listener == null) {
            //插桩
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        int id = v.getId();
        if (id == R.id.tm_room_trtc_iv_front_camera) {
            // The flag starts true. The first click sets it false, shows the camera_front icon and
            // tells the listener isFront = true. The second click restores the camera_back icon
            // and sends false.
            mEnableFrontCamera = !mEnableFrontCamera;
            if (mEnableFrontCamera) {
                ((ImageView) v).setImageResource(R.drawable.tm_room_ic_camera_back);
            } else {
                ((ImageView) v).setImageResource(R.drawable.tm_room_ic_camera_front);
            }
            listener.onClickFrontCameraForRoom(this, !mEnableFrontCamera);
        }
        //插桩
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

    }

    public void setAudioAndVideoStatus(String userId) {
        // An unknown user id leaves both the icon and mEnableAudio as they were. A muted user gets
        // a different icon depending on whether the local side is a supplier.
        boolean isSupplier = RemoteUserManager.getInstance().isSupplier();
        RemoteUser user = RemoteUserManager.getInstance().getUser(userId);
        if(user == null){
            return;
        }
        if (user.isEnableAudio()) {
            mEnableAudio = true;
            mBtnMuteAudio.setImageResource(R.drawable.tm_room_remote_audio_enable);

        } else {
            mEnableAudio = false;
            if (isSupplier) {
                mBtnMuteAudio.setImageResource(R.drawable.tm_room_remote_audio_disable_supplier);

            } else {
                mBtnMuteAudio.setImageResource(R.drawable.tm_room_remote_audio_disable);

            }
        }
    }

    public void setHostView(boolean ishost) {
        if (ishost) {
            host_tv.setVisibility(View.VISIBLE);
        } else {
            host_tv.setVisibility(View.GONE);
        }
    }

    public void setIVideoLayoutListener(IVideoLayoutListener listener) {
        if (listener == null) {
            mWefListener = null;
        } else {
            mWefListener = new WeakReference<IVideoLayoutListener>(listener);
        }
    }

    public void setProfileInfo(String userID) {
        RemoteUser remoteUser = RemoteUserManager.getInstance().getUser(userID);
        // Falls back to the raw user id when there is no user or no profile, and also, further
        // down, when the profile's name is empty.
        if(remoteUser ==null || remoteUser.getUserInfo()==null){
            user_name_tv.setText(userID);
            return;
        }
        RoomUserInfoBean userInfoBean = remoteUser.getUserInfo();
        if(userInfoBean != null && !userInfoBean.getUserName().equals("")){
            user_name_tv.setText(remoteUser.getUserInfo().getUserName());
        }else{
            user_name_tv.setText(userID);
        }
    }

    /**
     * 设置上下功能岛的可见性
     *
     * @param visibility
     */
    public void setTopControllerVisibility(int visibility) {
        if (mLlController_top != null) {
            mLlController_top.setVisibility(visibility);
            mLlController_bottom.setVisibility(visibility);
        }
    }

    public void setmDisFrontCamera(boolean isSelf) {
        if(!isSelf){
            mIvFrontCamera.setVisibility(View.GONE);
        }else {
            mIvFrontCamera.setVisibility(View.VISIBLE);
        }
    }

    public void setmEnableFrontCamera(String userId, boolean enable) {
        // With enable false nothing changes and the button keeps its current visibility. With
        // true, the button is shown only if the user is known and reports a camera.
        if(enable){
            RemoteUser remoteUser = RemoteUserManager.getInstance().getUser(userId);
            if (remoteUser == null) {
                return;
            }
            if (remoteUser.isCameraAvailable()) {
                mIvFrontCamera.setVisibility(View.VISIBLE);
            } else {
                mIvFrontCamera.setVisibility(View.GONE);
            }
        }
    }
    public void setmEnableFrontCamera(boolean enable) {
        if(enable)
            mIvFrontCamera.setVisibility(View.VISIBLE);
        else
            mIvFrontCamera.setVisibility(View.GONE);
    }

    public void updataAllocAudioView(boolean isNoVideo) {
        // Both branches hide the video view and show the controllers; the flag only chooses
        // between the no-video panel and the no-user panel.
        if(isNoVideo){
            mVideoView.setVisibility(View.GONE);
            mLlController_top.setVisibility(View.VISIBLE);
            mLlController_bottom.setVisibility(View.VISIBLE);
            mLlNoVideo.setVisibility(View.VISIBLE);
            mLlNoUser.setVisibility(View.GONE);
        }else {
            mVideoView.setVisibility(View.GONE);
            mLlController_top.setVisibility(View.VISIBLE);
            mLlController_bottom.setVisibility(View.VISIBLE);
            mLlNoVideo.setVisibility(View.GONE);
            mLlNoUser.setVisibility(View.VISIBLE);
        }

    }

    public void updataAllocVideoView(boolean isVideo) {
        // With false, everything but the no-user panel is hidden, the controllers included, unlike
        // updataAllocAudioView.
        if(isVideo){
            mVideoView.setVisibility(View.VISIBLE);
            mLlController_top.setVisibility(View.VISIBLE);
            mLlController_bottom.setVisibility(View.VISIBLE);
            mLlNoVideo.setVisibility(View.GONE);
            mLlNoUser.setVisibility(View.GONE);
        }else{
            mVideoView.setVisibility(View.GONE);
            mLlController_top.setVisibility(View.GONE);
            mLlController_bottom.setVisibility(View.GONE);
            mLlNoVideo.setVisibility(View.GONE);
            mLlNoUser.setVisibility(View.VISIBLE);
        }

    }

    public void updateAllStatus() {
        // Restores the defaults, so later updateSpeakerStatus calls may change the mute icon
        // again.
        mEnableFrontCamera = true;
        mEnableAudio = true;
        mBtnMuteAudio.setImageResource(R.drawable.tm_room_remote_audio_enable);

    }

    public void updateSpeakerStatus(int quality) {
        if(!mEnableAudio){
            return;
        }
        // Collapses any quality into one of the two map keys: 30 becomes 0 and shows the enabled
        // icon, while 75 becomes 20 and shows the speaker icon.
        quality = (quality < 50) ? 0 : 20;
        final int finalQuality = quality;
        if (mBtnMuteAudio != null) {
            mBtnMuteAudio.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again at run time, because the user may be muted between posting and
                    // running; without this check a stale volume icon would replace the muted
                    // icon.
                    if (!mEnableAudio) {
                        return;
                    }
                    mBtnMuteAudio.setImageResource(mSpeakeStatusMap.get(finalQuality));
                }
            });
        }
    }

    public interface IVideoLayoutListener {
        void onClickProfileForRoom(RoomSingleVideoLayout remoteItemView, boolean isPull);

        void onClickFrontCameraForRoom(RoomSingleVideoLayout remoteItemView, boolean isFront);

    }
}
