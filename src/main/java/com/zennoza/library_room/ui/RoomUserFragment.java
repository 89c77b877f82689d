/*
 * Shows every room participant, including the host and the local user, with a member count and
 * role-dependent bottom actions. The caller must pass the host id, the local user id and the
 * AR-mode flag through setParamData before the view is created. initView reads them to build the
 * adapter and to choose between the AR bar and the invite bar for suppliers and buyers. On resume
 * the fragment builds the list, shows the count and registers as the user-list event delegate
 * until stop. Membership and status events rebuild the whole list, while volume changes refresh
 * one row through a payload. Row clicks and invite taps go to the choose listener; tagging and
 * closing go to the dialog listener.
 */
package com.zennoza.library_room.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.library_room.R;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.manager.RoomDelegateManager;
import com.zennoza.library_room.remoteuser.RemoteUser;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.zennoza.library_room.trtc.adapter.RoomUserListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import delegate.UserListEventDelegate;

import listener.RoomChooseListener;
import listener.RoomUserDialogListener;
import listener.RoomUserListener;

public class RoomUserFragment extends Fragment implements RoomUserListener, UserListEventDelegate {
    private RoomUserListAdapter mAdapter;
    private RecyclerView mUserListRv;
    private String mUserId;
    private String mHostId;
    private LinearLayout invite_lin, tagging_lin, chat_room_user_list_close, invite_lin_sup, invite_lin_buyer;
    private RelativeLayout rtc_room_bottom_sup;
    private RelativeLayout rtc_room_bottom_ar;
    private RoomChooseListener listListener;
    private RoomUserDialogListener userDialogListener;
    private TextView user_list_tv;
    /**
     * Set only through setParamData; initView uses it to decide whether the host sees the AR
     * bottom bar.
     */
    private boolean isArModel = false;

    private boolean isSupplier = false;

    /**
     * Defaults to true, so a supplier host whose own user info is missing is treated as
     * AR-capable.
     */
    private boolean isSupportAr = true;


    private delegate.RoomBuryPointListener buryPointBaseEvent;


    public void setUserDialogListener(RoomUserDialogListener userDialogListener) {
        this.userDialogListener = userDialogListener;
    }



    protected int getLayoutId() {
        return R.layout.tm_room_remote_user_list_layout;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }


    protected void initView(View view) {
        mUserListRv = view.findViewById(R.id.tm_rv_user_list);
        rtc_room_bottom_sup = view.findViewById(R.id.rtc_room_bottom_sup);
        rtc_room_bottom_ar = view.findViewById(R.id.rtc_room_bottom);
        invite_lin_sup = view.findViewById(R.id.invite_lin_sup);
        invite_lin_buyer = view.findViewById(R.id.invite_lin_buyer);
        tagging_lin = view.findViewById(R.id.tagging_lin);
        invite_lin = view.findViewById(R.id.invite_lin);
        user_list_tv = view.findViewById(R.id.user_list_tv);
        chat_room_user_list_close = view.findViewById(R.id.chat_room_user_list_close);
        mUserListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives mUserId and mHostId here, and the equals call below dereferences
        // mUserId, so setParamData must already have been called.
        mAdapter = new RoomUserListAdapter(getActivity(), mUserId, mHostId);
        mUserListRv.setAdapter(mAdapter);
        mAdapter.setListener(this);
        isSupplier = RemoteUserManager.getInstance().isSupplier();
        // Three cases: a supplier host gets the AR bar only in AR mode with AR support; any other
        // supplier gets the standard bar with the supplier invite; a non-supplier gets the
        // standard bar with the buyer invite.
        if (isSupplier) {
            RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(mUserId);
            if (remoteUser != null) {

                RoomUserInfoBean userInfoBean = remoteUser.getUserInfo();
                if (userInfoBean != null) {
                    // Only the local user's own AR support is checked, and only when the supplier
                    // flag is set.
                    isSupportAr = userInfoBean.isSupportAr;
                }
            }


            if (mUserId.equals(mHostId)) {
                if (isArModel && isSupportAr) {

                    rtc_room_bottom_sup.setVisibility(View.GONE);
                    rtc_room_bottom_ar.setVisibility(View.VISIBLE);
                } else {
                    rtc_room_bottom_sup.setVisibility(View.VISIBLE);
                    rtc_room_bottom_ar.setVisibility(View.GONE);
                    invite_lin_sup.setVisibility(View.VISIBLE);
                    invite_lin_buyer.setVisibility(View.GONE);

                }

            } else {
                rtc_room_bottom_sup.setVisibility(View.VISIBLE);
                rtc_room_bottom_ar.setVisibility(View.GONE);
                invite_lin_sup.setVisibility(View.VISIBLE);
                invite_lin_buyer.setVisibility(View.GONE);
            }
        } else {
            rtc_room_bottom_sup.setVisibility(View.VISIBLE);
            rtc_room_bottom_ar.setVisibility(View.GONE);
            invite_lin_sup.setVisibility(View.GONE);
            invite_lin_buyer.setVisibility(View.VISIBLE);
        }

    }

    private void initListener() {
        // All three invite buttons trigger the same onInvite call; which ones can be seen depends
        // on the visibility set in initView.
        invite_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onInvite();
                }
            }
        });

        tagging_lin.setOnClickListener(new View.OnClickListener() {
            // Tagging asks the dialog to swap to the choose fragment, which handles the selection.
            @Override
            public void onClick(View v) {
                if (userDialogListener != null) {
                    userDialogListener.showChooseFragment();
                }
                buryPointBaseEvent = RoomDelegateManager.getInstance().getBuryPointBaseEvent();
                if (buryPointBaseEvent != null) buryPointBaseEvent.onTMClickEvent("39320");
            }
        });



        chat_room_user_list_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDialogListener != null) {
                    userDialogListener.closeUserDialog();
                }
            }
        });







        invite_lin_sup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onInvite();
                }
            }
        });

        invite_lin_buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listListener != null) {
                    listListener.onInvite();
                }
            }
        });




    }


    /**
     * 构造函数
     */
    public RoomUserFragment() {


    }


    @Override
    public void onResume() {
        super.onResume();
        // The count shown is the full list size, so it includes the host and the local user.
        List<RemoteUser> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
        RoomDelegateManager.getInstance().setUserListEventDelegate(this);
        isSupplier = RemoteUserManager.getInstance().isSupplier();
        if (isSupplier) {
            // The role checked here picks both the header text and which page-view event is sent
            // below.
            user_list_tv.setText("成员" + "(" + audienceArrays.size() + ")");
        } else {
            user_list_tv.setText("Participants (" + audienceArrays.size() + ")");
        }

        buryPointBaseEvent = RoomDelegateManager.getInstance().getBuryPointBaseEvent();
        if (buryPointBaseEvent != null) {
            if (isSupplier) {
                buryPointBaseEvent.onTMActivityEvent("P00239");
            } else {
                buryPointBaseEvent.onTMActivityEvent("P0150");
            }
        }

    }

    @Override
    public void onItemClick(String uid) {
        if (listListener != null) {
            listListener.onUserClick(uid);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        RoomDelegateManager.getInstance().destroyUserListener();
    }


    public List<RemoteUser> sortAudienceData() {
        // 进行收看用户的排列展示
        List<RemoteUser> audienceArrays = RemoteUserManager.getInstance().getRemoteUsers();

        // Same ordering as the choose screen: ascending timestamp, with users lacking info
        // compared as equal.
        Collections.sort(audienceArrays, new Comparator<RemoteUser>() {
            @Override
            public int compare(RemoteUser user, RemoteUser user2) {
                RoomUserInfoBean o1 = user.getUserInfo();
                RoomUserInfoBean o2 = user2.getUserInfo();
                if (o1 == null || o2 == null) {
                    return 0;
                }
                try {
                    if (o1.getTimeStamp() > o2.getTimeStamp()) {
                        return 1;
                    } else if (o1.getTimeStamp() < o2.getTimeStamp()) {
                        return -1;
                    } else {
                        return 0;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });
        return audienceArrays;
    }


    @Override
    public void onUserJoinRoom(String userId) {
        System.out.println("TMRemoteUserListFragment onUserJoinRoom" + userId);
        List<RemoteUser> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
        isSupplier = RemoteUserManager.getInstance().isSupplier();
        if (isSupplier) {
            // Join and leave refresh the header count from string resources, using the same
            // supplier/buyer split as onResume.
            user_list_tv.setText(getString(R.string.tm_room_user_group) + "(" + audienceArrays.size() + ")");
        } else {
            user_list_tv.setText(getString(R.string.tm_room_user_group_buyer) + " (" + audienceArrays.size() + ")");
        }




    }

    @Override
    public void onUserLeaveRoom(String userId) {
        System.out.println("TMRemoteUserListFragment onUserLeaveRoom" + userId);
        List<RemoteUser> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
        isSupplier = RemoteUserManager.getInstance().isSupplier();
        if (isSupplier) {
            user_list_tv.setText(getString(R.string.tm_room_user_group) + "(" + audienceArrays.size() + ")");
        } else {
            user_list_tv.setText(getString(R.string.tm_room_user_group_buyer) + " (" + audienceArrays.size() + ")");
        }


    }

    @Override
    public void onUserVideoStatus(String userId, boolean enable) {
        System.out.println("TMRemoteUserListFragment onUserVideoStatus" + userId);
        List<RemoteUser> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
    }

    @Override
    public void onUserAudioStatus(String userId, boolean enable) {
        System.out.println("TMRemoteUserListFragment onUserAudioStatus" + userId);
        List<RemoteUser> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
    }

    @Override
    public void onUpdateSingleUser(String userId) {
        System.out.println("TMRemoteUserListFragment onUserVideoStatus" + userId);
        List<RemoteUser> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);

    }

    @Override
    public void updateArAudioVolume(String userId, int volume) {
        System.out.println("TMRemoteUserListFragment updateArAudioVolume" + userId);
        if (mAdapter == null) {
            return;
        }

        // The position is looked up before the status is worked out, and the single row at that
        // position is refreshed with a payload instead of rebuilding the list.
        int index = mAdapter.getPosByUserId(userId);
        int result = updateAudienceSpeakerStatus(userId, volume);
        // 局部刷新的payload：1 音量变化，2 其他状态
        if (result == 0) {

            mAdapter.notifyItemChanged(index, 1);
        } else {
            mAdapter.notifyItemChanged(index, 2);
        }

    }


    /**
     * Maps a volume sample to a speaking status: -1 when the user's audio is known to be off, 0
     * below a volume of 50, 20 at 50 or above.
     */
    public int updateAudienceSpeakerStatus(String userId, int value) {
        RemoteUser remoteUser = RemoteUserManager.getInstance().getRemoteUser(userId);

        // 如果未开启音频就不检测
        if (remoteUser != null && remoteUser.getUserInfo() != null && !remoteUser.isEnableAudio()) {
            return -1;
        }

        // 50 is the boundary: 49 returns 0 and 50 returns 20.
        if (value < 50) {
            return 0;
        }
        return 20;
    }


    // 初始化添加观众数据(hostId永远排第一，接下来是自己，其他的顺序无所谓)
    public List<RemoteUser> initAudienceData() {

        // Builds the list as host first, then the local user, then everyone else in timestamp
        // order. Null entries are skipped, but users without info are kept.
        List<RemoteUser> audienceArrays = sortAudienceData();
        List<RemoteUser> users = new ArrayList<>();

        List<RemoteUser> users1 = new ArrayList<>();

        List<RemoteUser> users2 = new ArrayList<>();
        for (RemoteUser item : audienceArrays) {
            if (item == null) {
                continue;
            }
            // 如果是主播就放到第一个
            if (item.getUserId().equals(mHostId)) {
                // The host is inserted at index 0, so it stays first even if the local user was
                // appended earlier in the loop.
                users.add(0, item);
                continue;
            }
            // When the local user is also the host, the host branch above catches them first, so
            // they appear only once.
            if (item.getUserId().equals(mUserId)) {
                // The local user goes through users1 and is appended to users at once, so it sits
                // right after the host and before every entry added from users2.
                users1.add(0, item);
                users.addAll(users1);
                continue;
            }
            users2.add(item);
        }
        // 把其他人加到列表后面
        users.addAll(users2);
        return users;
    }
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }

    public void setListListener(RoomChooseListener listListener) {
        this.listListener = listListener;
    }

    /**
     * Must be called before the fragment's view is created, because initView reads all three
     * values at that point.
     */
    public void setParamData(String mosts, String loginUserId, boolean isArModel) {
        mHostId = mosts;
        mUserId = loginUserId;
        this.isArModel = isArModel;
    }


}
