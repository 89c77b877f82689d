package com.zennoza.tm.tminner.utility;

import java.text.Collator;
import java.util.Locale;

/** Orders contact names as a Chinese reader expects (Chinese names by pinyin, among Latin ones). */
public class NameCollator {

    private static final Collator COLLATOR = Collator.getInstance(Locale.CHINA);

    public static synchronized int compare(String lhs, String rhs) {
        return COLLATOR.compare(lhs == null ? "" : lhs, rhs == null ? "" : rhs);
    }
}
