/*
 * Fills one record-list row for a catalog message: sender nickname, avatar and AI label, a
 * formatted send time, and a file entry whose name and icon come from the message's catalog
 * metadata. bindHolder is the entry point; it shows the sender first, then hides the notice area
 * and fills the file entry. The file entry carries the message as its tag, so one click listener
 * shared by many rows can tell which message was tapped from the clicked view. Because rows are
 * reused, each branch either sets or clears the views it fills.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;
import com.tm.support.mic.tmsupmicsdk.utils.message.AiMessageUtils;

import commonutil.StringUtils2;

/**
 * 聊天内的目录消息
 */
public class TmRecordMsgCatalogViewHolder extends RecyclerView.ViewHolder {
    public Context context;

    private TextView time_tv;
    private TextView name_tv;          //用户昵称
    private View.OnClickListener mOnClickListener;  //点击监听
    private ImageView imageView;
    private LinearLayout record_notice_lin;
    private LinearLayout ai_name_tv;
    private TextView msg_tv;


    public LinearLayout file_ll;
    private ImageView file_type;      //文件类型图标
    private TextView file_name;          //文件名字
    private TextView file_size;           //文件大小

    /**
     * Child views are looked up once here; every id must exist in the inflated row layout, or the
     * field stays null and binding fails.
     */
    public TmRecordMsgCatalogViewHolder(View itemView) {
        super(itemView);
        file_ll = itemView.findViewById(R.id.M8);
        imageView = itemView.findViewById(R.id.ub);
        time_tv = itemView.findViewById(R.id.kv);
        name_tv = itemView.findViewById(R.id.fj);

        file_type = itemView.findViewById(R.id.W8);
        file_name = itemView.findViewById(R.id.N8);
        file_size = itemView.findViewById(R.id.Q8);
        record_notice_lin = itemView.findViewById(R.id.jo);
        msg_tv = itemView.findViewById(R.id.Ci);
        ai_name_tv = itemView.findViewById(R.id.lr);
    }

    /**
     * 显示用户信息
     */
    private void showUserInfo(Context context, RecordUserInfoBean uInfo, MessageInfo message) {
        // Without user info, the nickname, the avatar and the AI label are all cleared.
        if (uInfo == null) {
            ai_name_tv.setVisibility(View.GONE);
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        // The label is also hidden explicitly in the else branch, so a reused row that showed an
        // AI reply does not keep the label.
        if (AiMessageUtils.isAiResponse(message)) {
            ai_name_tv.setVisibility(View.VISIBLE);
        } else {
            ai_name_tv.setVisibility(View.GONE);
        }
        //用户昵称显示
        name_tv.setText(recordUtils.getDisplayNickname(context, uInfo));

        //用户头像显示
        String url = "";
        // Avatar source: the explicit avatar URL wins, else a URL built from head type and head id
        // (head type 2 is passed as "2"); with neither, the empty url is still handed to Glide,
        // which replaces the earlier request on this view, so the old avatar is not kept.
        if (StringUtils2.isNotEmpty(uInfo.getUserAvatarUrl())) {
            url = uInfo.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(uInfo.getHeadId())) {
            url = SdkBootstrap.getHeadImageUrl(String.valueOf(uInfo.getHeadType()), uInfo.getHeadId());
        }
        Glide.with(context)
                .load(url)
                .apply(ImageOptions.DEFAULT)
                .into(imageView);
    }

    public void bindHolder(Context context, MessageInfo message, RecordUserInfoBean uInfo, View.OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
        showUserInfo(context, uInfo, message);
        time_tv.setText(DateUtil.formatMillis(message.getTimestamp(), DateUtil.chineseDateTimeFormat));
        // The notice area is hidden and the file entry shown before the catalog check, so both
        // hold whether or not catalog data exists.
        record_notice_lin.setVisibility(View.GONE);
        file_ll.setVisibility(View.VISIBLE);

        MessageMeta.Catalog catalog = AiMessageUtils.getCatalog(message);
        // Without catalog data the name, icon, click listener and tag are cleared and nothing
        // below runs.
        if (catalog == null) {
            file_name.setText("");
            file_type.setImageDrawable(null);
            file_ll.setOnClickListener(null);
            file_ll.setTag(null);
            return;
        }

        file_name.setText(catalog.getFileName());
        // The icon is looked up from the file name, not from any separate type field of the
        // catalog.
        file_type.setImageDrawable(FileUtils.getFileIcon(context, catalog.getFileName()));
        file_ll.setOnClickListener(this.mOnClickListener);
        // Tagging the entry with the message lets the shared click listener find which message was
        // tapped from the clicked view.
        file_ll.setTag(message);
        // The size label is hidden for catalog entries that have data.
        file_size.setVisibility(View.GONE);
    }

}
