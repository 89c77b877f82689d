package textutil;

import androidx.core.text.BidiFormatter;

/** Formats names for titles: the text keeps its own direction inside a left-to-right or right-to-left screen. */
public class TextFormatter {

    public static String format(String text) {
        return BidiFormatter.getInstance().unicodeWrap(text);
    }
}
