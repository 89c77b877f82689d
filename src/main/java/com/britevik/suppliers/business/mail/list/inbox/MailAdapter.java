/*
 * Backs an inbox ListView. It keeps its own list of mails and binds each one into a reused row
 * through InboxViewHolder. It edits mails in place by messageId when they are assigned, read,
 * replied, archived or removed, changing only the first mail with a matching id. Edits that find
 * their mail call notifyDataSetChanged, and assignment and read changes also decrement shared
 * unassigned and unread counters. Rows show an assign label only to premium-level main accounts.
 */
package com.britevik.suppliers.business.mail.list.inbox;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.future.country.view.FutureNationalFlagView;
import com.britevik.suppliers.R;
import com.britevik.suppliers.appwidget.RefreshManager;
import com.britevik.suppliers.components.manager.ImageLoader2;
import com.britevik.suppliers.module.message.Mail;
import com.britevik.suppliers.module.message.MessageSalesman;
import com.britevik.suppliers.util.DateUtil;
import com.britevik.suppliers.widget_common.manager.LoginUserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class MailAdapter extends BaseAdapter {

    /**
     * Owned by the adapter: the constructor and setMails copy entries into a new list, so later
     * changes to the caller's list do not reach it, while getMails returns this internal list.
     */
    private ArrayList<Mail> mails;
    /**
     * Set from the constructor's second argument. When true, bindView shows the archive label on
     * mails whose hasUnArchived returns true.
     */
    private boolean archiveMode = false;


    public MailAdapter(ArrayList<Mail> list, boolean selectMode) {
        mails = new ArrayList<>();
        archiveMode = selectMode;
        addMails(list);
    }

    private boolean isAssignable() {
        return LoginUserInfoManager.getInstance().isPremiumLevel() &&
                LoginUserInfoManager.getInstance().isMainAccount();
    }

    /**
     * 添加邮件
     */
    public void addMails(List<Mail> mailList) {
        // Null or empty input is ignored; entries are appended in order with no duplicate check.
        if (mailList != null && !mailList.isEmpty()) {
            mails.addAll(mailList);
        }
    }

    public void assignMail(MessageSalesman messageSalesman, Mail mail) {
        updateAssignee(messageSalesman.operatorId, mail.messageId, messageSalesman.userName);
    }

    /**
     * 分配
     */
    public void updateAssignee(String receiverOperatorNo, String MailId, String receiverName) {
        // Only the first mail with a matching id changes, and the unassigned counter drops only if
        // isAssigned was false for it beforehand. A receiver number of "00" still records the
        // number and name but leaves assignFlag as it was.
        boolean mailIdFound = false;
        for (Mail mail : mails) {
            if (TextUtils.equals(MailId, mail.messageId)) {
                if (!mail.isAssigned()) {
                    // 以前是未分配， 分配成功后减一
                    LoginUserInfoManager.getInstance().decrementUnassignedMail();
                }
                mail.receiverOperatorNo = receiverOperatorNo;
                mail.receiverName = receiverName;
                mailIdFound = true;
                if (!"00".equals(receiverOperatorNo)) {
                    mail.assignFlag = "1";
                }
                break;
            }
        }
        // Rows are redrawn only when a matching mail was found.
        if (mailIdFound) {
            notifyDataSetChanged();
        }
    }


    /**
     * 删除邮件
     */
    public void removeMail(Mail mail) {
        removeMailById(mail.messageId);
    }

    /**
     * -1 marks no match, so the bounds check lets an unknown id pass with no removal and no
     * refresh.
     */
    public void removeMailById(String mailId) {
        int removePosition = -1;
        for (int i = 0; i < mails.size(); i++) {
            Mail mail = mails.get(i);
           if (TextUtils.equals(mailId, mail.messageId)) {
                removePosition = i;
                break;
            }
        }
        if (removePosition > -1 && removePosition < mails.size()) {
            mails.remove(removePosition);
            notifyDataSetChanged();

        }
    }

    /**
     * 置未读为已读
     */
    public void markRead(String tempMailId) {
        // The unread counter drops only if the mail was unread, so marking an already read mail
        // again leaves the counter alone.
        for (Mail mail : mails) {
            if (TextUtils.equals(tempMailId, mail.messageId)) {
                if (!mail.isRead()) {
                    RefreshManager.INSTANCE.decrementUnreadMail();
                }
                mail.setRead();
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 置已回复或者不需要回复
     */
    public void markReplied(String tempMailId) {
        // Stores reply state "1" here; markNoReplyNeeded stores "3" in the same field.
        for (Mail mail : mails) {
            if (TextUtils.equals(tempMailId, mail.messageId)) {
                mail.setReplied("1");
                notifyDataSetChanged();
                break;
            }
        }
    }

    public void markNoReplyNeeded(String tempMailId) {
        for (Mail mail : mails) {
            if (TextUtils.equals(tempMailId, mail.messageId)) {
                mail.setReplied("3");
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * 设置归档
     */
    public void markArchived(String tempMailId) {
        for (Mail mail : mails) {
            if (TextUtils.equals(tempMailId, mail.messageId)) {
                mail.mxArchiveFlag = "1";
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Replaces the list with a fresh copy but does not call notifyDataSetChanged.
     */
    public void setMails(List<Mail> newList) {
        mails = new ArrayList<>();
        addMails(newList);
    }

    /**
     * Sets every holder view on each call, because a recycled row still carries the text and
     * visibilities of the mail it showed before.
     */
    public void bindView(ViewGroup parent, InboxViewHolder holder, Mail mail) {
        holder.receiverText.setVisibility(View.VISIBLE);
        if (TextUtils.isEmpty(mail.subject)) {
            holder.subjectText.setText("");
        } else {
            holder.subjectText.setText(mail.subject);
        }

        // 未读邮件展示未读图标。
        if (!mail.isRead()) {
            holder.unreadIcon.setVisibility(View.VISIBLE);
            holder.unreadIcon.setImageResource(R.drawable.va);

        } else {
            holder.unreadIcon.setVisibility(View.GONE);
        }

        if (mail.isReply()) {   // 邮件已回复
            holder.replyIcon.setVisibility(View.VISIBLE);
            holder.replyIcon.setImageResource(R.drawable.fm);

        } else if (mail.isNoNeedReply()) {  // 邮件不需要回复
            holder.replyIcon.setVisibility(View.VISIBLE);
            holder.replyIcon.setImageResource(R.drawable.bu);

        } else {
            holder.replyIcon.setVisibility(View.GONE);
        }

        // The wait time is hidden for replied mails and whenever getWaitTimeStr returns empty
        // text; otherwise that text is shown.
        if (mail.isReply() || TextUtils.isEmpty(mail.getWaitTimeStr(parent.getContext()))) {
            holder.waitContainer.setVisibility(View.GONE);
        } else {
            holder.waitContainer.setVisibility(View.VISIBLE);
            holder.waitTimeText.setText(mail.getWaitTimeStr(parent.getContext()));
        }

        ImageLoader2.loadImageUrlWithOptions(mail.senderCountryUrl, holder.countryFlag, ImageLoader2.optionsWithPlaceholder(R.drawable.Ei));

        holder.senderNameText.setText(TextUtils.isEmpty(mail.senderName) ? "" : mail.senderName);
        holder.dateText.setText(DateUtil.formatDate(mail.send, "yyyy-MM-dd HH:mm:ss"));
        holder.attachIcon.setVisibility(mail.hasAttach() ? View.VISIBLE : View.GONE);


        // Shown only when the account is both premium level and a main account and the mail is not
        // yet assigned.
        holder.assignText.setVisibility(isAssignable() && !mail.isAssigned() ? View.VISIBLE : View.GONE);

        if (archiveMode && mail.hasUnArchived()) {
            holder.archiveText.setVisibility(View.VISIBLE);
        } else {
            holder.archiveText.setVisibility(View.GONE);
        }

        // The receiver line is a string resource prefix followed directly by receiverName.
        holder.receiverText.setText(parent.getResources().getString(R.string.gG) + mail.receiverName);
    }

    /**
     * 初始化{@link InboxViewHolder}的各个控件
     */
    public void initHolder(View view) {
        // Looks up every row view once and stores the holder as the view's tag, where getView
        // reads it back.
        InboxViewHolder holder = new InboxViewHolder();
        holder.unreadIcon = (ImageView) view.findViewById(R.id.mZ);
        holder.replyIcon = (ImageView) view.findViewById(R.id.ku);
        holder.countryFlag = (FutureNationalFlagView) view.findViewById(R.id.id);
        holder.senderNameText = (TextView) view.findViewById(R.id.zN);
        holder.dateText = (TextView) view.findViewById(R.id.Af0);
        holder.attachIcon = (ImageView) view.findViewById(R.id.t3);
        holder.subjectText = (TextView) view.findViewById(R.id.uH);
        holder.assignText = (TextView) view.findViewById(R.id.g3);
        holder.archiveText = (TextView) view.findViewById(R.id.sz0);
        holder.receiverText = (TextView) view.findViewById(R.id.f80);
        holder.waitContainer = view.findViewById(R.id.EE);
        holder.waitTimeText = (TextView) view.findViewById(R.id.aA0);
        view.setTag(holder);
    }

    /**
     * Ignores position and convertView and inflates a new row with no parent.
     */
    public View createView(int position, View convertView, ViewGroup parent) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.R7, null);
        return rootView;
    }

    public ArrayList<Mail> getMails() {
        return mails;
    }

    @Override
    public int getCount() {
        return mails.size();
    }

    @Override
    public Mail getItem(int position) {
        return mails.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so a mail's id shifts when earlier mails are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a freshly inflated row goes through initHolder; a recycled convertView already
        // carries its holder as its tag.
        View retView = convertView;
        if (retView == null) {
            retView = createView(position, retView, parent);
            initHolder(retView);
        }
        Mail mail = getItem(position);
        bindView(parent, (InboxViewHolder) retView.getTag(), mail);
        return retView;
    }

}
