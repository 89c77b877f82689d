/*
 * Reads a file name or a formatted file size from a message's metadata for display. It returns the
 * empty string when the needed part is missing. Server files are read from the server meta's
 * catalog, and custom files from the first multimedia descriptor only.
 */
package com.zennoza.tm.tminner.util.decodeMessage;

import com.zennoza.tm.tminner.android.pojo.message.MessageMeta;
import com.zennoza.tm.tminner.android.pojo.viewmodel.messageView.MessageInfo;
import json.JsonUtils;

/**
 * 消息文件信息
 */
public class MessageFileInfo {
    /**
     * 获取文件的名称
     */
    public static String getServerFileName(MessageInfo messageInfo) {
        // getMsgMeta() must not be null; only the server meta and its catalog are null-checked.
        MessageMeta.ServerMeta serverMeta = messageInfo.getMsgMeta().getServerMeta();
        return serverMeta != null && serverMeta.getCatalog() != null ? serverMeta.getCatalog().getFileName() : "";
    }

    /**
     * custom 类型文件的处理
     */
    public static String getCustomFileName(MessageInfo messageInfo) {
        // The meta is copied through JSON into a fresh MessageMeta first. If convert gives null,
        // the next line throws.
        MessageMeta msgMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();
        return customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty() ?
                customMeta.getMultiMedias().get(0).getFileName() : "";
    }

    /**
     * 获取文件大小 如 100K
     */
    public static String getFileSizeText(MessageInfo messageInfo) {
        MessageMeta msgMeta = JsonUtils.convert(messageInfo.getMsgMeta(), MessageMeta.class);
        MessageMeta.CustomMeta customMeta = msgMeta.getCustomMeta();
        return customMeta != null && customMeta.getMultiMedias() != null && !customMeta.getMultiMedias().isEmpty() ?
                FileSizeUtils.formatFileSize(customMeta.getMultiMedias().get(0).getSize().intValue()) : "";
    }

}
