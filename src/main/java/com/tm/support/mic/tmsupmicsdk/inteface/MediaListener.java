package com.tm.support.mic.tmsupmicsdk.inteface;

import android.content.Context;
import android.text.SpannableString;
import android.widget.LinearLayout;

import java.util.List;

/**
 * Receives the taps on the links and cards of official account messages, and shows all lines of a
 * message that was cut short.
 */
public interface MediaListener {

    void showRichText(Context context, LinearLayout linearLayout, List<SpannableString> list);

    void onCardClick(int type, String content, String summary, String svrMsgId, String extra);
}
