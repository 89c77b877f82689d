/*
 * Shows the room's audience, without the host, as a selectable list that a user marks before
 * confirming. On resume it seeds the selection from the AR colour manager's selected users, builds
 * the ordered audience list and registers itself as the user-list event delegate; it unregisters
 * on stop. While it is registered, join, leave and update events rebuild the list. Confirming
 * reports the local user id followed by the chosen ids, in list order, to the choose listener and
 * closes the dialog. Cancelling returns to the plain user list. Both buttons also send a tracking
 * click event.
 */
package com.zennoza.library_room.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zennoza.library_room.R;
import com.zennoza.library_room.ar.ARColorManager;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.manager.RoomDelegateManager;
import com.zennoza.library_room.remoteuser.RemoteUser;
import com.zennoza.library_room.remoteuser.RemoteUserManager;
import com.zennoza.library_room.trtc.adapter.RoomChooseUserListAdapter;
import app.common.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import delegate.RoomBuryPointListener;
import delegate.UserListEventDelegate;

import listener.RoomChooseListener;
import listener.RoomUserDialogListener;

public class RoomChooseFragment extends Fragment implements UserListEventDelegate {
    private RoomChooseUserListAdapter mAdapter;
    private RecyclerView mUserListRv;
    private String mUserId;
    private String mHostId;
    private RoomUserDialogListener userDialogListener;
    private RoomChooseListener listListener;
    private LinearLayout cancel_lin;
    private LinearLayout sure_lin;
    private RoomBuryPointListener buryPointBaseEvent;
    /**
     * Ids already selected in the AR colour manager. They are refreshed on every resume, and
     * initAudienceData reads them to move those users to the top.
     */
    private List<String> markUserIds = new ArrayList<>();

    private void initListener() {
        // Cancel only switches the dialog back to the user list; the adapter's selection is not
        // reported.
        cancel_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDialogListener != null) {
                    userDialogListener.showUserListFragment();
                }

                // The tracking listener is fetched from the delegate manager on each click rather
                // than cached, so a listener replaced after the view was created is still used.
                buryPointBaseEvent = RoomDelegateManager.getInstance().getBuryPointBaseEvent();
                if (buryPointBaseEvent != null) buryPointBaseEvent.onTMClickEvent("39321");

            }
        });

        sure_lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // This list stays empty when no choose listener is set, and the tracking event
                // then carries an empty id string.
                List<String> users = new ArrayList<>();

                if (listListener != null) {
                    ToastUtils.show(getActivity(), getString(R.string.tm_room_choose_success));

                    // The local user's id always leads the reported list, followed by the chosen
                    // ids reordered to match the displayed list.
                    users.add(mUserId);
                    users.addAll(orderChoose(mAdapter.mChooseList));
                    listListener.onChoose(users);
                    userDialogListener.closeUserDialog();
                }


                buryPointBaseEvent = RoomDelegateManager.getInstance().getBuryPointBaseEvent();

                if (buryPointBaseEvent != null) {
                    String id = "";
                    // Ids are joined with a trailing comma, so users ["a","b"] gives "a,b,".
                    for (String user : users) {
                        id = id + user + ",";
                    }
                    buryPointBaseEvent.onTMClickEvent("39322", "T0002", id);
                }





            }
        });




    }


    /**
     * Reorders the selection to follow initAudienceData's display order by walking that list and
     * keeping each user whose id is selected. Selected ids of users no longer in the room, or of
     * the host, are dropped, and a duplicated id appears at most once.
     */
    private List<String> orderChoose(List<String> mChooseList) {
        List<String> list = new ArrayList<>();
        List<RoomUserInfoBean> userInfoBeans = initAudienceData();
        for (RoomUserInfoBean bean : userInfoBeans) {
            String micUserid = bean.getMicUserid();
            if (mChooseList.contains(micUserid)) {
                list.add(micUserid);
            }
        }

        return list;


    }

    public void setUserDialogListener(RoomUserDialogListener userDialogListener) {
        this.userDialogListener = userDialogListener;
    }


    protected int getLayoutId() {
        return R.layout.tm_room_fragment_choose_user_list;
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
        mUserListRv = view.findViewById(R.id.tm_rv_user_choose_list);
        cancel_lin = view.findViewById(R.id.cancel_lin);
        sure_lin = view.findViewById(R.id.sure_lin);
        // The adapter holds both the user rows and the selection list (mChooseList), which the
        // listeners and event callbacks read and change directly.
        mUserListRv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new RoomChooseUserListAdapter(getActivity());
        mUserListRv.setAdapter(mAdapter);



    }

    /**
     * 构造函数
     */
    public RoomChooseFragment() {


    }



    @Override
    public void onResume() {
        super.onResume();
        // markUserIds must be set before initAudienceData runs below, because that method reads it
        // to decide which users go first.
        markUserIds = spliteData();
        if (markUserIds.size() > 0) {
            // Reversed so that the insert-at-front in initAudienceData does not simply follow the
            // map's iteration order.
            Collections.reverse(markUserIds);
        }
        List<RoomUserInfoBean> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
        mAdapter.setChooseList(markUserIds);
        // Registration is paired with destroyUserListener in onStop, so list events arrive only
        // while the fragment is between resume and stop.
        RoomDelegateManager.getInstance().setUserListEventDelegate(this);
        buryPointBaseEvent = RoomDelegateManager.getInstance().getBuryPointBaseEvent();
        if (buryPointBaseEvent != null) buryPointBaseEvent.onTMActivityEvent("P0240");
    }



    @Override
    public void onStop() {
        super.onStop();
        RoomDelegateManager.getInstance().destroyUserListener();
    }

    @Override
    public void onUserJoinRoom(String userId) {
        List<RoomUserInfoBean> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);

    }

    @Override
    public void onUserLeaveRoom(String userId) {
        // The departed user is taken out of the selection before the rebuild, so a confirm cannot
        // report someone who has left.
        if (mAdapter.mChooseList.contains(userId)) {
            mAdapter.mChooseList.remove(userId);
        }
        List<RoomUserInfoBean> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);
    }

    @Override
    public void onUserVideoStatus(String userId, boolean enable) {

    }

    @Override
    public void onUserAudioStatus(String userId, boolean enable) {

    }

    @Override
    public void onUpdateSingleUser(String userId) {
        List<RoomUserInfoBean> audienceArrays = initAudienceData();
        mAdapter.setUserInfoList(audienceArrays);

    }

    @Override
    public void updateArAudioVolume(String userId, int volume) {

    }

    public void setHostIdAndUserId(String mosts, String userId) {
        mHostId = mosts;
        mUserId = userId;
    }

    public void setListListener(RoomChooseListener listListener) {
        this.listListener = listListener;
    }

    public List<RemoteUser> sortAudienceData() {
        // 进行收看用户的排列展示
        List<RemoteUser> audienceArrays = RemoteUserManager.getInstance().getRemoteUsers();

        // Sorts in place, oldest timestamp first. Two users compare as equal if either has no user
        // info.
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


    // 初始化观众数据(不含主播；已标记的用户在前，接着是自己，然后是支持AR的用户，最后是其他用户)
    public List<RoomUserInfoBean> initAudienceData() {

        // Starts from the timestamp-sorted users, so each group below keeps that order unless it
        // is built by inserting at the front.
        List<RemoteUser> audienceArrays = sortAudienceData();

        List<RoomUserInfoBean> userInfos = new ArrayList<>();

        List<RoomUserInfoBean> surportArs = new ArrayList<>();

        List<RoomUserInfoBean> others = new ArrayList<>();

        RoomUserInfoBean bean2 = null;
        for (RemoteUser item : audienceArrays) {
            if (item == null) {
                continue;
            }
            if (item.getUserInfo() == null) {
                // A user without info gets a bare bean holding only its id and is left out of this
                // pass; the bean is picked up by the next rebuild.
                item.setUserInfo(new RoomUserInfoBean(item.getUserId()));
                continue;
            }
            // 移除主播信息
            if (item.getUserId().equals(mHostId)) {
                continue;
            }
            // 单独记下自己的数据
            if (item.getUserId().equals(mUserId)) {
                // The local user's bean is held back so it can be placed after the marked users,
                // whatever its timestamp.
                bean2 = item.getUserInfo();
                bean2.setEnableAudio(item.isEnableAudio());
                continue;
            }

            RoomUserInfoBean bean = item.getUserInfo();
            bean.setEnableAudio(item.isEnableAudio());

            if (markUserIds.contains(item.getUserId())) {
                // Marked users are each inserted at index 0, so their order is reversed. Sorted
                // marked users A then B end up as B, A.
                userInfos.add(0, bean);
                continue;
            }

            if (item.getUserInfo().isSupportAr()) {
                surportArs.add(bean);
                continue;
            }

            others.add(bean);

        }
        // 自己排在已标记的用户之后
        if (bean2 != null) {
            // Final order is marked users, then the local user, then AR-capable users, then
            // everyone else; each of the last two groups is in timestamp order.
            userInfos.add(bean2);
        }

        userInfos.addAll(surportArs);

        userInfos.addAll(others);


        return userInfos;
    }


    /**
     * 设置可见
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 拆分数据
     */
    public List<String> spliteData() {
        List<String> datas = new ArrayList<>();
        // The keys of the AR colour map are the user ids. A null or empty map yields a new empty
        // list.
        Map<String, Integer> arUserColors = ARColorManager.getInstance().getSelectUserList();
        if (arUserColors == null || arUserColors.size() <= 0) {
            return new ArrayList<>();
        }
        for (Map.Entry<String, Integer> entry : arUserColors.entrySet()) {
            datas.add(entry.getKey());
        }
        return datas;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);


    }
}
