/*
 * Binds one file message row in a merged-message list. It sets a time header and divider from the
 * timestamps of neighbouring messages, the sender's name and avatar, and the first file descriptor
 * parsed from the message's metadata JSON. bindItem is the entry point and runs the header, sender
 * and file steps in that order. It calls resolveFileStatus, which checks an upload record, then a
 * download record, then a finished copy on disk. The listener given to bindItem is kept in a field
 * and attached to the content layout, with the message set as the layout's tag.
 */
package com.tm.support.mic.tmsupmicsdk.biz.mergeMsg;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zennoza.tm.tminner.AppConfig2;
import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.verification.FileDowmloadCode;
import com.zennoza.tm.tminner.mtcore.MTCoreData;
import com.zennoza.tm.tminner.utility.TimeUtil;
import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.bean.ChatUserInfoBean;
import com.tm.support.mic.tmsupmicsdk.utils.CacheDirs;
import com.tm.support.mic.tmsupmicsdk.utils.DateUtil;
import com.tm.support.mic.tmsupmicsdk.utils.FileUtils;
import com.tm.support.mic.tmsupmicsdk.utils.ImageOptions;
import com.tm.support.mic.tmsupmicsdk.utils.MessageDataWatcher;
import com.tm.support.mic.tmsupmicsdk.utils.SdkBootstrap;

import commonutil.StringUtils2;

import greendao.gen.UploadFile;

import java.io.File;
import java.util.List;

import json.JsonUtils;

/**
 * RecyclerView holder whose child views are found once in the constructor and then rebound by
 * bindItem for whichever message the row now shows.
 */
public class MergeFileViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout contentLayout;
    private ImageView avatar;
    private TextView timeText;
    private TextView nameText;
    private ImageView fileIcon;
    private TextView fileNameText;
    private TextView fileSizeText;
    private TextView statusText;
    private LinearLayout timeContainer;
    private View divider;
    public Context context;

    /**
     * Overwritten on every bindItem call, even when no file descriptor is found, but it reaches a
     * view only in the descriptor branch.
     */
    private View.OnClickListener itemClickListener;

    /**
     * The layout must contain every id read here; findViewById leaves the field null for any id it
     * does not find.
     */
    public MergeFileViewHolder(View itemView) {
        super(itemView);
        contentLayout = itemView.findViewById(R.id.ci);
        avatar = itemView.findViewById(R.id.ub);
        timeText = itemView.findViewById(R.id.kv);
        nameText = itemView.findViewById(R.id.fj);
        fileIcon = itemView.findViewById(R.id.W8);
        fileNameText = itemView.findViewById(R.id.N8);
        fileSizeText = itemView.findViewById(R.id.Q8);
        timeContainer = itemView.findViewById(R.id.jv);
        divider = itemView.findViewById(R.id.Q6);
        statusText = itemView.findViewById(R.id.T8);
    }

    // Shows the time header only when this message starts a new time section,
    // and hides the divider when the next message is not in the same section.
    private void bindTimeHeader(LinearLayout timeContainer, MessageInfo messageInfo, List<MessageInfo> messageList, int position) {
        // The first row has no earlier message to compare with, so it always shows a header.
        if (position == 0) {
            timeContainer.setVisibility(View.VISIBLE);
            TextView timeTextView = timeContainer.findViewById(R.id.di);
            timeTextView.setText(TimeUtil.formatTimeHeader(messageInfo.getTimestamp()));
        } else {
            // Compares with the row above, so of two messages that TimeUtil puts in the same
            // section only the earlier one shows the header.
            MessageInfo prevMessageInfo = messageList.get(position - 1);
            if (TimeUtil.isSameTimeSection(prevMessageInfo.getTimestamp(), messageInfo.getTimestamp())) {
                timeContainer.setVisibility(View.GONE);
            } else {
                timeContainer.setVisibility(View.VISIBLE);
                TextView timeTextView = timeContainer.findViewById(R.id.di);
                timeTextView.setText(TimeUtil.formatTimeHeader(messageInfo.getTimestamp()));
            }
        }
        // The last row never shows a divider; in a list of 3 messages, position 2 returns here.
        if (position == messageList.size() - 1) {
            divider.setVisibility(View.GONE);
            return;
        }
        // If the next message is in the same section, the divider is shown. Only a section
        // change hides it.
        if((position + 1) < messageList.size()){
            MessageInfo nextMessageInfo = messageList.get(position + 1);
            if (TimeUtil.isSameTimeSection(messageInfo.getTimestamp(), nextMessageInfo.getTimestamp())) {
                divider.setVisibility(View.VISIBLE);
                return;
            }
        }
        // Reached only when the next message falls in a different time section.
        divider.setVisibility(View.GONE);
    }

    private void bindUserInfo(Context context, ChatUserInfoBean chatUserInfoBean) {
        // Clearing the Glide request matters because holders are reused; otherwise a late avatar
        // load for an earlier message could still land in this row.
        if (chatUserInfoBean == null) {
            nameText.setText("");
            Glide.with(context).clear(avatar);
            return;
        }
        nameText.setText(chatUserInfoBean.getChatUserName());
        // The head type is converted to its string form and passed with the head id to build the
        // fallback avatar URL.
        String chatUserHeadUrl = SdkBootstrap.getHeadImageUrl(String.valueOf(chatUserInfoBean.getChatUserHeadType()), chatUserInfoBean.getChatUserHeadId());
        // A non-empty master URL takes precedence over the head-image URL.
        String finalUrl = StringUtils2.isNotEmpty(chatUserInfoBean.getChatMasterUrl())
                ? chatUserInfoBean.getChatMasterUrl()
                : chatUserHeadUrl;
        Glide.with(context)
                .load(finalUrl)
                .apply(ImageOptions.AVATAR_OPTIONS)
                .into(avatar);
    }

    /**
     * Expects messageList to hold messageInfo at position, because the header and divider are
     * decided by its neighbours there.
     */
    public void bindItem(Context context, MessageInfo messageInfo, ChatUserInfoBean chatUserInfoBean, View.OnClickListener clickListener, List<MessageInfo> messageList, int position) {
        bindTimeHeader(timeContainer, messageInfo, messageList, position);
        itemClickListener = clickListener;
        bindUserInfo(context, chatUserInfoBean);
        timeText.setText(DateUtil.formatMessageTime(messageInfo.getTimestamp()));

        // The metadata is parsed from JSON on every bind and only the first media entry is used. A
        // missing custom section or an empty list leaves the descriptor null, and then no file
        // view is updated.
        MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null) {
            List<MessageMeta.MultiMediaDescriptor> medias = customMeta.getMultiMedias();
            if (medias != null && !medias.isEmpty()) {
                multiMediaDescriptor = medias.get(0);
            }
        }

        if (multiMediaDescriptor != null) {
            String fileStatus = resolveFileStatus(messageInfo);
            // When no upload, download or disk record gives a status, the file is shown as sent,
            // using the SEND_COMPLETE code as a string.
            if (StringUtils2.isEmpty(fileStatus)) {
                fileStatus = FileDowmloadCode.SEND_COMPLETE.getCode() + "";
            }

            fileNameText.setText(multiMediaDescriptor.getFileName());
            // The boxed size is narrowed to int before formatting.
            fileSizeText.setText(FileUtils.formatFileSize(multiMediaDescriptor.getSize().intValue()));
            fileIcon.setImageDrawable(FileUtils.getFileIcon(context, multiMediaDescriptor.getFileName()));

            // A global config flag can hide the status line; otherwise the status code is turned
            // into display text.
            if (AppConfig2.shouldHideFileStatus()) {
                statusText.setVisibility(View.GONE);
            } else {
                statusText.setText(FileUtils.getFileStatusText(fileStatus, true));
            }
            contentLayout.setOnClickListener(itemClickListener);
            // The message travels on the view's tag, so the listener can read from the clicked
            // view which message it belongs to.
            contentLayout.setTag(messageInfo);
        }
    }

    // Upload status wins; otherwise the download status, falling back to a
    // completed local copy in the download folder.
    public String resolveFileStatus(MessageInfo messageInfo) {
        // Parses the metadata itself instead of reusing bindItem's result, so it can be called on
        // its own; like bindItem it uses only the first media descriptor.
        MessageMeta messageMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = messageMeta.getCustomMeta();
        MessageMeta.MultiMediaDescriptor multiMediaDescriptor = null;
        if (customMeta != null) {
            List<MessageMeta.MultiMediaDescriptor> medias = customMeta.getMultiMedias();
            if (medias != null && !medias.isEmpty()) {
                multiMediaDescriptor = medias.get(0);
            }
        }

        String fileStatus = null;
        if (multiMediaDescriptor != null) {
            String fileIdFromDescriptor = multiMediaDescriptor.getFileId();
            // The upload table is checked only when the core store knows this file id for the
            // current user. A found upload record's status is returned at once, and downloads are
            // not checked.
            if (MTCoreData.getDefault().judgeFileIsExist(MessageDataWatcher.getInstance().getCurrentUserId(), fileIdFromDescriptor)) {
                UploadFile uploadFile = MTCoreData.getDefault().findUploadFileByTempId(MessageDataWatcher.getInstance().getCurrentUserId(), fileIdFromDescriptor);
                if (uploadFile != null) {
                    return uploadFile.getFileStatus();
                }
            }
            // The download status is looked up by current user, file id and server message id.
            fileStatus = MTCoreData.getDefault().findDownLoadFileStatus(MessageDataWatcher.getInstance().getCurrentUserId(), multiMediaDescriptor.getFileId(), messageInfo.getSvrMsgId());
        }

        // Reached when no record gave a status, including when there is no descriptor, so the disk
        // is checked next.
        if (StringUtils2.isBlank(fileStatus)) {
            String fileName = "";
            if (multiMediaDescriptor != null) {
                fileName = multiMediaDescriptor.getFileId() + multiMediaDescriptor.getFileName();
            }
            // Downloaded files are named by the file id followed by the file name. For example, id
            // "a1" and name "doc.pdf" give Download/a1doc.pdf under the cache file directory.
            File file = new File(CacheDirs.getFileDir() + "/Download/" + fileName);
            // A file counts as downloaded only when its byte length equals the descriptor size, so
            // a partly written file is not reported.
            if (multiMediaDescriptor != null && file.exists() && file.length() == multiMediaDescriptor.getSize()) {
                fileStatus = FileDowmloadCode.DOWNLOADED.getCode() + "";
            }
        }
        // Can return null when nothing matched; bindItem then falls back to SEND_COMPLETE.
        return fileStatus;
    }
}
