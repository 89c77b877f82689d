/*
 * Binds the customer-service chat rows. setMessages copies the given list and redraws.
 * onBindViewHolder places each row by its send flag and shows either the image, loaded with Glide
 * from the local file, or the text, with each URL turned into a clickable span. A tapped link goes
 * to the static listener if one is set, otherwise to TMInternalBrowserActivity.
 */
package cn.pelmelix.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.pelmelix.R;
import cn.pelmelix.activity.TMInternalBrowserActivity;
import cn.pelmelix.model.TMXyzMessage;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;

/**
 * Rows of the customer-service chat: text bubbles (links in them clickable) and image bubbles,
 * on the right for messages this user sent and on the left for the service's.
 */
public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageAdapter.ViewHolder> {

    /** Opens a link tapped in a message; the app decides where URLs open. */
    public interface OnUrlClickListener {
        void onUrlClick(Context context, String url);
    }

    /**
     * Static, so one listener serves every adapter instance; null means links open in the built-in
     * browser.
     */
    private static OnUrlClickListener urlClickListener;

    private final List<TMXyzMessage> messages = new ArrayList<>();

    public static void setOnUrlClickListener(OnUrlClickListener listener) {
        urlClickListener = listener;
    }

    public void setMessages(List<TMXyzMessage> list) {
        // The rows are copied, so later changes to the caller's list only show after the next
        // call. A null list clears every row.
        messages.clear();
        if (list != null) {
            messages.addAll(list);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.p7_pelmelix_chat_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TMXyzMessage message = messages.get(position);
        // Only SEND_FLAG_SENT rows sit on the right; any other flag puts the row on the left.
        holder.row.setGravity(message.getMsgSendFlag() == TMXyzMessage.SEND_FLAG_SENT ? Gravity.END : Gravity.START);
        if (message.getMsgType() == TMXyzMessage.MSG_TYPE_IMAGE) {
            holder.textView.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);
            // Images come from the message's local file path, so rows rely on that file still
            // existing.
            Glide.with(holder.imageView).load(new File(message.getLocalFilePath())).into(holder.imageView);
        } else {
            holder.imageView.setVisibility(View.GONE);
            holder.textView.setVisibility(View.VISIBLE);
            holder.textView.setText(linkify(holder.textView.getContext(), message.getTxtMsg()));
            // Without LinkMovementMethod the clickable spans would not receive taps.
            holder.textView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    private static CharSequence linkify(final Context context, String text) {
        // A null text binds as empty.
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        // Each Patterns.WEB_URL match gets its own span. A text containing two URLs gets two
        // spans, and the rest stays plain.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            // The match is copied into a final local so each span opens its own URL rather than
            // the matcher's last state.
            final String url = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    openUrl(context, url);
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }

    /** Without an app listener the link opens in the chat's own browser screen. */
    private static void openUrl(Context context, String url) {
        if (urlClickListener != null) {
            urlClickListener.onUrlClick(context, url);
            return;
        }
        Intent intent = new Intent(context, TMInternalBrowserActivity.class);
        // The browser screen reads the address from the urlPath extra.
        intent.putExtra("urlPath", url);
        context.startActivity(intent);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final LinearLayout row;
        final TextView textView;
        final ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            row = itemView.findViewById(R.id.p7_pelmelix_msg_row);
            textView = itemView.findViewById(R.id.p7_pelmelix_msg_text);
            imageView = itemView.findViewById(R.id.p7_pelmelix_msg_image);
        }
    }
}
