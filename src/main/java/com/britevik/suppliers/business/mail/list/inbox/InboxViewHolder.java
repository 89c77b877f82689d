package com.britevik.suppliers.business.mail.list.inbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.britevik.future.country.view.FutureNationalFlagView;

/**
 * The views of one row of the mail list, looked up once in MailAdapter.initHolder.
 */
public class InboxViewHolder {
    public ImageView unreadIcon;
    public ImageView replyIcon;
    public FutureNationalFlagView countryFlag;
    public TextView senderNameText;
    public TextView dateText;
    public ImageView attachIcon;
    public TextView subjectText;
    public TextView assignText;
    public TextView archiveText;
    public TextView receiverText;
    public View waitContainer;
    public TextView waitTimeText;
}
