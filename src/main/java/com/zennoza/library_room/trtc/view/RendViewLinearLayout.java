/*
 * Arranges video tiles (TRTCLayoutEntity objects, each pairing a user id with a layout view)
 * inside this RelativeLayout container. initData stores the tiles, the own user id, the host id,
 * the size and a mode index, then makeGirdLayout reorders the tiles so filled ones come first and
 * gives each one LayoutParams from cell tables that TRTCUtils builds on first use. With mode index
 * 0 the grid shape follows how many tiles have a user: one or two select the two-cell table, any
 * other count the four-cell table. Any other mode index uses the four-cell table in list order.
 * updateLayout repeats this after the list changes, and changeDiffView configures each tile by
 * whether its user is self, host, both or neither.
 */
package com.zennoza.library_room.trtc.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.zennoza.library_room.trtc.TRTCLayoutEntity;
import com.zennoza.library_room.trtc.TRTCUtils;

import java.util.ArrayList;
import java.util.List;

public class RendViewLinearLayout extends RelativeLayout {

    /**
     * Values kept in mMode; getModeType only ever returns MODE_GRID_2 or MODE_GRID_4.
     */
    public static final int MODE_GRID_4  = 4;
    public static final int MODE_FLOAT   = 1;
    public static final int MODE_GRID_2 = 2;

    /**
     * initData replaces this with the caller's list, and every makeGirdLayout or updateLayout call
     * then replaces it with a reordered new list, so references from getmLayoutEntityList go stale
     * after those calls.
     */
    private List<TRTCLayoutEntity> mLayoutEntityList = new ArrayList<>();

    // 私有账户ID
    private String mSelfUserId;
    // 大屏
    private String mHostUserid;
    /**
     * Grid shape last drawn in count-based mode; updateLayout compares the new shape with it to
     * decide whether views must be re-added.
     */
    private int  mMode;
    // 宽
    private int mWidth;
    // 高
    private int mHight;


    // 模式的切换
    // 1小窗模式
    private ArrayList<RelativeLayout.LayoutParams> mFolatParamList;

    // 单格界面
    private ArrayList<RelativeLayout.LayoutParams> mGrid1ParamList;

    // 两格界面
    private ArrayList<RelativeLayout.LayoutParams> mGrid2ParamList;

    // 四格界面
    private ArrayList<RelativeLayout.LayoutParams> mGrid4ParamList;

    /**
     * This class only ever sets it to true, inside reFreshList, when a tile with a user and a
     * stream is found.
     */
    public boolean mIsRender = false;

    /**
     * Set from the mode argument of initData: 0 picks the grid shape from the tile count, any
     * other value keeps the fixed four-cell layout.
     */
    public int mIndex = -1;

    public RendViewLinearLayout(Context context) {
        super(context);
    }

    /**
     * Counts tiles with a non-empty user id. Example: ids "a", "b", "" give 2, so MODE_GRID_2; an
     * empty list, a count of 0 or a count of 3 or more gives MODE_GRID_4.
     */
    private int getModeType(){
        int type = MODE_GRID_4;
        if (mLayoutEntityList!=null && mLayoutEntityList.size() >0){
            int count =0;
            for (TRTCLayoutEntity entity : mLayoutEntityList){
                if (!entity.userId.equals("")) {
                    count ++;
                }
            }
            if (count ==  1 || count ==2){
                type =  MODE_GRID_2;
            }
        }

        return type;
    }

    /**
     * Only when isShowTop is true does the tile get its top controller and a changeDiffView
     * refresh; otherwise the controller is hidden and per-user state is left as it was.
     */
    private View getView(TRTCLayoutEntity entity,ArrayList<RelativeLayout.LayoutParams> paramsList,int position,boolean isShowTop){
        RelativeLayout.LayoutParams lp = paramsList.get(position);
        entity.layout.setLayoutParams(lp);
        if (isShowTop) {
            changeDiffView(entity);
            entity.layout.setTopControllerVisibility(View.VISIBLE);
        }else {
            entity.layout.setTopControllerVisibility(View.GONE);
        }
        // The view must be detached before addView; when its parent is this container,
        // removeAllViews drops every tile already added here, so only tiles added afterwards
        // remain.
        ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
        if (viewGroup != null) {
            viewGroup.removeAllViews();
        }
        addView(entity.layout);

        return entity.layout;
    }

    /**
     * Fills the single-cell area with the tile at position, using the first entry of the one-cell
     * table and hiding its top controller.
     */
    private void makeFloatLayout(int position){
        if (mGrid1ParamList == null || mGrid1ParamList.size() ==0){
            mGrid1ParamList = TRTCUtils.initGrid1Param(getContext(),mWidth,mHight);
        }
        TRTCLayoutEntity entity = mLayoutEntityList.get(position);
        entity.layout.setLayoutParams(mGrid1ParamList.get(0));
        entity.layout.setTopControllerVisibility(View.GONE);
        changeDiffView(entity);
        ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
        if (viewGroup != null){
            viewGroup.removeAllViews();
        }
        addView(entity.layout);
    }

    /**
     * 绘制2*1的区域
     */
    private void makeGild2Layout(boolean isAddView){
        // The table is built from mWidth and mHight once and reused while it is non-empty, so
        // later size changes do not rebuild it.
        if (mGrid2ParamList == null || mGrid2ParamList.size() ==0){
            mGrid2ParamList = TRTCUtils.initGrid2Param(getContext(),mWidth,mHight);
        }
        // Host takes cell 0 and the other tile cell 1; only indices 0 and 1 are read, so the list
        // needs at least two tiles. reFreshList puts filled tiles first and this shape is chosen
        // only with one or two filled, so a host with a user id sits within those two indices.
        if (isExitHostUser()){
            for (int i =0; i < 2; i++) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(i);

                entity.layout.setTopControllerVisibility(View.VISIBLE);
                changeDiffView(entity);

                if (entity.userId.equals(mHostUserid)) {
                    // 判断是否是大屏
                    entity.layout.setLayoutParams(mGrid2ParamList.get(0));
                } else {
                    entity.layout.setLayoutParams(mGrid2ParamList.get(1));
                }
                // When false, the views are assumed to be attached already and only get new params
                // and user state.
                if (isAddView) {
                    ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    addView(entity.layout);
                }
            }
        }else {
            // Without a host, the first two tiles take cells 0 and 1 in list order.
            for (int i =0; i < 2; i++) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(i);
                entity.layout.setTopControllerVisibility(View.VISIBLE);
                changeDiffView(entity);
                entity.layout.setLayoutParams(mGrid2ParamList.get(i));

                if (isAddView) {
                    ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    addView(entity.layout);
                }
            }

        }



    }

    /**
     * 绘制2*2的区域
     */
    private void makeGild4Layout(boolean isAddView){
        if (mGrid4ParamList == null || mGrid4ParamList.size() ==0){
            mGrid4ParamList = TRTCUtils.initGrid4Param(getContext(),mWidth,mHight);
        }
        // Next free cell for tiles that are neither host nor self.
        int index = 1;
        // Host takes cell 0; when self is also host others start at 1, otherwise self takes 1 and
        // others start at 2. Example: host h, self s, others a and b give h 0, s 1, a 2, b 3.
        if (isExitHostUser()){
            if (mHostUserid.equals(mSelfUserId)){
                index = 1;
            }else {
                index = 2;
            }

            for (int i = 0; i < mLayoutEntityList.size(); i++) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(i);

                entity.layout.setTopControllerVisibility(View.VISIBLE);
                changeDiffView(entity);
                if (entity.userId.equals(mHostUserid)) {
                    // 判断是否是大屏
                    entity.layout.setLayoutParams(mGrid4ParamList.get(0));
                } else if (entity.userId.equals(mSelfUserId)){
                    entity.layout.setLayoutParams(mGrid4ParamList.get(1));
                }else {
                    // Tiles beyond the table keep whatever params they had before.
                    if (index < mGrid4ParamList.size()) {
                        entity.layout.setLayoutParams(mGrid4ParamList.get(index));
                        index ++;
                    }
                }

                if (isAddView) {
                    ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    addView(entity.layout);
                }
            }
        }else {

            // Without a host, self takes cell 0 and others fill from 1 in list order; empty slots
            // count as others and use up cells too.
            for (int i = 0; i < mLayoutEntityList.size(); i++) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(i);
                entity.layout.setTopControllerVisibility(View.VISIBLE);
                changeDiffView(entity);
                if (entity.userId.equals(mSelfUserId)){
                    entity.layout.setLayoutParams(mGrid4ParamList.get(0));
                }else {
                    if (index < mGrid4ParamList.size()) {
                        entity.layout.setLayoutParams(mGrid4ParamList.get(index));
                        index ++;
                    }
                }
                
                if (isAddView) {
                    ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
                    if (viewGroup != null) {
                        viewGroup.removeAllViews();
                    }
                    addView(entity.layout);
                }
            }
        }
    }


    /**
     * 根据用户的属性，展示不同的View
     */
    public void changeDiffView(TRTCLayoutEntity entity){
        // An empty user id means an unused slot: its video view is released and the host, camera
        // and profile setup below is skipped.
        if (entity.userId.equals("")) {
            entity.layout.updataAllocVideoView(false);
            return;
        }

        // Self always gets the front camera call with its own id, other users the disabled form;
        // the host flag comes only from matching mHostUserid, and the profile is always the tile's
        // user id.
        if (entity.userId.equals(mSelfUserId)){
            if (entity.userId.equals(mHostUserid)){
                entity.layout.setHostView(true);
                entity.layout.setmEnableFrontCamera(mSelfUserId,true);
                entity.layout.setProfileInfo(entity.userId);

            }else {
                entity.layout.setmEnableFrontCamera(mSelfUserId,true);
                entity.layout.setHostView(false);
                entity.layout.setProfileInfo(entity.userId);
            }
        }else {
            if (entity.userId.equals(mHostUserid)){
                entity.layout.setHostView(true);
                entity.layout.setmEnableFrontCamera(false);
                entity.layout.setProfileInfo(entity.userId);
            }else {
                entity.layout.setmEnableFrontCamera(false);
                entity.layout.setHostView(false);
                entity.layout.setProfileInfo(entity.userId);
            }
        }
    }

    /**
     * Stable split: tiles with a user and a streamType other than -1 first, then all others, each
     * group in its original order. Example: "", a with stream -1, b with stream 0 become b, "", a.
     * The input list is left unchanged and a new list is returned.
     */
    private List<TRTCLayoutEntity> reFreshList(List<TRTCLayoutEntity> list){
        List<TRTCLayoutEntity> tempList = new ArrayList<>();
        List<TRTCLayoutEntity> invailList = new ArrayList<>();
        List<TRTCLayoutEntity> vailList = new ArrayList<>();

        for (TRTCLayoutEntity entity : list){
            if (!entity.userId.equals("") && entity.streamType != -1) {
                mIsRender = true;
                vailList.add(entity);
            }else {
                invailList.add(entity);
            }
        }

        tempList.addAll(vailList);
        tempList.addAll(invailList);

        vailList.clear();
        invailList.clear();
        return tempList;
    }


    /**
     * Returns the first tile whose id matches, or null; passing "" returns the first empty slot.
     */
    protected TRTCLayoutEntity getEntityByUserId(String userId){
        for (TRTCLayoutEntity entity : mLayoutEntityList){
            if (entity.userId.equals(userId)){
                return entity;
            }
        }

        return null;
    }


    /**
     * Returns the live internal list, not a copy.
     */
    public List<TRTCLayoutEntity> getmLayoutEntityList(){
        return mLayoutEntityList;

    }



    /**
     * 初始化数据
     * @param activity_selfUserId  自己的ID
     * @param layoutEntities   每个布局的类
     * @param width    宽
     * @param hight    高
     * @param mode    模式
     * @param hostId    大屏的ID
     */
    public void initData(String activity_selfUserId, String hostId, List<TRTCLayoutEntity> layoutEntities, int width, int hight, int mode){
        // The mode argument goes to mIndex, not mMode; mMode is set later by makeGirdLayout.
        mLayoutEntityList = layoutEntities;
        mHostUserid = hostId;
        mSelfUserId = activity_selfUserId;
        mWidth = width;
        mHight = hight;
        mIndex = mode;
        makeGirdLayout();
    }

    /**
     * True when a tile with a non-empty id matches the host id, so an empty host id never counts
     * as present.
     */
    public boolean isExitHostUser(){
        boolean isExit = false;
        for (int i=0; i< mLayoutEntityList.size(); i++){
            TRTCLayoutEntity entity = mLayoutEntityList.get(i);
            if (!entity.userId.equals("")) {
                if (entity.userId.equals(mHostUserid)) {
                    isExit = true;
                    break;
                }
            }
        }

        return isExit;
    }

    /**
     * 回到初始化
     */
    public boolean isRecovery(){
        // True when no tile has a user, which includes an empty list.
        boolean isRecover = true;

        for (TRTCLayoutEntity entity : mLayoutEntityList){
            if (!entity.userId.equals("")){
                isRecover = false;
                break;
            }
        }

        return isRecover;
    }



    /**
     * 按用户ID切换为小窗布局
     * @param userId 放在主窗口的用户ID
     */
    public void makeFloatLayoutByUserId( String userId){

        if (mFolatParamList == null || mFolatParamList.size() ==0){
            mFolatParamList = TRTCUtils.initFloatParamList(getContext(),mWidth,mHight);
        }

        // If the chosen user is self, only that tile is placed, in float slot 0 with its
        // controller. Otherwise that user takes slot 0 with controller and self takes slot 1
        // without it. An unknown id changes nothing.
        TRTCLayoutEntity selfEntity = getEntityByUserId(userId);
        if (selfEntity!=null) {
            if (selfEntity.userId.equals(mSelfUserId)){
                getView(selfEntity,mFolatParamList,0,true);
            }else {

                getView(selfEntity,mFolatParamList,0,true);

                TRTCLayoutEntity layoutEntity = getEntityByUserId(mSelfUserId);
                getView(layoutEntity,mFolatParamList,1,false);

            }

        }
    }

    /**
     * Always re-adds every tile, unlike updateLayout.
     */
    protected void makeGirdLayout(){
        mLayoutEntityList = reFreshList(mLayoutEntityList);
        if (mIndex == 0){
            int mode = getModeType();
            mMode = mode;
            if (mode ==MODE_GRID_2){
                makeGild2Layout(true);
            }else if (mode ==MODE_GRID_4) {
                makeGild4Layout(true);
            }

        }else {

            if (mGrid4ParamList == null || mGrid4ParamList.size() ==0){
                mGrid4ParamList = TRTCUtils.initGrid4Param(getContext(),mWidth,mHight);
            }
            // Cells are taken in list order with no bounds check, so the list must not hold more
            // tiles than the four-cell table has entries.
            int v=0;
            ArrayList<LayoutParams> layoutParamsList = mGrid4ParamList;
            for (int k=0; k<mLayoutEntityList.size();k++){
                TRTCLayoutEntity entity = mLayoutEntityList.get(k);
                entity.layout.setLayoutParams(layoutParamsList.get(v++));
                changeDiffView(entity);

                ViewGroup viewGroup = (ViewGroup) entity.layout.getParent();
                if (viewGroup != null) {
                    viewGroup.removeAllViews();
                }
                this.addView(entity.layout);
            }
        }


    }

    /**
     * 切换模式
     */
    public void updateLayout(  ){

        // Reorders again so tiles that gained or lost a user or stream move to the right place
        // before cells are assigned.
        mLayoutEntityList = reFreshList(mLayoutEntityList);

        if (mIndex == 0){
            int mode = getModeType();
            if (mode ==RendViewLinearLayout.MODE_GRID_2){
                // Views are re-added only when the shape changed; otherwise attached tiles just
                // get new params and user state.
                boolean redraw = mMode != RendViewLinearLayout.MODE_GRID_2;
                makeGild2Layout(redraw);
                mMode = RendViewLinearLayout.MODE_GRID_2;
            }else if (mode ==RendViewLinearLayout.MODE_GRID_4) {
                boolean redraw = mMode != RendViewLinearLayout.MODE_GRID_4;
                makeGild4Layout(redraw);
                mMode = RendViewLinearLayout.MODE_GRID_4;
            }


        }else {
            // In fixed mode tiles get params, controller and user state but are never re-added, so
            // they must already be attached by makeGirdLayout; the same table-size limit applies.
            if (mGrid4ParamList == null || mGrid4ParamList.size() ==0 ){
                mGrid4ParamList = TRTCUtils.initGrid4Param(getContext(),mWidth, mHight);
            }
            ArrayList<LayoutParams> layoutParamsList = mGrid4ParamList;
            int v =0;
            for (int k=0; k<mLayoutEntityList.size();k++) {
                TRTCLayoutEntity entity = mLayoutEntityList.get(k);
                entity.layout.setTopControllerVisibility(View.VISIBLE);
                changeDiffView(entity);
                entity.layout.setLayoutParams(layoutParamsList.get(v++));

            }
        }

    }

}
