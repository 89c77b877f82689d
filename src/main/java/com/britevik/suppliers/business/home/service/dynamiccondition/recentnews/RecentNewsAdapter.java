/*
 * Binds the recent news rows, each showing the promotion image, its title and a formatted publish
 * date. The adapter keeps its own list: setData replaces its contents with a copy of the given
 * list and addData appends to it. Both redraw the list afterwards.
 */
package com.britevik.suppliers.business.home.service.dynamiccondition.recentnews;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.promotion.SystemPromotionDiscovery;
import com.britevik.suppliers.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the recent news list, bound like the latest news rows.
 */
public class RecentNewsAdapter extends BaseAdapter {

    private Context context;
    /**
     * Owned by the adapter; the caller's lists are copied in, never kept.
     */
    private List<SystemPromotionDiscovery> data = new ArrayList<>();

    public RecentNewsAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<SystemPromotionDiscovery> list) {
        // A null list empties the adapter instead of failing.
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(List<SystemPromotionDiscovery> list) {
        // A null list appends nothing, but the list is still redrawn.
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public SystemPromotionDiscovery getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled row is reused; every view in it is set on each bind, so no earlier row's
            // values remain.
            convertView = LayoutInflater.from(context).inflate(R.layout.R8, parent, false);
        }
        SystemPromotionDiscovery promotion = getItem(position);
        ImageView imagePromo = convertView.findViewById(R.id.Lu);
        TextView tvTitle = convertView.findViewById(R.id.eu0);
        TextView tvPublishDate = convertView.findViewById(R.id.du0);
        // The image is requested again on every bind, including for recycled rows.
        ImageLoader2.loadImageWithOptions(context, promotion.imageSrc, imagePromo);
        tvTitle.setText(promotion.title);
        // An empty or null date hides the date view; otherwise the raw string is formatted by
        // DensityUtil.formatDate.
        if (!TextUtils.isEmpty(promotion.publishDateStr)) {
            tvPublishDate.setText(DensityUtil.formatDate(promotion.publishDateStr));
            tvPublishDate.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the date's space, so rows with and without a date line up; setting
            // it on both branches also clears a date left visible in a recycled row.
            tvPublishDate.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }
}
