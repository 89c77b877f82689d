/*
 * Feeds a ViewPager with RendViewLinearLayout pages and keeps only those whose mIsRender flag is
 * set when a list is passed to the constructor or setData. Each page view is its own page object:
 * instantiateItem tags it with its position and adds it to the container, and destroyItem removes
 * it. getItemPosition compares that tag with mPostion and isRefreshCurPage to decide which pages
 * survive a notifyDataSetChanged. The other helpers look a page up by position to fill a user's
 * view, update its layout, or report its isRecovery state.
 */
package com.zennoza.library_room.trtc.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.zennoza.library_room.impl.PageDotListener;
import com.zennoza.library_room.trtc.view.RendViewLinearLayout;

import java.util.ArrayList;
import java.util.List;


public class RoomViewpageAdapter extends PagerAdapter {
    private List<RendViewLinearLayout> mViewList;
    private Context mContext;
    /**
     * When true, even the page at mPostion is rebuilt on the next notifyDataSetChanged.
     */
    private boolean isRefreshCurPage = true;
    /**
     * The page position compared against each page's tag in getItemPosition; set through
     * setmPostion.
     */
    private int mPostion;

    /**
     * Stored for callers through getTotalPart and setTotalPart; the adapter itself does not read
     * it.
     */
    private int totalPart = 0;

    public RoomViewpageAdapter(Context context, List<RendViewLinearLayout> viewList) {
        this.mContext = context;
        mViewList = classfiyData(viewList);
        if(listener!=null){
            listener.notifyAddDot(mViewList.size());
        }
    }

    /**
     * 将是否渲染过视图的布局算作需要展示的布局
     *
     * @param viewlist
     */
    private List<RendViewLinearLayout> classfiyData(List<RendViewLinearLayout> viewlist) {
        // Builds a new list, so later changes to the caller's list do not change the pages. Null
        // or empty input gives an empty list.
        List<RendViewLinearLayout> list = new ArrayList<>();
        if (viewlist != null && viewlist.size() >0) {
            for (RendViewLinearLayout layout : viewlist) {
                if (layout.mIsRender) {
                    list.add(layout);
                }
            }
        }

        return list;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, as returned by instantiateItem.
        View view = (View) object;
        if (view != null) {
            container.removeView(view);
        }
    }

    @Override
    public int getCount() {
        if (mViewList != null) {
            return mViewList.size();
        } else {
            return 0;
        }
    }

    /**
     * 获取position的View
     *
     * @param pagerPos
     * @return
     */
    public RendViewLinearLayout getCurrentView(int pagerPos) {
        // Throws for a position outside the filtered list; otherwise it returns the element at
        // that position.
        RendViewLinearLayout view = mViewList.get(pagerPos);
        if (view != null) {
            return view;
        }
        return null;
    }

    @Override
    public int getItemPosition(Object object) {
        RendViewLinearLayout view = (RendViewLinearLayout) object;
        // The tag is the int set in instantiateItem.
        int tag = (int) view.getTag();
        // For example, with mPostion 2 and isRefreshCurPage false, the page tagged 2 keeps its
        // place, while pages tagged 0, 1 and 3 return POSITION_NONE and are destroyed and created
        // again.
        if (tag == mPostion) {
            if (isRefreshCurPage) {
                return POSITION_NONE;
            } else {
                return POSITION_UNCHANGED;
            }
        }

        return POSITION_NONE;
    }

    public int getTotalPart() {
        return totalPart;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RendViewLinearLayout view = mViewList.get(position);
        // The tag records this position for getItemPosition. The same view object is added each
        // time, so destroyItem must have removed it from its parent first.
        view.setTag(position);
        container.addView(view);
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }

    /**
     * 判断当前位置的View是否已被回收
     *
     * @param pagerPos
     */
    public boolean judgementRecoveryItem(int pagerPos) {
        // True only when the page exists and reports isRecovery.
        RendViewLinearLayout wrapRendLayout = mViewList.get(pagerPos);
        if (wrapRendLayout != null) {
            if (wrapRendLayout.isRecovery()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 主动让View充满
     *
     * @param pagerPos
     * @param userID
     */
    public void makeItemViewFill(int pagerPos, String userID) {
        RendViewLinearLayout viewLinearLayout = mViewList.get(pagerPos);
        if (viewLinearLayout != null) {
            viewLinearLayout.makeFloatLayoutByUserId(userID);
        }
    }

    /**
     * Replaces the pages with the filtered list and tells the dot listener the new count. It does
     * not notify the ViewPager, so notifyDataSetChanged must follow for the new count to take
     * effect.
     */
    public void setData(List<RendViewLinearLayout> viewList) {
        mViewList = classfiyData(viewList);
        if(listener!=null){
            listener.notifyAddDot(mViewList.size());
        }
    }

    public void setRefreshCurPage(boolean refreshCurPage) {
        isRefreshCurPage = refreshCurPage;
    }

    public void setTotalPart(int totalPart) {
        this.totalPart = totalPart;
    }

    public void setmPostion(int mPostion) {
        this.mPostion = mPostion;
    }

    //更新该页布局，返回该页是否已被回收
    public boolean updataItem(int pagerPos) {
        // The layout is updated before isRecovery is checked, so the result reflects the state
        // after the update.
        RendViewLinearLayout viewLinearLayout = mViewList.get(pagerPos);
        if (viewLinearLayout != null) {
            viewLinearLayout.updateLayout();
            if(viewLinearLayout.isRecovery()){
                return true;
            }
        }
        return false;
    }

    private PageDotListener listener;
    public void setListener(PageDotListener listener) {
        this.listener = listener;
    }


}
