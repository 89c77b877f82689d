/*
 * Mutable bean describing one forward: the content fields, two recipient lists and an optional
 * file.
 */
package com.zennoza.tm.tminner.android.pojo.viewmodel.messageView;

import java.util.List;

/** One message forwarded to several users and groups: its text, meta, type (an MTMessageType value) and file. */
public class ForwardMsgModel {

    private String msg;
    private String msgMeta;
    /**
     * Primitive int, so an unset type reads 0.
     */
    private int messageType;
    /**
     * The setters keep the list references they receive, so later changes to the caller's list
     * also show up here.
     */
    private List<String> toUserIds;
    private List<String> toGroupIds;
    /**
     * Null until setFileInfo is called.
     */
    private FileInfoModel fileInfo;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsgMeta() {
        return msgMeta;
    }

    public void setMsgMeta(String msgMeta) {
        this.msgMeta = msgMeta;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public List<String> getToUserIds() {
        return toUserIds;
    }

    public void setToUserIds(List<String> toUserIds) {
        this.toUserIds = toUserIds;
    }

    public List<String> getToGroupIds() {
        return toGroupIds;
    }

    public void setToGroupIds(List<String> toGroupIds) {
        this.toGroupIds = toGroupIds;
    }

    public FileInfoModel getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfoModel fileInfo) {
        this.fileInfo = fileInfo;
    }
}
