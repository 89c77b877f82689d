/*
 * Binds an audience chat row as one styled line: a bold, orange sender name followed by the
 * content. Sensitive content is masked unless the message involves the current user, and
 * visiting-card content is tinted teal.
 */
package com.prirator.library_live.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.library_live.R;
import com.prirator.library_live.bean.LiveRoomTextMsg;
import com.prirator.library_live.manager.LiveRoomMsgWatcher;
import com.prirator.library_live.utils.LiveChatUtils;
import com.prirator.library_live.utils.SpecialType;

import commonutil.StringUtils2;

public class TypeAudienceHolder extends RecyclerView.ViewHolder {

    public TextView mContentView;
    public TypeAudienceHolder(@NonNull View itemView) {
        super(itemView);
        mContentView = itemView.findViewById(R.id.s1);
    }

    /**
     * The text is "name content", so the name spans 0 to name.length(). For example, "Al" and "hi"
     * give "Al hi", with the name at 0 to 2 and the content at 3 to 5.
     */
    public void bindHolder(LiveRoomTextMsg liveRoomTextMsg) {
        String name = liveRoomTextMsg.getFromName();
        String content = liveRoomTextMsg.getContent();
        // Content is masked only when it is flagged as sensitive and the current user is neither
        // its sender to a named recipient nor its recipient.
        if (LiveChatUtils.isSenstiveContent(content) && !isMentionOneSelfForAdapter(liveRoomTextMsg)) {
            content = LiveChatUtils.senstiveContent(liveRoomTextMsg.getContent());
        }
        String message = name + " " + content;
        SpannableString spannable_content = new SpannableString(message);
        // From API 28 TypefaceSpan accepts a Typeface, so the bold default face is used there.
        // Older versions fall back to a bold style span.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            spannable_content.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            spannable_content.setSpan(new StyleSpan(Typeface.BOLD), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        spannable_content.setSpan(new ForegroundColorSpan(Color.argb(255, 252, 167, 125)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 名片消息
        if (liveRoomTextMsg.getLiveShowMsgType() == SpecialType.Msg_Type_VisitCard.getValue()) {
            // The content span starts at message.length() - content.length(), which is the offset
            // right after the separating space.
            spannable_content.setSpan(new ForegroundColorSpan(Color.argb(255, 48, 202, 184)), message.length() - content.length(), message.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mContentView.setText(spannable_content);
    }

    /**
     * True when the current user sent the message to someone, or when the message is addressed to
     * the current user. It is false for a null message.
     */
    public boolean isMentionOneSelfForAdapter(LiveRoomTextMsg msg) {
        String currentuser = LiveRoomMsgWatcher.getInstance().getMicUserId();
        if (msg == null) {
            return false;
        }
        if (msg.getFrom().equals(currentuser) && StringUtils2.isNotEmpty(msg.getTo())) {
            return true;
        }
        if (StringUtils2.isNotEmpty(msg.getTo()) && msg.getTo().equals(currentuser)) {
            return true;
        }
        return false;
    }
}
