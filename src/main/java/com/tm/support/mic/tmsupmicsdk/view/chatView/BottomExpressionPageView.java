/*
 * Builds a sideways-swiping emoji panel. setData cuts the key list into pages of fixed size, sets
 * this view's height and installs a new ViewPager adapter that creates one GridView per page when
 * the pager asks for it. A tap looks up the key in that page's own list and passes its id and name
 * to the listener. The listener field is read at tap time, so it can be set before or after
 * setData.
 */
package com.tm.support.mic.tmsupmicsdk.view.chatView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tm.support.mic.tmsupmicsdk.bean.OperationModel;
import com.tm.support.mic.tmsupmicsdk.biz.chat.adapter.OperationAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoji panel: the keys laid out in pages of rows x columns, swiped sideways. A tap reports the
 * key's drawable id and text key.
 */
public class BottomExpressionPageView extends FrameLayout {

    /**
     * imageResId is the tapped key's OperationModel id and imageText is its name.
     */
    public interface ExpressionItemClickListener {
        void onItemClick(int imageResId, String imageText);
    }

    /**
     * The one pager fills the whole frame, and each call to setData replaces its adapter.
     */
    private final ViewPager pager;
    private ExpressionItemClickListener itemClickListener;

    public BottomExpressionPageView(Context context) {
        this(context, null);
    }

    public BottomExpressionPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setOnItemClickListener(ExpressionItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Splits the keys into pages of rows x columns and sizes each page to height x width pixels.
     */
    public void setData(List<OperationModel> keys, int rows, int columns, int height, int width) {
        final List<List<OperationModel>> pages = new ArrayList<>();
        // The page size is kept at 1 or more so the loop step is positive. With 3 rows and 7
        // columns, pages hold 21 keys, so 45 keys make pages of 21, 21 and 3.
        int pageSize = Math.max(1, rows * columns);
        if (keys != null) {
            for (int i = 0; i < keys.size(); i += pageSize) {
                // Each page is copied out of the sublist, so later changes to keys do not shift
                // the pages already built.
                pages.add(new ArrayList<>(keys.subList(i, Math.min(i + pageSize, keys.size()))));
            }
        }
        ViewGroup.LayoutParams params = getLayoutParams();
        // The height is applied only when the view already has layout params and the height is
        // positive; otherwise the current height stays.
        if (params != null && height > 0) {
            params.height = height;
            setLayoutParams(params);
        }
        final int columnCount = Math.max(1, columns);
        // The width is split by integer division: 1080 px over 7 columns gives 154 px, and the 2
        // px left over is unused. A zero width leaves the grid's own column width.
        final int columnWidth = width > 0 ? width / columnCount : 0;
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // The grid itself is the object instantiateItem returns, so it serves as the page
                // key.
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                final List<OperationModel> page = pages.get(position);
                GridView grid = new GridView(getContext());
                grid.setNumColumns(columnCount);
                if (columnWidth > 0) {
                    grid.setColumnWidth(columnWidth);
                }
                grid.setAdapter(new OperationAdapter(getContext(), page));
                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
                        if (itemClickListener != null) {
                            // The index counts within this page's grid, which is why it is looked
                            // up in page and not in keys.
                            OperationModel key = page.get(index);
                            itemClickListener.onItemClick(key.getId(), key.getName());
                        }
                    }
                });
                container.addView(grid);
                return grid;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                // The grid is dropped when the pager lets the page go, and instantiateItem builds
                // it again when needed.
                container.removeView((View) object);
            }
        });
    }
}
