/*
 * Translates Java language codes to the codes the server expects and back, and tests the first
 * system locale for Chinese or English.
 */
package com.tm.support.mic.tmsupmicsdk.utils;

import android.os.LocaleList;

import java.util.Locale;

public class LocaleUtils {
    //阿拉伯不用ar 用sa, 韩语不用ko 用kr, 日语不用ja 用jp
    public static String toServerLanguageCode(Locale locale) {
        // Java reports Indonesian as the legacy code "in", so it is rewritten to "id"; ar, ko and
        // ja become sa, kr and jp.
        String langCode = locale.getLanguage();
        if (langCode.equals("ar")) {
            langCode = "sa";
        } else if (langCode.equals("ko")) {
            langCode = "kr";
        } else if (langCode.equals("ja")) {
            langCode = "jp";
        } else if (langCode.equals("in")) {//印尼
            langCode = "id";
        }
        return langCode;
    }

    /**
     * Applies only the Indonesian rewrite, leaving every other code as Java reports it.
     */
    public static String getLanguageCodeId(Locale locale) {
        String langCode = locale.getLanguage();
        if (langCode.equals("in")) {//印尼
            langCode = "id";
        }
        return langCode;
    }

    /**
     * Reverses the server codes, e.g. "jp" back to "ja", keeps standard codes, returns unknown
     * codes unchanged and throws on null.
     */
    public static String normalizeLanguage(String langCode) {
        if (langCode.equals("ar")) {
            langCode = "ar";
        } else if (langCode.equals("sa")) {
            langCode = "ar";
        } else if (langCode.equals("ko")) {
            langCode = "ko";
        } else if (langCode.equals("kr")) {
            langCode = "ko";
        } else if (langCode.equals("ja")) {
            langCode = "ja";
        } else if (langCode.equals("jp")) {
            langCode = "ja";
        } else if (langCode.equals("in")) {//印尼
            langCode = "id";
        } else if (langCode.equals("id")) {//印尼
            langCode = "id";
        }
        return langCode;
    }


    public static boolean isChineseLocale() {
        Locale current = null;

        LocaleList systemLocale = LocaleList.getDefault();
        // Only the first, highest-priority system locale counts, and "zh" matches whatever its
        // region or script.
        current = systemLocale.get(0);

        if (current.getLanguage().equals("zh")) {
            return true;
        }
        return false;
    }

    /**
     * 是英文 环境
     */
    public static boolean isEnglishLocale() {
        Locale current = null;

        LocaleList systemLocale = LocaleList.getDefault();
        current = systemLocale.get(0);

        if (current.getLanguage().equals("en")) {
            return true;
        }
        return false;
    }
}
