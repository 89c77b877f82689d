package com.zennoza.tm.tminner.android.pojo.sdkInterface;

import android.text.SpannableString;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

/** Turns group system notices and picture-and-text messages into display text. */
public interface GroupSysNoticeParser {

    String parsePicAndText(MessageInfo messageInfo);

    SpannableString handlerExpression(String content);

    String parse(MessageInfo messageInfo);
}
