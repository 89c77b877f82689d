/*
 * Serializable event that pairs an int type with optional payloads: text, label, a view, message
 * info, inquiry info or a string map. Each constructor sets the type plus one payload combination,
 * and the setters can add more later; unset payloads stay null.
 */
package com.tm.support.mic.tmsupmicsdk.event;

import android.view.View;

import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.InquiryInfo;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;

import java.io.Serializable;
import java.util.HashMap;

public class MessageEvent implements Serializable {
    /**
     * TYPE_1 to TYPE_13 equal 1 to 13. Nothing here checks that type stays in that range, since
     * any int is accepted.
     */
    public static final int TYPE_1 = 1;
    public static final int TYPE_2 = 2;
    public static final int TYPE_3 = 3;
    public static final int TYPE_4 = 4;
    public static final int TYPE_5 = 5;
    public static final int TYPE_6 = 6;
    public static final int TYPE_7 = 7;
    public static final int TYPE_8 = 8;
    public static final int TYPE_9 = 9;
    public static final int TYPE_10 = 10;
    public static final int TYPE_11 = 11;
    public static final int TYPE_12 = 12;
    public static final int TYPE_13 = 13;
    private int type;
    private String text;
    private String label;
    private View view;
    private MessageInfo messageInfo;
    private InquiryInfo inquiryInfo;
    /**
     * setExtras and the map constructor store the given map itself, so later changes to that map
     * show through getExtras.
     */
    private HashMap<String, String> extras;
    public MessageEvent(int type){
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public InquiryInfo getInquiryInfo() {
        return inquiryInfo;
    }

    public HashMap<String, String> getExtras() {
        return extras;
    }

    public MessageInfo getMessageInfo() {
        return messageInfo;
    }

    public String getLabel() {
        return label;
    }

    public String getText() {
        return text;
    }

    public View getView() {
        return view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setInquiryInfo(InquiryInfo inquiryInfo) {
        this.inquiryInfo = inquiryInfo;
    }

    public void setExtras(HashMap<String, String> extras) {
        this.extras = extras;
    }

    public void setMessageInfo(MessageInfo messageInfo) {
        this.messageInfo = messageInfo;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setView(View view) {
        this.view = view;
    }

    public MessageEvent(int type, String text) {
        this.type = type;
        this.text = text;
    }

    /**
     * Label comes before type, which keeps this constructor distinct from MessageEvent(int,
     * String), which sets text instead.
     */
    public MessageEvent(String label,int type) {
        this.type = type;
        this.label = label;
    }

    public MessageEvent(int type,View view) {
        this.type = type;
        this.view = view;
    }

    /**
     * The only constructor that sets two payloads, a view together with the message info it
     * belongs to.
     */
    public MessageEvent(int type,View view,MessageInfo messageInfo) {
        this.type = type;
        this.view = view;
        this.messageInfo = messageInfo;
    }

    public MessageEvent(int type,InquiryInfo inquiryInfo) {
        this.type = type;
        this.inquiryInfo = inquiryInfo;
    }

    public MessageEvent(int type,HashMap<String,String> extras) {
        this.type = type;
        this.extras = extras;
    }
}
