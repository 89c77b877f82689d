package com.zennoza.tm.tminner.util.decodeMessage;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Text helpers of message previews: file sizes and markup tags in message text. */
public class FileSizeUtils {

    private static final Pattern MARKUP = Pattern.compile("<[^<>]+>");

    /** The size as B, KB or MB text, e.g. 1536 gives "1.50KB". */
    public static String formatFileSize(int size) {
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / (1024.0 * 1024.0));
    }

    /** The first markup tag in the text, or "" when it has none. */
    public static String extractMarkup(String text) {
        if (text == null) {
            return "";
        }
        Matcher matcher = MARKUP.matcher(text);
        return matcher.find() ? matcher.group() : "";
    }

    /** The text without its markup tags. */
    public static String stripMarkup(String text) {
        return text == null ? null : MARKUP.matcher(text).replaceAll("");
    }
}
