package cn.pelmelix.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;

/** Robot answers marked with [lmLink]: the marks go, and the web addresses in the text become links. */
public class LinkTextHelper {

    private static LinkTextHelper instance;

    private LinkTextHelper() {
    }

    public static synchronized LinkTextHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LinkTextHelper();
        }
        return instance;
    }

    public SpannableString buildLinks(String text) {
        if (text == null) {
            return null;
        }
        SpannableString links = new SpannableString(text.replace("[lmLink]", ""));
        Linkify.addLinks(links, Linkify.WEB_URLS);
        return links;
    }
}
