package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

/** Live translation of a room message: status "0" translating, "1" done, "2" failed; the text. */
public class TranslateModel {

    private final String status;
    private final String text;

    public TranslateModel(String status, String text) {
        this.status = status;
        this.text = text;
    }

    public String getStatus() {
        return status;
    }

    public String getText() {
        return text;
    }
}
