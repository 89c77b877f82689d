/*
 * Supplies the pages of a ViewPager guide: each page is inflated from guide_item with one image
 * from guideImages, and only the last page shows the start button, whose listener comes from
 * setStartClickListener. Each page View is its own key object, so instantiateItem,
 * isViewFromObject and destroyItem all work with the same View.
 */
package com.britevik.suppliers.business.guide;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.britevik.suppliers.R;

public class GuidePagerAdapter extends PagerAdapter {

    /**
     * The array length sets the page count; with these two entries pages 0 and 1 exist, and the
     * start button appears only on page 1.
     */
    public int[] guideImages = new int[]{R.drawable.ic_guide01, R.drawable.ic_guide03};
    private View.OnClickListener startClickListener;
    private Context context;

    public GuidePagerAdapter(Context con) {
        this.context = con;
    }

    /**
     * Must be set before pages are instantiated, because each page's button takes the listener
     * held at that moment; pages already built keep the old one.
     */
    public void setStartClickListener(View.OnClickListener startClickListener) {
        this.startClickListener = startClickListener;
    }

    @Override
    public void startUpdate(View container) {

    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ViewPager viewPager = (ViewPager) container;
        viewPager.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {

    }

    @Override
    public int getCount() {
        return guideImages.length;
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ViewGroup layout;
        layout = (ViewGroup) LayoutInflater.from(context).inflate(
                R.layout.guide_item, null);
        ImageView iv = (ImageView) layout.findViewById(R.id.iv_guide);
        iv.setImageResource(guideImages[position]);
        View button = layout.findViewById(R.id.btn_guide_start);
        button.setOnClickListener(startClickListener);
        // the start button is only shown on the last page
        if (position == getCount() - 1) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
        ViewPager viewPager = (ViewPager) container;
        viewPager.addView(layout, 0);
        return layout;
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        // Identity comparison works because instantiateItem returns the inflated layout itself as
        // the key.
        return arg0 == (View) arg1;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {

    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
