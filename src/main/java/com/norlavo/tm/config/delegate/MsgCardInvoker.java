/*
 * Captures the arguments of an inquiry-card build as final fields so the call can run later as a
 * Kotlin one-argument function. When invoked, it casts its argument to InquiryCardInfo and
 * forwards that with every captured value to TMMsgCardDelegate.buildInquiryCardEntry, returning
 * whatever that produces.
 */
package com.norlavo.tm.config.delegate;

import android.content.Context;

import com.norlavo.tm.module.InquiryCardInfo;
import com.tm.support.mic.tmsupmicsdk.bean.ChatEntryType;
import com.tm.support.mic.tmsupmicsdk.bean.MsgCardType;

import kotlin.jvm.functions.Function1;

import com.tm.support.mic.tmsupmicsdk.inteface.CardCallback;
public final class MsgCardInvoker implements Function1 {
    public final Context context;
    public final ChatEntryType chatEntryType;
    public final TMMsgCardDelegate msgCardDelegate;
    public final String sendId;
    public final String msgId;
    public final String content;
    public final String extra;
    public final String title;
    public final String url;
    public final CardCallback mediaInfo;
    public final MsgCardType msgCardType;

    /**
     * The parameter content1 is stored as extra, and extra is passed in the position after content
     * when invoked.
     */
    public MsgCardInvoker(Context context, ChatEntryType chatEntryType,
      TMMsgCardDelegate msgCardDelegate, String sendId, String msgId,
      String content, String content1, String title, String url, CardCallback mediaInfo,
      MsgCardType msgCardType) {
        this.context = context;
        this.chatEntryType = chatEntryType;
        this.msgCardDelegate = msgCardDelegate;
        this.sendId = sendId;
        this.msgId = msgId;
        this.content = content;
        this.extra = content1;
        this.title = title;
        this.url = url;
        this.mediaInfo = mediaInfo;
        this.msgCardType = msgCardType;
    }

    /**
     * A non-null argument of another type throws ClassCastException; null passes the cast and is
     * forwarded as is.
     */
    @Override
    public final Object invoke(Object p1) {
        return TMMsgCardDelegate
          .buildInquiryCardEntry(this.context, this.chatEntryType, this.msgCardDelegate,
            this.sendId,
            this.msgId, this.content, this.extra, this.title, this.url, this.mediaInfo,
            this.msgCardType,
            (InquiryCardInfo) p1);
    }
}
