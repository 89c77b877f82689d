/*
 * Binds one merged-message row that shows a catalog file. The row has a date header and a divider,
 * both chosen by comparing this row's day with its neighbours in the message list. It also shows
 * the sender's name and avatar, the time, and the catalog's file name with an icon derived from
 * that name. bind settles the header and divider first, then the user, then the time and catalog
 * fields. When a catalog is present, the click listener is attached to the container and the
 * message is stored as the container's tag.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;

import java.util.List;

import commonutil.StringUtils2;

public class MergeCatalogViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public LinearLayout container;
    private ImageView avatarView;
    private TextView timeView;
    private TextView nameView;
    private ImageView iconView;
    private TextView fileNameView;

    private LinearLayout headerLayout;
    private View dividerView;

    private TextView detailView;
    private TextView descView;

    /**
     * Holds the listener from the latest bind. It is attached to the container only when the bound
     * message has a catalog.
     */
    private View.OnClickListener clickListener;


    public MergeCatalogViewHolder(View itemView) {
        super(itemView);
        container = (LinearLayout) itemView.findViewById(R.id.ci);
        avatarView = (ImageView) itemView.findViewById(R.id.ub);
        timeView = (TextView) itemView.findViewById(R.id.kv);
        nameView = (TextView) itemView.findViewById(R.id.fj);
        iconView = (ImageView) itemView.findViewById(R.id.W8);
        fileNameView = (TextView) itemView.findViewById(R.id.N8);
        detailView = (TextView) itemView.findViewById(R.id.Q8);
        headerLayout = (LinearLayout) itemView.findViewById(R.id.jv);
        dividerView = itemView.findViewById(R.id.Q6);
        descView = (TextView) itemView.findViewById(R.id.T8);


    }

    /**
     * Requires position to be a valid index into messages, and for any position above 0 it also
     * reads the previous element. Example with days D1, D1, D2: row 0 shows a header with D1, row
     * 1 hides it because it shares D1 with row 0, and row 2 shows D2. For the divider, row 0 shows
     * it because row 1 is the same day, while rows 1 and 2 hide it.
     */
    private void updateTimeHeader(LinearLayout headerLayout, MessageInfo msg, List<MessageInfo> messages, int position) {
        if (position == 0) {
            headerLayout.setVisibility(View.VISIBLE);
            TextView timeView = headerLayout.findViewById(R.id.di);
            timeView.setText(TimeUtil.formatDate(msg.getTimestamp()));
        } else {
            MessageInfo prev = messages.get(position - 1);

            if (TimeUtil.isSameDay(prev.getTimestamp(), msg.getTimestamp())) {
                headerLayout.setVisibility(View.GONE);
            } else {
                headerLayout.setVisibility(View.VISIBLE);
                TextView timeView = headerLayout.findViewById(R.id.di);
                timeView.setText(TimeUtil.formatDate(msg.getTimestamp()));
            }
        }

        // The divider is hidden on the last row and on the last row of each day. Other rows show
        // it.
        if (position == messages.size() - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            int next = position + 1;

            if (next >= messages.size() || !TimeUtil.isSameDay(msg.getTimestamp(), messages.get(next).getTimestamp())) {
                dividerView.setVisibility(View.GONE);
            } else {
                dividerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * A null user clears the name and avatar. A non-empty master URL takes precedence
     * over the URL built from head type and id.
     */
    private void bindUser(Context context, ChatUserInfoBean user) {
        if (null == user) {
            nameView.setText("");
            // Clearing through Glide cancels any pending load into avatarView, so a recycled row
            // does not keep the avatar from its earlier binding.
            Glide.with(context).clear(avatarView);
            return;
        }
        nameView.setText(user.getChatUserName());

        String imgUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(user.getChatUserHeadType()), user.getChatUserHeadId());
        if (StringUtils2.isNotEmpty(user.getChatMasterUrl())) {
            imgUrl = user.getChatMasterUrl();
        }
        Glide.with(context)
                .load(imgUrl)
                .apply(ImageOptions.avatarOptions)
                .into(avatarView);
    }

    /**
     * messages and position must be the list and the index this row was taken from, because the
     * header and divider read the entries on either side of position.
     */
    public void bind(Context context, MessageInfo msg, ChatUserInfoBean user, View.OnClickListener clickListener, List<MessageInfo> messages, int position) {

        updateTimeHeader(headerLayout, msg, messages, position);
        this.clickListener = clickListener;
        bindUser(context, user);

        timeView.setText(DateUtil.formatTime(msg.getTimestamp()));
        // getCatalog may return null. Then only the header, divider, user and time are updated
        // here.
        MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(msg);
        if (catalog != null) {

            fileNameView.setText(catalog.getFileName());

            // The icon comes from FileUtils and is based on the same file name that fileNameView
            // shows.
            iconView.setImageDrawable(FileUtils.getFileIcon(context, catalog.getFileName()));

            container.setOnClickListener(this.clickListener);
            // The message travels with the container as its tag, so the view handed to the click
            // listener carries it.
            container.setTag(msg);

            detailView.setVisibility(View.GONE);
            descView.setVisibility(View.GONE);
        }
    }
}
