package com.tm.support.mic.tmsupmicsdk.utils;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tm.support.mic.tmsupmicsdk.R;
import com.tm.support.mic.tmsupmicsdk.inteface.ChatScrollCallback;
import com.tm.support.mic.tmsupmicsdk.inteface.MediaListener;

import java.util.List;
import java.util.Map;

/**
 * Shows message text that may carry simple HTML (line breaks, bold, links). Links become
 * clickable and are handed to the caller's ChatScrollCallback as link type 1. Official account
 * messages may name link cards ("linkDesc" of the message meta): each name found in the text
 * becomes a card link reported to the MediaListener as card type 2.
 */
public class HtmlTextRenderer {

    /** Link type passed to ChatScrollCallback for a tapped web link. */
    public static final int LINK_TYPE_URL = 1;
    /** Card type passed to MediaListener for a tapped link card. */
    public static final int CARD_TYPE_LINK = 2;
    /** Lines shown of a long official message before "more". */
    private static final int COLLAPSED_LINES = 8;

    private static final HtmlTextRenderer INSTANCE = new HtmlTextRenderer();

    public static HtmlTextRenderer getInstance() {
        return INSTANCE;
    }

    public static HtmlTextRenderer getRenderer() {
        return INSTANCE;
    }

    private HtmlTextRenderer() {
    }

    /** Newlines become HTML line breaks, so the text keeps its lines when rendered. */
    public String formatMessage(String message) {
        if (message == null) {
            return "";
        }
        return message.replace("\r\n", "<br/>").replace("\n", "<br/>");
    }

    public String toPlainText(String message) {
        return fromHtml(message).toString();
    }

    private Spanned fromHtml(String message) {
        return Html.fromHtml(formatMessage(message), Html.FROM_HTML_MODE_LEGACY);
    }

    // ------------------------------------------------------------------ plain display

    public void setText(TextView textView, String message) {
        textView.setText(fromHtml(message));
    }

    public void setHtmlText(TextView textView, String message) {
        setText(textView, message);
    }

    public void setTranslatedText(TextView textView, String message) {
        setText(textView, message);
    }

    public void renderText(TextView textView, String message) {
        setText(textView, message);
    }

    // ------------------------------------------------------------------ with links

    /** Shows the text with its links clickable; a tapped link goes to the callback. */
    public void setTextWithCallback(TextView textView, String message, ChatScrollCallback callback) {
        textView.setText(buildTextSpan(message, callback));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public void setLinkableText(TextView textView, String message, ChatScrollCallback callback) {
        setTextWithCallback(textView, message, callback);
    }

    public void render(TextView textView, String message, ChatScrollCallback callback) {
        setTextWithCallback(textView, message, callback);
    }

    public void setContent(TextView textView, String message, ChatScrollCallback callback) {
        setTextWithCallback(textView, message, callback);
    }

    public void showText(TextView textView, String message, ChatScrollCallback callback) {
        setTextWithCallback(textView, message, callback);
    }

    public void showChatText(TextView textView, String message, ChatScrollCallback callback) {
        setTextWithCallback(textView, message, callback);
    }

    public void renderTextWithLinks(TextView textView, String message, ChatScrollCallback callback) {
        setTextWithCallback(textView, message, callback);
    }

    /** The summary under a media message shows at most three lines. */
    public void showRichText(TextView textView, String message, ChatScrollCallback callback, boolean summary) {
        setTextWithCallback(textView, message, callback);
        if (summary) {
            textView.setMaxLines(3);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /** The text with each HTML link replaced by a span that reports the link to the callback. */
    public SpannableString buildTextSpan(String message, ChatScrollCallback callback) {
        SpannableStringBuilder builder = new SpannableStringBuilder(fromHtml(message));
        for (URLSpan span : builder.getSpans(0, builder.length(), URLSpan.class)) {
            final String url = span.getURL();
            int start = builder.getSpanStart(span);
            int end = builder.getSpanEnd(span);
            builder.removeSpan(span);
            builder.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    if (callback != null) {
                        callback.msgLinkType(LINK_TYPE_URL, url);
                    }
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return new SpannableString(builder);
    }

    // ------------------------------------------------------------------ official account cards

    /**
     * The text with every link card name of the map made clickable; a tap reports the card's
     * description (JSON with its url) to the listener.
     */
    public SpannableString buildMateSpan(String message, Map<String, String> linkCards, MediaListener listener,
                                         String officialAccountId, String svrMsgId) {
        SpannableString text = new SpannableString(fromHtml(message));
        String plain = text.toString();
        for (Map.Entry<String, String> card : linkCards.entrySet()) {
            String name = card.getKey();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            final String content = card.getValue();
            int start = plain.indexOf(name);
            while (start >= 0) {
                text.setSpan(new LinkSpan() {
                    @Override
                    public void onClick(View widget) {
                        listener.onCardClick(CARD_TYPE_LINK, content, name, svrMsgId, officialAccountId);
                    }
                }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = plain.indexOf(name, start + name.length());
            }
        }
        return text;
    }

    public void showMateText(TextView textView, String message, Map<String, String> linkCards, MediaListener listener,
                             String officialAccountId, String svrMsgId) {
        textView.setText(buildMateSpan(message, linkCards, listener, officialAccountId, svrMsgId));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * One text line per entry. Collapsed, only the first lines are shown, followed by a "more"
     * line that asks the listener to show them all.
     */
    public void fillSpanLayout(Context context, LinearLayout layout, List<SpannableString> lines, boolean collapsed,
                               MediaListener listener) {
        layout.removeAllViews();
        int count = collapsed ? Math.min(COLLAPSED_LINES, lines.size()) : lines.size();
        for (int i = 0; i < count; i++) {
            TextView line = new TextView(context);
            line.setText(lines.get(i));
            line.setMovementMethod(LinkMovementMethod.getInstance());
            layout.addView(line);
        }
        if (collapsed && lines.size() > count) {
            TextView more = new TextView(context);
            more.setText(R.string.Vb);
            more.setOnClickListener(v -> listener.showRichText(context, layout, lines));
            layout.addView(more);
        }
    }

    public void renderLines(Context context, LinearLayout layout, List<SpannableString> lines, boolean collapsed,
                            MediaListener listener) {
        fillSpanLayout(context, layout, lines, collapsed, listener);
    }

    /** A link drawn in the text colour's link style, without underline. */
    private abstract static class LinkSpan extends ClickableSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    }
}
