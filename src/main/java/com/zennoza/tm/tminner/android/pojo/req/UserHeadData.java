/*
 * Data for a user head image: a file name, a protobuf HeadType from the SDK's Messages, and a head
 * id.
 */
package com.zennoza.tm.tminner.android.pojo.req;

import com.prirator.tm.open.sdk.messages.protobuf.Messages;

public class UserHeadData {
    private String fileName;
    /**
     * Stays null until setHeadType runs, so callers reading it must handle null.
     */
    private Messages.HeadType headType;
    private String userHeadId;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public Messages.HeadType getHeadType() {
        return headType;
    }

    public void setHeadType(Messages.HeadType headType) {
        this.headType = headType;
    }

    public String getUserHeadId() {
        return userHeadId;
    }

    public void setUserHeadId(String userHeadId) {
        this.userHeadId = userHeadId;
    }
}
