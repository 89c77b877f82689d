package com.tm.support.mic.tmsupmicsdk.bean.report;

import java.util.List;

/**
 * What the report screen loads: the chat's messages to pick evidence from and the size limit of
 * the attachments in MB.
 */
public class ReportResp {
    private List<ReportMsgResponse> messages;
    private int batchAttachmentFileMaxSize = 50;

    public List<ReportMsgResponse> getMessages() {
        return messages;
    }

    public int getBatchAttachmentFileMaxSize() {
        return batchAttachmentFileMaxSize;
    }
}
