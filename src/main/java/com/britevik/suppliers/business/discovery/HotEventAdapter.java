/*
 * Binds a list of HotEvent records to list rows, each row showing the event title and an image
 * loaded through ImageLoader2 with a placeholder drawable. The list is held by reference, so
 * setEvents swaps it silently; the widget repaints only after notifyDataSetChanged is called.
 */
package com.britevik.suppliers.business.discovery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.discovery.HotEvent;

import java.util.ArrayList;

public class HotEventAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied; getCount and getView read it directly, so a null list makes
     * them throw.
     */
    private ArrayList<HotEvent> events;
    private Context context;

    public HotEventAdapter(ArrayList<HotEvent> events, Context context) {
        this.events = events;
        this.context = context;
    }

    @Override
    public HotEvent getItem(int position) {
        return events.get(position);
    }

    /**
     * Replaces only the reference and does not notify the widget.
     */
    public void setEvents(ArrayList<HotEvent> events) {
        this.events = events;
    }

    @Override
    public int getCount() {
        return events.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row is inflated, and its child views are cached in a holder tag, only when no recycled
        // row is offered; recycled rows reuse that tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.I7, null);
            ViewHolder2 holder = new ViewHolder2();
            holder.image = (ImageView) convertView.findViewById(R.id.bq);
            holder.title = (TextView) convertView.findViewById(R.id.ze0);
            convertView.setTag(holder);
        }

        ViewHolder2 holder = (ViewHolder2) convertView.getTag();
        HotEvent event = events.get(position);
        holder.title.setText(event.activityTitle);
        // Every bind sets the image again, so a recycled row does not keep the previous event's
        // picture.
        ImageLoader2.loadImageWithOptions(context, event.activityImg, holder.image, ImageLoader2.optionsWithPlaceholder(R.drawable.H5));

        return convertView;
    }

    public class ViewHolder2 {
        ImageView image;
        TextView title;
    }
}
