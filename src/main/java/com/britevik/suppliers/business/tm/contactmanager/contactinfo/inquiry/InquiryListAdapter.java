/*
 * Turns a list of inquiry records into list rows, one per record, showing direction, time,
 * subject, receiver and sender. Rows are recycled through a view holder kept in the row's tag, so
 * child views are looked up only once per inflated row. A null list is treated as empty.
 */
package com.britevik.suppliers.business.tm.contactmanager.contactinfo.inquiry;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.suppliers.R;
import com.britevik.suppliers.module.customer.detail.BehaviorRecordInquiryBetweenUs;
import com.britevik.suppliers.util.DensityUtil;

import java.util.ArrayList;

public class InquiryListAdapter extends BaseAdapter {

    private Context context;
    public ArrayList<BehaviorRecordInquiryBetweenUs> items;
    private InquiryListAdapter.ViewHolder2 holder;

    public InquiryListAdapter(Context context, ArrayList<BehaviorRecordInquiryBetweenUs> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        // Returning 0 for a null list keeps the ListView from calling getView or getItem, which
        // index items directly.
        if(items == null){
            return 0;
        }
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view without a tag holds no holder, so it is inflated anew rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new InquiryListAdapter.ViewHolder2();
            convertView = LayoutInflater.from(context).inflate(R.layout.ed, parent, false);
            holder.statusView = convertView.findViewById(R.id.jI);
            holder.timeView = convertView.findViewById(R.id.iI);
            holder.subjectView = convertView.findViewById(R.id.nI);
            holder.receiverView = convertView.findViewById(R.id.lI);
            holder.senderView = convertView.findViewById(R.id.mI);
            holder.attachmentView = convertView.findViewById(R.id.dI);
            convertView.setTag(holder);
        } else {
            holder = (InquiryListAdapter.ViewHolder2) convertView.getTag();
        }

        // Inbox records get one label and background, and sent records get another.
        if (items.get(position).getInbox()) {
            // inbox
            holder.statusView.setText(R.string.QF);
            holder.statusView.setBackgroundResource(R.drawable.b2);
        } else {
            // sent mail
            holder.statusView.setText(R.string.BG);
            holder.statusView.setBackgroundResource(R.drawable.c2);
        }

        if (items.get(position).getAttached()) {
            holder.attachmentView.setVisibility(View.INVISIBLE);
        } else {
            holder.attachmentView.setVisibility(View.INVISIBLE);
        }

        // date
        if (items.get(position).getTime() > 0) {
            holder.timeView.setVisibility(View.VISIBLE);
            // The numeric timestamp is passed to formatTime as its decimal string.
            holder.timeView.setText(DensityUtil.formatTime(String.valueOf(items.get(position).getTime())));
        } else {
            // A time of 0 or less counts as missing; INVISIBLE rather than GONE keeps the row's
            // layout in place.
            holder.timeView.setVisibility(View.INVISIBLE);
        }

        holder.subjectView.setText(items.get(position).getSubject());
        // Receiver and sender lines are the localized label text followed directly by the value,
        // with no separator added here.
        holder.receiverView.setText(context.getString(R.string.kG) +
                items.get(position).getReceiver());
        holder.senderView.setText(context.getString(R.string.lG) + items.get(position).getSender());
        return convertView;

    }

    /**
     * Caches a row's child views and is stored as that row's tag.
     */
    static class ViewHolder2 {
        TextView statusView;
        TextView timeView;
        TextView subjectView;
        TextView receiverView;
        TextView senderView;
        ImageView attachmentView;
    }
}
