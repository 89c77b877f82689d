package com.zennoza.tm.tminner.android.pojo.sys;

import com.zennoza.tm.tminner.android.pojo.viewmodel.AbstractModel;

/** The server asks for the app's log: the id the uploaded log goes under. */
public class Notice implements AbstractModel {

    private final String notice;

    public Notice(String notice) {
        this.notice = notice;
    }

    public String getNotice() {
        return notice;
    }
}
