/*
 * Backs a list of operation icons, where each OperationModel's id is used as the drawable
 * resource. Row views are reused through a ViewHolder2 stored as the view tag. In dark mode, the
 * item named "*tmdel" has its loaded bitmap passed through ImageSizeUtils2.convertBitmap. Every
 * other item, and every item in light mode, simply gets its resource set.
 */
package com.tm.support.mic.tmsupmicsdk.biz.chat.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.OperationModel;
import com.tm.support.mic.tmsupmicsdk.utils.ImageSizeUtils2;
import com.tm.support.mic.tmsupmicsdk.utils.ThemeUtils;

import java.util.List;

public class OperationAdapter extends BaseAdapter {
    private List<OperationModel> items;
    private Context context;

    public OperationAdapter(Context context, List<OperationModel> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public OperationModel getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids follow list order rather than identifying a model.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder2 holder = null;
        if (convertView == null) {
            holder = new ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.h5, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.Hc);
            convertView.setTag(holder);
        } else {
            // Relies on the tag set when the row was first inflated; a recycled view without a
            // ViewHolder2 tag would fail this cast.
            holder = (ViewHolder2) convertView.getTag();
        }

        OperationModel model = getItem(position);
        if (ThemeUtils.isDarkMode()) {
            // The delete icon's bitmap is converted for this theme
            if (model.getName().equals("*tmdel")) {
                holder.icon.setImageResource(model.getId());
                // The resource is set first so its bitmap can be read; the cast requires that
                // resource to decode to a BitmapDrawable.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) holder.icon.getDrawable();
                // Replaces the just-set drawable with the converted bitmap.
                holder.icon.setImageBitmap(ImageSizeUtils2.convertBitmap(bitmapDrawable.getBitmap()));
            } else {
                holder.icon.setImageResource(model.getId());
            }
        } else {
            holder.icon.setImageResource(model.getId());
        }

        return convertView;
    }

    class ViewHolder2 {
        ImageView icon;
        TextView label;
    }
}
