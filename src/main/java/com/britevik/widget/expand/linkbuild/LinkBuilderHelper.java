/*
 * Wraps the TextView's current text in a SpannableString, marks each non-overlapping occurrence of
 * every added link's text with a clickable span whose color, underline and click come from that
 * LinkBuilder, then sets the text back with LinkMovementMethod. Links are chained after on() and
 * applied once by build.
 */
package com.britevik.widget.expand.linkbuild;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns every occurrence of each link's text in a TextView into a clickable span.
 */
public class LinkBuilderHelper {

    private final TextView textView;
    private final List<LinkBuilder> links = new ArrayList<>();

    private LinkBuilderHelper(TextView textView) {
        this.textView = textView;
    }

    public static LinkBuilderHelper on(TextView textView) {
        return new LinkBuilderHelper(textView);
    }

    public LinkBuilderHelper addLink(LinkBuilder link) {
        links.add(link);
        return this;
    }

    public void build() {
        CharSequence text = textView.getText();
        SpannableString spannable = new SpannableString(text);
        String plain = text.toString();
        for (final LinkBuilder link : links) {
            String linkText = link.getText();
            // An empty search text would match at the same index forever, since the next search
            // starts zero characters further on.
            if (linkText == null || linkText.isEmpty()) {
                continue;
            }
            int start = plain.indexOf(linkText);
            while (start >= 0) {
                spannable.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(@NonNull View widget) {
                        if (link.getClickListener() != null) {
                            link.getClickListener().onClick(linkText);
                        }
                    }

                    @Override
                    public void updateDrawState(@NonNull TextPaint ds) {
                        // A color of 0 leaves the paint's current color; super is not called, so
                        // the default link color is never applied.
                        if (link.getTextColor() != 0) {
                            ds.setColor(link.getTextColor());
                        }
                        ds.setUnderlineText(link.isUnderlined());
                    }
                }, start, start + linkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Resumes after the match, so occurrences never overlap: in "aaa" the link "aa"
                // matches only at 0.
                start = plain.indexOf(linkText, start + linkText.length());
            }
        }
        textView.setText(spannable);
        // ClickableSpans receive clicks only with this movement method set.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
