/*
 * Renders one file message in a chat-record list row: the sender's name and avatar, a formatted
 * timestamp, and either a file card or a one-line notice. bindHolder drives the whole row, filling
 * the user header first and then choosing between the two bodies from the message type value 7
 * together with judgeUnknownFile. Each branch parses the message's JSON meta with JsonUtils and
 * uses only the first multi-media descriptor. The notice wording depends on isSendMsg and the
 * message's extra value. The card path attaches the listener stored by bindHolder and tags the
 * card with the message.
 */
package com.tm.support.mic.tmsupmicsdk.biz.record.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MTMessageType;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.biz.record.bean.RecordUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.biz.record.recordUtils;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.uploadFile.FileTypeUtil;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import commonutil.StringUtils2;
import json.JsonUtils;

public class TmRecordMsgFileViewHolder extends RecyclerView.ViewHolder {
    private ImageView imageView;
    private TextView time_tv;
    public LinearLayout file_ll;
    private TextView name_tv;
    private ImageView file_type;
    private TextView file_name;
    private TextView file_size;
    private LinearLayout record_notice_lin;
    private TextView msg_tv;
    /**
     * Replaced on every bind from bindHolder's argument and attached to file_ll only when the
     * message carries a media descriptor.
     */
    private View.OnClickListener mOnClickListener;
    public Context context;

    /**
     * Resolves every child view once per holder so later binds only update contents; each id must
     * exist in the inflated row layout.
     */
    public TmRecordMsgFileViewHolder(View view) {
        super(view);
        file_ll = view.findViewById(R.id.M8);
        imageView = view.findViewById(R.id.ub);
        time_tv = view.findViewById(R.id.kv);
        name_tv = view.findViewById(R.id.fj);
        file_type = view.findViewById(R.id.W8);
        file_name = view.findViewById(R.id.N8);
        file_size = view.findViewById(R.id.Q8);
        record_notice_lin = view.findViewById(R.id.jo);
        msg_tv = view.findViewById(R.id.Ci);
    }

    /**
     * True only when the sender id is non-empty and equals the current user id held by the
     * MessageDataWatcher singleton; a null message, an empty sender or any other id yields false.
     */
    private boolean isSendMsg(MessageInfo messageInfo){
        boolean isSend=false;
        if (messageInfo!=null){
            String fromUserId=messageInfo.getFromUserId();
            if(StringUtils2.isNotEmpty(fromUserId)){
                if (fromUserId.equals(MessageDataWatcher.getInstance().getCurrentUserId())){
                    isSend=true;
                }
            }
        }
        return isSend;
    }

    /**
     * With no custom meta or a null or empty media list the result is false, so such messages fall
     * through to the normal file card in bindHolder.
     */
    private boolean judgeUnknownFile(MessageInfo messageInfo){
        boolean isUnknownFile=false;
        // The meta string is parsed anew on each call; bindHolder and showSystemFileNoticeMsg
        // repeat the same parse and first-entry lookup.
        MessageMeta meta=JsonUtils.convert(messageInfo.getMsgMeta(),MessageMeta.class);
        MessageMeta.CustomMeta metaObj= meta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor=null;
        if (metaObj != null && metaObj.getMultiMedias() != null && !metaObj.getMultiMedias().isEmpty()) {
            multiMediaDescriptor=metaObj.getMultiMedias().get(0);
        }
        if (multiMediaDescriptor!=null){
            String fileName=multiMediaDescriptor.getFileName();
            // fileName is overwritten with its extension, so isDocumentType receives the extension
            // rather than the full name.
            fileName= FileTypeUtil.getFileExtension(fileName);
            if(!FileTypeUtil.isDocumentType(fileName)){
                isUnknownFile=true;
            }
        }
        return isUnknownFile;
    }

    /**
     * Writes text only for offline-file messages that have a media entry; in every other case the
     * text view is left untouched.
     */
    private void showSystemFileNoticeMsg(Context context,MessageInfo messageInfo,TextView textView){
        if (messageInfo.getMsgType().value() == MTMessageType.OFFLINE_FILE.value()){
            MessageMeta meta=JsonUtils.convert(messageInfo.getMsgMeta(),MessageMeta.class);
            MessageMeta.CustomMeta metaObj= meta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor=null;
            if (metaObj != null && metaObj.getMultiMedias() != null && !metaObj.getMultiMedias().isEmpty()) {
                multiMediaDescriptor=metaObj.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor!=null){
                // Direction picks the wording: the sender sees R.string.re, and a receiver sees
                // R.string.te when extra is 8 or R.string.qe otherwise, each formatted with the
                // file name.
                boolean isSendMessage=isSendMsg(messageInfo);
                if (isSendMessage){
                    // Both sides of this mode check set the same string, so the alternate mode
                    // does not change the sent-side text.
                    if (AppConfig2.isAlternateMode()){
                        textView.setText(context.getString(R.string.re,multiMediaDescriptor.getFileName()));
                    }else {
                        textView.setText(context.getString(R.string.re,multiMediaDescriptor.getFileName()));
                    }
                }else {
                    if (AppConfig2.isAlternateMode()){
                        // getExtra is unboxed here, so it must be non-null for received offline
                        // files.
                        if (messageInfo.getExtra().intValue() == 8){
                            textView.setText(context.getString(R.string.te,multiMediaDescriptor.getFileName()));
                        }else {
                            textView.setText(context.getString(R.string.qe,multiMediaDescriptor.getFileName()));
                        }
                    }else {
                        if (messageInfo.getExtra().intValue() == 8){
                            textView.setText(context.getString(R.string.te,multiMediaDescriptor.getFileName()));
                        }else {
                            textView.setText(context.getString(R.string.qe,multiMediaDescriptor.getFileName()));
                        }
                    }
                }

            }
        }
    }

    /**
     * A null bean clears the name and cancels any avatar load into imageView, so a reused row does
     * not keep the previous sender.
     */
    private void showUserInfo(Context context, RecordUserInfoBean recordUserInfoBean) {
        if (recordUserInfoBean == null) {
            name_tv.setText("");
            Glide.with(context).clear(imageView);
            return;
        }
        name_tv.setText(recordUtils.getDisplayNickname(context, recordUserInfoBean));
        // Avatar precedence: an explicit avatar URL, else a URL built from head type and head id,
        // else the empty string, which Glide is still asked to load with the default options.
        String headUrl = "";
        if (StringUtils2.isNotEmpty(recordUserInfoBean.getUserAvatarUrl())) {
            headUrl = recordUserInfoBean.getUserAvatarUrl();
        } else if (StringUtils2.isNotEmpty(recordUserInfoBean.getHeadId())) {
            headUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(recordUserInfoBean.getHeadType()), recordUserInfoBean.getHeadId());
        }
        Glide.with(context).load(headUrl).apply(ImageOptions.defaultOptions).into(imageView);
    }

    /**
     * Expects a non-null message whose meta parses to a non-null MessageMeta; the listener is
     * stored first so the card branch can attach it.
     */
    public void bindHolder(Context context, MessageInfo messageInfo, RecordUserInfoBean recordUserInfoBean, View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        showUserInfo(context, recordUserInfoBean);
        time_tv.setText(DateUtil.formatMillis(messageInfo.getTimestamp(), DateUtil.chineseDateTimeFormat));
        // The notice body needs both conditions; for example a type-7 message with no media entry
        // makes judgeUnknownFile return false, so it gets the file card branch.
        if (7 == messageInfo.getMsgType().value() && judgeUnknownFile(messageInfo)){
            // Each branch sets the visibility of both containers, which matters because holders
            // are reused across rows of different kinds.
            record_notice_lin.setVisibility(View.VISIBLE);
            file_ll.setVisibility(View.GONE);
            showSystemFileNoticeMsg(context,messageInfo,msg_tv);
        }else {
            record_notice_lin.setVisibility(View.GONE);
            file_ll.setVisibility(View.VISIBLE);
            MessageMeta meta=JsonUtils.convert(messageInfo.getMsgMeta(),MessageMeta.class);
            MessageMeta.CustomMeta metaObj= meta.getCustomMeta();
            MessageMeta.MultiMediaDescriptor multiMediaDescriptor=null;
            if (metaObj != null && metaObj.getMultiMedias() != null && !metaObj.getMultiMedias().isEmpty()) {
                multiMediaDescriptor=metaObj.getMultiMedias().get(0);
            }
            if (multiMediaDescriptor!=null){
                file_name.setText(multiMediaDescriptor.getFileName());
                // The descriptor's size is unboxed before FileUtils formats it, so it must be
                // non-null here.
                file_size.setText(FileUtils.formatFileSize(multiMediaDescriptor.getSize().intValue()));
                // The icon is chosen by FileUtils from the file name alone.
                Drawable drawable = FileUtils.getFileIcon(context, multiMediaDescriptor.getFileName());
                file_type.setImageDrawable(drawable);
                // Listener and tag are set only when a media entry exists. Otherwise they and the
                // file name, size and icon are cleared.
                file_ll.setOnClickListener(mOnClickListener);
                file_ll.setTag(messageInfo);
            } else {
                file_name.setText("");
                file_size.setText("");
                file_type.setImageDrawable(null);
                file_ll.setOnClickListener(null);
                file_ll.setTag(null);
            }
        }
    }


}
