/*
 * Binds a service-role chat row as "[icon] sender", optionally followed by " reply to @name" or "
 * @name", and then the content. The "[icon]" placeholder text is covered by a drawable span, and
 * the sender and reply names are bolded. The three branches differ only in the text layout and in
 * the offsets they compute from it.
 */
package com.prirator.library_live.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.DynamicDrawableSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirator.library_live.R;
import com.prirator.library_live.bean.LiveRoomTextMsg;
import com.prirator.library_live.manager.LiveRoomMsgWatcher;
import com.britevik.suppliers.widget_common.view.CenteredImageSpan;

import commonutil.StringUtils2;

public class TypeServiceHolder  extends RecyclerView.ViewHolder {

    public TextView mContentView;
    public TypeServiceHolder(@NonNull View itemView) {
        super(itemView);
        mContentView = itemView.findViewById(R.id.s1);
    }

    /**
     * Each branch builds the text first, then applies spans at offsets derived from its fixed
     * pieces. Changing any literal means changing its offsets too.
     */
    public void bindHolder(Context mContext, LiveRoomTextMsg liveRoomTextMsg) {
        String fromName = liveRoomTextMsg.getFromName();
        String content = liveRoomTextMsg.getContent();
        String replyName = liveRoomTextMsg.getToName();
        String message;
        // Without a reply name the simple layout is used. Otherwise isDirect() chooses between the
        // " @name" form and the " reply to @name" form.
        if (StringUtils2.isNotEmpty(replyName)) {
            if (!liveRoomTextMsg.isDirect()) {
                message = "[icon] " + fromName + " reply to @" + replyName + " " + content;
                SpannableString spannable_content = new SpannableString(message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // The sender starts at 7, after "[icon] ". " reply to @" is 11 characters, so
                    // the reply name starts at fromName.length() + 18. For example, "Ann" replying
                    // to "Bo" puts Ann at 7 to 10 and Bo at 21 to 23.
                    spannable_content.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), 0 + 7, fromName.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable_content.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), fromName.length() + 18, fromName.length() + 18 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    // Before API 28, TypefaceSpan cannot take a Typeface, so a bold StyleSpan
                    // covers the same ranges.
                    spannable_content.setSpan(new StyleSpan(Typeface.BOLD), 0 + 7, fromName.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable_content.setSpan(new StyleSpan(Typeface.BOLD), fromName.length() + 18, fromName.length() + 18 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The drawable's bounds must be set to its intrinsic size before it is wrapped in
                // a span. Without bounds, a drawable has a zero size and does not draw.
                Drawable drawable_labels = mContext.getResources().getDrawable(R.drawable.W4);
                drawable_labels.setBounds(0, 0, drawable_labels.getIntrinsicWidth(), drawable_labels.getIntrinsicHeight());
                CenteredImageSpan labels_span = new CenteredImageSpan(drawable_labels, DynamicDrawableSpan.ALIGN_BASELINE);
                // The image replaces the six characters of "[icon]", 0 to 6. The trailing space at
                // 6 stays as the gap before the sender's name.
                spannable_content.setSpan(labels_span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mContentView.setText(spannable_content);

            } else {
                message = "[icon] " + fromName + " @" + replyName + " " + content;
                SpannableString spannable_content = new SpannableString(message);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    spannable_content.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), 0 + 7, fromName.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Here the separator is " @", 2 characters, so the reply name starts at
                    // fromName.length() + 9. For example, "[icon] Ann @Bo hi" puts Bo at 12 to 14.
                    spannable_content.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), fromName.length() + 9, fromName.length() + 9 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    spannable_content.setSpan(new StyleSpan(Typeface.BOLD), 0 + 7, fromName.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable_content.setSpan(new StyleSpan(Typeface.BOLD), fromName.length() + 9, fromName.length() + 9 + replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                Drawable drawable_labels = mContext.getResources().getDrawable(R.drawable.W4);
                drawable_labels.setBounds(0, 0, drawable_labels.getIntrinsicWidth(), drawable_labels.getIntrinsicHeight());
                CenteredImageSpan labels_span = new CenteredImageSpan(drawable_labels, DynamicDrawableSpan.ALIGN_BASELINE);
                spannable_content.setSpan(labels_span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mContentView.setText(spannable_content);
            }
        } else {
            // The same icon and sender layout, with no reply target and no second bold range.
            message = "[icon] " + fromName + " " + content;
            SpannableString spannable_content = new SpannableString(message);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                spannable_content.setSpan(new TypefaceSpan(Typeface.DEFAULT_BOLD), 0 + 7, fromName.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                spannable_content.setSpan(new StyleSpan(Typeface.BOLD), 0 + 7, fromName.length() + 7, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            Drawable drawable_labels = mContext.getResources().getDrawable(R.drawable.W4);
            drawable_labels.setBounds(0, 0, drawable_labels.getIntrinsicWidth(), drawable_labels.getIntrinsicHeight());
            CenteredImageSpan labels_span = new CenteredImageSpan(drawable_labels, DynamicDrawableSpan.ALIGN_BASELINE);
            spannable_content.setSpan(labels_span, 0, 6, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mContentView.setText(spannable_content);
        }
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
