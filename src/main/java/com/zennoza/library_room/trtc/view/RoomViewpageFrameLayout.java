/*
 * Shows the call room as pages of up to four video tiles in a ViewPager with a dot indicator, and
 * forwards AR actions to an optional ARFragment. Each participant occupies a slot in
 * mLayoutEntityList. allocCloudVideoView claims a free slot, growing the list by four when it is
 * full, and recyclerCloudViewView frees one. updataAddUserGridLayout or updataRecyclerGridLayout
 * then redraws one page, rebuilds every page through jumpCurrentItem, or marks a rebuild as
 * pending in isAddAndDelFresh for the page listener to carry out. A rebuild orders the slots as
 * local user, host, other users and free slots, then cuts them into groups of four, one
 * RendViewLinearLayout per page. initData must run before any method that touches the adapter, the
 * slot list or TRTCCloud.
 */
package com.zennoza.library_room.trtc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.easyar.arlibrary.ar.GetAudienceColorCallBack;
import com.zennoza.library_room.R;
import com.zennoza.library_room.ar.ARFragment;
import com.zennoza.library_room.bean.RoomUserInfoBean;
import com.zennoza.library_room.impl.PageDotListener;
import com.zennoza.library_room.trtc.TRTCLayoutEntity;
import com.zennoza.library_room.trtc.adapter.RoomViewpageAdapter;
import com.zennoza.library_room.view.RoomSingleVideoLayout;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import videocall.ArOperationListener;

/**
 * Implements PageDotListener to receive page counts from its adapter, and IVideoLayoutListener to
 * receive clicks from each tile it creates.
 */
public class RoomViewpageFrameLayout extends LinearLayout implements PageDotListener, RoomSingleVideoLayout.IVideoLayoutListener {

    /**
     * Room list attribute
     */
    private List<TRTCLayoutEntity> mLayoutEntityList;

    private Context mContext;
    private ViewPager viewPager;
    private RoomViewpageAdapter roomViewpageAdapter;
    private FrameLayout rtc_room_fr;
    private LinearLayout dot_contain;
    //current position
    private int mPostion=0;
    //current width
    private int width_vp;
    //current height
    private int hight_vp;

    /**
     * The local and host user ids decide page order in the one-argument reFreshList: the local
     * user goes first and the host second.
     */
    private String mSelfUserId ;

    private String mHostUserid;

    private ARFragment mArFragment;

    /**
     * Holds the page count last delivered through notifyAddDot; refreshDotBgStatus walks this many
     * dot children, and initPoint does not change it.
     */
    private int dotCount;

    /**
     * Set when a join or leave changed the page count without redrawing the visible page. The next
     * page selection, or an idle scroll on the last page, then rebuilds all pages, and
     * jumpCurrentItem clears it.
     */
    private boolean isAddAndDelFresh =false;

    //allocated user count
    private int mCount =0;


    /**
     * Held weakly, so this view does not keep the listener alive; the caller must keep its own
     * reference, or tile clicks are dropped once the listener is collected.
     */
    public WeakReference<ArOperationListener> mWefListener;

    public RoomViewpageFrameLayout(Context context) {
        super(context);
        mContext =context;
        // Both constructors inflate the layout at once, so the pager and dot views exist before
        // initData attaches an adapter.
        initView();
    }
    public RoomViewpageFrameLayout(Context context, AttributeSet attrs) {
        super(context,attrs);
        mContext =context;
        initView();
    }
    /**
     * add host ar fragment
     *
     * @param listener
     */
    public void addARFragment(ARFragment.ARFragmentCallBack listener){
        // Starts a host AR fragment in R.id.frame_layout with the ids stored by initData and
        // overwrites any fragment reference already held; the AR forwarding methods below act on
        // whichever fragment is stored.
        mArFragment= ARFragment.startHostARFragment(mContext,R.id.frame_layout,mHostUserid,mSelfUserId,listener);
    }

    /**
     * add audience ar fragment
     *
     * @param listener
     */
    public void addARFragment(ARFragment.AudienceDrawCallBack listener) {
        // An audience fragment is started only when none is stored, so repeated calls keep the
        // first one.
        if(mArFragment == null) mArFragment = ARFragment.startAudienceARFragment(mContext, R.id.frame_layout,mHostUserid,mSelfUserId,listener);
    }

    /**
     * send circle message
     *
     * @param path
     * @param callBack
     */
    public void sendCircleMsg(String path, GetAudienceColorCallBack callBack) {
        if(mArFragment!=null)mArFragment.sendCircleMsg(path,callBack);
    }

    /**
     * clear circle
     */
    public void clearAllCircle(){
        if(mArFragment!=null)mArFragment.clearAllCircle();
    }

    /**
     * remove ar fragment
     */
    public void removeARFragment(){
        if(mArFragment!=null) {
            // Clearing the reference turns the AR forwarding methods into no-ops and lets an
            // audience fragment be started again.
            ARFragment.removeARFragment(mContext,mArFragment);
            mArFragment=null;
        }
    }

    /**
     * PageDotListener interface
     *
     * @param count
     */
    @Override
    public void notifyAddDot(int count) {
        // The count comes from the adapter, which initData registers with this view as its
        // PageDotListener. It is echoed back through setTotalPart, and the dots are redrawn with
        // the current page selected, or removed when there is at most one page.
        dotCount =count;
        //notify View
        roomViewpageAdapter.setTotalPart(count);

        if(count>1){
            //initPoint
            initPoint(dot_contain,count,mPostion);
        }else{
            //clear
          dot_contain.removeAllViews();
        }
    }

    /**
     * init
     */
    public void initView(){
        // room layout
        View view = LayoutInflater.from(mContext).inflate(R.layout.tm_room_ar_viewpage_layout, null);
        rtc_room_fr = (FrameLayout) view.findViewById(R.id.rtc_room_fr);
        viewPager = (ViewPager) view.findViewById(R.id.view_page);
        dot_contain = (LinearLayout) view.findViewById(R.id.dot_horizontal);
        // The listeners are attached only after the views are looked up, because initListener uses
        // viewPager.
        this.addView(view);
        initListener();
    }

    /**
     * listener
     */
    private void initListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // mPostion tracks the selected page, and every method that rebuilds or updates a
                // page relies on it; the adapter is told as well.
                mPostion = position;
                if(roomViewpageAdapter!=null){
                    roomViewpageAdapter.setmPostion(position);
                }
                //refresh dot status
                refreshDotBgStatus(mPostion);
               // With a rebuild pending, every selection rebuilds all pages. The pager steps back
               // one page when the adapter's judgementRecoveryItem check holds and a previous page
               // exists; otherwise it stays here. With no rebuild pending, pages are rebuilt only
               // when that check holds, staying on page 0 or stepping back one.
               if(isAddAndDelFresh){
                   if(roomViewpageAdapter.judgementRecoveryItem(mPostion) && mPostion>=1){
                       jumpCurrentItem(mPostion-1);
                   }else {
                       jumpCurrentItem(mPostion);
                   }
               }else{
                   if(roomViewpageAdapter.judgementRecoveryItem(mPostion)){
                       if(mPostion == 0){
                           jumpCurrentItem(mPostion);
                       }else{
                           jumpCurrentItem(mPostion-1);
                       }
                   }
               }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
               // When scrolling settles on the last page with a rebuild pending, all pages are
               // rebuilt and the pager moves one page further, but only when more than four slots
               // are occupied. For example, on page 1 of 2 the count 2 equals mPostion+1.
               if(state ==ViewPager.SCROLL_STATE_IDLE){
                   int count = roomViewpageAdapter.getCount();
                   if(count == mPostion+1){
                       if(isAddAndDelFresh){
                         if(getCurrentEntityTotal()<=4) return;
                           //refresh data
                           jumpCurrentItem(mPostion+1);
                       }
                   }
               }
            }
        });
    }

    /**
     * jump item
     * @param nextItem
     */
    protected void jumpCurrentItem(int nextItem){
        // Clears the pending flag first, then rebuilds every page from the current slots, hands
        // them to the adapter with its refresh-current-page flag set and notifies it. Only then is
        // the pager moved, so ViewPager clamps nextItem against the new page count.
        isAddAndDelFresh =false;
        //refresh data
        List<RendViewLinearLayout> rendViewLinearLayouts = dealWith();
        //notify View
        roomViewpageAdapter.setData(rendViewLinearLayouts);
        roomViewpageAdapter.setRefreshCurPage(true);
        roomViewpageAdapter.notifyDataSetChanged();

        viewPager.setCurrentItem(nextItem,true);
    }

    /**
     * find item
     * @param userId
     * @return
     */
    private int getIndex(String userId){
        //re ordered
        List<TRTCLayoutEntity>entityList = reFreshList(mLayoutEntityList);
        //calculate position
        if(entityList!=null&&entityList.size()>0){
            //need dispense list split to list
            List<List<TRTCLayoutEntity>> lists = splitList(entityList, 4);

            // The result is the index of the group of four that holds the user, using the same
            // ordering as dealWith, so it matches the page the user is drawn on. It is -1 when the
            // user has no slot, and userId must not be null. Example: with self, host, A, B and C,
            // C is fifth and so sits on page 1.
            for (int i=0;i<lists.size();i++) {
                List<TRTCLayoutEntity> layoutEntityList = lists.get(i);
                for(int j=0;j<layoutEntityList.size();j++){
                    TRTCLayoutEntity entity = layoutEntityList.get(j);
                    if(userId.equals(entity.userId)){
                        return i;
                    }
                }
            }
            return -1;
        }
        return -1;

    }

    /**
     * split list into pages of 4 entities
     * @param unts
     * @param countt
     * @return
     */
    public List<List<TRTCLayoutEntity>> splitList(List<TRTCLayoutEntity> unts,int countt) {
        // Returns null rather than an empty list for null or empty input, so callers check for it.
        if (unts == null|| unts.size() == 0) {
            return null;
        }

        List<List<TRTCLayoutEntity>> unitsList = new ArrayList<List<TRTCLayoutEntity>>();
        int count = unts.size();

        // Example: 9 entities give number 2 and remainder 1, so there are 3 pages: indices 0-3,
        // 4-7 and 8.
        int remainder = count % 4;// data mod count of view holder
        int number = count / 4;// page number

        if (remainder > 0) {// have remainder customer that view holder remaining Settings
            number = number + 1;
        }

        for (int i = 0; i < number; i++) {// page
            int fromIndex = i * 4;
            int toIndex = (i + 1) * 4;
            // Clamps the last page so that a partial group does not run past the end.
            if (toIndex > count) {
                toIndex = count;
            }
            // subList returns views over the given list, not copies, so a page changes if that
            // list is later cleared or refilled.
            unitsList.add(unts.subList(fromIndex, toIndex));
        }

        return unitsList;
    }

    /**
     * view holder at position
     * @return
     */
    public List<RendViewLinearLayout> dealWith(){
        //re ordered
        List<TRTCLayoutEntity>entityList = reFreshList(mLayoutEntityList);

        List<RendViewLinearLayout> rendViewLinearLayoutList =new ArrayList<>();

        // After initData the slot list holds at least four entries, so this gives at least one
        // page even when every slot is free. Free slots sort after occupied ones and fill the tail
        // of the last pages.
        if(entityList!=null&&entityList.size()>0){

            //need dispense list split to list
            List<List<TRTCLayoutEntity>> lists = splitList(entityList, 4);

            for (int i=0;i<lists.size();i++) {
                List<TRTCLayoutEntity> layoutEntityList = lists.get(i);
                RendViewLinearLayout rendViewLinearLayout = new RendViewLinearLayout(mContext);
                // Each page gets the two ids, the tile size from setWidthAndHight (zero until that
                // is called) and its own page index.
                rendViewLinearLayout.initData(mSelfUserId,mHostUserid,layoutEntityList,width_vp,hight_vp,i);
                rendViewLinearLayoutList.add(rendViewLinearLayout);
            }
            return rendViewLinearLayoutList;

        }
        return rendViewLinearLayoutList;
    }


    /**
     * find entity
     *
     * @param layout
     * @return
     */
    private  TRTCLayoutEntity findEntity(RoomSingleVideoLayout layout) {
        // Matches by object identity with the tile that raised the callback, and returns null when
        // no slot holds it.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (entity.layout == layout) {
                return entity;
            }
        }
        return null;
    }

    /**
     * whether the user is on the current page
     * @param userId
     * @return
     */
    private boolean isRefresh(String userId){

        // True only when the user's page is the one on screen; a user with no slot gives -1 and so
        // is never on the current page.
        int index = getIndex(userId);
          if(index == mPostion){
              return true;
          }
        return false;
    }

    /**
     * These scratch lists are shared by both reFreshList methods. Each call clears them, so the
     * list the one-argument form returns is overwritten by the next call of either form.
     */
    private List<TRTCLayoutEntity> list_new = new ArrayList<>();
    private List<TRTCLayoutEntity> list_empty = new ArrayList<>();
    private List<TRTCLayoutEntity> list_list = new ArrayList<>();
    /**
     * re ordered
     * @param userList
     * @return
     */
    private List<TRTCLayoutEntity> reFreshList(List<TRTCLayoutEntity> userList){
        list_empty.clear();
        list_list.clear();
        list_new.clear();

        for (TRTCLayoutEntity userModel : userList) {
            // An empty userId or a streamType of -1 marks a free slot; free slots keep their order
            // and go last.
            if(userModel.userId.equals("")||userModel.streamType ==-1){
                list_empty.add(userModel);
            }else{
                if(userModel.userId.equals(mHostUserid)||userModel.userId.equals(mSelfUserId)){
                    // The local user is always inserted at the front and the host right after it,
                    // whatever order they come in. Example: [B, host, self, free] builds [B], then
                    // [host, B], then [self, host, B], giving [self, host, B, free].
                    if(userModel.userId.equals(mSelfUserId)) list_list.add(0,userModel);
                    else if(userModel.userId.equals(mHostUserid)) list_list.add((!list_list.isEmpty() && list_list.get(0).userId.equals(mSelfUserId)) ? 1 : 0,userModel);
                }else{
                    list_list.add(userModel);
                }
            }
        }
        list_new.addAll(list_list);
        list_new.addAll(list_empty);
        return list_new;
    }


    /**
     * setwidth & height
     *
     * @param width_vp
     * @param hight_vp
     */
    public void setWidthAndHight(int width_vp,int hight_vp){
        // Rebuilds every page at once so the new tile size takes effect; initData must already
        // have created the adapter.
        this.width_vp = width_vp;
        this.hight_vp = hight_vp;
        //refresh data and notify
        jumpCurrentItem(mPostion);
    }

    /**
     * init data view
     */
    public void initData(String mSelfUserId,String mHostUserid,TRTCCloud mTRTCCloud) {
        // Stores the ids and TRTCCloud, replaces the slots with four free ones, and attaches an
        // adapter that starts with an empty page list; pages appear on a later rebuild, such as
        // from setWidthAndHight.
        this.mTRTCCloud = mTRTCCloud;
        this.mSelfUserId = mSelfUserId;
        this.mHostUserid = mHostUserid;
        //init view
        initEntityList(mContext);
        //ceate entity
        List<RendViewLinearLayout> rendViewLinearLayoutList =new ArrayList<>();
        //set adapter
        roomViewpageAdapter = new RoomViewpageAdapter(mContext, rendViewLinearLayoutList);
        viewPager.setAdapter(roomViewpageAdapter);
        //set current
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current one alive in the pager.
        viewPager.setOffscreenPageLimit(1);
        // Registers this view for page-count callbacks, which arrive in notifyAddDot.
        roomViewpageAdapter.setListener(this);
    }

    /**
     * collect user ids of the current page
     */
    protected void startCurrentItemVideo(int position){
        // Reads the slot group held by the adapter's view at position, and does nothing when the
        // adapter has no view there.
        RendViewLinearLayout currentView = roomViewpageAdapter.getCurrentView(position);
        if(currentView!=null){
            List<TRTCLayoutEntity> mCurrentGroup = currentView.getmLayoutEntityList();
            List<String> mCurrentGroupUserId =new ArrayList<>();
            for (TRTCLayoutEntity entity : mCurrentGroup) {
                if(entity.userId.equals("")&&entity.userId.equals(mSelfUserId)){
               //ignore
                }else{
                    mCurrentGroupUserId.add(entity.userId);
                }
            }
            for (TRTCLayoutEntity entity : mLayoutEntityList) {
                if(!entity.userId.equals("") && !mCurrentGroupUserId.contains(entity.userId)){
                    entity.userId.equals(mSelfUserId);
                }
            }
        }
    }
    /**
     * init data
     * @param context
     */
    public void initEntityList(Context  context) {
        //create  list
        this.mLayoutEntityList = new ArrayList<>();
        // Replaces any existing slots with four fresh ones, one page's worth. Each tile starts
        // with no video view allocated, reports its clicks to this view and has the front camera
        // disabled.
        for (int i = 0; i < 4; i++) {
            RoomSingleVideoLayout layout = new RoomSingleVideoLayout(context);
            layout.updataAllocVideoView(false);
            layout.setIVideoLayoutListener(this);
            layout.setmEnableFrontCamera(false);
            TRTCLayoutEntity entity = new TRTCLayoutEntity();
            entity.layout = layout;
            mLayoutEntityList.add(entity);
        }
    }

    /**
     * Builds count slots set up like those of initEntityList but does not add them;
     * allocCloudVideoView appends them to the slot list.
     */
    public List<TRTCLayoutEntity> addEntityList(int count) {
        //create  list
        List<TRTCLayoutEntity> layoutEntities = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            RoomSingleVideoLayout layout = new RoomSingleVideoLayout(mContext);
            layout.updataAllocVideoView(false);
            layout.setIVideoLayoutListener(this);
            layout.setmEnableFrontCamera(false);
            TRTCLayoutEntity entity = new TRTCLayoutEntity();
            entity.layout = layout;
            layoutEntities.add(entity);
        }
        return layoutEntities;
    }

    /**
     *  send msg to other endpoint about mute
     *
     * @param userID
     * @param streamType
     * @param mute
     */
    public void muteRemoteVideo(String userID, int streamType, boolean mute) {
        if (streamType != 0){
            //only the big stream is handled
            return;
        }
        // Muting stops rendering of the user. Unmuting restarts rendering into the user's slot for
        // stream type 0, and does nothing if the user has no such slot.
        if (mute) {
            mTRTCCloud.stopRemoteView(userID);
        } else {
            TXCloudVideoView remoteVideoView = findCloudViewView(userID, streamType);
            if(remoteVideoView!=null){

                mTRTCCloud.startRemoteView(userID, remoteVideoView);
            }
        }
    }

    /**
     *  send msg to other endpoint about mute
     *
     * @param userID
     * @param streamType
     * @param mute
     */
    public void muteRemoteVideoStream(String userID, int streamType, boolean mute) {
        if (streamType != 0) {
            //only the big stream is handled
            return ;
        }
        // Unlike muteRemoteVideo, this leaves the views alone and passes the mute flag to
        // TRTCCloud.muteRemoteVideoStream.
        mTRTCCloud.muteRemoteVideoStream(userID, mute);
    }

    /**
     * stop all remote video
     */
    public void muteAllRemoteVideo() {
        // Stops only occupied slots; mTRTCCloud must have been set by initData.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
          if(!entity.userId.equals("")){
              mTRTCCloud.stopRemoteView(entity.userId);
          }
        }
    }

    /**
     * restart all remote video
     */
    public void restartRemoteVideoViews() {
        // Restarts every occupied slot into its own tile's video view, whether or not that page is
        // on screen.
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if(!entity.userId.equals("")){
                mTRTCCloud.startRemoteView(entity.userId, entity.layout.getVideoView());
            }
        }
    }

    /**
     * Set by initData; every remote-view call in this class dereferences it.
     */
    private TRTCCloud mTRTCCloud;


    /**
     * find audio & video
     *
     * @param userId
     * @param streamType
     * @return
     */
    public TXCloudVideoView allocCloudVideoView(String userId, int streamType,boolean isVideo) {
        // Claims the first free slot in list order. The slot takes the user and stream type, its
        // tile switches to video or audio display, and its video view is returned for rendering.
        // No existing slot of the same user is looked for, so a repeat call claims a second slot.
        if (userId == null) return null;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (!entity.userId.equals("")) {
              //No Action
            } else {
                mCount++;
                entity.userId = userId;
                entity.streamType = streamType;
                if(isVideo){
                    entity.layout.updataAllocVideoView(true);
                }else{
                    entity.layout.updataAllocAudioView(true);
                }
                return entity.layout.getVideoView();
            }
        }
        // When every slot is taken, four free slots are appended and the search repeats, so the
        // user lands in the first new slot. Example: with slots 0-3 full, the list grows to eight
        // and the user takes slot 4.
        mLayoutEntityList.addAll(addEntityList(4));
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (!entity.userId.equals("")) {
                //No Action
            } else {
                entity.userId = userId;
                entity.streamType = streamType;
                if(isVideo){
                    entity.layout.updataAllocVideoView(true);
                }else{
                    entity.layout.updataAllocAudioView(true);
                }
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    /**
     * set volume value
     *
     * @param userId
     * @param volume
     */
    public void updateAudioVolume(String userId, int volume) {
        if (userId == null) return;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            // Every slot that holds the user gets the volume, not just the first.
            if (!entity.userId.equals("") && userId.equals(entity.userId)) {
                entity.layout.updateSpeakerStatus(volume);
            }
        }
    }

    /**
     * user profie name
     *
     * @param userId
     */
    public void updateSingleProfieName(String userId) {
        if (userId == null) return;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (!entity.userId.equals("") && userId.equals(entity.userId)) {
                entity.layout.setProfileInfo(userId);
            }
        }
    }

    /**
     * update video status of the first visible layout of the user
     *
     * @param userId
     * @param isVideo
     */
    public void updateVideoStatus(String userId, boolean isVideo) {
        if (userId == null) return;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            // Only the first visible slot of the user changes; break ends the search, so other
            // slots of the same user keep their state.
            if (entity.layout.getVisibility() == View.VISIBLE && userId.equals(entity.userId)) {
                if(isVideo){
                    entity.layout.updataAllocVideoView(true);
                }else{
                    entity.layout.updataAllocAudioView(true);
                }
                entity.layout.setAudioAndVideoStatus(userId);
                break;
            }
        }
    }

    /**
     * find entity for  user show
     * @param userID
     * @return
     */
    public TXCloudVideoView findCloudViewView(String userID, int streamType) {
        if (userID == null) return null;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            // A slot matches only when both the user and the stream type match, and the first
            // match wins.
            if(entity.streamType == streamType && (entity.userId.equals(userID))) {
                return entity.layout.getVideoView();
            }
        }
        return null;
    }

    /**
     * find entity for  user show
     * @param userID
     * @return
     */
    public RoomSingleVideoLayout findCloudViewView(String userID) {
        if (userID == null) return null;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            // Matches on the user alone, ignoring stream type, and returns the first match.
            if(entity.userId.equals(userID)) {
                return entity.layout;
            }
        }
        return null;
    }

    /**
     * SetAudio StatusView
     *
     * @param userID
     */
    public void setAudioStatus(String userID) {
        // A null userID finds no slot, so nothing changes.
        RoomSingleVideoLayout videoEntity = findCloudViewView(userID);
        if (videoEntity != null) {
            videoEntity.setAudioAndVideoStatus(userID);
        }
    }
    /**
     * update local camera status
     *
     * @param userID
     */
    public void updateLocalCameraStatus(String userID,boolean isCamergon) {
        if (userID == null) return;
        RoomSingleVideoLayout videoEntity = findCloudViewView(userID);
        if (videoEntity != null) {
            // Camera on shows the tile's video view and camera off shows its audio view; the same
            // flag then goes to setmDisFrontCamera.
            if(isCamergon){
                videoEntity.updataAllocVideoView(true);
            }else{
                videoEntity.updataAllocAudioView(true);
            }
            videoEntity.setmDisFrontCamera(isCamergon);
        }
    }


    /**
     * recovery item
     *
     * @param userId
     */
    public int recyclerCloudViewView(String userId, int streamType) {
        if (userId == null) return -1;
        int index=-1;
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            // Frees only the first slot that matches both user and stream type.
            if (entity.streamType == streamType && (userId.equals(entity.userId))) {

                mCount--;
                //entry remove
                index = getIndex(userId);

                entity.layout.updataAllocVideoView(false);
                // The slot stays in the list as a free slot, so the list does not shrink here, and
                // the next allocCloudVideoView call reuses it.
                entity.userId = "";
                entity.streamType = -1;
                entity.layout.updateAllStatus();
                break;
            }
        }
        return index;
    }

    /**
     * recovery item
     */
    public void updataRecyclerGridLayout(String userID,int index) {
        //update
        if(index == mPostion){
            // The leaving user was on the shown page. On page 0 the page is redrawn in place while
            // at most three slots stay occupied; with more, all pages are rebuilt and page 0 is
            // kept.
            if(mPostion==0){
                if(getCurrentEntityTotal()<=3){
                    roomViewpageAdapter.updataItem(mPostion);
                }else{
                    jumpCurrentItem(mPostion);
                }
            }else{
                // On a later page, the result of the adapter's updataItem decides. If it is false
                // and pages follow, all pages are rebuilt here; if false on the last page, a
                // rebuild is only marked pending. If true, pages are rebuilt and the pager steps
                // back one page, so page 1 goes to 0.
                if(!roomViewpageAdapter.updataItem(mPostion)){
                    if (roomViewpageAdapter.getTotalPart()>mPostion+1){
                        jumpCurrentItem(mPostion);
                    }else{
                        isAddAndDelFresh =true;
                    }
                }else{
                    jumpCurrentItem(mPostion>1?mPostion-1:0);
                }
            }
        }else{
            //notify
            int currentEntityTotalPage = getCurrentEntityTotalPage(4);
            // The leaving user was on another page. The page count is recomputed from occupied
            // slots only, and a rebuild is left pending for the next page change. Example: five
            // occupied slots give 2 pages.
            roomViewpageAdapter.setTotalPart(currentEntityTotalPage);
            isAddAndDelFresh =true;
            if(currentEntityTotalPage==1){
                dot_contain.removeAllViews();
            }else{
                // Dots are redrawn only when the page count exceeds the count last delivered
                // through notifyAddDot.
                if(currentEntityTotalPage>dotCount) {
                    initPoint(dot_contain, currentEntityTotalPage, mPostion);
                }
            }
        }
    }


    /**
     * update audience
     */
    public void updataAddUserGridLayout(String userId) {
        // The local user and the host sort to the front of every ordering, so their arrival shifts
        // all pages; everything is rebuilt without moving the pager.
        if(userId.equals(mSelfUserId)||userId.equals(mHostUserid)){
            //refresh data
            List<RendViewLinearLayout> rendViewLinearLayouts = dealWith();
            //notify View
            roomViewpageAdapter.setData(rendViewLinearLayouts);
            roomViewpageAdapter.setRefreshCurPage(true);
            roomViewpageAdapter.notifyDataSetChanged();
        }else{
           // Another user who lands on the visible page only needs that page redrawn. A user who
           // lands elsewhere only changes the page count and dots, and a full rebuild is left
           // pending.
           if(isRefresh(userId)){
               int index = getIndex(userId);
               roomViewpageAdapter.updataItem(index);
           }else{
               //dot
               int currentEntityTotalPage = getCurrentEntityTotalPage(4);
               isAddAndDelFresh =true;
               roomViewpageAdapter.setTotalPart(currentEntityTotalPage);
               if(currentEntityTotalPage>1){
                   if(currentEntityTotalPage>dotCount) {
                       initPoint(dot_contain, currentEntityTotalPage, mPostion);
                   }
               }
           }
        }
    }

    /**
     * move empty entities to the end of the list
     */
    public void reFreshList(){
        // Reorders mLayoutEntityList in place: occupied slots first and free ones last, each group
        // in its existing order. Unlike the one-argument form, it gives the local user and host no
        // special place, and it overwrites what that form last returned.
        list_empty.clear();
        list_list.clear();
        list_new.clear();
        for (TRTCLayoutEntity userModel : mLayoutEntityList) {
            if(userModel.userId.equals("")||userModel.streamType ==-1){
                list_empty.add(userModel);
            }else{
                list_list.add(userModel);
            }
        }
        list_new.addAll(list_list);
        list_new.addAll(list_empty);
        // The slot list is cleared and refilled rather than replaced, so references to the list
        // object stay valid.
        this.mLayoutEntityList.clear();
        this.mLayoutEntityList.addAll(list_new);
    }

    /**
     * add point
     * @param ll_group
     * @param count
     */
    private void initPoint(LinearLayout ll_group, int count, int currentPosition){
        // Old dots are removed first, so the row ends up with exactly count dots. Each dot is 30
        // by 30 pixels with 5 pixels of padding, and the one at currentPosition uses the selected
        // drawable.
        ll_group.removeAllViews();
        for (int i=0;i<count;i++){
            ImageView imageView = new ImageView(mContext);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    30, 30);
            imageView.setLayoutParams(params);
            ll_group.setGravity(Gravity.CENTER_HORIZONTAL);
            if(i ==currentPosition){
                imageView.setImageResource(R.drawable.tm_room_indicator_viewpager_selector);
            }else{
                imageView.setImageResource(R.drawable.tm_room_indicator_viewpager_unselector);
            }
            imageView.setPadding(5,5,5,5);
            ll_group.addView(imageView);
        }
    }
    /**
     * refresh point status
     */
    public void refreshDotBgStatus(int index){

        // Walks dotCount children and stops at the first missing one. An index that has no dot
        // leaves every dot unselected.
        for (int i=0;i<dotCount;i++){
            ImageView imageView = (ImageView) dot_contain.getChildAt(i);
            if(imageView==null)break;
            if(i ==index){
                imageView.setImageResource(R.drawable.tm_room_indicator_viewpager_selector);
            }else{
                imageView.setImageResource(R.drawable.tm_room_indicator_viewpager_unselector);
            }
        }
    }

    /**
     * show view
     */
    public void showViewPage(){
        rtc_room_fr.setVisibility(View.VISIBLE);
    }

    /**
     * hide view
     */
    public void hideViewPage(){
        // GONE also removes the frame from layout, unlike INVISIBLE.
        rtc_room_fr.setVisibility(View.GONE);
    }

    @Override
    public void onClickProfileForRoom(RoomSingleVideoLayout trtcView, boolean isProfile) {
        // The click is dropped when no listener is set, when the listener has been collected, or
        // when the tile belongs to no slot; otherwise the tile's userId is passed on.
        ArOperationListener arOperationListener = null;
        if (mWefListener != null) arOperationListener = mWefListener.get();
        if (arOperationListener != null) {
            TRTCLayoutEntity entity = findEntity(trtcView);
            if (entity == null) return;
            arOperationListener.onClickProfileForRoom(entity.userId, isProfile);
        }
    }

    private int getCurrentEntityTotal(){
        // Counts occupied slots only; free slots are ignored.
        List<TRTCLayoutEntity> list = new ArrayList<>();
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (!entity.userId.equals("")) {
               list.add(entity);
            }
        }
        return list.size();
    }
    private int getCurrentEntityTotalPage(int splitSzie) {
        // Gives the page count for occupied slots only, so free slots at the tail add no page. It
        // is zero when none are occupied, because splitList then returns null. Example: 4 occupied
        // slots give 1 page, 5 give 2.
        List<TRTCLayoutEntity> list = new ArrayList<>();
        for (TRTCLayoutEntity entity : mLayoutEntityList) {
            if (!entity.userId.equals("")) {
                list.add(entity);
            }
        }
        List<List<TRTCLayoutEntity>> units = splitList(list, splitSzie);
        if(units!=null&&units.size()>0){
            return units.size();
        }
        return 0;
    }
    @Override
    public void onClickFrontCameraForRoom(RoomSingleVideoLayout trtcView, boolean isCamergn) {
        // Only the camera flag is forwarded; which tile was clicked is not passed on.
        ArOperationListener arOperationListener = null;
        if (mWefListener != null) arOperationListener = mWefListener.get();
        if (arOperationListener != null) {
            arOperationListener.onClickFrontCameraForRoom(isCamergn);
        }
    }

    /**
     * callback
     *
     * @param listener
     */
    public void setIVideoLayoutListener(ArOperationListener listener) {
        // A null listener clears the reference; any other listener is wrapped weakly.
        if (listener == null) mWefListener = null;
        else {
            mWefListener = new WeakReference<>(listener);
        }
    }

    /**
     * update marking users
     *
     * @param audienceMarking
     */
    public void setArOperationUser(Map<String,Integer> audienceMarking){
        // This and each AR method that follows forward to the stored fragment, and do nothing when
        // no fragment has been added or it has been removed.
        if(mArFragment == null) return;
        mArFragment.updateMarkingUser(audienceMarking);
    }

    public void updateArSingleInfo(RoomUserInfoBean userInfo){
        if(mArFragment == null) return;
        mArFragment.updateArSingleInfo(userInfo);
    }

    public void updateArAllInfo(){
        if(mArFragment == null) return;
        mArFragment.initAudienceData();
    }

    public void updateArVideoStatus(String userId,boolean open){
        if(mArFragment == null) return;
        mArFragment.updateArVideoStatus(userId,open);
    }

    public void onJoinArRoom(String userId){
        if(mArFragment == null) return;
        mArFragment.addAndUpdateUserBean(userId);
    }

    public void onLeaveArRoom(String userId){
        if(mArFragment == null) return;
        mArFragment.removeUserBeanRecycleList();
    }

    public void updateArAudioVolume(String userId,int volume){
        if(mArFragment == null) return;
        mArFragment.updateArAudioVolume(userId,volume);
    }

    public void updateArAudioStatus(String userId,boolean open){
        if(mArFragment == null) return;
        mArFragment.updateArAudioStatus(userId,open);
    }
    public void setAudienceARModuleType(int moduleType){
        if(mArFragment == null) return;
        mArFragment.setAudienceARModuleType(moduleType);
    }
    public void setAudienceCanDraw(boolean canDraw){
        if(mArFragment == null) return;
        mArFragment.setAudienceCanDraw(canDraw);
    }
    public void setHostCanDraw(boolean canDraw){
        if(mArFragment == null) return;
        mArFragment.setHostCanDraw(canDraw);
    }

    public void anchorFrozenScreen(boolean frozenStatus){
        if(mArFragment == null) return;
        mArFragment.anchorFrozenScreen(frozenStatus);
    }

    /**
     * 设置主播AR界面类型
     * @param moduleType
     */
    public void setAnchorARModuleType(int moduleType) {
        if(mArFragment == null) return;
        mArFragment.setAnchorARModuleType(moduleType);
    }
}
