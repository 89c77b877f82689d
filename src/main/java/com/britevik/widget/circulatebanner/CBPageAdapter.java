/*
 * Feeds a ViewPager from a list. The pager asks for getCount positions; instantiateItem maps each
 * position to a list index, asks the BannerAdapter2 for a new Holder, builds that holder's view,
 * fills it with the item and adds it to the container. destroyItem removes it. When looping is on,
 * the count is multiplied by LOOP_FACTOR so the pager can travel far in either direction while
 * every position repeats the data.
 */
package com.britevik.widget.circulatebanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * The pages of a CirculateBanner. When it loops, it reports many more pages than it has and maps
 * each position back onto the data.
 */
public class CBPageAdapter<T> extends PagerAdapter {

    /**
     * Builds the view of one page and fills it with that page's data.
     */
    public interface Holder<T> {
        View createView(Context context);

        void updateUI(Context context, int position, T data);
    }

    /**
     * With 4 items and looping on, the pager sees 1200 pages.
     */
    static final int LOOP_FACTOR = 300;

    private final BannerAdapter2<?> holderCreator;
    private final List<T> data;
    private boolean canLoop = true;

    public CBPageAdapter(BannerAdapter2<?> holderCreator, List<T> data) {
        this.holderCreator = holderCreator;
        this.data = data;
    }

    void setCanLoop(boolean canLoop) {
        this.canLoop = canLoop;
    }

    int getRealCount() {
        return data == null ? 0 : data.size();
    }

    int toRealPosition(int position) {
        int realCount = getRealCount();
        // Example: with 4 items, position 1202 maps to index 2. An empty list maps everything to
        // 0.
        return realCount == 0 ? 0 : position % realCount;
    }

    @Override
    public int getCount() {
        return canLoop ? getRealCount() * LOOP_FACTOR : getRealCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        int realPosition = toRealPosition(position);
        // A new holder is created for each page that is instantiated; holders are not reused.
        Holder<T> holder = (Holder<T>) holderCreator.createHolder();
        View view = holder.createView(container.getContext());
        holder.updateUI(container.getContext(), realPosition, data.get(realPosition));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
