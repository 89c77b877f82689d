/*
 * Backs the sent-mail list by keeping its own copy of the MessageContent items and drawing each
 * one into a reused row. The fragment hands it pages through the constructor, addItems or
 * resetItems. removeItemById refreshes the list itself, but after removeItem the caller must call
 * notifyDataSetChanged. Each row shows the receiver, subject, date, a sender line, a read mark and
 * an attachment icon.
 */
package com.britevik.suppliers.business.mail.list.sendbox;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.suppliers.R;
import com.britevik.suppliers.module.message.MessageContent;
import com.britevik.suppliers.util.DateUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 发件箱列表adapter
 */

public class SendboxListAdapter extends BaseAdapter {

    /**
     * Items are copied in with addAll, so later changes to the caller's list do not reach the
     * rows. resetItems swaps in a new instance, so a reference taken earlier from getItems keeps
     * the old contents.
     */
    private ArrayList<MessageContent> items = new ArrayList<>();

    public SendboxListAdapter(List<MessageContent> items) {
        super();
        addItems(items);
    }

    /**
     * Appends in order and skips null or empty input, so resetItems(null) leaves an empty list. No
     * duplicate check is made.
     */
    public void addItems(List<MessageContent> items) {
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
    }

    public ArrayList<MessageContent> getItems() {
        return items;
    }

    @Override
    public MessageContent getItem(int position) {
        return items.get(position);
    }

    /**
     * Removes only the first item whose mailId matches. The ids are compared with
     * TextUtils.equals, so two null ids count as equal. The view is not refreshed here.
     */
    public void removeItem(MessageContent mail) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(mail.mailId, items.get(i).mailId)) {
                index = i;
                break;
            }
        }
        if (index > -1 && index < items.size()) {
            items.remove(index);
        }
    }

    /**
     * Uses the same lookup as removeItem but takes a bare id and refreshes the list itself. An
     * unknown id changes nothing.
     */
    public void removeItemById(String mailId) {
        int index = -1;
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(mailId, items.get(i).mailId)) {
                index = i;
                break;
            }
        }
        if (index > -1 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void resetItems(List<MessageContent> items) {
        this.items = new ArrayList<>();
        addItems(items);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Only a fresh row is inflated and has its child views looked up. A recycled row reuses
        // the holder stored in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mail_list_inbox, null);
            ViewHolder2 holder = new ViewHolder2();
            holder.container = convertView.findViewById(R.id.nZ);
            holder.nationalFlag = (FutureNationalFlagView) convertView.findViewById(R.id.id);
            holder.receiverText = (TextView) convertView.findViewById(R.id.zN);
            holder.dateText = (TextView) convertView.findViewById(R.id.Af0);
            holder.subjectText = (TextView) convertView.findViewById(R.id.uH);
            holder.unreadMark = (TextView) convertView.findViewById(R.id.g3);
            holder.senderText = (TextView) convertView.findViewById(R.id.f80);
            holder.readMark = (TextView) convertView.findViewById(R.id.y00);
            holder.attachIcon = (ImageView) convertView.findViewById(R.id.t3);
            convertView.setTag(holder);
        }

        MessageContent mail = getItem(position);
        ViewHolder2 holder = (ViewHolder2) convertView.getTag();

        // Every field is set again on each bind, because a recycled row still shows the previous
        // mail.
        holder.nationalFlag.setVisibility(View.GONE);
        holder.unreadMark.setVisibility(View.INVISIBLE);
        holder.receiverText.setText(TextUtils.isEmpty(mail.receiver.fullName) ? "" : mail.receiver.fullName);
        holder.receiverText.setTextColor(parent.getContext().getResources().getColor(mail.receiverHasRead() ? R.color.U1 : R.color.A1));
        holder.subjectText.setText(TextUtils.isEmpty(mail.subject) ? "" : mail.subject);
        // The date string is parsed as a long and formatted with the given pattern. An empty
        // string gives blank text.
        holder.dateText.setText(TextUtils.isEmpty(mail.date) ? "" : DateUtil.formatDate(Long.valueOf(Long.parseLong(mail.date)), "yyyy-MM-dd HH:mm:ss"));
        holder.senderText.setVisibility(View.VISIBLE);

        // Both branches show the same label plus the sender name and differ only in color. The
        // first color is used when the sender is not a manager and the logged-in user is the main
        // account.
        if (!mail.isSenderManager() && LoginUserInfoManager.getInstance().isMainAccount()) {
            holder.senderText.setTextColor(parent.getResources().getColor(R.color.l3));
            holder.senderText.setText(parent.getResources().getString(R.string.lG)+mail.sender.fullName);
        } else {
            holder.senderText.setTextColor(parent.getResources().getColor(R.color.X2));
            holder.senderText.setText(parent.getResources().getString(R.string.lG)+mail.sender.fullName);
        }
        // GONE hides these views without leaving space, unlike the unread mark, which is set
        // INVISIBLE.
        holder.readMark.setVisibility(mail.receiverHasRead() ? View.VISIBLE : View.GONE);
        holder.attachIcon.setVisibility(mail.hasAttach() ? View.VISIBLE : View.GONE);
        return convertView;
    }

    class ViewHolder2 {
        View container;
        FutureNationalFlagView nationalFlag;
        TextView receiverText;
        TextView dateText;
        TextView subjectText;
        TextView unreadMark;
        TextView senderText;
        TextView readMark;
        ImageView attachIcon;
    }
}
